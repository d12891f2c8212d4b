package com.fr.android.ui.layout.core;

import android.view.ViewGroup;

/**
 * Layout params of a widget in a fit layout: its widget type, its cell in the fit grid (fitX,
 * fitY), its size, and how much its height differs from the configured one.
 */
public class CoreFitLayoutParams extends ViewGroup.LayoutParams {
    private String type;
    private int fitX;
    private int fitY;
    private int changeHeight;

    public CoreFitLayoutParams(String type, int fitX, int fitY, int width, int height) {
        this(type, fitX, fitY, width, height, 0);
    }

    public CoreFitLayoutParams(String type, int fitX, int fitY, int width, int height, int changeHeight) {
        super(width, height);
        this.type = type;
        this.fitX = fitX;
        this.fitY = fitY;
        this.changeHeight = changeHeight;
    }

    public String getType() {
        return type;
    }

    public int getFitX() {
        return fitX;
    }

    public int getFitY() {
        return fitY;
    }

    public int getChangeHeight() {
        return changeHeight;
    }
}
