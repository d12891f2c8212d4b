package com.fr.android.utils;

import com.fr.android.tools.IFFeature;

/**
 * 被使用时向使用统计(IFMonitor)报告自己这一功能的对象
 */
public interface IFFeatureObserver {

    /**
     * @return 本对象所属的功能
     */
    IFFeature feature();
}
