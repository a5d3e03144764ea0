/*
 * Keeps an integer progress clamped to 0..max and forwards progress/max as the wheel's fraction.
 * setMax clamps the stored progress again: progress 80 followed by setMax(50) leaves progress at
 * 50, so the wheel shows full.
 */
package com.lorredex.shahrbank.helper;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The materialish progress wheel counted in steps: progress runs from 0 to max and the wheel shows
 * the matching fraction.
 */
public class ProgressWheel extends com.pnikosis.materialishprogress.ProgressWheel {

    private int progress = 0;
    private int max = 100;

    public ProgressWheel(Context context) {
        super(context);
    }

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(progress, max));
        super.setProgress(max == 0 ? 0f : this.progress / (float) max);
    }

    public void setMax(int max) {
        this.max = max;
        setProgress(progress);
    }

    public int getMax() {
        return max;
    }

    /** Progress as a percentage of max. */
    public int getPercentage() {
        // Integer division truncates: progress 1 of max 3 gives 33.
        return max == 0 ? 0 : progress * 100 / max;
    }

    /**
     * A negative amount steps progress back, still clamped at 0.
     */
    public void incrementProgress(int amount) {
        setProgress(progress + amount);
    }
}
