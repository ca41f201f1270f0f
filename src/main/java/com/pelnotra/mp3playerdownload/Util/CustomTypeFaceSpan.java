package com.pelnotra.mp3playerdownload.Util;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

/**
 * Span that draws its text with the given Typeface and colour.
 */
public class CustomTypeFaceSpan extends TypefaceSpan {

    private final Typeface typeface;
    private final int color;

    public CustomTypeFaceSpan(String family, Typeface typeface, int color) {
        super(family);
        this.typeface = typeface;
        this.color = color;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        applyTypeface(ds, typeface);
        ds.setColor(color);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        applyTypeface(paint, typeface);
    }

    /**
     * Keeps bold or italic of the text the new face lacks by faking them.
     */
    private static void applyTypeface(Paint paint, Typeface face) {
        Typeface old = paint.getTypeface();
        int oldStyle = old == null ? Typeface.NORMAL : old.getStyle();
        int missing = oldStyle & ~face.getStyle();
        if ((missing & Typeface.BOLD) != 0)
            paint.setFakeBoldText(true);
        if ((missing & Typeface.ITALIC) != 0)
            paint.setTextSkewX(-0.25f);
        paint.setTypeface(face);
    }
}
