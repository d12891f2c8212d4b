/*
 * Hosts one parameter editor, either full-screen on a phone or as a fixed-width panel over a
 * dimmed cover on a pad. onCreate reads the fragment arguments: widget name, session, widget JSON
 * and dependency values. onCreateView then builds the layout once and asks
 * IFParaWidgetEditorFactory for an editor. Each edit is copied into the attached widget and fires
 * "afteredit". The title's back control validates, broadcasts an activity-scoped intent and pops
 * the back stack. Every widget hook is skipped while widget is null, so setWidget must be called
 * before edits can reach a widget.
 */
package com.fr.android.parameter.ui.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fr.android.IFBaseFSConfig;
import com.fr.android.base.IFBaseWidget;
import com.fr.android.ifbase.IFInternationalUtil;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.message.IFUIMessager;
import com.fr.android.parameter.ui.uitools.IFParaTitle;
import com.fr.android.parameter.ui.widget.IFParaBaseEditor;
import com.fr.android.parameter.ui.widget.IFParaWidgetEditorFactory;
import com.fr.android.parameter.utils.ChooseListener;
import com.fr.android.parameter.utils.IFParaEditListener;
import com.fr.android.parameter.utils.IFParaValidator;
import com.fr.android.parameter.utils.ItemClickListener;
import com.fr.android.stable.IFDeviceUtils;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFUIConstants;
import com.fr.android.utils.IFBroadCastManager;
import com.fr.android.utils.IFContextManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IFEditorFragment extends Fragment {
    protected IFBaseWidget widget;
    protected JSONObject options;
    protected IFParaTitle title;
    protected String type;
    protected String label;
    protected LinearLayout fragRoot;
    protected LinearLayout editorContainer;
    protected IFParaBaseEditor editor;
    protected String widgetName;
    protected String sessionID;
    /**
     * Dependency values handed to the editor. They are filled from "depPara", then replaced by
     * "optionsDep" when that argument is present.
     */
    protected Map<String, String> depPara = new HashMap<String, String>();
    /**
     * The orientation at creation time, which hasChangeOrientation compares against the current
     * one.
     */
    private int initOrientation;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initOrientation = IFDeviceUtils.getCurrentOrientation();
        widgetName = getArguments().getString("widgetName");
        sessionID = getArguments().getString("sessionID");
        // For example, "submitTypeCity" gives the label "City", while "submitType" alone becomes
        // empty and falls back to the localized edit text.
        String labelText = widgetName.replace("submitType", "");
        if (IFStringUtils.isEmpty(labelText)) {
            labelText = IFInternationalUtil.getString("fr_parameter_edit");
        }
        label = labelText;
        // initDep runs before "optionsDep" is read, so a present optionsDep clears and overrides
        // these entries.
        initDep();
        String jsonStr = getArguments().getString("widgetJson", "");
        if (IFStringUtils.isNotEmpty(jsonStr)) {
            try {
                // A parse failure leaves options null, which later shows the instantiation-failed
                // text instead of an editor.
                options = new JSONObject(jsonStr);
            } catch (Exception e) {
                IFLogger.error(e.getMessage());
            }

            String optionDependenceString = getArguments().getString("optionDependence");

            if (options != null && IFStringUtils.isNotEmpty(optionDependenceString)) {
                try {
                    // "optionDependence" is attached as an array; malformed text is silently
                    // ignored.
                    options.put("optionDependence", new JSONArray(optionDependenceString));
                } catch (JSONException e) {
                }
            }

            String optionsDep = getArguments().getString("optionsDep");
            if (IFStringUtils.isNotEmpty(optionsDep)) {
                try {
                    // The map is cleared before parsing, so malformed optionsDep text leaves
                    // depPara empty rather than keeping the depPara argument's entries.
                    depPara.clear();
                    JSONObject optionsJSON = new JSONObject(optionsDep);
                    Iterator<String> keys = optionsJSON.keys();
                    while ((keys.hasNext())) {
                        String onekey = keys.next().toString();
                        depPara.put(onekey, optionsJSON.optString(onekey));
                    }
                } catch (Exception ignore) {
                }
            }

        }
    }

    protected void initDep() {
        String depParaStr = getArguments().getString("depPara", "");
        initMap(depParaStr);
    }

    public void setWidget(IFBaseWidget widget) {
        this.widget = widget;
    }


    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // The views are built once and reused, so later calls return the same root without
        // creating a second editor.
        if (fragRoot == null) {
            initLayout();
            initEditor();
            // A clickable root absorbs taps so they do not pass through to views underneath.
            fragRoot.setClickable(true);
        }
        return fragRoot;
    }

    public boolean hasChangeOrientation() {
        return initOrientation != IFDeviceUtils.getCurrentOrientation();
    }

    @SuppressWarnings("deprecation")
    protected void initEditor() {
        if (options != null) {
            title.setTitle(label);
            // On each edit, the widget takes the editor's display and real values and then fires
            // "afteredit". With no widget attached, edits stay only in the editor.
            editor = IFParaWidgetEditorFactory.createParaWidgetEditor(getActivity(), null, null, options, sessionID, new IFParaEditListener() {

                @Override
                public void onValueEdited() {
                    if (widget != null) {
                        widget.setValue(editor.getValue());
                        widget.setRealValue(editor.getRealValue());
                        doAfterEdit();
                    }
                }
            });
            if (editor != null) {
                editor.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                editor.setTitleBar(title);
                editor.setDepMap(depPara);
                initTitleListener();
                editorContainer.addView(editor);
                // The editor gets the current server URL and this fragment's session for its
                // network calls.
                editor.setNetworkPara(IFBaseFSConfig.getCurrentUrl(), sessionID);
                editor.setChooseListener(new ChooseListener() {
                    @Override
                    public void doAfterChoose() {
                        if (title != null) {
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
            } else {
                // A null editor and null options both end in the same failure text.
                initialFailed();
                IFLogger.error("控件实例化失败");
            }
        } else {
            initialFailed();
        }
    }

    @SuppressWarnings("deprecation")
    protected void initTitleListener() {
        title.addOnCleanListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editor.clean();
            }
        });

        title.addOnBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                broadToContentUIValueChange();
            }
        });
    }

    protected void broadToContentUIValueChange() {
        // Options are updated from the editor first, so the validator checks the current editor
        // state. An empty result means the value is valid.
        editor.updateOptions4EditorValue(options);
        String checkResult = IFParaValidator.checkValid(editor.getValue(), options);
        if (IFStringUtils.isEmpty(checkResult)) {
            editor.hideKeyboard();
            Intent intent = new Intent();
            intent.putExtra("back_type", "back_to_main");
            intent.putExtra("fragTag", widgetName);
            //广播自己的识别符，避免受到别人的影响
            IFBroadCastManager.sendBroadCast(getActivity(), intent, "back_to_content_ui" + getActivity().toString());
        } else {
            IFUIMessager.error(getActivity(), checkResult);
        }
        // Both branches fire "afteredit" and pop the fragment, so an invalid value shows its error
        // yet still leaves the editor.
        doAfterEdit();
        backToContentUI();
    }

    protected void backToContentUI() {
        Activity currentActivity = getActivity();
        if (currentActivity != null) {
            FragmentManager fragmentManager = currentActivity.getFragmentManager();
            try {
                // popBackStackImmediate throws IllegalStateException once the activity state is
                // saved. That exception is logged and swallowed here.
                fragmentManager.popBackStackImmediate();
            } catch (Exception e) {
                IFLogger.error("error in back to contentui");
            }
        }
    }


    @SuppressWarnings("deprecation")
    protected void initialFailed() {
        TextView tv = new TextView(getActivity());
        tv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        tv.setTextSize(18);
        tv.setTextColor(IFUIConstants.TEXT_COLOR_LIGHT);
        tv.setText(IFInternationalUtil.getString(getActivity(), "fr_widget_instantiation_failed"));
        tv.setGravity(Gravity.CENTER);

        editorContainer.addView(tv);

        // Without an editor there is nothing to validate, so back simply forwards to the
        // activity's back press.
        title.addOnBackListener(new View.OnClickListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });
    }


    protected void initLayout() {
        fragRoot = new LinearLayout(getActivity());
        fragRoot.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        editorContainer = new LinearLayout(getActivity());

        // On a pad, a 540dp white column is centred on a dimmed cover. On a phone, the whole
        // fragment is white.
        if (IFContextManager.isPad()) {
            fragRoot.setBackgroundColor(IFUIConstants.COVER_VIEW_COLOR);
            fragRoot.setGravity(Gravity.CENTER);
            fragRoot.setClickable(true);
            editorContainer.setLayoutParams(new ViewGroup.LayoutParams(IFHelper.dip2px(getActivity(), 540), ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            fragRoot.setBackgroundColor(Color.WHITE);
            editorContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        editorContainer.setOrientation(LinearLayout.VERTICAL);
        editorContainer.setBackgroundColor(Color.WHITE);

        title = new IFParaTitle(getActivity());
        title.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // The title is the container's first child, so the editor added later sits beneath it.
        editorContainer.addView(title);

        fragRoot.addView(editorContainer);
    }


    public IFParaBaseEditor getEditor() {
        return editor;
    }

    protected void initMap(String para) {
        // Parses text shaped like a Map's toString output: "{city=a, area=b}" gives CITY→a and
        // AREA→b. Keys are upper-cased. Entries with no "=" or an empty value are dropped. Values
        // containing ", " or "=" are cut at that point, and braces are removed everywhere,
        // including inside values.
        String s = para.replace("{", "").replace("}", "");
        if (IFStringUtils.isNotEmpty(s)) {
            String[] parts = s.split(", ");
            for (String part : parts) {
                String[] keyValue = part.split("=");
                if (keyValue.length > 1) {
                    depPara.put(keyValue[0].toUpperCase(), keyValue[1]);
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (editor != null) {
            // The editor asks for focus again each time the fragment resumes.
            editor.getFocus();
        }
    }


    protected void doAfterEdit() {
        if (widget != null) {
            widget.fireEvent("afteredit");
        }
    }


    protected void doWhenClickItem() {
        if (widget != null) {
            // Clicking an editor item fires the widget's "itemclick" event, mirroring "afteredit"
            // for edits.
            widget.fireEvent("itemclick");
        }
    }

}
