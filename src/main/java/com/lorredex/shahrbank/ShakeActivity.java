/*
 * Gathers shake readings as seeds for a key exchange. While the activity is resumed, ShakeDetector
 * reports shakes to onShake. Each shake taken while the wheel is below its maximum adds 20 to the
 * wheel and records the shake force. The next shake after the wheel is full passes the collected
 * list to KeyExchangeActivity and finishes this screen. The detector starts in onResume only when
 * a sensor exists, and is stopped on pause, destroy and handoff.
 */
package com.lorredex.shahrbank;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.lorredex.shahrbank.helper.ProgressWheel;

import app.core.shared.util.ShakeListener;
import app.banking.ui.ShakeDetector;

import java.util.ArrayList;

public class ShakeActivity extends BaseActivity implements ShakeListener {

    public ProgressWheel progressWheel;

    public ShakeDetector shakeDetector;

    public AppApplication app;


    // Shake forces collected and handed to the key exchange
    public final ArrayList<Long> seeds = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shake);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        app = (AppApplication) getApplicationContext();
        app.setCurrentActivity(this);

        shakeDetector = new ShakeDetector(this);

        progressWheel = findViewById(R.id.progressWheel);
        progressWheel.setProgress(0);
        progressWheel.setMax(100);

    }

    /**
     * Left empty; only shake events are used.
     */
    @Override
    public void onAccelerationChanged(float x, float y, float z) {

    }

    @Override
    public void onShake(float diff) {
        int increaseValue = 20;
        // A seed is recorded only on shakes that also advance the wheel; the handoff shake itself
        // adds nothing to the list.
        if (progressWheel.getPercentage() < progressWheel.getMax()) {
            progressWheel.incrementProgress(increaseValue);
            // The cast truncates toward zero, so a force of 12.7 is stored as 12.
            long l = (long) diff;
            seeds.add(l);
        } else {
            Intent keyExchange = new Intent(ShakeActivity.this, KeyExchangeActivity.class);
            // ArrayList is Serializable, so the list travels as a serializable extra under
            // "seeds".
            keyExchange.putExtra("seeds", seeds);
            keyExchange.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(keyExchange);
            // The detector is stopped before finishing so no further shakes reach this activity
            // during the handoff.
            shakeDetector.stop();
            finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        app.setCurrentActivity(this);
        // Without a sensor the detector is never started, so onShake is never called and the wheel
        // stays at 0.
        if (shakeDetector.hasSensor()) {
            shakeDetector.start(this, 5, 200);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        clearCurrentActivity();
        // The listening check keeps stop from running when the detector was never started or was
        // already stopped.
        if (shakeDetector.isListening()) {
            shakeDetector.stop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        clearCurrentActivity();
        if (shakeDetector.isListening()) {
            shakeDetector.stop();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public final void clearCurrentActivity() {
        AppCompatActivity currentActivity = app.getCurrentActivity();
        // Clears only when the application still points here, so an activity that has registered
        // itself since then, such as KeyExchangeActivity, stays current.
        if (this.equals(currentActivity))
            app.setCurrentActivity(null);
    }
}
