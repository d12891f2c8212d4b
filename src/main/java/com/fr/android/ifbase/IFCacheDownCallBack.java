package com.fr.android.ifbase;

import java.util.List;

/**
 * Told when a run of report downloads for the offline cache has ended.
 */
public interface IFCacheDownCallBack {
    /**
     * @param errorList the paths of the reports that could not be downloaded
     */
    void complete(List<String> errorList);
}
