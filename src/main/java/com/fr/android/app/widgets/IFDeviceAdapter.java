/*
 * Backs a device list: on construction it asks the server asynchronously for the user's bound
 * devices, turns each JSON entry into a map row, and binds those rows to an inflated layout with a
 * name, a MAC line and a read-only switcher. The callback in getData does one of two things. On no
 * data, an "error" marker or a failed load, it shows a blocking message whose button closes the
 * hosting Activity. Otherwise it hands the array to addData, which fills the list and notifies.
 * Rows for this device get an "item0_" name prefix, come first, and show a current-device label
 * instead of the switcher.
 */
package com.fr.android.app.widgets;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fr.android.app.IFLoginInfo;
import com.fr.android.app.utils.IFUrlHelper;
import com.fr.android.ifbase.IFComparatorUtils;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.message.IFUIMessager;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.ui.Callback;
import com.fr.android.utils.IFNetworkHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IFDeviceAdapter extends BaseAdapter {

    protected int layoutId;
    protected int textViewId;
    protected int macId;
    protected Context context;
    protected LayoutInflater mInflater;
    /**
     * Rows built by addData, one map per device with keys name, mac and isAuthenticated; it stays
     * empty until the async load finishes, so getCount returns 0 at first.
     */
    private List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();

    /**
     * The context must be an Activity: it is cast here for the inflater and in the load callbacks
     * for finish(). getData only starts the request, so the adapter is returned before any rows
     * exist.
     */
    public IFDeviceAdapter(Context context, int layoutId, int textViewId, int macId) {
        this.layoutId = layoutId;
        this.textViewId = textViewId;
        this.macId = macId;
        this.mInflater = ((Activity) context).getLayoutInflater();
        this.context = context;
        getData();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int arg0) {
        return data.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        // Ids are positions, so an id names a slot in the list rather than a particular device.
        return arg0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Example: a stored name "item0_Pad" marks the own-device row and is displayed as "Pad"
        // once the prefix is removed below.
        String dName = (String) data.get(position).get("name");
        boolean ownRow = IFStringUtils.isNotEmpty(dName) && dName.startsWith("item0_");
        ViewHolder holder;
        // Only a freshly inflated row looks up its four child views by resource name; a recycled
        // row reuses the holder kept in its tag.
        if (convertView == null) {
            convertView = mInflater.inflate(layoutId, null);
            holder = new ViewHolder();
            holder.deviceName = (TextView) convertView.findViewById(IFResourceUtil.getId(context, "device_name"));
            holder.switcher = (IFDeviceSwitcher) convertView.findViewById(IFResourceUtil.getId(context, "device_select"));
            holder.device_mac = (TextView) convertView.findViewById(IFResourceUtil.getId(context, "device_mac"));
            holder.deviceLocal = (TextView) convertView.findViewById(IFResourceUtil.getId(context, "device_local"));

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Set visibility on every bind, since a recycled view may come from another kind of row.
        // The own-device row hides its switcher and shows the current-device label instead.
        if (ownRow) {
            holder.switcher.setVisibility(View.GONE);//隐藏switcher
            holder.deviceLocal.setVisibility(View.VISIBLE);
            String currentDevice = this.context.getString(IFResourceUtil.getStringId(this.context, "fr_current_device"));
            holder.deviceLocal.setText(currentDevice);
            dName = dName.replaceFirst("item0_", "");
        } else {
            holder.switcher.setVisibility(View.VISIBLE);
            holder.deviceLocal.setVisibility(View.GONE);
        }
        holder.deviceName.setText(dName);
        holder.device_mac.setText("MAC: " + (String) data.get(position).get("mac"));
        Boolean res = (Boolean) data.get(position).get("isAuthenticated");
        // The switcher reflects the server's ispassed flag but is made non-clickable, so this list
        // only displays the state; it also receives the display name without the prefix and the
        // MAC.
        holder.switcher.setValue(res);
        holder.switcher.setDevice_name(dName);
        holder.switcher.setClickable(false);
        holder.switcher.setDevice_mac((String) data.get(position).get("mac"));

        return convertView;
    }

    private void getData() {
        // Requests the device array from the logged-in server URL; load or loadFail runs later,
        // and every message shown there closes the Activity when its button is clicked.
        IFNetworkHelper.loadJSONArrayAsync(IFLoginInfo.getInstance(context).getServerUrl(), "fs_mobile_main", "fs_mobile_userdev", null, new Callback<JSONArray>() {
            @Override
            public void load(JSONArray jsonArray) {
                String error = "error";
                String nOpmsg = "";
                // A missing or empty array is handled exactly like a failed load, with the
                // hardware-binding message.
                if (jsonArray == null || jsonArray.length() == 0) {
                    nOpmsg = IFDeviceAdapter.this.context.getString(IFResourceUtil.getStringId(IFDeviceAdapter.this.context, "fr_hardware_binding_not_enabled"));
                    IFUIMessager.operation(IFDeviceAdapter.this.context, nOpmsg, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            IFUIMessager.dismiss();
                            ((Activity) IFDeviceAdapter.this.context).finish();
                        }
                    });
                } else {
                    try {
                        // A first element equal to "error" means the server refused the device,
                        // and the list stays empty. If reading element 0 throws, the error is only
                        // logged and the array is still parsed as device data.
                        if (IFComparatorUtils.equals(jsonArray.getString(0), error)) {
                            nOpmsg = IFDeviceAdapter.this.context.getString(IFResourceUtil.getStringId(IFDeviceAdapter.this.context, "fr_reauthorize_device"));
                            IFUIMessager.operation(IFDeviceAdapter.this.context, nOpmsg, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    IFUIMessager.dismiss();
                                    ((Activity) IFDeviceAdapter.this.context).finish();
                                }
                            });
                            return;
                        }
                    } catch (JSONException e) {
                        IFLogger.error(e.getMessage());
                    }
                    addData(jsonArray);
                }
            }

            @Override
            public void loadFail() {
                String nOpmsg = IFDeviceAdapter.this.context.getString(IFResourceUtil.getStringId(IFDeviceAdapter.this.context, "fr_hardware_binding_not_enabled"));
                IFUIMessager.operation(IFDeviceAdapter.this.context, nOpmsg, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        IFUIMessager.dismiss();
                        ((Activity) IFDeviceAdapter.this.context).finish();
                    }
                });
            }
        });
    }

    /**
     * Two passes over the same array put every entry whose devname equals this device's name
     * first, each prefixed "item0_", followed by all other entries in server order. Example:
     * devices [A, Me, B] with current name Me become rows item0_Me, A, B. Each element is read as
     * a string and parsed again as a JSON object.
     */
    private void addData(JSONArray jsonArray) {
        int length = jsonArray.length();
        String currentDeviceName = IFUrlHelper.getDeviceName();
        try {
            for (int i = 0; i < length; i++) {
                JSONObject jsonObject = new JSONObject(jsonArray.getString(i));
                Map<String, Object> map = new HashMap<String, Object>();
                String devname = jsonObject.getString("devname");
                if (IFComparatorUtils.equals(devname, currentDeviceName)) {
                    map.put("name", "item0_" + devname);
                    map.put("mac", jsonObject.getString("macaddress"));
                    map.put("isAuthenticated", jsonObject.getBoolean("ispassed"));
                    data.add(map);
                }
            }
            for (int i = 0; i < length; i++) {
                JSONObject jsonObject = new JSONObject(jsonArray.getString(i));
                Map<String, Object> map = new HashMap<String, Object>();
                String devname = jsonObject.getString("devname");
                if (!IFComparatorUtils.equals(devname, currentDeviceName)) {
                    map.put("name", devname);
                    map.put("mac", jsonObject.getString("macaddress"));
                    map.put("isAuthenticated", jsonObject.getBoolean("ispassed"));
                    data.add(map);
                }
            }
            // A JSONException, such as a missing "devname", "macaddress" or "ispassed", stops
            // parsing. Rows added before it stay in the list, and the catch below notifies.
            this.notifyDataSetChanged();
        } catch (JSONException e) {
            IFLogger.error(e.getMessage());
            this.notifyDataSetChanged();
        }
    }

    /**
     * Caches one row's child views in its tag so rebinding a recycled row skips the findViewById
     * lookups.
     */
    private static final class ViewHolder {
        public TextView deviceName;
        public IFDeviceSwitcher switcher;
        public TextView device_mac;
        public TextView deviceLocal;
    }

}
