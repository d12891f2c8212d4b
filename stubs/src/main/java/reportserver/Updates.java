/*
 * Stand-in for the app's update host: the version check that IFVersionHelper sends to the address
 * set through IFOEMUtils.setOEMCheckVersionUrl (ReportServer?op=app_update&cmd=version), and the
 * download that IFUpdateService then fetches. Not the real host: the newest version comes from the
 * data folder (update.json); the download is a small text in place of the installer package.
 * Anybody may ask, as the update host needs no login.
 */
package reportserver;

import org.json.JSONObject;

class Updates {
    private final ReportServer server;

    Updates(ReportServer server) {
        this.server = server;
    }

    void register() {
        server.onOpen("app_update", "version", r -> {
            JSONObject update = server.readObject("update.json");
            return new JSONObject()
                    .put("version", update.getString("version"))
                    .put("url", server.url() + "?op=app_update&cmd=download");
        });
        server.onOpen("app_update", "download", r -> "stand-in installer of version "
                + server.readObject("update.json").getString("version"));
    }
}
