/*
 * Declares the 3D view a plot exposes: a projection, a depth that can be read, and a depth base
 * that can be read and set.
 */
package com.fr.android.chart.plot;

import com.fr.android.base.IFProjection;

/**
 * 3D图: 有投影和进深
 */
public interface IFPlot3DGlyph {

    public IFProjection getProjection();

    /**
     * 进深, -1表示由进深基数按投影算出
     */
    public int getDeep();

    public int getDeepBase();

    public void set3DDeepBase(int deepBase);
}
