/*
 * Draws one round-capped arc that spins while its length swells and shrinks, driven by run()
 * reposting itself every frame. start() sets the running flag and posts the first frame through
 * the drawable's callback. Each run() advances rotation and phase, invalidates, and reposts itself
 * only while running is still true. stop() clears the flag and removes the pending post. draw()
 * reads rotation and phase to size and place the arc inside the current bounds.
 */
package com.pelnotra.mp3playerdownload.Util;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

/**
 * Indeterminate progress drawable: an arc that turns and grows and shrinks while running.
 */
public class NougatBoot extends Drawable implements Animatable, Runnable {

    /**
     * Milliseconds between frames; 16 ms gives roughly 60 frames a second.
     */
    private static final long FRAME_DELAY = 16;
    /**
     * Degrees added to the start angle per frame: 6 × 60 frames is about one full turn per second.
     */
    private static final float ROTATION_STEP = 6f;
    /**
     * Radians added to phase per frame: one grow-and-shrink cycle of the cosine takes 2π / 0.05 ≈
     * 126 frames, about 2 s.
     */
    private static final float PHASE_STEP = 0.05f;

    private Paint paint;
    private RectF oval = new RectF();
    private boolean running;
    private float rotation;
    private float phase;

    public NougatBoot() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(0xFFE53935);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // The shorter side sets the size, so a non-square bound still gives a circle, and empty
        // bounds draw nothing.
        float size = Math.min(bounds.width(), bounds.height());
        if (size <= 0)
            return;
        // The radius leaves one full stroke of margin. For size 100, stroke is 10 and half is 40,
        // so the outer edge of the stroke lies 45 px from the centre, inside the 50 px box.
        float stroke = size / 10f;
        paint.setStrokeWidth(stroke);
        float half = size / 2f - stroke;
        oval.set(bounds.exactCenterX() - half, bounds.exactCenterY() - half,
                bounds.exactCenterX() + half, bounds.exactCenterY() + half);
        // The sweep is 30° when cos(phase) = 1 and 270° when it is −1. At phase π/2 it is 30 + 240
        // × 0.5 = 150°.
        float sweep = 30f + 240f * (0.5f - 0.5f * (float) Math.cos(phase));
        canvas.drawArc(oval, rotation, sweep, false, paint);
    }

    @Override
    public void run() {
        // The modulo keeps rotation within [0, 360).
        rotation = (rotation + ROTATION_STEP) % 360f;
        phase += PHASE_STEP;
        invalidateSelf();
        // The check comes after invalidating, so a stop() during this frame ends the chain and
        // nothing is reposted.
        if (running)
            scheduleSelf(this, SystemClock.uptimeMillis() + FRAME_DELAY);
    }

    @Override
    public void start() {
        // Repeated start() calls return here, so a second chain of frames is never posted.
        if (running)
            return;
        running = true;
        scheduleSelf(this, SystemClock.uptimeMillis() + FRAME_DELAY);
        invalidateSelf();
    }

    @Override
    public void stop() {
        running = false;
        unscheduleSelf(this);
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
