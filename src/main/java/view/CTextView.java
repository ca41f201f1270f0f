/*
 * Every constructor runs init(). It loads the font asset once into a static field shared by all
 * instances and applies it, keeping whatever style the attributes set.
 */
package view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * TextView of the layouts, drawn with the app's font assets/font/arial.ttf.
 */
public class CTextView extends AppCompatTextView {

    private static Typeface font;

    public CTextView(Context context) {
        super(context);
        init();
    }

    public CTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        if (font == null) {
            font = Typeface.createFromAsset(getContext().getAssets(), "font/arial.ttf");
        }
        // getTypeface() can be null before any typeface is set, so NORMAL is the fallback style.
        setTypeface(font, getTypeface() != null ? getTypeface().getStyle() : Typeface.NORMAL);
    }
}
