/*
 * Stand-in report server (see ReportServer): the report side, standing in for the server's report
 * engine. A report is a JSON file under data/reports named by the entry's url (sales/monthly.cpt
 * is reports/sales/monthly.cpt.json): its "pages" are the page grids in the form the app's report
 * code reads (pageLayoutInfo with column widths, row heights and frozen rows and columns; cellData
 * with rows of cells), and its other keys (fitConfig, parameter, reportAttr, ...) go into the
 * answer that opens it. Opening a report (fs_main entry_report by entry id, or the server address
 * with reportlet=...) starts a report session; page_content json answers one page of it, and
 * fr_dialog parameters_d keeps the parameters sent for the session. A page may list its charts
 * under "charts"; they go into the page's answer.
 */
package reportserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

class Reports {

    /** One opened report: its file and the parameters sent for it. */
    private static class OpenReport {
        final String path;
        final JSONObject parameters = new JSONObject();

        OpenReport(String path) {
            this.path = path;
        }
    }

    private final ReportServer server;
    /** report session id -> opened report */
    private final Map<String, OpenReport> open = new ConcurrentHashMap<String, OpenReport>();

    Reports(ReportServer server) {
        this.server = server;
    }

    void register() {
        server.on("fs_main", "entry_report", r -> {
            JSONObject entry = Entries.find(server.readArray("entries.json"), r.get("id"));
            return entry == null ? error("no entry " + r.get("id")) : openReport(entry.optString("url"));
        });
        // The server's own address with no op: reportlet=... opens a report by its path, and a
        // request with only a sessionID keeps that session alive.
        server.on(null, null, r -> r.params.containsKey("reportlet") ? openReport(r.decoded("reportlet")) : "");
        server.on("page_content", "json", this::page);
        server.on("fr_dialog", "parameters_d", r -> {
            OpenReport report = open.get(r.get("sessionID"));
            if (report == null) {
                return error("no session");
            }
            String sent = r.decoded("__parameters__");
            JSONObject parameters = new JSONObject(sent.isEmpty() ? "{}" : sent);
            for (Iterator<String> names = parameters.keys(); names.hasNext(); ) {
                String name = names.next();
                report.parameters.put(name, parameters.get(name));
            }
            return report.parameters;
        });
    }

    private static JSONObject error(String message) throws Exception {
        return new JSONObject().put("exception", message);
    }

    private String file(String path) {
        return "reports/" + path + ".json";
    }

    /** Starts a report session: the report's keys other than its pages, with the session id. */
    private Object openReport(String path) throws Exception {
        if (path.isEmpty() || !server.exists(file(path))) {
            return error("no report " + path);
        }
        JSONObject report = server.readObject(file(path));
        report.remove("pages");
        String id = UUID.randomUUID().toString();
        open.put(id, new OpenReport(path));
        return report.put("sessionid", id);
    }

    /** Page pn (from 1) of the session's report, with the page count. */
    private Object page(ReportServer.Request r) throws Exception {
        OpenReport report = open.get(r.get("sessionID"));
        if (report == null) {
            return error("no session");
        }
        JSONObject file = server.readObject(file(report.path));
        JSONArray pages = file.getJSONArray("pages");
        int pn = r.get("pn").isEmpty() ? 1 : Integer.parseInt(r.get("pn"));
        if (pn < 1 || pn > pages.length()) {
            return error("no page " + pn);
        }
        JSONObject grid = pages.getJSONObject(pn - 1);
        // the page's charts (the offline download takes an answer without "charts" for an old server)
        Object charts = grid.remove("charts");
        JSONObject answer = new JSONObject()
                .put("pageContent", new JSONObject().put("detail", new JSONArray().put(grid)))
                .put("reportTotalPage", pages.length())
                .put("currentPageIndex", pn)
                .put("charts", charts == null ? new JSONArray() : charts);
        if (file.has("fitConfig")) {
            answer.put("fitConfig", file.get("fitConfig"));
        }
        return answer;
    }
}
