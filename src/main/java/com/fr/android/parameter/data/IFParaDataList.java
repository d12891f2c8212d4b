/*
 * Holds the ordered option units of a parameter widget and tracks which ones are selected. In
 * single-select mode getText and getValue return the first selected unit. In multi-select mode
 * they join all selected units with the delimiter, so setDelimiter must be called before they are
 * used in that mode. setSelectedUnit matches by text first and then by value, and sort pulls
 * selected units and then custom units to the front.
 */
package com.fr.android.parameter.data;

import com.fr.android.ifbase.IFComparatorUtils;
import com.fr.android.ifbase.IFStringUtils;

import java.util.ArrayList;

public class IFParaDataList {
    private ArrayList<IFParaDataUnit> list;
    private boolean customUnit, multiSelect;
    private String delimiter;

    public IFParaDataList() {
        list = new ArrayList<IFParaDataUnit>();
    }

    public void setParams(boolean customUnit, boolean multiSelect) {
        this.customUnit = customUnit;
        this.multiSelect = multiSelect;
    }

    public void setDelimiter(String delimiter) {
        this.delimiter = delimiter;
    }

    public void addUnit(IFParaDataUnit unit) {
        list.add(unit);
    }

    public void addUnit(int index, IFParaDataUnit unit) {
        list.add(index, unit);
    }

    public void removeUnit(IFParaDataUnit unit) {
        list.remove(unit);
    }

    public void removeUnit(int index) {
        // Only an index below the size is removed, and larger indexes are ignored.
        if (list.size() > index) {
            list.remove(index);
        }
    }

    public void clearList() {
        list.clear();
    }

    public int getSize() {
        return list.size();
    }

    public String getText() {
        String text = "";
        for (int i = 0; i < list.size(); i++) {
            IFParaDataUnit unit = list.get(i);
            if (multiSelect) {
                if (unit.isSelected()) {
                    // Every selected text is followed by the delimiter, and the trailing one is
                    // cut off below. With "a", "b" and "," the text "a,b," becomes "a,b", and with
                    // nothing selected the result is "".
                    text += unit.getText() + delimiter;
                }
            } else {
                if (unit.isSelected()) {
                    return unit.getText();
                }
            }
        }

        int len = text.length();
        return len <= 0 ? "" : text.substring(0, len - delimiter.length());
    }

    public String getValue() {
        return getValue(false);
    }

    public String getValue(boolean quoteInSelected) {
        String value = "";
        // With quoteInSelected, each multi-select value is wrapped in double quotes, giving
        // "\"1\",\"2\"". The single-select path returns the bare value without quotes.
        String tempRet = quoteInSelected ? "\"" : "";
        for (int i = 0; i < list.size(); i++) {
            IFParaDataUnit unit = list.get(i);
            if (multiSelect) {
                if (unit.isSelected()) {
                    value += tempRet + unit.getValue() + tempRet + delimiter;
                }
            } else {
                if (unit.isSelected()) {
                    return unit.getValue();
                }
            }
        }

        int len = value.length();
        return len <= 0 ? "" : value.substring(0, len - delimiter.length());
    }

    public IFParaDataUnit get(int position) {
        // An out-of-range position yields null instead of an exception.
        return position < list.size() ? list.get(position) : null;
    }

    public boolean containsText(String text) {
        for (int i = 0; i < list.size(); i++) {
            if (IFComparatorUtils.equals(list.get(i).getText(), text)) {
                return true;
            }
        }
        return false;
    }

    public boolean containsValue(String value) {
        for (int i = 0; i < list.size(); i++) {
            if (IFComparatorUtils.equals(list.get(i).getValue(), value)) {
                return true;
            }
        }
        return false;
    }

    public boolean contains(String value) {
        for (IFParaDataUnit unit : list) {
            // Matches only a unit whose value and text are both equal to the argument.
            if (IFComparatorUtils.equals(unit.getValue(), value) && IFComparatorUtils.equals(unit.getText(), value)) {
                return true;
            }
        }
        return false;
    }

