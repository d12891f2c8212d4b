/*
 * Actions a report toolbar triggers; implementers hold the behaviour and page state.
 */
package com.fr.android.report.event;

/**
 * 报表工具条上的操作：筛选、收藏、页码、上一页、下一页
 */
public interface Operator {

    void doFilter();

    void doCollection();

    void showPages();

    void doLastPage();

    /**
     * The only action that receives the total page count.
     */
    void doNextPage(int totalPages);
}
