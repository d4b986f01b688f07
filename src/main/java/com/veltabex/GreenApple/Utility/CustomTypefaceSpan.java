/*
 * A span that draws and measures its text with a given Typeface object instead of a font looked up
 * by family name.
 */
package com.veltabex.GreenApple.Utility;

import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

public class CustomTypefaceSpan extends TypefaceSpan {
    private final Typeface newType;

    public CustomTypefaceSpan(String family, Typeface type) {
        super(family);
        newType = type;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // Both overrides set the same typeface, so the measured width matches what is drawn. The
        // family string passed to super does not affect either result.
        ds.setTypeface(newType);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        paint.setTypeface(newType);
    }
}
