package com.bralario.models;

import android.graphics.drawable.Drawable;

/**
 * A UPI app found on the device (or the "UPI ID" entry): its label, package and icon.
 */
public class APPInfo {
    private final String name;
    private final String packageName;
    private final Drawable icon;

    public APPInfo(String name, String packageName, Drawable icon) {
        this.name = name;
        this.packageName = packageName;
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    /**
     * Reported to UpiListener when this row is tapped.
     */
    public String getPackageName() {
        return packageName;
    }

    public Drawable getIcon() {
        return icon;
    }
}
