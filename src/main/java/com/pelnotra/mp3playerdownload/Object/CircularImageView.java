/*
 * Draws the image's bitmap scaled to cover a circle whose diameter is the shorter side of the
 * padded area, centred in that area, by painting that circle with a BitmapShader. A drawable that
 * is not a BitmapDrawable, or has no bitmap, falls back to normal ImageView drawing.
 */
package com.pelnotra.mp3playerdownload.Object;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that draws its bitmap centre-cropped into a circle.
 */
public class CircularImageView extends ImageView {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix matrix = new Matrix();

    public CircularImageView(Context context) {
        super(context);
    }

    public CircularImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircularImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        if (!(drawable instanceof BitmapDrawable) || ((BitmapDrawable) drawable).getBitmap() == null) {
            super.onDraw(canvas);
            return;
        }
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        // Draws nothing when the padded area or the bitmap is empty, which also keeps the scale
        // below from dividing by zero.
        if (width <= 0 || height <= 0 || bitmap.getWidth() == 0 || bitmap.getHeight() == 0) {
            return;
        }
        float diameter = Math.min(width, height);
        // The larger ratio makes the bitmap cover the whole circle, cropping its longer side: a
        // 200x100 bitmap in a 100 px circle gets scale 1.0 and loses 50 px on each side.
        float scale = Math.max(diameter / bitmap.getWidth(), diameter / bitmap.getHeight());
        float left = getPaddingLeft() + (width - diameter) / 2f;
        float top = getPaddingTop() + (height - diameter) / 2f;

        matrix.setScale(scale, scale);
        // Centres the scaled bitmap over the circle's square; a negative offset crops both sides
        // evenly.
        matrix.postTranslate(left + (diameter - bitmap.getWidth() * scale) / 2f,
                top + (diameter - bitmap.getHeight() * scale) / 2f);
        // A new shader is built on every draw, so a changed drawable shows on the next frame.
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        shader.setLocalMatrix(matrix);
        paint.setShader(shader);

        float radius = diameter / 2f;
        canvas.drawCircle(left + radius, top + radius, radius, paint);
    }
}
