package com.fr.android.tools;

import java.util.HashMap;
import java.util.Map;

/**
 * Counts how often each feature of the app is used. The counts stay in the app; nothing is sent
 * anywhere.
 */
public class IFMonitor {
    private static IFMonitor instance = new IFMonitor();

    private final Map<String, Integer> counts = new HashMap<String, Integer>();

    private IFMonitor() {
    }

    public static IFMonitor getInstance() {
        return instance;
    }

    /**
     * Counts one use of the feature of the given name and type.
     */
    public static void addMonitor(String name, String type) {
        getInstance().addMonitorNode(IFFeature.createFeature(name, type));
    }

    /**
     * Counts one use of the feature.
     */
    public synchronized void addMonitorNode(IFFeature feature) {
        if (feature == null) {
            return;
        }
        Integer count = counts.get(feature.getKey());
        counts.put(feature.getKey(), count == null ? 1 : count + 1);
    }
}
