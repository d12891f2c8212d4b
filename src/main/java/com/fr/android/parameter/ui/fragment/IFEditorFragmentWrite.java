/*
 * Holds the position of the fill-in cell and its reportlet, which are read from the arguments in
 * onCreate and later used by initEditor for the submit requests. initDep copies the "writedep"
 * JSON into depPara, and the editor receives that map. Edits reach the widget at once through the
 * edit listener. On back, broadcastToContentUIValueChange checks the value and broadcasts it with
 * the cell's position, then leaves the fragment only if the value is valid.
 */
package com.fr.android.parameter.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import com.fr.android.IFBaseFSConfig;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.message.IFUIMessager;
import com.fr.android.parameter.ui.widget.IFParaWidgetEditorFactory;
import com.fr.android.parameter.utils.ChooseListener;
import com.fr.android.parameter.utils.IFParaEditListener;
import com.fr.android.parameter.utils.IFParaValidator;
import com.fr.android.parameter.utils.ItemClickListener;
import com.fr.android.stable.IFLogger;
import com.fr.android.utils.IFBroadCastManager;

import java.util.Iterator;

import org.json.JSONObject;

/**
 * Editor fragment of a fill-in cell. Its editor loads the cell's choices through the submit
 * requests (reportlet, column, row and report index), and on back the checked value goes to the
 * cell that opened it.
 */
public class IFEditorFragmentWrite extends IFEditorFragment {
    private String reportlet;
    private int entryInfoId;
    private int reportIndex;
    private int col;
    private int row;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing int key reads as 0 through Bundle.getInt, so absent col or row arguments give
        // cell 0.
        Bundle args = getArguments();
        reportlet = args.getString("reportlet");
        entryInfoId = args.getInt("entryInfoId");
        reportIndex = args.getInt("reportIndex");
        col = args.getInt("col");
        row = args.getInt("row");
    }

    /**
     * The dependence is the JSON of the cells the widget depends on, e.g. {"P":"1"}.
     */
    @Override
    protected void initDep() {
        // A missing argument gives "" and leaves depPara unchanged. Malformed JSON is logged, and
        // the editor then runs without dependencies.
        String writeDep = getArguments().getString("writedep", "");
        if (IFStringUtils.isNotEmpty(writeDep)) {
            try {
                JSONObject dep = new JSONObject(writeDep);
                Iterator keys = dep.keys();
                while (keys.hasNext()) {
                    String key = keys.next().toString();
                    // optString stores any value as text, so {"P":1} puts "1" under "P".
                    depPara.put(key, dep.optString(key));
                }
            } catch (Exception e) {
                IFLogger.error(e.getMessage());
            }
        }
    }

    @Override
    protected void initEditor() {
        // Without options there is nothing to build, so the fragment reports failure before
        // touching the title or the container.
        if (options == null) {
            initialFailed();
            return;
        }
        title.setTitle(label);
        editor = IFParaWidgetEditorFactory.createParaWidgetEditor(getActivity(), null, null, options, sessionID, new IFParaEditListener() {
            @Override
            public void onValueEdited() {
                // With no widget attached, the edit stays in the editor and goes out only through
                // the broadcast on back.
                if (widget != null) {
                    widget.setValue(editor.getValue());
                    widget.setRealValue(editor.getRealValue());
                    // The value and the real value are set before the event fires, so "afteredit"
                    // handlers read the new values.
                    widget.fireEvent("afteredit");
                }
            }
        });
        // No editor was created for these options, so nothing is added to the container.
        if (editor == null) {
            initialFailed();
            IFLogger.error("控件实例化失败");
            return;
        }
        editor.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        editor.setTitleBar(title);
        editor.setDepMap(depPara);
        initTitleListener();
        editorContainer.addView(editor);
        // The reportlet and entry come first: the submit loading caches its data under them.
        editor.setSubmitReportlet(reportlet, entryInfoId);
        // Loading uses the current server URL, the session and the cell's column, row and report
        // index.
        editor.setSubmitNetworkPara(IFBaseFSConfig.getCurrentUrl(), sessionID, col, row, reportIndex);
        editor.setChooseListener(new ChooseListener() {
            @Override
            public void doAfterChoose() {
                if (title != null) {
                    // A completed choice closes the editor through the title bar's back action.
                    title.doBack();
                }
            }
        });
        editor.setItemClickedListener(new ItemClickListener() {
            @Override
            public void doWhenClicked() {
                doWhenClickItem();
            }
        });
    }

    @Override
    protected void broadToContentUIValueChange() {
        // The options receive the editor's value first, so the check and the "type" sent below
        // reflect the latest edit.
        editor.updateOptions4EditorValue(options);
        String checkResult = IFParaValidator.checkValid(editor.getValue(), options);
        // An empty check result means the value is valid. Receivers must listen on the action
        // built from the activity's toString to get this broadcast.
        if (IFStringUtils.isEmpty(checkResult)) {
            editor.hideKeyboard();
            Intent intent = new Intent();
            intent.putExtra("back_type", "back_to_write");
            intent.putExtra("reportIndex", reportIndex);
            intent.putExtra("col", col);
            intent.putExtra("row", row);
            intent.putExtra("type", options.optString("type"));
            intent.putExtra("value", editor.getValue());
            intent.putExtra("realValue", editor.getRealValue());
            IFBroadCastManager.sendBroadCast(getActivity(), intent, "back_to_content_ui" + getActivity().toString());
        } else {
            // An invalid value shows the message and returns, which keeps the fragment open and
            // skips doAfterEdit and backToContentUI.
            IFUIMessager.error(getActivity(), checkResult);
            return;
        }
        doAfterEdit();
        backToContentUI();
    }
}
