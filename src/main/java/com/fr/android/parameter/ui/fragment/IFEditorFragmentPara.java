package com.fr.android.parameter.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.fr.android.utils.IFBroadCastManager;

/**
 * Editor fragment for one entry of the parameter list. On back it returns the value to that entry
 * by index without validating.
 */
public class IFEditorFragmentPara extends IFEditorFragment {

    private int widgetIndex;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Bundle.getInt gives 0 when "index" is missing, which targets the first entry.
        widgetIndex = getArguments().getInt("index");

    }

    @Override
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

    @Override
    protected void broadToContentUIValueChange() {

        // With no editor nothing is broadcast, but the fragment still pops. The action uses the
        // same activity-scoped name as the base class.
        if (editor != null) {
            editor.hideKeyboard();
            Intent intent = new Intent();
            intent.putExtra("back_type", "back_to_para");
            intent.putExtra("widgetIndex", widgetIndex);
            intent.putExtra("value", editor.getValue());
            intent.putExtra("realValue", editor.getRealValue());
            IFBroadCastManager.sendBroadCast(getActivity(), intent, "back_to_content_ui" + getActivity().toString());
        }
        doAfterEdit();
        backToContentUI();
    }

    /**
     * The parameter list fires "afteredit" (with "statechange" and "stopedit") once the value has
     * come back to it and been set (IFParameterList.getEditorResult); the page fires none itself.
     */
    @Override
    protected void doAfterEdit() {
    }

}
