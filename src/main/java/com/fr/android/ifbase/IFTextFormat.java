/*
 * A shared Format that writes a value as its toString text, or an empty text for null, and parses
 * a text back as itself.
 */
package com.fr.android.ifbase;

import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;

/**
 * The text format: a value is shown as its text, unchanged.
 */
public class IFTextFormat extends Format {
    private static final IFTextFormat INSTANCE = new IFTextFormat();

    private IFTextFormat() {
    }

    public static IFTextFormat getInstance() {
        return INSTANCE;
    }

    @Override
    public StringBuffer format(Object obj, StringBuffer toAppendTo, FieldPosition pos) {
        return toAppendTo.append(obj == null ? "" : obj.toString());
    }

    @Override
    public Object parseObject(String source, ParsePosition pos) {
        // Parsing takes the whole rest of the source from the position and moves the index to its
        // end, so it never reports failure.
        String text = source.substring(pos.getIndex());
        pos.setIndex(source.length());
        return text;
    }
}
