/*
 * Holds one report view's page, parameter and content JSON plus three flags, tied to an entry id.
 * Parameter and content JSON are written both to fields and to the IFLoginInfo per-entry cache.
 * When the app is offline or opened from a temp page, they are read back from that cache instead
 * of the fields. Show-value JSON is kept only in that cache, while page JSON and the flags stay
 * only in fields.
 */
package com.fr.android.report;

import com.fr.android.app.IFLoginInfo;
import com.fr.android.app.model.IFAppConfig;
import com.fr.android.utils.IFContextManager;

import org.json.JSONObject;

/**
 * 单次的内存缓存数
 */
public class IFBaseViewCacheValue {

    private JSONObject pageJSON;
    private JSONObject paraJSON, contentJSON;
    /**
     * The no-argument constructor leaves this at "-1", so that instance's cache reads and writes
     * all use the key "-1".
     */
    private String entryid = "-1";
    private boolean hasParameterUI;
    private boolean hasSubmitButton;
    private boolean unloadCheck;


    public IFBaseViewCacheValue() {
    }

    public IFBaseViewCacheValue(String entryid) {
        this.entryid = entryid;
    }

    public JSONObject getPageJSON() {
        return this.pageJSON;
    }

    public void setPageJSON(JSONObject pageJSON) {
        this.pageJSON = pageJSON;
    }

    public JSONObject getShowValueJSON2OffLine() {
        // Never kept in a field: each call reads the cached value for this entry.
        return IFLoginInfo.getEntryInfoShowValue(entryid + "");
    }

    public void setShowValueJSON2OffLine(JSONObject showValueJSON) {

        //缓存离线预览的showValue
        IFLoginInfo.cacheEntryInfoShowValueJSON(entryid, showValueJSON);


    }

    public boolean isHasParameterUI() {
        return hasParameterUI;
    }

    public void setHasParameterUI(boolean hasParameterUI) {
        this.hasParameterUI = hasParameterUI;
    }

    public boolean isHasSubmitButton() {
        return hasSubmitButton;
    }

    public void setHasSubmitButton(boolean hasSubmitButton) {
        this.hasSubmitButton = hasSubmitButton;
    }

    public boolean isUnloadCheck() {
        return unloadCheck;
    }

    public void setUnloadCheck(boolean unloadCheck) {
        this.unloadCheck = unloadCheck;
    }

    public JSONObject getParaJSON() {
        // In offline or temp-page mode the field is bypassed, so the cache, not this instance,
        // decides what is returned.
        return IFAppConfig.isOffLine || IFContextManager.isFromTempPage() ? IFLoginInfo.getEntryInfoParaValue(entryid + "") : paraJSON;
    }

    public void setParaJSON(JSONObject paraJSON) {

        //缓存离线预览的paravalue
        IFLoginInfo.cacheEntryInfoParaValueJSON(entryid + "", paraJSON);
        // The cache is written before the field, so both hold the same object in either read mode.
        this.paraJSON = paraJSON;

    }

    public JSONObject getContentJSON() {
        // Uses the same mode switch as getParaJSON.
        return IFAppConfig.isOffLine || IFContextManager.isFromTempPage() ? IFLoginInfo.getEntryInfoContentValue(entryid) : contentJSON;
    }

    public void setContentJSON(JSONObject contentJSON) {

        //缓存离线预览的contentvalue
        IFLoginInfo.cacheEntryInfoContentValueJSON(entryid + "", contentJSON);
        this.contentJSON = contentJSON;

    }
}
