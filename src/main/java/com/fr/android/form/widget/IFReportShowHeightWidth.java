package com.fr.android.form.widget;

/**
 * Sizes of a report widget: the size its layout gives the widget, the size the report is drawn
 * at inside it, and how much taller than configured the widget became (a single-line widget
 * that fits its report's rows).
 */
public class IFReportShowHeightWidth {
    private float widgetLayoutWidth;
    private float widgetLayoutHeight;
    private float width;
    private float height;
    private float changeParamHeight;

    public IFReportShowHeightWidth(float widgetLayoutWidth, float widgetLayoutHeight, float width, float height) {
        this(widgetLayoutWidth, widgetLayoutHeight, width, height, 0);
    }

    public IFReportShowHeightWidth(float widgetLayoutWidth, float widgetLayoutHeight, float width, float height, float changeParamHeight) {
        this.widgetLayoutWidth = widgetLayoutWidth;
        this.widgetLayoutHeight = widgetLayoutHeight;
        this.width = width;
        this.height = height;
        this.changeParamHeight = changeParamHeight;
    }

    public int getWidgetLayoutWidth() {
        return (int) widgetLayoutWidth;
    }

    public int getWidgetLayoutHeight() {
        return (int) widgetLayoutHeight;
    }

    public void setWidgetLayoutHeight(float widgetLayoutHeight) {
        this.widgetLayoutHeight = widgetLayoutHeight;
    }

    /**
     * The width the report is drawn at.
     */
    public int getWidth() {
        return (int) width;
    }

    /**
     * The height the report is drawn at.
     */
    public int getHeight() {
        return (int) height;
    }

    public int getChangeParamHeight() {
        return (int) changeParamHeight;
    }
}
