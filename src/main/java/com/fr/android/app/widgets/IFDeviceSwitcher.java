package com.fr.android.app.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.fr.android.stable.IFResourceUtil;

/**
 * The switch of a device row: on when the server has authorized the device, off when not. It
 * keeps the name and MAC address of the device it stands for.
 */
public class IFDeviceSwitcher extends ImageView {
    private String deviceName;
    private String deviceMac;

    public IFDeviceSwitcher(Context context) {
        this(context, null);
    }

    public IFDeviceSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
        setValue(false);
    }

    /**
     * Null reads as not authorized.
     */
    public void setValue(Boolean authenticated) {
        boolean on = authenticated != null && authenticated;
        setImageResource(IFResourceUtil.getDrawableId(getContext(), on ? "switch_on" : "switch_off"));
        setSelected(on);
    }

    public void setDevice_name(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setDevice_mac(String deviceMac) {
        this.deviceMac = deviceMac;
    }
}
