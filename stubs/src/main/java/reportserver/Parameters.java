/*
 * Stand-in report server (see ReportServer): reports with parameters, standing in for the server's
 * parameter engine. A report whose entry url has a file under data/parameters (sales/query.cpt is
 * parameters/sales/query.cpt.json) is opened here: its "parameter" widgets go to the app's
 * parameter panel; widget getdata answers each widget's options (distinct values of a column of the
 * report's data table, narrowed by the widgets it depends on; tree levels; date bounds); widget
 * (no cmd) answers a widget's reload (its date bounds or its own value, not its options); fr_dialog
 * parameters_d keeps the values sent; and page_content json computes the page from the table's
 * rows that the values select. Every other request goes on to the command registered before.
 */
package reportserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

class Parameters {

    /** One opened report with parameters: its definition, its data table and the values sent. */
    static class Open {
        final String path;
        final JSONObject definition;
        final JSONArray rows;
        final JSONObject values = new JSONObject();

        Open(String path, JSONObject definition, JSONArray rows) {
            this.path = path;
            this.definition = definition;
            this.rows = rows;
        }
    }

    private final ReportServer server;
    /** report session id -> opened report */
    final Map<String, Open> open = new ConcurrentHashMap<String, Open>();

    Parameters(ReportServer server) {
        this.server = server;
    }

    void register() {
        ReportServer.Command entry = server.command("fs_main", "entry_report");
        ReportServer.Command dialog = server.command("fr_dialog", "parameters_d");
        ReportServer.Command page = server.command("page_content", "json");
        server.on("fs_main", "entry_report", r -> {
            JSONObject node = Entries.find(server.readArray("entries.json"), r.get("id"));
            String path = node == null ? "" : node.optString("url");
            return !path.isEmpty() && server.exists(file(path)) ? openReport(path) : entry.answer(r);
        });
        server.on("fr_dialog", "parameters_d", r -> {
            Open report = open.get(r.get("sessionID"));
            return report == null ? dialog.answer(r) : keep(report, r.decoded("__parameters__"));
        });
        server.on("page_content", "json", r -> {
            Open report = open.get(r.get("sessionID"));
            return report == null ? page.answer(r) : page(report);
        });
        server.on("widget", "getdata", r -> getData(r, false));
        server.on("widget", null, r -> getData(r, true));
    }

    static String file(String path) {
        return "parameters/" + path + ".json";
    }

    /** Starts a report session: the definition's keys but its table, with the session id. */
    private Object openReport(String path) throws Exception {
        JSONObject definition = server.readObject(file(path));
        JSONArray rows = server.readObject(definition.getString("table")).getJSONArray("rows");
        String id = UUID.randomUUID().toString();
        open.put(id, new Open(path, definition, rows));
        JSONObject answer = new JSONObject(definition.toString());
        answer.remove("table");
        answer.remove("columns");
        return answer.put("sessionid", id);
    }

    /** Keeps the values sent (a JSON object of widget name to value) for the session. */
    static Object keep(Open report, String sent) throws Exception {
        JSONObject values = new JSONObject(sent.isEmpty() ? "{}" : sent);
        for (Iterator<String> names = values.keys(); names.hasNext(); ) {
            String name = names.next();
            report.values.put(name.toLowerCase(), values.get(name));
        }
        return report.values;
    }

