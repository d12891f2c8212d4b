package com.fr.android.app.offline.utils;

import java.util.Map;

/**
 * One report to download and keep for offline use: its path, the parameters of the request that
 * loads it (op and reportlet included) and the name it is stored under.
 */
public class IFTempCacheReport {
    private final String reportPath;
    private final Map<String, String> parameters;
    private final String cacheName;

    public IFTempCacheReport(String reportPath, Map<String, String> parameters, String cacheName) {
        this.reportPath = reportPath;
        this.parameters = parameters;
        this.cacheName = cacheName;
    }

    public String getReportPath() {
        return reportPath;
    }

    public Map<String, String> getParameters() {
        return parameters;
    }

    public String getCacheName() {
        return cacheName;
    }
}
