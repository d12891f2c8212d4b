/*
 * Holds global script helpers tied to a parameter UI and a report content UI, both set through
 * setters. parameterCommit triggers the parameter UI's OK action or, when none is set, toasts a
 * localized notice. The row and write methods forward to the content UI and do nothing while it is
 * null.
 */
package com.fr.android.script.object;

import com.fr.android.base.IFBaseContentUI;
import com.fr.android.ifbase.IFInternationalUtil;
import com.fr.android.message.IFUIMessager;
import com.fr.android.parameter.ui.IFParameterUI;
import com.fr.android.utils.IFContextManager;

public class IFJSGlobalObject {
    private IFParameterUI parameterUI;
    private IFBaseContentUI reportContentUI;

    public void setParameterUI(IFParameterUI parameterUI) {
        this.parameterUI = parameterUI;
    }

    public void setReportContentUI(IFBaseContentUI ifReportContentUI) {
        this.reportContentUI = ifReportContentUI;
    }

    /**
     * Without a parameter UI, the notice is shown for 300 ms on the device context rather than
     * failing.
     */
    public void parameterCommit() {
        if (parameterUI != null) {
            parameterUI.doSelectOK();
        } else {
            String message = IFInternationalUtil.getString("fr_parameter_interface_not_defined");
            IFUIMessager.toast(IFContextManager.getDeviceContext(), message, 300);
        }
    }

    /**
     * All three arguments are forwarded unchanged; the content UI decides how pageNumber and rows
     * apply.
     */
    public void appendReportRow(String widgetName, int pageNumber, int rows) {
        if (this.reportContentUI != null) {
            reportContentUI.appendReportRow(widgetName, pageNumber, rows);
        }
    }

    public void writeReport() {
        if (this.reportContentUI != null) {
            reportContentUI.doJSWrite();
        }
    }

    public  void deleteReportRow(String name, int i) {
        if (this.reportContentUI != null) {
            reportContentUI.deleteReportRow(name, i);
        }
    }
}
