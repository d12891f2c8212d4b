/*
 * Stand-in report server (see ReportServer): what the integration calls of a host app send that no
 * other module answers. IFIntegrationUtils.downloadAndCacheReport(s) fetches each fill-in report
 * for the offline cache with op=write and reportlet=<path>; the server opens it as it opens the
 * entry of that path (fs_main entry_report, where Writes answers the fill-in reports it knows).
 * The cache then reads each page (fr_write read_by_json, answered by Writes) and takes a page
 * without a "charts" list for a server too old to cache; the page gets its (empty) list here.
 */
package reportserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

class HostCalls {
    private final ReportServer server;

    HostCalls(ReportServer server) {
        this.server = server;
    }

    void register() {
        server.on("write", null, r -> {
            JSONObject entry = byUrl(server.readArray("entries.json"), r.decoded("reportlet"));
            if (entry == null) {
                return new JSONObject().put("exception", "no entry").put("message", "no report " + r.decoded("reportlet"));
            }
            Map<String, String> params = new LinkedHashMap<String, String>(r.params);
            params.put("id", entry.optString("id"));
            return server.command("fs_main", "entry_report").answer(new ReportServer.Request(params, r.path, r.session));
        });
        ReportServer.Command page = server.command("fr_write", "read_by_json");
        server.on("fr_write", "read_by_json", r -> {
            Object answer = page.answer(r);
            if (answer instanceof JSONObject && !((JSONObject) answer).has("charts") && !((JSONObject) answer).has("exception")) {
                ((JSONObject) answer).put("charts", new JSONArray());
            }
            return answer;
        });
    }

    private static JSONObject byUrl(JSONArray nodes, String url) {
        for (int i = 0; i < nodes.length(); i++) {
            JSONObject node = nodes.optJSONObject(i);
            if (url.equals(node.optString("url"))) {
                return node;
            }
            JSONArray children = node.optJSONArray("ChildNodes");
            JSONObject found = children == null ? null : byUrl(children, url);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
