package com.fr.android.utils;

/**
 * 动态参数超链的处理者: 用超链给出的参数重新加载自己的内容
 */
public interface IFHyperLinkDynamicHandler {

    /**
     * @param paras 超链的参数, JSON 字符串
     */
    void doHyperLinkDynamic(String paras);
}
