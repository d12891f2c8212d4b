package com.fr.android.parameter.data;

import com.fr.android.ifbase.IFComparatorUtils;

/**
 * One choice of a list editor: the shown text, the submitted value, and whether it is selected or
 * was typed in by the user (custom).
 */
public class IFParaDataUnit {
    private String text;
    private String value;
    private boolean selected;
    private boolean customed;

    public IFParaDataUnit(String text, String value) {
        this.text = text;
        this.value = value;
    }

    public String getText() {
        return text;
    }

    public String getValue() {
        return value;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isCustomed() {
        return customed;
    }

    public void setCustomed(boolean customed) {
        this.customed = customed;
    }

    /**
     * Two units are equal when text and value both match; the selection does not count.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof IFParaDataUnit
                && IFComparatorUtils.equals(text, ((IFParaDataUnit) o).text)
                && IFComparatorUtils.equals(value, ((IFParaDataUnit) o).value);
    }

    @Override
    public int hashCode() {
        return (text == null ? 0 : text.hashCode()) * 31 + (value == null ? 0 : value.hashCode());
    }
}
