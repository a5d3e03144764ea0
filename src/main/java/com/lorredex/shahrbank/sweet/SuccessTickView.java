/*
 * Draws an animated check mark as two rounded bars on a canvas rotated 45 degrees: a horizontal
 * leg of length leftStrokeLength and a vertical leg of length rightStrokeLength. The constructor
 * converts all sizes from dp. startTickAnimation zeroes both lengths, and an Animation then
 * rewrites them and calls invalidate, so each draw paints the current values. leftPhase chooses
 * whether the horizontal leg grows from the left edge or stays pinned to the corner where the legs
 * meet.
 */
package com.lorredex.shahrbank.sweet;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.lorredex.shahrbank.R;

public class SuccessTickView extends View {
    public final float cornerRadius;
    public final float strokeWidth;

    public final float shortLegLength;
    public final float longLegLength;

    public final float minRightLength;
    public final float maxRightLength;
    public Paint paint;

    public float rightStrokeLength;
    public float leftStrokeLength;

    public float tickCenterX;
    public boolean leftPhase;

    /**
     * -1 marks the density as not yet read; the first dpToPx call, made in the constructor, fills
     * it in.
     */
    public float density = -1;

    public SuccessTickView(Context context, AttributeSet attrs) {
        super(context, attrs);

        cornerRadius = dpToPx(1.2f);
        strokeWidth = dpToPx(3f);

        shortLegLength = dpToPx(15f);
        longLegLength = dpToPx(25f);

        minRightLength = dpToPx(3.3f);
        // This is the peak length of the long leg during the animation, overshooting longLegLength
        // before it settles back.
        maxRightLength = longLegLength + dpToPx(6.7f);

        init();
    }

    public final void init() {
        paint = new Paint();
        paint.setColor(getResources().getColor(R.color.success_stroke_color));
        leftStrokeLength = shortLegLength;
        rightStrokeLength = longLegLength;
        leftPhase = false;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        int width = getWidth();
        int height = getHeight();
        // Rotating about the view centre turns the two axis-aligned bars into a slanted check
        // mark.
        canvas.rotate(45f, width / 2, height / 2);
        // The compound assignment narrows back to int by truncation, so a width of 120 becomes
        // 100.
        width /= 1.20;
        height /= 1.40;
        // This is the x of the corner where the legs meet, and the animation uses it as the full
        // length the short leg grows to. It is written only here, so it is 0 until the first draw.
        tickCenterX = ((width + shortLegLength) / 2f + strokeWidth - 1);
        RectF rect = new RectF();
        // In leftPhase the bar starts at x 0 and extends rightward; otherwise its right end is
        // fixed at the corner, so shrinking pulls it toward the corner.
        if (leftPhase) {
            rect.left = 0f;
            rect.right = rect.left + leftStrokeLength;
            rect.top = (height + longLegLength) / 2f;
            rect.bottom = rect.top + strokeWidth;
        } else {
            rect.right = (width + shortLegLength) / 2f + strokeWidth - 1;
            rect.left = rect.right - leftStrokeLength;
            rect.top = (height + longLegLength) / 2f;
            rect.bottom = rect.top + strokeWidth;
        }
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
        RectF rect2 = new RectF();
        // The vertical bar's bottom sits strokeWidth - 1 below the horizontal bar's top, so the
        // two overlap at the joint; the bar grows upward by rightStrokeLength.
        rect2.bottom = (height + longLegLength) / 2f + strokeWidth - 1;
        rect2.left = (width + shortLegLength) / 2f;
        rect2.right = rect2.left + strokeWidth;
        rect2.top = rect2.bottom - rightStrokeLength;
        canvas.drawRoundRect(rect2, cornerRadius, cornerRadius, paint);
    }

    public float dpToPx(float dp) {
        if (density == -1) {
            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            density = displayMetrics.density;
        }
        // The result stays a float, so the 0.5 is simply added rather than used for rounding: 3 dp
        // at density 2.0 gives 6.5.
        return (dp * density + 0.5f);
    }

    public void startTickAnimation() {
        // With both legs at zero the tick is hidden until the animation starts after its 100 ms
        // offset; before time 0.54 nothing changes.
        leftStrokeLength = 0f;
        rightStrokeLength = 0f;
        invalidate();
        Animation tickAnimation = new Animation() {
            @Override
            public void applyTransformation(float interpolatedTime, Transformation t) {
                super.applyTransformation(interpolatedTime, t);
                // Three phases: grow the left stroke, shrink it back, then settle both strokes
                if (.54 < interpolatedTime && .70 >= interpolatedTime) {
                    leftPhase = true;
                    // From 0.54 to 0.70 the short leg grows linearly from 0 to tickCenterX, so at
                    // 0.62 it is half of tickCenterX; after 0.65 the long leg starts growing as
                    // well.
                    leftStrokeLength = tickCenterX * ((interpolatedTime - .54f) / .16f);
                    if (.65 < interpolatedTime) {
                        rightStrokeLength = maxRightLength * ((interpolatedTime - .65f) / .19f);
                    }
                    invalidate();
                } else if (.70 < interpolatedTime && .84 >= interpolatedTime) {
                    leftPhase = false;
                    // The short leg shrinks back linearly and is floored at minRightLength. The
                    // long leg continues the same ramp and reaches maxRightLength at 0.84, since
                    // (0.84 - 0.65) / 0.19 = 1.
                    leftStrokeLength = tickCenterX * (1 - (interpolatedTime - .70f) / .14f);
                    leftStrokeLength = (leftStrokeLength < minRightLength ? minRightLength : leftStrokeLength);
                    rightStrokeLength = maxRightLength * ((interpolatedTime - .65f) / .19f);
                    invalidate();
                } else if (.84 < interpolatedTime && 1f >= interpolatedTime) {
                    leftPhase = false;
                    // The short leg eases up to shortLegLength while the long leg falls to
                    // longLegLength, so at 1.0 both match the values set in init().
                    leftStrokeLength = minRightLength + (shortLegLength - minRightLength) * ((interpolatedTime - .84f) / .16f);
                    rightStrokeLength = longLegLength + (maxRightLength - longLegLength) * (1 - (interpolatedTime - .84f) / .16f);
                    invalidate();
                }
            }
        };
        // With 750 ms, the first phase begins about 405 ms into the animation (0.54 × 750).
        tickAnimation.setDuration(750);
        tickAnimation.setStartOffset(100);
        startAnimation(tickAnimation);
    }
}
