package com.fr.android.script.object;

/**
 * 脚本中的 options 对象：脚本通过 options.form 取到当前的表单对象
 */
public class IFJSOptions {

    public IFJSForm form;

    public void setForm(IFJSForm form) {
        this.form = form;
    }
}
