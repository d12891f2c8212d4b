/*
 * Common operations of parameter-panel parameters and report or form widgets, addressed by name:
 * reading and setting values, firing events, reset, enabled and visible state, and reloading when
 * dependencies or dynamic JSON parameters change.
 */
package com.fr.android.base;

/**
 * 控件的公共操作: 参数面板的参数和表单/报表中的控件都实现它, 以便联动, 编辑和脚本按名称操作控件
 */
public interface IFBaseWidget {

    String getWidgetName();

    void setWidgetName(String widgetName);

    String getValue();

    void setValue(String value);

    void setRealValue(String realValue);

    /**
     * 触发控件上的事件, 如 "afteredit"
     */
    void fireEvent(String eventName);

    /**
     * 值恢复为初始值
     */
    void reset();

    boolean isEnabled();

    void setEnabled(boolean enabled);

    boolean isVisible();

    void setVisible(boolean visible);

    /**
     * 标记控件需要按新的依赖值重新加载
     */
    void setNeedRefresh(boolean needRefresh);

    /**
     * 按动态参数(JSON)重新加载
     */
    void doHyperLinkDynamic(String paras);
}
