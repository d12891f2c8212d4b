package com.fr.android.stable;

import java.util.Comparator;

/**
 * Orders objects by the pinyin initials of their text, so Chinese names sort as they are spoken.
 */
public abstract class IFChinesePinyinComparator<T> implements Comparator<T> {

    /**
     * The text of the object by which it is ordered.
     */
    public abstract String getObjectStringValue(T ob);

    @Override
    public int compare(T o1, T o2) {
        String s1 = IFChineseStringUtils.convertChineseCharacterToPinyinFirstLetter(getObjectStringValue(o1));
        String s2 = IFChineseStringUtils.convertChineseCharacterToPinyinFirstLetter(getObjectStringValue(o2));
        return s1.compareTo(s2);
    }
}
