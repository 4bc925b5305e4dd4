package com.evsaria.painteffect.utils;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.HashMap;

/**
 * A text view whose text takes the largest size, up to the one set with setTextSize, that fits
 * its box, never going below the minimum text size.
 */
public class NDES_AutoResizeTextView extends AppCompatTextView {

    private float maxTextSize;
    private float minTextSize;
    private boolean enableSizeCache;
    // fitted sizes by text and box, kept while enableSizeCache is on
    private final HashMap<String, Float> sizeCache = new HashMap<>();

    public NDES_AutoResizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maxTextSize = getTextSize();
    }

    @Override
    public void setTextSize(int unit, float size) {
        maxTextSize = TypedValue.applyDimension(unit, size, getResources().getDisplayMetrics());
        sizeCache.clear();
        refreshLayout();
    }

    /** The smallest size in pixels the text may shrink to. */
    public void setMinTextSize(float minTextSize) {
        this.minTextSize = minTextSize;
        sizeCache.clear();
        refreshLayout();
    }

    public void setEnableSizeCache(boolean enable) {
        enableSizeCache = enable;
        sizeCache.clear();
    }

    /** Fits the text to the box again. */
    public void refreshLayout() {
        int width = getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
        int height = getHeight() - getCompoundPaddingTop() - getCompoundPaddingBottom();
        if (width <= 0 || height <= 0 || maxTextSize <= 0) {
            return;
        }
        String text = getText().toString();
        String key = text + '|' + width + 'x' + height;
        Float size = enableSizeCache ? sizeCache.get(key) : null;
        if (size == null) {
            size = fittingSize(text, width, height);
            if (enableSizeCache) {
                sizeCache.put(key, size);
            }
        }
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    // binary search for the largest size whose layout is no taller than the box
    private float fittingSize(String text, int width, int height) {
        TextPaint paint = new TextPaint(getPaint());
        float low = minTextSize;
        float high = Math.max(minTextSize, maxTextSize);
        while (high - low > 0.5f) {
            float mid = (low + high) / 2;
            paint.setTextSize(mid);
            StaticLayout layout = StaticLayout.Builder.obtain(text, 0, text.length(), paint, width)
                    .setAlignment(Layout.Alignment.ALIGN_NORMAL)
                    .setIncludePad(getIncludeFontPadding())
                    .build();
            if (layout.getHeight() <= height) {
                low = mid;
            } else {
                high = mid;
            }
        }
        return low;
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        refreshLayout();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        refreshLayout();
    }
}
