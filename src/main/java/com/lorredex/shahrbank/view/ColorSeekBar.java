/*
 * State is one integer position, from 0 to 100, from which both the thumb's place and the reported
 * colour are derived. onSizeChanged lays out the bar rectangle and its gradient shader, onDraw
 * paints the bar and the thumb from position, and onTouchEvent maps the finger's x onto the bar to
 * set a new position. getColor blends linearly between the two neighbouring seeds, matching the
 * evenly spaced gradient, so the thumb's fill agrees with the bar beneath it.
 */
package com.lorredex.shahrbank.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Horizontal colour slider of the gift-card designer: a bar painted with a gradient of seed
 * colours and a round thumb. Dragging the thumb picks the colour under it and reports it to the
 * listener. The first seed is the designer's starting text colour (#039BE5), so an untouched
 * slider gives the colour the preview shows.
 */
public class ColorSeekBar extends View {

    public interface OnColorChangeListener {
        /**
         * colorBarPosition runs from 0 to 100 along the bar; this bar has no alpha bar, so
         * alphaBarPosition is always 0 (opaque). color is an opaque ARGB value.
         */
        void onColorChanged(int colorBarPosition, int alphaBarPosition, int color);
    }

    /**
     * Eleven seeds give ten equal segments of ten positions each. Adding or removing a seed
     * changes the gradient and getColor's segment size together.
     */
    private static final int[] COLOR_SEEDS = {0xFF039BE5, 0xFF0000FF, 0xFF9900FF, 0xFFFF00FF,
            0xFFFF0000, 0xFFFF6600, 0xFFFFFF00, 0xFF00FF00, 0xFF00FFFF, 0xFFFFFFFF, 0xFF000000};
    private static final int MAX_POSITION = 100;

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF barRect = new RectF();
    private final float density;
    /**
     * Starts at 0, the first seed; only touches change it, as there is no setter.
     */
    private int position = 0;
    private OnColorChangeListener onColorChangeListener;

    public ColorSeekBar(Context context) {
        this(context, null);
    }

    public ColorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        thumbBorderPaint.setStyle(Paint.Style.STROKE);
        thumbBorderPaint.setStrokeWidth(2 * density);
        thumbBorderPaint.setColor(Color.WHITE);
    }

    public void setOnColorChangeListener(OnColorChangeListener onColorChangeListener) {
        this.onColorChangeListener = onColorChangeListener;
    }

    /** The colour under the thumb. */
    public int getColor() {
        // Position 35 gives scaled 3.5, index 3 and fraction 0.5, halfway between seeds 3 and 4.
        // Position 100 gives scaled 10, capped to index 9 with fraction 1, so it returns exactly
        // the last seed without reading past the array.
        float scaled = position * (COLOR_SEEDS.length - 1) / (float) MAX_POSITION;
        int index = Math.min((int) scaled, COLOR_SEEDS.length - 2);
        float fraction = scaled - index;
        int from = COLOR_SEEDS[index], to = COLOR_SEEDS[index + 1];
        // Color.rgb makes the result opaque whatever alpha the seeds carry.
        return Color.rgb(
                Math.round(Color.red(from) + (Color.red(to) - Color.red(from)) * fraction),
                Math.round(Color.green(from) + (Color.green(to) - Color.green(from)) * fraction),
                Math.round(Color.blue(from) + (Color.blue(to) - Color.blue(from)) * fraction));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for a height of 32 dp plus vertical padding, within what the parent allows; the
        // width follows the parent's spec.
        int height = resolveSize((int) (32 * density) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float thumbRadius = thumbRadius();
        float centerY = getPaddingTop() + (h - getPaddingTop() - getPaddingBottom()) / 2f;
        float barHalfHeight = 3 * density;
        // The bar is inset by the thumb radius at both ends, so a thumb centred at position 0 or
        // 100 stays inside the view. The bar is 6 dp tall and centred in the padded height.
        barRect.set(getPaddingLeft() + thumbRadius, centerY - barHalfHeight,
                w - getPaddingRight() - thumbRadius, centerY + barHalfHeight);
        // Null positions spread the seeds evenly over the bar, the same spacing that getColor
        // assumes. The shader is rebuilt on each size change because its ends are given in pixels.
        barPaint.setShader(new LinearGradient(barRect.left, 0, barRect.right, 0, COLOR_SEEDS, null, Shader.TileMode.CLAMP));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A corner radius of half the height rounds both ends fully.
        canvas.drawRoundRect(barRect, barRect.height() / 2, barRect.height() / 2, barPaint);
        // The thumb sits at the same fraction of the bar width as position is of 100, so its
        // centre lines up with the colour that getColor returns.
        float x = barRect.left + barRect.width() * position / MAX_POSITION;
        thumbPaint.setColor(getColor());
        canvas.drawCircle(x, barRect.centerY(), thumbRadius(), thumbPaint);
        canvas.drawCircle(x, barRect.centerY(), thumbRadius(), thumbBorderPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The slider keeps the drag; a scrolling parent must not take it over.
                if (getParent() != null)
                    getParent().requestDisallowInterceptTouchEvent(true);
            // DOWN falls through on purpose, so the first touch moves the thumb just as a move
            // does.
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                // Touches left or right of the bar clamp to 0 or 100, and a bar of width 0 maps
                // every touch to 0. With the bar from 20 to 220 px, a touch at 170 gives fraction
                // 0.75 and position 75.
                float fraction = barRect.width() > 0 ? (event.getX() - barRect.left) / barRect.width() : 0;
                int newPosition = Math.round(Math.max(0f, Math.min(1f, fraction)) * MAX_POSITION);
                // The listener fires only when the rounded position changes, so finger movement
                // smaller than one step sends nothing.
                if (newPosition != position) {
                    position = newPosition;
                    invalidate();
                    if (onColorChangeListener != null)
                        onColorChangeListener.onColorChanged(position, 0, getColor());
                }
                // Calling performClick on release lets click listeners and accessibility services
                // see the gesture.
                if (event.getAction() == MotionEvent.ACTION_UP)
                    performClick();
                return true;
        }
        // Other actions, such as CANCEL, go to the default View handling and leave position
        // unchanged.
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private float thumbRadius() {
        return 10 * density;
    }
}
