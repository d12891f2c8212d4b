package com.fr.android.script.object;

/**
 * 脚本中的 options 对象：脚本通过 options.form 取到当前的表单对象，
 * 填报单元格的脚本还通过 options.location 和 options.reportIndex 取到当前单元格的位置和所在的报表
 */
public class IFJSOptions {

    public IFJSForm form;
    public String location;
    public int reportIndex;

    public void setForm(IFJSForm form) {
        this.form = form;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setReportIndex(int reportIndex) {
        this.reportIndex = reportIndex;
    }
}
