package com.fr.android.tools;

/**
 * A feature of the app that was used, as the usage monitor counts it: a name and a type.
 */
public class IFFeature {
    private String name;

    private String type;

    private IFFeature(String name, String type) {
        this.name = name;
        this.type = type;
    }

    public static IFFeature createFeature(String name, String type) {
        return new IFFeature(name, type);
    }

    /**
     * The key under which the monitor counts the feature.
     */
    public String getKey() {
        return name + "." + type;
    }
}