    /** The widget of that name (any case) anywhere in a definition: its parameter panel, a form's layouts, its cells. */
    static JSONObject widget(Object definition, String name) {
        if (definition instanceof JSONObject) {
            JSONObject object = (JSONObject) definition;
            if (object.has("type") && object.optString("widgetName").equalsIgnoreCase(name)) {
                return object;
            }
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                JSONObject found = widget(object.opt(keys.next()), name);
                if (found != null) {
                    return found;
                }
            }
        } else if (definition instanceof JSONArray) {
            for (int i = 0; i < ((JSONArray) definition).length(); i++) {
                JSONObject found = widget(((JSONArray) definition).opt(i), name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The options of a widget, computed from the report's table, or its reload. */
    private Object getData(ReportServer.Request r, boolean reload) throws Exception {
        Open report = open.get(r.get("sessionID"));
        JSONObject widget = report == null ? null : widget(report.definition, r.decoded("widgetname"));
        if (widget == null) {
            return new JSONArray();
        }
        return reload ? reload(report.definition, report.rows, widget, r) : options(report.definition, report.rows, widget, r);
    }

    /**
     * A widget's reload (widget with no cmd), sent when the widgets it depends on have changed:
     * the app starts the widget's editor from the "value" of the first row (a date from its
     * bounds), so the answer is what the widget takes from them, not its options (getdata): a date
     * its bounds, another widget the value its definition gives, if any.
     */
    static JSONArray reload(JSONObject definition, JSONArray rows, JSONObject widget, ReportServer.Request r) throws Exception {
        JSONObject data = widget.optJSONObject("data");
        if (data != null && data.has("dates")) {
            return options(definition, rows, widget, r);
        }
        return widget.has("value") ? new JSONArray().put(new JSONObject().put("value", widget.get("value"))) : new JSONArray();
    }

    /** Options of one widget from the rows: its "data" says which column (or columns, for a tree). */
    static JSONArray options(JSONObject definition, JSONArray rows, JSONObject widget, ReportServer.Request r) throws Exception {
        JSONObject data = widget.optJSONObject("data");
        List<JSONObject> selected = dependent(definition, rows, r.decoded("dependence"));
        JSONArray answer = new JSONArray();
        if (data == null) {
            return answer;
        }
        String filter = r.decoded("filter").toLowerCase();
        if (data.has("dates")) {
            String field = data.getString("dates");
            String first = null;
            String last = null;
            for (JSONObject row : selected) {
                String date = row.optString(field);
                first = first == null || date.compareTo(first) < 0 ? date : first;
                last = last == null || date.compareTo(last) > 0 ? date : last;
            }
            return answer.put(new JSONObject().put("startDate", first == null ? "" : first).put("endDate", last == null ? "" : last));
        }
        if (data.has("levels")) {
            JSONArray levels = data.getJSONArray("levels");
            String id = r.decoded("id");
            if (!filter.isEmpty()) {
                return tree(selected, levels, "", 0, filter, true);
            }
            int depth = id.isEmpty() ? 0 : id.split("/").length;
            return tree(selected, levels, id, depth, "", id.isEmpty() && !r.params.containsKey("id"));
        }
        Set<String> values = new LinkedHashSet<String>();
        for (JSONObject row : selected) {
            String value = row.optString(data.getString("field"));
            if (filter.isEmpty() || value.toLowerCase().contains(filter)) {
                values.add(value);
            }
        }
        int start = r.get("startIndex").isEmpty() ? 0 : Integer.parseInt(r.get("startIndex"));
        int limit = r.get("limitIndex").isEmpty() ? 0 : Integer.parseInt(r.get("limitIndex"));
        int i = 0;
        for (String value : values) {
            if (i++ >= start && (limit <= 0 || answer.length() < limit)) {
                answer.put(new JSONObject().put("text", value).put("value", value));
            }
        }
        return answer;
    }

    /**
     * The tree nodes under the path given (ids are paths of values joined by "/"); with whole set
     * each node carries its ChildNodes; with a filter only the branches with a matching node.
     */
    private static JSONArray tree(List<JSONObject> rows, JSONArray levels, String path, int depth, String filter, boolean whole) throws Exception {
        JSONArray nodes = new JSONArray();
        if (depth >= levels.length()) {
            return nodes;
        }
        Set<String> seen = new LinkedHashSet<String>();
        for (JSONObject row : rows) {
            StringBuilder rowPath = new StringBuilder();
            for (int i = 0; i < depth; i++) {
                rowPath.append(i == 0 ? "" : "/").append(row.optString(levels.getString(i)));
            }
            if (rowPath.toString().equals(path)) {
                seen.add(row.optString(levels.getString(depth)));
            }
        }
        for (String value : seen) {
            String id = path.isEmpty() ? value : path + "/" + value;
            boolean leaf = depth + 1 >= levels.length();
            JSONObject node = new JSONObject().put("id", id).put("text", value).put("value", value).put("hasChildren", !leaf);
            JSONArray children = leaf || !(whole || !filter.isEmpty()) ? null : tree(rows, levels, id, depth + 1, filter, whole);
            if (!filter.isEmpty() && !value.toLowerCase().contains(filter) && (children == null || children.length() == 0)) {
                continue;
            }
            if (children != null) {
                node.put("ChildNodes", children);
            }
            nodes.put(node);
        }
        return nodes;
    }

    /** The rows that the widgets named in a dependence ({"region": "North"}) select. */
    private static List<JSONObject> dependent(JSONObject definition, JSONArray rows, String dependence) throws Exception {
        JSONObject values = new JSONObject();
        if (dependence.startsWith("{")) {
            JSONObject sent = new JSONObject(dependence);
            for (Iterator<String> names = sent.keys(); names.hasNext(); ) {
                String name = names.next();
                values.put(name.replace("$", "").toLowerCase(), sent.get(name));
            }
        }
        return select(definition, rows, values);
    }

    /** The rows that each widget's "match" lets through with the values given (widget name, lower case, to value). */
    static List<JSONObject> select(JSONObject definition, JSONArray rows, JSONObject values) throws Exception {
        List<JSONObject> selected = new ArrayList<JSONObject>();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            boolean keep = true;
            for (Iterator<String> names = values.keys(); names.hasNext() && keep; ) {
                String name = names.next();
                JSONObject widget = widget(definition, name);
                JSONObject match = widget == null ? null : widget.optJSONObject("match");
                if (match != null) {
                    keep = matches(row, match, values.get(name));
                }
            }
            if (keep) {
                selected.add(row);
            }
        }
        return selected;
    }

    /** Whether a row passes one widget's match (field and op) with the value given; an empty value lets every row pass. */
    private static boolean matches(JSONObject row, JSONObject match, Object value) throws Exception {
        String field = match.optString("field");
        String cell = row.optString(field);
        String op = match.optString("op", "eq");
        List<String> list = list(value);
        if (list.isEmpty()) {
            return true;
        }
        String first = list.get(0);
        switch (op) {
            case "in":
                return list.contains(cell);
            case "contains":
                return cell.toLowerCase().contains(first.toLowerCase());
            case "min":
                return row.optDouble(field) >= Double.parseDouble(first);
            case "max":
                return row.optDouble(field) <= Double.parseDouble(first);
            case "from":
                return cell.compareTo(date(value)) >= 0;
            case "to":
                return cell.compareTo(date(value)) <= 0;
            case "flag":
                return !"true".equals(first) || cell.equals(match.optString("value"));
            case "path":
                for (String path : list) {
                    String[] parts = path.split("[/,]");
                    JSONArray fields = match.getJSONArray("fields");
                    // a node's value alone (a tree sends no path) matches on any level
                    for (int i = 0; parts.length == 1 && i < fields.length(); i++) {
                        if (row.optString(fields.getString(i)).equals(parts[0])) {
                            return true;
                        }
                    }
                    boolean same = parts.length > 1;
                    for (int i = 0; i < parts.length && i < fields.length(); i++) {
                        same &= row.optString(fields.getString(i)).equals(parts[i]);
                    }
                    if (same) {
                        return true;
                    }
                }
                return false;
            case "none":
                return true;
            default:
                return cell.equals(first);
        }
    }

    /** A value as the app sends it (text, a JSON array, or a list joined by commas) as a list; empty parts dropped. */
    static List<String> list(Object value) {
        List<String> list = new ArrayList<String>();
        if (value instanceof JSONArray) {
            for (int i = 0; i < ((JSONArray) value).length(); i++) {
                list.addAll(list(((JSONArray) value).opt(i)));
            }
            return list;
        }
        String text = value == null || value == JSONObject.NULL ? "" : String.valueOf(value).trim();
        if (text.startsWith("[") && text.endsWith("]")) {
            try {
                return list(new JSONArray(text));
            } catch (Exception e) {
                text = text.substring(1, text.length() - 1);
            }
        }
        if (text.startsWith("{")) {
            list.add(text);
            return list;
        }
        for (String part : text.split(",")) {
            if (!part.trim().isEmpty()) {
                list.add(part.trim());
            }
        }
        return list;
    }

    /** A date value as yyyy-MM-dd: the app sends text, or {"date_milliseconds": ...}. */
    static String date(Object value) throws Exception {
        String text = String.valueOf(value);
        if (text.startsWith("{")) {
            long millis = new JSONObject(text).optLong("date_milliseconds");
            return new SimpleDateFormat("yyyy-MM-dd").format(new Date(millis));
        }
        return text.length() > 10 ? text.substring(0, 10) : text;
    }

    /** The report's one page: title, the values queried, the column heads and the rows selected. */
    private Object page(Open report) throws Exception {
        List<JSONObject> rows = select(report.definition, report.rows, report.values);
        StringBuilder query = new StringBuilder();
        for (Iterator<String> names = report.values.keys(); names.hasNext(); ) {
            String name = names.next();
            List<String> values = list(report.values.get(name));
            if (!values.isEmpty()) {
                query.append(query.length() == 0 ? "" : "; ").append(name).append(" = ").append(String.join(",", values));
            }
        }
        JSONArray columns = report.definition.getJSONArray("columns");
        List<List<String>> body = new ArrayList<List<String>>();
        for (JSONObject row : rows) {
            List<String> line = new ArrayList<String>();
            for (int c = 0; c < columns.length(); c++) {
                line.add(row.optString(columns.getJSONObject(c).getString("field")));
            }
            body.add(line);
        }
        JSONObject grid = grid(report.definition.optString("title"), query.toString(), columns, body);
        return new JSONObject()
                .put("pageContent", new JSONObject().put("detail", new JSONArray().put(grid)))
                .put("reportTotalPage", 1)
                .put("currentPageIndex", 1)
                .put("charts", new JSONArray());
    }

    /** A page grid as the app's report code reads it: a title row, a note row, the heads, then the lines. */
    static JSONObject grid(String title, String note, JSONArray columns, List<List<String>> lines) throws Exception {
        int count = columns.length();
        JSONArray widths = new JSONArray();
        for (int c = 0; c < count; c++) {
            widths.put(columns.getJSONObject(c).optInt("width", 90));
        }
        JSONArray heights = new JSONArray();
        JSONArray rows = new JSONArray();
        rows.put(line(0, cell(0, 0, count, title, "rgb(189,215,238)", true)));
        rows.put(line(1, cell(1, 0, count, note.isEmpty() ? " " : note, null, false)));
        JSONArray heads = new JSONArray();
        for (int c = 0; c < count; c++) {
            heads.put(cell(2, c, 1, columns.getJSONObject(c).getString("text"), "rgb(220,230,241)", true));
        }
        rows.put(new JSONObject().put("row", 2).put("cells", heads));
        heights.put(30).put(24).put(24);
        for (int r = 0; r < lines.size(); r++) {
            JSONArray cells = new JSONArray();
            for (int c = 0; c < count; c++) {
                JSONObject cell = cell(r + 3, c, 1, lines.get(r).get(c), null, false);
                if (columns.getJSONObject(c).optBoolean("number")) {
                    cell.put("isnumber", true);
                }
                cells.put(cell);
            }
            rows.put(new JSONObject().put("row", r + 3).put("cells", cells));
            heights.put(24);
        }
        return new JSONObject()
                .put("pageLayoutInfo", new JSONObject().put("colWidth", widths).put("rowHeight", heights)
                        .put("colCount", count).put("rowCount", heights.length()).put("frozenRow", 3).put("frozenColumn", 0))
                .put("cellData", new JSONObject().put("rows", rows));
    }

    private static JSONObject line(int row, JSONObject cell) throws Exception {
        return new JSONObject().put("row", row).put("cells", new JSONArray().put(cell));
    }

    static JSONObject cell(int row, int col, int colSpan, String text, String background, boolean bold) throws Exception {
        JSONObject line = new JSONObject().put("w", 1).put("s", "t").put("c", "rgb(0,0,0)");
        JSONObject style = new JSONObject()
                .put("font", new JSONObject().put("size", bold ? 13 : 12).put("color", "rgb(10,10,10)").put("bold", bold))
                .put("border", new JSONObject().put("top", line).put("bottom", line).put("left", line).put("right", line));
        if (background != null) {
            style.put("background", new JSONObject().put("color", background));
        }
        return new JSONObject().put("row", row).put("col", col).put("rowSpan", 1).put("colSpan", colSpan)
                .put("text", text).put("style", style);
    }
}
