/*
 * Keeps a list of numbers that reads a default beyond its end and grows on write. Its sums give
 * where each item starts, and getValueIndex maps a position back to an item.
 */
package com.fr.android.report.core;

import java.util.ArrayList;
import java.util.List;

/**
 * 可增长的整数列表（列宽、行高、每个sheet的页数）。
 * 没有设置过的位置取构造时给的默认值，set 超出长度时用默认值补齐后再设置。
 */
public class DynamicNumberList {

    private int defaultValue;
    /**
     * Only positions set so far are stored; anything past the end reads as defaultValue.
     */
    private List<Integer> values = new ArrayList<Integer>();

    public DynamicNumberList(int defaultValue) {
        this.defaultValue = defaultValue;
    }

    public int size() {
        return values.size();
    }

    public int get(int index) {
        // Negative and past-the-end indexes both give the default, so reads never throw.
        return index >= 0 && index < values.size() ? values.get(index) : defaultValue;
    }

    public void set(int index, int value) {
        // Pads with the default up to index; with default 20, set(3, 40) on an empty list gives
        // 20, 20, 20, 40.
        while (values.size() <= index) {
            values.add(defaultValue);
        }
        values.set(index, value);
    }

    /**
     * 区间 [from, to) 内的值之和
     */
    public int getRangeValue(int from, int to) {
        int sum = 0;
        // Indexes past the end add the default; from >= to gives 0.
        for (int i = from; i < to; i++) {
            sum += get(i);
        }
        return sum;
    }

    /**
     * 前 to 个值之和，即第 to 项的起始位置
     */
    public int getRangeValueFromZero(int to) {
        return getRangeValue(0, to);
    }

    /**
     * 位置 value 落在第几项内：前 i+1 项之和第一次大于 value 的 i。
     * 例如 3, 5, 2 中位置 4 落在第 1 项。
     */
    public int getValueIndex(int value) {
        if (value < 0) {
            return 0;
        }
        int sum = 0;
        int index = 0;
        while (true) {
            int v = get(index);
            // 默认值为0且已超出设置的范围时不会再增长，停在最后一项之后
            if (v <= 0 && index >= values.size()) {
                return index;
            }
            sum += v;
            if (sum > value) {
                return index;
            }
            index++;
        }
    }
}
