package com.fr.android.report.event;

import org.json.JSONObject;

/**
 * 参数界面的查询与取消
 */
public interface SelectListener {

    /**
     * 查询完成
     *
     * @param pageData 查询得到的页面数据
     */
    void onOK(JSONObject pageData);

    void onCancel();
}
