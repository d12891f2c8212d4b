package com.fr.android.bi.contents.PinnedHeader;

import android.view.View;

/**
 * 为 IFPinnedHeaderListView 提供悬停的 header 和 footer: 状态, 内容和偏移.
 */
public interface IFPinnedHeaderAdapter {

    /**
     * header 不显示.
     */
    int PINNED_HEADER_GONE = 0;
    /**
     * header 停在顶部, 不偏移.
     */
    int PINNED_HEADER_VISIBLE = 1;
    /**
     * header 正被下一节的 header 顶上去.
     */
    int PINNED_HEADER_PUSHED_UP = 2;
    /**
     * footer 不显示.
     */
    int PINNED_FOOTER_GONE = 3;
    /**
     * footer 停在底部, 不偏移.
     */
    int PINNED_FOOTER_VISIBLE = 4;
    /**
     * footer 正被本节的 header 顶下去.
     */
    int PINNED_FOOTER_PUSHED_DOWN = 5;

    int getPinnedHeaderState(int position, int level);

    int getPinnedFooterState(int position, int level);

    void configurePinnedHeader(View headerContainer, int position, int level);

    void configurePinnedFooter(View footerContainer, int position, int level);

    int getHeaderInitialTop(int level);

    int getFooterInitialBottom(int level, int listViewHeight);

    void setHeaderOffset(View headerContainer, int topOffset, int initialTop, int level);

    void setFooterOffset(View footerContainer, int bottomOffset, int initialBottom, int level);
}
