/*
 * Actions a form toolbar triggers; implementers hold the behaviour.
 */
package com.fr.android.report.event;

/**
 * 表单工具条上的操作：筛选（参数面板）、收藏
 */
public interface IFFormOperator {

    void doFilter();

    void doCollection();
}
