/*
 * Stand-in report server (see ReportServer): forms (.frm), standing in for the server's form
 * engine. A form whose entry url has a file under data/forms (sales/dashboard.frm is
 * forms/sales/dashboard.frm.json) is opened here: fr_form load_content answers its body layout
 * (fit, absolute, border or auto) with its widgets (a check box or radio group with its options),
 * its chart widgets under "charts" and its report blocks (elementcase widgets) under
 * "reports" (the offline download fetches their charts and pages by them);
 * widget getdata answers a widget's options from the form's data table (widget with no cmd its
 * reload, as in Parameters); form_getsource computes the values of linked widgets (a sum or count
 * of the rows that the other widgets' values select);
 * load_content_mobile computes the page of a report inside the form (an elementcase widget) from
 * those rows (with no charts). Requests of other sessions go on to the command registered
 * before; form_getsource answers them with each widget asked for.
 */
package reportserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

class Forms {

    private final ReportServer server;
    /** form session id -> opened form (its definition, table rows and the values sent) */
    private final Map<String, Parameters.Open> open = new ConcurrentHashMap<String, Parameters.Open>();

    Forms(ReportServer server) {
        this.server = server;
    }

    void register() {
        ReportServer.Command entry = server.command("fs_main", "entry_report");
        ReportServer.Command dialog = server.command("fr_dialog", "parameters_d");
        ReportServer.Command data = server.command("widget", "getdata");
        ReportServer.Command reload = server.command("widget", null);
        server.on("fs_main", "entry_report", r -> {
            JSONObject node = Entries.find(server.readArray("entries.json"), r.get("id"));
            String path = node == null ? "" : node.optString("url");
            return !path.isEmpty() && server.exists(file(path)) ? openForm(path) : entry.answer(r);
        });
        server.on("fr_dialog", "parameters_d", r -> {
            Parameters.Open form = open.get(r.get("sessionID"));
            return form == null ? dialog.answer(r) : Parameters.keep(form, r.decoded("__parameters__"));
        });
        server.on("widget", "getdata", r -> open.containsKey(r.get("sessionID")) ? options(r, false) : data.answer(r));
        server.on("widget", null, r -> open.containsKey(r.get("sessionID")) ? options(r, true) : reload.answer(r));
        server.on("fr_form", "load_content", r -> {
            Parameters.Open form = open.get(r.get("sessionID"));
            return form == null ? error("no form session") : new JSONObject()
                    .put("items", new JSONArray().put(new JSONObject().put("el", groups(form, form.definition.getJSONObject("body"), r))))
                    .put("charts", widgets(form.definition.get("body"), "chartwidget", r.get("sessionID"), new JSONArray()))
                    .put("reports", widgets(form.definition.get("body"), "elementcase", r.get("sessionID"), new JSONArray()));
        });
        server.on("fr_form", "load_content_mobile", this::report);
        server.on("fr_form", "form_getsource", this::source);
    }

    private static String file(String path) {
        return "forms/" + path + ".json";
    }

    private static JSONObject error(String message) throws Exception {
        return new JSONObject().put("exception", message);
    }

    private Object openForm(String path) throws Exception {
        JSONObject definition = server.readObject(file(path));
        JSONArray rows = server.readObject(definition.getString("table")).getJSONArray("rows");
        String id = UUID.randomUUID().toString();
        open.put(id, new Parameters.Open(path, definition, rows));
        return new JSONObject().put("sessionid", id).put("title", definition.optString("title"));
    }

    /** A widget's options, or its reload (see Parameters.reload). */
    private Object options(ReportServer.Request r, boolean reload) throws Exception {
        Parameters.Open form = open.get(r.get("sessionID"));
        JSONObject widget = Parameters.widget(form.definition.get("body"), r.decoded("widgetname"));
        return widget == null ? new JSONArray() : reload ? Parameters.reload(form.definition, form.rows, widget, r)
                : Parameters.options(form.definition, form.rows, widget, r);
    }

