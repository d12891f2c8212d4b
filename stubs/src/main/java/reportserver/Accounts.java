/*
 * Stand-in report server (see ReportServer): the account side. Checks a server address, logs a
 * user in with the password of users.json and refuses a wrong one, logs out, changes a password
 * (it holds while the server runs), and keeps the devices that each user logs in from.
 */
package reportserver;

import org.json.JSONArray;
import org.json.JSONObject;

class Accounts {

    private final ReportServer server;

    Accounts(ReportServer server) {
        this.server = server;
    }

    void register() {
        ReportServer.Command check = r -> new JSONObject().put("version", server.info().getString("version"));
        server.onOpen("fs_mobile_connect_main", "isokformobile", check);
        server.onOpen("fs_mobile_main", "isokformobile", check);
        server.onOpen("fs_mobile_main", "login", this::login);
        server.onOpen("fs_load", "logout", r -> {
            server.endSession(r.session);
            r.session = null;
            return "success";
        });
        server.on("fs_main", "user_changepw", this::changePassword);
        server.on("fs_mobile_main", "fs_mobile_userdev", this::devices);
        server.on("fs_mobile_main", "binddev_single", this::bindDevice);
        server.on("fs_mobile_main", "getlaunchimage", r -> new JSONObject());
        server.on("fbi", "get_config_setting", r -> new JSONObject());
        server.onOpen("fbi", "logout", r -> "success");
    }

    /** The login answer the app reads: the server's version and encoding, or fail for a wrong user or password. */
    private Object login(ReportServer.Request r) throws Exception {
        String name = r.get("fr_username");
        JSONObject user = server.users().get(name);
        if (user == null || !user.getString("password").equals(r.get("fr_password"))) {
            return new JSONObject().put("fail", true);
        }
        ReportServer.Session session = server.newSession();
        session.user = name;
        r.session = session;
        rememberDevice(user, r.decoded("devname"), r.decoded("macaddress"));
        JSONObject info = server.info();
        return new JSONObject()
                .put("version", info.getString("version"))
                .put("encoding", info.getString("encoding"))
                .put("macaddress", info.getString("macaddress"))
                .put("companyname", info.optString("companyname"))
                .put("isAdmin", user.optBoolean("admin"))
                .put("authType", user.optString("authType"))
                .put("sessionID", session.id);
    }

    private static synchronized void rememberDevice(JSONObject user, String devname, String mac) throws Exception {
        if (mac.isEmpty()) {
            return;
        }
        JSONArray devices = user.optJSONArray("devices");
        if (devices == null) {
            devices = new JSONArray();
            user.put("devices", devices);
        }
        for (int i = 0; i < devices.length(); i++) {
            if (devices.getJSONObject(i).optString("macaddress").equalsIgnoreCase(mac)) {
                return;
            }
        }
        devices.put(new JSONObject().put("devname", devname).put("macaddress", mac).put("ispassed", true));
    }

    /** The user's devices, one JSON text each; empty when the server binds no devices. */
    private Object devices(ReportServer.Request r) throws Exception {
        JSONArray answer = new JSONArray();
        JSONArray devices = server.users().get(r.session.user).optJSONArray("devices");
        if (server.info().optBoolean("bindDevices") && devices != null) {
            for (int i = 0; i < devices.length(); i++) {
                answer.put(devices.getJSONObject(i).toString());
            }
        }
        return answer;
    }

    /** Sets whether a device of the user passes: devinfo is {"macaddress": ..., "ispassed": ...}. */
    private Object bindDevice(ReportServer.Request r) throws Exception {
        JSONObject info = new JSONObject(r.get("devinfo"));
        JSONArray devices = server.users().get(r.session.user).optJSONArray("devices");
        for (int i = 0; devices != null && i < devices.length(); i++) {
            JSONObject device = devices.getJSONObject(i);
            if (device.optString("macaddress").equalsIgnoreCase(info.optString("macaddress"))) {
                device.put("ispassed", info.optBoolean("ispassed"));
                return new JSONObject().put("success", true);
            }
        }
        return new JSONObject().put("success", false);
    }

    /** oldp must be the current password; np becomes the password for the next login. */
    private Object changePassword(ReportServer.Request r) throws Exception {
        JSONObject user = server.users().get(r.session.user);
        if (!user.getString("password").equals(r.get("oldp")) || r.get("np").isEmpty()) {
            return new JSONObject().put("success", false);
        }
        user.put("password", r.get("np"));
        return new JSONObject().put("success", true);
    }
}
