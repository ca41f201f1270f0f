/*
 * Custom View for a circular seek control: a grey ring, a red arc from twelve o'clock running
 * clockwise whose sweep is progress/max of a full turn, and a round thumb at the arc's end. A
 * touch point becomes an angle and then a progress value. setProgress and touches both pass
 * through updateProgress, which clamps to 0..max, redraws and notifies the listener only on a real
 * change, with fromUser telling the two apart.
 */
package com.pelnotra.mp3playerdownload.Util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Round seek bar: a ring track with a progress arc from the top, clockwise, turned by dragging.
 */
public class CircularSeekBar extends View {

    private static final int TRACK_COLOR = 0xFFE0E0E0;
    private static final int PROGRESS_COLOR = 0xFFE53935;

    private Paint trackPaint;
    private Paint progressPaint;
    private Paint thumbPaint;
    private RectF oval = new RectF();
    private float strokeWidth;
    private float thumbRadius;
    private int max = 100;
    private int progress = 0;
    private OnCircularSeekBarChangeListener listener;

    public interface OnCircularSeekBarChangeListener {
        void onProgressChanged(CircularSeekBar seekBar, int progress, boolean fromUser);

        void onStartTrackingTouch(CircularSeekBar seekBar);

        void onStopTrackingTouch(CircularSeekBar seekBar);
    }

    public CircularSeekBar(Context context) {
        super(context);
        init();
    }

    public CircularSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CircularSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        float density = getResources().getDisplayMetrics().density;
        // Sizes are given in dp and scaled by display density, e.g. 4 dp is 12 px at density 3.
        strokeWidth = 4 * density;
        thumbRadius = 7 * density;

        trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(strokeWidth);
        trackPaint.setColor(TRACK_COLOR);

        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(PROGRESS_COLOR);

        thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        thumbPaint.setStyle(Paint.Style.FILL);
        thumbPaint.setColor(PROGRESS_COLOR);
    }

    public void setOnSeekBarChangeListener(OnCircularSeekBarChangeListener listener) {
        this.listener = listener;
    }

    public synchronized void setMax(int max) {
        // A zero or negative max becomes 0, and progress is lowered to the new max so it never
        // exceeds it.
        this.max = max > 0 ? max : 0;
        if (progress > this.max)
            progress = this.max;
        invalidate();
    }

    public synchronized int getProgress() {
        return progress;
    }

    public synchronized void setProgress(int progress) {
        updateProgress(progress, false);
    }

    private void updateProgress(int value, boolean fromUser) {
        if (value < 0)
            value = 0;
        if (value > max)
            value = max;
        // A drag that repeats the same value causes no redraw and no callback.
        if (value == progress)
            return;
        progress = value;
        invalidate();
        if (listener != null)
            listener.onProgressChanged(this, progress, fromUser);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The radius fits the padded area and leaves room for the thumb so it is not clipped, e.g.
        // 200 px wide with 10 px padding each side and a 21 px thumb gives 180/2 - 21 = 69 px.
        float radius = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom()) / 2f - thumbRadius;
        if (radius <= 0)
            return;
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);

        // A disabled bar draws its arc and thumb faint, while the track keeps full alpha.
        int alpha = isEnabled() ? 255 : 90;
        progressPaint.setAlpha(alpha);
        thumbPaint.setAlpha(alpha);

        canvas.drawCircle(cx, cy, radius, trackPaint);
        // E.g. progress 25 of 100 sweeps 90 degrees, ending at three o'clock; with max 0 nothing
        // is swept.
        float sweep = max > 0 ? 360f * progress / max : 0;
        // Canvas angles run clockwise from three o'clock, so -90 starts the arc at twelve o'clock.
        canvas.drawArc(oval, -90, sweep, false, progressPaint);

        // The thumb goes at the arc's end: sweep 90 gives angle 0, so cos 1 and sin 0 put it right
        // of centre.
        double angle = Math.toRadians(sweep - 90);
        canvas.drawCircle(cx + (float) (radius * Math.cos(angle)),
                cy + (float) (radius * Math.sin(angle)), thumbRadius, thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled())
            return false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Keeps a scrolling parent from taking over the drag until the finger lifts.
                if (getParent() != null)
                    getParent().requestDisallowInterceptTouchEvent(true);
                if (listener != null)
                    listener.onStartTrackingTouch(this);
                // A tap jumps straight to the touched point.
                updateProgress(progressAt(event.getX(), event.getY()), true);
                return true;
            case MotionEvent.ACTION_MOVE:
                // E.g. with max 100, dragging from 98 over the top reads about 2; the gap of 96
                // exceeds 50, so the value is held at 100.
                int value = progressAt(event.getX(), event.getY());
                // A drag across the top stops at the end it came from instead of jumping over.
                if (Math.abs(value - progress) > max / 2)
                    value = progress > max / 2 ? max : 0;
                updateProgress(value, true);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (getParent() != null)
                    getParent().requestDisallowInterceptTouchEvent(false);
                if (listener != null)
                    listener.onStopTrackingTouch(this);
                return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Progress for a touch point: the angle from the top, clockwise, as a share of max.
     */
    private int progressAt(float x, float y) {
        // atan2(dx, -dy) measures from straight up, clockwise, since screen y grows downward:
        // right of centre gives 90, below gives 180, left gives -90, which becomes 270 below.
        double degrees = Math.toDegrees(Math.atan2(x - getWidth() / 2f, getHeight() / 2f - y));
        if (degrees < 0)
            degrees += 360;
        // E.g. 90 degrees with max 200 gives 50; an angle just short of 360 rounds up to max.
        return (int) Math.round(degrees / 360 * max);
    }
}