    /** A group widget (check boxes, radio buttons) shows its options in place: they go with the layout as its controlAttr data. */
    private static Object groups(Parameters.Open form, Object node, ReportServer.Request r) throws Exception {
        if (node instanceof JSONObject) {
            JSONObject object = (JSONObject) node;
            if (object.optString("type").endsWith("group") && object.has("data") && !object.has("controlAttr")) {
                object.put("controlAttr", new JSONObject().put("data", Parameters.options(form.definition, form.rows, object, r)));
            }
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                groups(form, object.opt(keys.next()), r);
            }
        } else if (node instanceof JSONArray) {
            for (int i = 0; i < ((JSONArray) node).length(); i++) {
                groups(form, ((JSONArray) node).opt(i), r);
            }
        }
        return node;
    }

    /** The widgets of the form of one type (an empty list where it has none), each with the form's session. */
    private static JSONArray widgets(Object node, String type, String sessionID, JSONArray found) throws Exception {
        if (node instanceof JSONObject) {
            JSONObject object = (JSONObject) node;
            if (object.optString("type").equals(type)) {
                found.put(new JSONObject(object.toString()).put("sessionID", sessionID));
            }
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                widgets(object.opt(keys.next()), type, sessionID, found);
            }
        } else if (node instanceof JSONArray) {
            for (int i = 0; i < ((JSONArray) node).length(); i++) {
                widgets(((JSONArray) node).opt(i), type, sessionID, found);
            }
        }
        return found;
    }

    /**
     * The values the app sends ({"REGION": "North"}), by widget name in lower case, also kept for
     * the session. A drop-down check box sends its values as it shows them, joined by "、".
     */
    private static JSONObject values(Parameters.Open form, String sent) throws Exception {
        if (sent.startsWith("{")) {
            Parameters.keep(form, sent.replace("\u3001", ","));
        }
        return form.values;
    }

    /** The value of each widget asked for: a linked widget's "valueFrom" sums (or counts) the rows the values select. */
    private Object source(ReportServer.Request r) throws Exception {
        Parameters.Open form = open.get(r.get("sessionID"));
        String names = r.decoded("__widgetname__").replaceAll("^\\[|\\]$", "");
        JSONObject answer = new JSONObject();
        for (String name : names.split(",")) {
            name = name.trim();
            if (name.isEmpty()) {
                continue;
            }
            JSONObject widget = form == null ? null : Parameters.widget(form.definition.get("body"), name);
            JSONObject from = widget == null ? null : widget.optJSONObject("valueFrom");
            if (from == null) {
                answer.put(name, widget == null ? "" : widget.optString("value"));
                continue;
            }
            List<JSONObject> rows = Parameters.select(form.definition, form.rows, values(form, r.decoded("__parameters__")));
            double sum = 0;
            for (JSONObject row : rows) {
                sum += from.has("sum") ? row.optDouble(from.getString("sum")) : 1;
            }
            answer.put(name, from.has("sum") ? String.format(Locale.US, "%.2f", sum) : String.valueOf(rows.size()));
        }
        return answer;
    }

    /** The page of the report inside the form (its elementcase widget): the rows the form's values select. */
    private Object report(ReportServer.Request r) throws Exception {
        Parameters.Open form = open.get(r.get("sessionID"));
        JSONObject widget = form == null ? null : Parameters.widget(form.definition.get("body"), r.decoded("widgetName"));
        JSONObject report = widget == null ? null : widget.optJSONObject("report");
        if (report == null) {
            return error("no report " + r.get("widgetName"));
        }
        JSONObject values = values(form, r.decoded("__parameters__"));
        List<JSONObject> rows = Parameters.select(form.definition, form.rows, values);
        JSONArray columns = report.getJSONArray("columns");
        List<List<String>> lines = new ArrayList<List<String>>();
        for (JSONObject row : rows) {
            List<String> line = new ArrayList<String>();
            for (int c = 0; c < columns.length(); c++) {
                line.add(row.optString(columns.getJSONObject(c).getString("field")));
            }
            lines.add(line);
        }
        StringBuilder note = new StringBuilder();
        for (Iterator<String> names = values.keys(); names.hasNext(); ) {
            String name = names.next();
            List<String> list = Parameters.list(values.get(name));
            if (!list.isEmpty()) {
                note.append(note.length() == 0 ? "" : "; ").append(name).append(" = ").append(String.join(",", list));
            }
        }
        note.append(note.length() == 0 ? "" : "; ").append(rows.size()).append(" rows");
        return new JSONObject()
                .put("pageContent", new JSONObject().put("detail", new JSONArray()
                        .put(Parameters.grid(report.optString("title"), note.toString(), columns, lines))))
                .put("reportTotalPage", 1)
                .put("currentPageIndex", 1)
                .put("charts", new JSONArray());
    }
}
