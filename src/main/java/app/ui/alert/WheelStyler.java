/*
 * Holds the look for a ProgressWheel, read from app resources in the constructor, and applies it
 * once a wheel is attached. The wheel is set spinning at speed 0.75 with no rim, using the stored
 * bar width, bar colour, progress and circle radius. Each property is written only when the
 * wheel's current value differs.
 */
package app.ui.alert;

import android.content.Context;

import com.lorredex.shahrbank.R;
import com.pnikosis.materialishprogress.ProgressWheel;

public class WheelStyler {
    public int barWidth;
    public int barColor;
    public float progress;
    public int circleRadius;
    public ProgressWheel progressWheel;

    public WheelStyler(Context context) {
        // One pixel wider than the common circle width dimension.
        barWidth = context.getResources().getDimensionPixelSize(R.dimen.common_circle_width) + 1;
        barColor = context.getResources().getColor(R.color.success_stroke_color);
        progress = -1;
        circleRadius = context.getResources().getDimensionPixelOffset(R.dimen.progress_circle_radius);
    }


    public void attachWheel(ProgressWheel progressWheel) {
        this.progressWheel = progressWheel;
        // Applying right away means the wheel takes this style as soon as onCreate attaches it.
        applyStyle();
    }

    /**
     * Does nothing while no wheel is attached, for example when the layout has no wheel view.
     */
    public final void applyStyle() {
        if(progressWheel != null){
            // spin() is called only when isSpinning() returns false.
            if (!progressWheel.isSpinning()) {
                progressWheel.spin();
            }

            if (0.75f != progressWheel.getSpinSpeed()) {
                progressWheel.setSpinSpeed(0.75f);
            }

            if (barWidth != progressWheel.getBarWidth()) {
                progressWheel.setBarWidth(barWidth);
            }

            if (barColor != progressWheel.getBarColor()) {
                progressWheel.setBarColor(barColor);
            }

            if (progressWheel.getRimWidth() != 0) {
                progressWheel.setRimWidth(0);
            }

            if (progressWheel.getRimColor() != 0) {
                progressWheel.setRimColor(0);
            }

            if (progress != progressWheel.getProgress()) {
                progressWheel.setProgress(progress);
            }
            if (circleRadius != progressWheel.getCircleRadius()) {
                progressWheel.setCircleRadius(circleRadius);
            }
        }

    }
}
