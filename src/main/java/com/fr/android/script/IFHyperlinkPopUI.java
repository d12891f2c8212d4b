/*
 * Dispatches the hyperlinks attached to a report element. Offline mode and temporary pages block
 * every link with a red top message. Otherwise chart-related and module-related links run at once.
 * The remaining links go into the static list and either run directly or are offered as a list
 * dialog. The dialog's click listener reads that same static list after the method has returned,
 * so the list must keep its order until an item is tapped.
 */
package com.fr.android.script;

import android.app.AlertDialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.fr.android.app.model.IFAppConfig;
import com.fr.android.message.IFUITopMessager;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFUIConstants;
import com.fr.android.utils.IFContextManager;

import java.util.ArrayList;

public class IFHyperlinkPopUI {
    /**
     * Shared between the call that fills it and the dialog's click listener, and positions match
     * the adapter's label array. A second popHyperlink call before a tap clears and refills it, so
     * an open dialog would then index the newer contents.
     */
    private static ArrayList<IFHyperlink> hyperlinks = new ArrayList<IFHyperlink>();

    /**
     * Fewer than 6 labels let the list wrap its content; 6 or more fix the list height at half the
     * screen.
     */
    private static final int MAX_HINKS_PERPAGE = 6;

    // Chart and module hyperlinks run directly; the rest run directly when single, otherwise are offered in a list dialog
    public static void popHyperlink(final Context context, IFHyperlink[] ControllerHyperlinks) {

        String notAvailableOfflineState = context.getString(IFResourceUtil.getStringId(context,"fr_not_available_offline_state"));
        if (ControllerHyperlinks == null || ControllerHyperlinks.length == 0) {
            return;
        }
        // In this state nothing runs, not even the chart or module links, which are only reached
        // after this check.
        if(IFAppConfig.isOffLine || IFContextManager.isFromTempPage()){
            IFUITopMessager.topInfo(context,notAvailableOfflineState,IFUIConstants.TEXT_COLOR_RED);
            return;
        }
        // Cleared first so links left from an earlier call are never offered or clicked again.
        hyperlinks.clear();
        for (int i = 0; i < ControllerHyperlinks.length; i++) {
            if (IFHyperlinkFactory.isChartRelated(ControllerHyperlinks[i].getType())) {
                ControllerHyperlinks[i].doHyperlink();
                continue;
            }

            if (IFHyperlinkFactory.isRelatedModule(ControllerHyperlinks[i].getType())) {
                ControllerHyperlinks[i].doHyperlink();
                continue;
            }
            hyperlinks.add(ControllerHyperlinks[i]);
        }

        int num = hyperlinks.size();
        String hlinks[];
        // When every link was chart- or module-related, the count is zero and nothing is shown.
        if (num == 1) {
            hyperlinks.get(0).doHyperlink();
            return;
        } else if (num > 1) {
            hlinks = new String[num];
        } else {
            return;
        }

        for (int i = 0; i < num; i++) {
            // Each row is labelled with the link's "name" option, in the same order as the static
            // list.
            hlinks[i] = hyperlinks.get(i).getOptions().optString("name");
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LinearLayout liLayout = new LinearLayout(context);
        LinearLayout.LayoutParams lp = null;
        if (hlinks.length < MAX_HINKS_PERPAGE) {
            lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            // Half the screen height, for example 1920 pixels gives 960.
            int h = dm.heightPixels >> 1;
            lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    h);
        }
        ListView listView = new ListView(context);
        listView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, hlinks));
        liLayout.addView(listView, lp);
        builder.setView(liLayout);

        final android.app.AlertDialog dialog = builder.create();
        dialog.show();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped position indexes the static list directly, because the labels were
                // built from it in the same order.
                hyperlinks.get(position).doHyperlink();
                dialog.dismiss();
            }
        });
    }

}
