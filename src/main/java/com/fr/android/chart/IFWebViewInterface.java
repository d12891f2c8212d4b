package com.fr.android.chart;

/**
 * The web view that shows a chart drawn by the chart page's script: the bridge calls back into
 * the page through it, and releases it with the chart.
 */
public interface IFWebViewInterface {

    /**
     * Loads the given URL, usually a "javascript:" call into the page.
     */
    public void loadBack(String url);

    public void release();
}