    public boolean hasUnit(String text, String value) {
        for (IFParaDataUnit unit : list) {
            if (IFComparatorUtils.equals(unit.getText(), text) && IFComparatorUtils.equals(unit.getValue(), value)) {
                return true;
            }
        }
        return false;
    }

    public boolean contains(IFParaDataUnit unit) {
        for (int i = 0; i < list.size(); i++) {
            if (IFComparatorUtils.equals(list.get(i), unit)) {
                return true;
            }
        }
        return false;
    }

    public void sort() {
        // Moving item i to index 0 shifts the earlier items right, so the scan still visits each
        // unit once. The moved units end up in reverse order, so [a,B,c,D] with B and D selected
        // becomes [D,B,a,c]. The second pass then puts custom units ahead of them.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).isSelected()) {
                IFParaDataUnit unit = list.get(i);
                list.remove(i);
                list.add(0, unit);
            }
        }

        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).isCustomed()) {
                IFParaDataUnit unit = list.get(i);
                list.remove(i);
                list.add(0, unit);
            }
        }
    }

    public boolean deSelectUnit(String text) {
        boolean ret = false;
        // Only the first unit whose text matches is deselected, and false means no text matched.
        for (int i = 0; i < list.size(); i++) {
            IFParaDataUnit unit = list.get(i);
            if (IFComparatorUtils.equals(unit.getText(), text)) {
                unit.setSelected(false);
                ret = true;
                break;
            }
        }

        return ret;
    }

    public boolean setSelectedUnit(String text) {
        // Blank text clears the selection and counts as success.
        if (IFStringUtils.isBlank(text)) {
            cleanSelected();
            return true;
        } else {
            // Single-select mode deselects everything first, so a failed match leaves no unit
            // selected.
            if (!multiSelect) {
                for (IFParaDataUnit unit : list) {
                    unit.setSelected(false);
                }
            }

            for (int i = 0; i < list.size(); i++) {
                IFParaDataUnit unit = list.get(i);
                if (!unit.isSelected()) {
                    if (IFComparatorUtils.equals(unit.getText(), text)) {
                        unit.setSelected(true);
                        return true;
                    }
                }
            }

            // Value matching is tried only when no unselected unit had matching text, and it also
            // picks the first unselected match.
            for (int i = 0; i < list.size(); i++) {
                IFParaDataUnit unit = list.get(i);
                if (!unit.isSelected()) {
                    if (IFComparatorUtils.equals(unit.getValue(), text)) {
                        unit.setSelected(true);
                        return true;
                    }
                }
            }

            return false;
        }
    }

    public void selectAllUnits() {
        for (IFParaDataUnit unit : list) {
            unit.setSelected(true);
        }
    }

    public void cleanSelected() {
        for (IFParaDataUnit unit : list) {
            // In single-select mode the scan stops after clearing the first selected unit, leaving
            // later units as they are.
            if (multiSelect) {
                unit.setSelected(false);
            } else if (unit.isSelected()) {
                unit.setSelected(false);
                break;
            } else {
                unit.setSelected(false);
            }
        }
    }

    public boolean allSelected() {
        // An empty list counts as fully selected.
        for (IFParaDataUnit unit : list) {
            if (!unit.isSelected()) {
                return false;
            }
        }
        return true;
    }

    public int getCustomNum() {
        int ret = 0;
        for (IFParaDataUnit unit : list) {
            if (unit.isCustomed()) {
                ret++;
            }
        }
        return ret;
    }

    /**
     * Removes only the first custom unit and returns false when there is none.
     */
    public boolean removeCustom() {
        int f = -1;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).isCustomed()) {
                f = i;
                break;
            }
        }

        if (f > -1) {
            list.remove(f);
            return true;
        }

        return false;
    }
}
