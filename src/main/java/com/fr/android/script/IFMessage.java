/*
 * Provides the script dialogs: toast, alert, prompt and confirm show native Android UI. When a
 * button is pressed, the handler compiles the callback source string into a Rhino function and
 * calls it with that button's result. A handler does this only when the callback is not blank,
 * logs compile or call exceptions instead of throwing, and then dismisses the dialog. The Rhino
 * Context is taken from the current thread at click time, not when the dialog is built. The static
 * scopeInRun, set by setScopeInRun, is the scope for confirm's cancel button.
 */
package com.fr.android.script;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import com.fr.android.ifbase.IFInternationalUtil;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFResourceUtil;

import org.mozilla.javascript.Function;
import org.mozilla.javascript.Scriptable;

public class IFMessage {
    /**
     * Shared across calls. It is set only by setScopeInRun and read only by confirm's negative
     * button, so it must be set before that button is pressed.
     */
    private static Scriptable scopeInRun;
    public static void toast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows a single button labelled from the fr_confirm_sure string resource. Pressing it calls
     * the callback with no arguments. Closing the dialog any other way calls nothing, as no cancel
     * listener is set.
     */
    public static void alert(Context context, final Scriptable scope, final String title, String comment, final String callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        String confirmSure = context.getString(IFResourceUtil.getStringId(context, "fr_confirm_sure"));
        builder.setTitle(title).setMessage(comment).setPositiveButton(confirmSure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(IFStringUtils.isNotBlank(callback)) {
                    org.mozilla.javascript.Context ctx = org.mozilla.javascript.Context.getCurrentContext();
                    try {
                        final Function fct = org.mozilla.javascript.Context.getCurrentContext().compileFunction(scope, callback, "callback", 1, null);
                        fct.call(ctx, scope, scope,
                                new Object[] {});
                    } catch (Exception e) {
                        IFLogger.error(e.getMessage());
                    }
                }
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Shows label as the message above an EditText preset to value.
     */
    public static void prompt(Context context, final Scriptable scope, final String title, String label, String value, final String callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(label);
        final EditText input = new EditText(context);
        builder.setView(input);
        input.setText(value);
        builder.setPositiveButton(IFInternationalUtil.getString(context, "fr_confirm_sure"), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                if(IFStringUtils.isNotBlank(callback)) {
                    org.mozilla.javascript.Context ctx = org.mozilla.javascript.Context.getCurrentContext();
                    try {
                        final Function fct = org.mozilla.javascript.Context.getCurrentContext().compileFunction(scope, callback, "callback", 1, null);
                        // Passes the EditText's Editable, not a String, so the script receives a
                        // wrapped Java object.
                        fct.call(ctx, scope, scope,
                                new Object[] {input.getText()});
                    } catch (Exception e) {
                        IFLogger.error(e.getMessage());
                    }
                }
                dialog.dismiss();
            }
        });
        // Cancel calls the same callback with no arguments, while OK passes the text. The script
        // can tell them apart only by whether the first argument is present.
        builder.setNegativeButton(IFInternationalUtil.getString(context, "fr_cancel"), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(IFStringUtils.isNotBlank(callback)) {
                    org.mozilla.javascript.Context ctx = org.mozilla.javascript.Context.getCurrentContext();
                    try {
                        final Function fct = org.mozilla.javascript.Context.getCurrentContext().compileFunction(scope, callback, "callback", 1, null);
                        fct.call(ctx, scope, scope,
                                new Object[] {});
                    } catch (Exception e) {
                        IFLogger.error(e.getMessage());
                    }
                }
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * OK calls callback(true) in the given scope, and Cancel calls callback(false).
     */
    public static void confirm(Context context, final Scriptable scope, final String title, String comment, final String callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title).setMessage(comment).setPositiveButton(IFInternationalUtil.getString(context, "fr_confirm_sure"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(IFStringUtils.isNotBlank(callback)) {
                    org.mozilla.javascript.Context ctx = org.mozilla.javascript.Context.getCurrentContext();
                    try {
                        final Function fct = org.mozilla.javascript.Context.getCurrentContext().compileFunction(scope, callback, "callback", 1, null);
                        fct.call(ctx, scope, scope,
                                new Object[] {true});
                    } catch (Exception e) {
                        IFLogger.error(e.getMessage());
                    }
                }
                dialog.dismiss();
            }
        }).setNegativeButton(IFInternationalUtil.getString(context, "fr_cancel"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(IFStringUtils.isNotBlank(callback)) {
                    org.mozilla.javascript.Context ctx = org.mozilla.javascript.Context.getCurrentContext();
                    try {
                        // Compiled and run in the static scopeInRun, not in the scope argument
                        // passed to confirm.
                        final Function fct = org.mozilla.javascript.Context.getCurrentContext().compileFunction(scopeInRun, callback, "callback", 1, null);
                        fct.call(ctx, scopeInRun, scopeInRun,
                                new Object[] {false});
                    } catch (Exception e) {
                        IFLogger.error(e.getMessage());
                    }
                }
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Replaces any scope stored earlier; later confirm cancels use the new one.
     */
    public static void setScopeInRun(Scriptable scopeInRun) {
        IFMessage.scopeInRun = scopeInRun;
    }
}
