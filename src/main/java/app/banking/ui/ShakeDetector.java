/*
 * Detects shakes with the first accelerometer sensor and passes each reading and each detected
 * shake to a ShakeActivity. start sets threshold and interval and then calls startListening, which
 * registers sensorListener. The listener compares the summed axes of each reading with the
 * previous one and calls onShake when the change exceeds threshold and at least interval
 * milliseconds have passed since the last over-threshold reading. stop unregisters that same
 * listener. hasSensor looks up whether an accelerometer exists and caches the answer.
 */
package app.banking.ui;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.lorredex.shahrbank.ShakeActivity;

import java.util.List;

public class ShakeDetector{

	public SensorManager sensorManager;
	public AccelerometerListener listener;
	public Boolean sensorAvailable;
	public Context context=null;
	public float threshold=15.0f;
	public int interval=200;
	public boolean listening=false;

	public ShakeDetector(Context aContext){
		context=aContext;
	}

	public boolean isListening(){
		return listening;
	}
	public void stop(){
		listening=false;
		try{
			if(sensorManager!=null && sensorListener!=null) {
				sensorManager.unregisterListener(sensorListener);
			}
		}catch(Exception e){}
	}

	public boolean hasSensor() {
		if(sensorAvailable==null) {
			if (this.context!=null) {
				sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
				List<Sensor> sensors = sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER);
				sensorAvailable=(sensors.size() > 0);
			}else
				sensorAvailable=false;
		}
		return sensorAvailable;
	}

	public final void setParams(int thres,int inter){
		threshold=thres;
		interval=inter;
	}
	/**
		Start the shake detector
	*/
	public final void startListening(final AccelerometerListener accelerometerListener){
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		List<Sensor> sensors = sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER);
		if(sensors.size()>0) {
			Sensor sensor = sensors.get(0);
			// listening takes registerListener's result. With no accelerometer, neither listening
			// nor listener changes.
			listening=sensorManager.registerListener(sensorListener, sensor, SensorManager.SENSOR_DELAY_GAME);
			listener=accelerometerListener;
		}
	}
	/**
		Start the shake detector, with configurable Threshold and Interval
	*/
	public void start(final AccelerometerListener accelerometerListener,int thre,int inter){
		setParams(thre, inter);
		startListening(accelerometerListener);
	}


	public SensorEventListener sensorListener = new SensorEventListener()
	{
		// These fields live in the one listener object, so after stop and a new start, detection
		// continues from the old baseline.
		long lastTimestamp=0,  timeDelta=0, lastCheckTime=0, lastShakeTime=0;
		float currentX=0, currentY=0, currentZ=0, lastX=0, lastY=0, lastZ=0, shakeForce=0;

		public void onAccuracyChanged(Sensor sensor, int accuracy){
		}

		public void onSensorChanged(SensorEvent se){
			lastTimestamp=se.timestamp;
			currentX = se.values[0];
			currentY = se.values[1];
			currentZ = se.values[2];

			// The first reading only sets the baseline; lastShakeTime starts there, so a shake
			// within interval of it doesn't fire.
			if (lastCheckTime == 0){
				lastCheckTime = se.timestamp;
				lastShakeTime = se.timestamp;
				lastX = currentX;
				lastY = currentY;
				lastZ = currentZ;
			}
			else {
				 timeDelta = se.timestamp - lastCheckTime;
				
				if (timeDelta > 0) {					
					// Example: last (0,0,9.8), now (10,5,9.8) gives |24.8 - 9.8| = 15, which does
					// not exceed the default threshold 15.
					shakeForce = Math.abs((currentX + currentY + currentZ) - lastX - lastY - lastZ);

					if (Float.compare(shakeForce, threshold) > 0) {
						// SensorEvent timestamps are in nanoseconds, so interval is converted from
						// milliseconds to nanoseconds.
						if((lastTimestamp - lastShakeTime) >= interval * 1000000L)
						{
							 ((ShakeActivity) listener).onShake(shakeForce);
						}
						// This is updated even when onShake was held back, so readings over
						// threshold that keep arriving less than interval apart never fire again.
						lastShakeTime = lastTimestamp;
					}
					lastX = currentX;
					lastY = currentY;
					lastZ = currentZ;
					
					lastCheckTime = lastTimestamp;	
				}					
			}

			 ((ShakeActivity) listener).onAccelerationChanged(currentX,currentY,currentZ);
		}
	};
}
