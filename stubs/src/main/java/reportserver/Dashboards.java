/*
 * Stand-in report server (see ReportServer): the BI side, standing in for the server's BI engine.
 * A dashboard is a JSON file under data/bi/dashboards (its id, text and popConfig: the widgets,
 * details and controls in the form the app's BI code reads), and its data is the table
 * data/bi/sales.json. The entry tree lists the dashboards (fr_bi get_folder_report_list); opening
 * one (fr_bi bi_init) starts a dashboard session, a server session of the user with the dashboard
 * in it, whose id the app sends as sessionID. Each widget's data (a table's grouped sums, a chart's
 * series) is computed from the table rows that the session's controls, the linkage values and the
 * drill path let through; controls are kept in the session as the app sends them. The dimension
 * checks (get_relations and the two others) relate fields by their table, and the tree control
 * gets the values of its fields level by level (get_tree_data).
 */
package reportserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.function.Predicate;

class Dashboards {

    private static final String DATE_FORMAT = "yyyy-MM-dd";
    private static final long CONTROL_WAIT_MILLIS = 200;

    private final ReportServer server;

    Dashboards(ReportServer server) {
        this.server = server;
    }

    void register() {
        server.on("fr_bi", "get_folder_report_list", r -> list());
        server.on("fr_bi_dezi", "my_bi_shared", r -> new JSONArray());
        server.on("fr_bi", "bi_init", this::open);
        server.on("fr_bi", "mobile_widget_setting", this::setting);
        server.on("fr_bi", "widget_chart", r -> new JSONObject().put("chartAttr",
                chart(session(r), (JSONObject) session(r).values.get("widget." + r.decoded("widget")), null)));
        server.on("fr_bi_dezi", "get_relations", r -> relations(new JSONObject(r.decoded("dimension")), new JSONObject(r.decoded("target"))));
        server.on("fr_bi_dezi", "check_reverse_relations", this::unavailable);
        server.on("fr_bi_dezi", "get_unavailable_dimension_maps_by_targets_and_dimension", this::unavailable);
        server.on("fr_bi_dezi", "get_tree_data", this::tree);
        share("widget", "getdata", this::fieldValues);
        share("fr_form", "form_getsource", this::chartSource);
        share("chart", "writer_out_html", r -> {
            ReportServer.Session bi = session(r);
            String name = r.decoded("widget");
            return new JSONObject().put("chartID", "bi-" + name)
                    .put("chartAttr", chart(bi, widget(bi, name), (String) bi.values.get("linkage." + name)));
        });
    }

    /**
     * Answers op/cmd for a dashboard session (its sessionID) and leaves any other request to the
     * command registered for it before, as forms, charts and parameters use the same commands
     * (so this module registers after theirs).
     */
    private void share(String op, String cmd, ReportServer.Command mine) {
        ReportServer.Command before = server.command(op, cmd);
        server.on(op, cmd, r -> session(r) != null ? mine.answer(r)
                : before != null ? before.answer(r) : "Unresolvable Operation:" + op);
    }

    /** The dashboard session named by the request's sessionID, or null. */
    private ReportServer.Session session(ReportServer.Request r) {
        ReportServer.Session bi = server.sessionById(r.get("sessionID"));
        return bi != null && bi.values.containsKey("dashboard") ? bi : null;
    }

    private File[] files() {
        File[] files = new File(server.dataDir(), "bi/dashboards").listFiles((dir, name) -> name.endsWith(".json"));
        files = files == null ? new File[0] : files;
        Arrays.sort(files);
        return files;
    }

    private JSONObject dashboard(String id) throws Exception {
        return server.exists("bi/dashboards/" + id + ".json") ? server.readObject("bi/dashboards/" + id + ".json") : null;
    }

    /** The dashboards as the entry tree reads them: id, text, lastModify and the url that opens one. */
    private JSONArray list() throws Exception {
        JSONArray list = new JSONArray();
        for (File file : files()) {
            JSONObject dashboard = server.readObject("bi/dashboards/" + file.getName());
            list.put(new JSONObject().put("id", dashboard.getInt("id")).put("text", dashboard.getString("text"))
                    .put("lastModify", dashboard.optLong("lastModify"))
                    .put("buildUrl", "?op=fr_bi&cmd=bi_init&id=" + dashboard.getInt("id")));
        }
        return list;
    }

    /** Opens a dashboard: a new session of the user holding it, and its popConfig with images and addresses filled in. */
    private Object open(ReportServer.Request r) throws Exception {
        JSONObject dashboard = dashboard(r.get("id"));
        if (dashboard == null) {
            return new JSONObject().put("message", "no dashboard " + r.get("id"));
        }
        ReportServer.Session bi = server.newSession();
        bi.user = r.session.user;
        bi.values.put("dashboard", dashboard);
        JSONObject popConfig = new JSONObject(dashboard.getJSONObject("popConfig").toString().replace("${server}", server.url()));
        JSONArray widgets = popConfig.optJSONArray("widget");
        for (int i = 0; widgets != null && i < widgets.length(); i++) {
            JSONObject widget = widgets.getJSONObject(i);
            if (widget.has("image")) {
                byte[] image = Files.readAllBytes(new File(server.dataDir(), "bi/" + widget.getString("image")).toPath());
                widget.put("src", Base64.getEncoder().encodeToString(image));
            }
        }
        return new JSONObject().put("sessionID", bi.id).put("popConfig", popConfig);
    }

    /**
     * A control's value (config with fieldtype) is kept in the session; a widget's config is
     * answered with its data: a table's grouped sums, a chart's address for its chart.
     */
    private Object setting(ReportServer.Request r) throws Exception {
        ReportServer.Session bi = session(r);
        if (bi == null) {
            return new JSONObject().put("error", "no dashboard session");
        }
        JSONObject config = new JSONObject(r.decoded("config"));
        if (config.has("fieldtype")) {
            if (config.isNull("value")) {
                bi.values.remove("control." + config.getString("name"));
            } else {
                bi.values.put("control." + config.getString("name"), config);
            }
            return new JSONObject();
        }
        // The app sends a changed control and at once reloads the widget, on two connections:
        // the widget's data waits a moment for the control sent before it.
        Thread.sleep(CONTROL_WAIT_MILLIS);
        String name = config.getString("name");
        bi.values.put("widget." + name, config);
        JSONObject view = config.getJSONObject("view");
        if (view.optInt("type") != 0) {
            return new JSONObject().put("page", 1).put("html", new JSONObject()
                    .put("chartpainter_id_web_change_selected", "bi-" + name)
                    .put("items", new JSONArray().put(new JSONObject()
                            .put("url", "?op=fr_bi&cmd=widget_chart&sessionID=" + bi.id + "&widget=" + URLEncoder.encode(name, "UTF-8")))));
        }
        List<JSONObject> rows = rows(bi, config);
        List<String> dimensions = fields(config, "dimensions", view.getJSONArray("groups_of_dimensions").getJSONArray(0));
        List<String> targets = fields(config, "targets", view.getJSONArray("groups_of_targets").getJSONArray(0));
        return new JSONObject().put("page", 1).put("html", group(rows, dimensions, 0, targets));
    }

    /** The config of a widget of the session's dashboard. */
    private static JSONObject widget(ReportServer.Session bi, String name) throws Exception {
        JSONArray widgets = ((JSONObject) bi.values.get("dashboard")).getJSONObject("popConfig").getJSONArray("widget");
        for (int i = 0; i < widgets.length(); i++) {
            if (name.equals(widgets.getJSONObject(i).optString("name"))) {
                return widgets.getJSONObject(i);
            }
        }
        return null;
    }

    /** The field names of the dimensions (or targets) of a widget named in the view's list. */
    private static List<String> fields(JSONObject config, String key, JSONArray names) throws Exception {
        List<String> fields = new ArrayList<String>();
        JSONArray elements = config.optJSONArray(key);
        for (int i = 0; i < names.length(); i++) {
            for (int j = 0; elements != null && j < elements.length(); j++) {
                if (names.optString(i).equals(elements.getJSONObject(j).optString("name"))) {
                    fields.add(elements.getJSONObject(j).getJSONObject("statistics_element").getString("field_name"));
                }
            }
        }
        return fields;
    }

    /** The field of a dimension named anywhere in the dashboard, or the name itself. */
    private static String dimensionField(ReportServer.Session bi, String name) throws Exception {
        JSONArray widgets = ((JSONObject) bi.values.get("dashboard")).getJSONObject("popConfig").getJSONArray("widget");
        for (int i = 0; i < widgets.length(); i++) {
            List<String> field = fields(widgets.getJSONObject(i), "dimensions", new JSONArray().put(name));
            if (!field.isEmpty()) {
                return field.get(0);
            }
        }
        return name;
    }

    /** A table level: the sums of the targets, and below them one child per value of the next dimension. */
    private static JSONObject group(List<JSONObject> rows, List<String> dimensions, int level, List<String> targets) throws Exception {
        JSONObject node = new JSONObject();
        JSONArray sums = new JSONArray();
        for (String target : targets) {
            sums.put(sum(rows, target));
        }
        node.put("s", sums);
        if (level < dimensions.size()) {
            JSONArray children = new JSONArray();
            for (String value : distinct(rows, dimensions.get(level))) {
                List<JSONObject> part = select(rows, row -> value.equals(row.optString(dimensions.get(level))));
                children.put(group(part, dimensions, level + 1, targets).put("n", value));
            }
            node.put("c", children);
        }
        return node;
    }

    private static Number sum(List<JSONObject> rows, String field) {
        double sum = 0;
        for (JSONObject row : rows) {
            sum += row.optDouble(field, 0);
        }
        return sum == Math.rint(sum) ? (Number) (long) sum : (Number) sum;
    }

    private static TreeSet<String> distinct(List<JSONObject> rows, String field) {
        TreeSet<String> values = new TreeSet<String>();
        for (JSONObject row : rows) {
            values.add(row.optString(field));
        }
        return values;
    }

    private static List<JSONObject> select(List<JSONObject> rows, Predicate<JSONObject> test) {
        List<JSONObject> selected = new ArrayList<JSONObject>();
        for (JSONObject row : rows) {
            if (test.test(row)) {
                selected.add(row);
            }
        }
        return selected;
    }

    /** The table rows that the session's controls and the widget's linkage and drill values let through. */
    private List<JSONObject> rows(ReportServer.Session bi, JSONObject config) throws Exception {
        JSONArray all = server.readObject("bi/sales.json").getJSONArray("rows");
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (int i = 0; i < all.length(); i++) {
            rows.add(all.getJSONObject(i));
        }
        List<JSONObject> table = rows;
        for (Map.Entry<String, Object> value : bi.values.entrySet()) {
            if (value.getKey().startsWith("control.")) {
                rows = select(rows, control((JSONObject) value.getValue(), table));
            }
        }
        JSONArray drill = config == null ? null : config.optJSONArray("drill_target");
        for (int i = 0; drill != null && i < drill.length(); i++) {
            Object widgetValue = drill.getJSONObject(i).opt("widget_value");
            rows = selectValues(bi, rows, widgetValue instanceof JSONObject ? ((JSONObject) widgetValue).optJSONArray("value") : (JSONArray) widgetValue);
        }
        JSONObject selfDrill = config == null ? null : config.optJSONObject("self_drill");
        for (Iterator<String> keys = selfDrill == null ? null : selfDrill.keys(); keys != null && keys.hasNext(); ) {
            JSONArray path = selfDrill.getJSONArray(keys.next());
            for (int i = 0; i < path.length(); i++) {
                rows = selectValues(bi, rows, path.getJSONObject(i).optJSONArray("widget_value"));
            }
        }
        return rows;
    }

    /** Keeps the rows whose dimensions have the values given, [{"Region": "East"}, ...]. */
    private static List<JSONObject> selectValues(ReportServer.Session bi, List<JSONObject> rows, JSONArray values) throws Exception {
        for (int i = 0; values != null && i < values.length(); i++) {
            JSONObject value = values.optJSONObject(i);
            for (Iterator<String> names = value == null ? null : value.keys(); names != null && names.hasNext(); ) {
                String name = names.next();
                String field = dimensionField(bi, name);
                String wanted = value.optString(name);
                rows = select(rows, row -> wanted.equals(row.optString(field)));
            }
        }
        return rows;
    }

    /** The test of a control as the app sends it: fieldtype 0 number, 1 text, 2 date, 3 tree, and its subtype. */
    private static Predicate<JSONObject> control(JSONObject control, List<JSONObject> rows) throws Exception {
        JSONArray config = control.optJSONArray("config");
        String field = config == null || config.length() == 0 ? "" : config.getJSONObject(0).optString("field_name");
        int subtype = control.optInt("subtype");
        Object value = control.opt("value");
        if (control.optInt("fieldtype") == 3) {
            return treeTest(config, String.valueOf(value), rows);
        }
        JSONArray parts = value instanceof JSONArray ? (JSONArray) value : new JSONArray();
        String first = parts.length() > 0 && !parts.isNull(0) ? parts.optString(0) : "";
        String second = parts.length() > 1 && !parts.isNull(1) ? parts.optString(1) : "";
        switch (control.optInt("fieldtype")) {
            case 0:
                if (subtype > 1 || (first.isEmpty() && second.isEmpty())) {
                    return row -> true;
                }
                Predicate<JSONObject> inRange = row -> (first.isEmpty() || row.optDouble(field) >= Double.parseDouble(first))
                        && (second.isEmpty() || row.optDouble(field) <= Double.parseDouble(second));
                return subtype == 1 ? inRange.negate() : inRange;
            case 2:
                return dateTest(field, subtype, first, second);
            default:
                return textTest(field, subtype, parts, first);
        }
    }

    private static Predicate<JSONObject> textTest(String field, int subtype, JSONArray parts, String first) {
        List<String> listed = new ArrayList<String>();
        for (int i = 0; i < parts.length(); i++) {
            listed.add(parts.optString(i));
        }
        switch (subtype) {
            case 0:
                return row -> listed.isEmpty() || listed.contains(row.optString(field));
            case 1:
                return row -> !listed.contains(row.optString(field));
            case 2:
                return row -> row.optString(field).isEmpty();
            case 3:
                return row -> !row.optString(field).isEmpty();
            case 4:
                return row -> row.optString(field).contains(first);
            case 5:
                return row -> first.isEmpty() || !row.optString(field).contains(first);
            case 6:
                return row -> row.optString(field).startsWith(first);
            case 7:
                return row -> row.optString(field).endsWith(first);
            default:
                return row -> true;
        }
    }

    /** Dates come as epoch milliseconds (a range, or a day), or as year, year and month, year and quarter. */
    private static Predicate<JSONObject> dateTest(String field, int subtype, String first, String second) {
        if (first.isEmpty() && second.isEmpty()) {
            return row -> true;
        }
        switch (subtype) {
            case 8:
                return row -> row.optString(field).startsWith(first);
            case 9:
                return row -> row.optString(field).startsWith(String.format("%s-%02d", first, second.isEmpty() ? 1 : Integer.parseInt(second)));
            case 10:
                return row -> row.optString(field).startsWith(first)
                        && (second.isEmpty() || (Integer.parseInt(row.optString(field).substring(5, 7)) + 2) / 3 == Integer.parseInt(second));
            case 11:
                return row -> row.optString(field).equals(day(first));
            default:
                Predicate<JSONObject> inRange = row -> (first.isEmpty() || row.optString(field).compareTo(day(first)) >= 0)
                        && (second.isEmpty() || row.optString(field).compareTo(day(second)) <= 0);
                return subtype == 1 ? inRange.negate() : inRange;
        }
    }

    private static String day(String millis) {
        return new SimpleDateFormat(DATE_FORMAT).format(new Date(Long.parseLong(millis)));
    }

    /**
     * A tree control's value names the chosen nodes by their paths: "East,Shanghai,North" (the
     * values of each path one after another, the next path starting where a value is no child of
     * the path before), or {"East":{"Shanghai":{}}}. A row passes when some chosen path matches its
     * fields level by level; nothing chosen lets every row through.
     */
    private static Predicate<JSONObject> treeTest(JSONArray config, String value, List<JSONObject> rows) throws Exception {
        List<String> levels = new ArrayList<String>();
        for (int i = 0; config != null && i < config.length(); i++) {
            levels.add(config.getJSONObject(i).optString("field_name"));
        }
        List<List<String>> paths = new ArrayList<List<String>>();
        String text = value.trim();
        if (text.startsWith("{")) {
            collectPaths(new JSONObject(text), new ArrayList<String>(), paths);
        } else if (!text.isEmpty() && !"null".equals(text)) {
            List<String> path = new ArrayList<String>();
            for (String part : text.split("[;,]")) {
                path.add(part.trim());
                if (path.size() > levels.size() || select(rows, row -> matches(row, path, levels)).isEmpty()) {
                    path.remove(path.size() - 1);
                    if (!path.isEmpty()) {
                        paths.add(new ArrayList<String>(path));
                    }
                    path.clear();
                    path.add(part.trim());
                }
            }
            paths.add(path);
        }
        if (paths.isEmpty()) {
            return row -> true;
        }
        return row -> {
            for (List<String> path : paths) {
                if (matches(row, path, levels)) {
                    return true;
                }
            }
            return false;
        };
    }

    private static boolean matches(JSONObject row, List<String> path, List<String> levels) {
        for (int level = 0; level < path.size(); level++) {
            if (level >= levels.size() || !path.get(level).equals(row.optString(levels.get(level)))) {
                return false;
            }
        }
        return true;
    }

    private static void collectPaths(JSONObject node, List<String> path, List<List<String>> paths) throws Exception {
        if (node.length() == 0 && !path.isEmpty()) {
            paths.add(path);
        }
        for (Iterator<String> keys = node.keys(); keys.hasNext(); ) {
            String key = keys.next();
            List<String> longer = new ArrayList<String>(path);
            longer.add(key);
            collectPaths(node.optJSONObject(key) == null ? new JSONObject() : node.getJSONObject(key), longer, paths);
        }
    }

    /** A chart of a widget: its first dimension's values as categories, one bar series per target. */
    private JSONObject chart(ReportServer.Session bi, JSONObject config, String linkage) throws Exception {
        JSONObject view = config.getJSONObject("view");
        JSONObject filtered = new JSONObject(config.toString());
        if (linkage != null && !linkage.isEmpty()) {
            filtered.put("drill_target", new JSONArray(linkage));
        }
        List<JSONObject> rows = rows(bi, filtered);
        List<String> dimensions = fields(config, "dimensions", view.getJSONArray("groups_of_dimensions").getJSONArray(0));
        JSONArray targetNames = view.getJSONArray("groups_of_targets").getJSONArray(0);
        List<String> targets = fields(config, "targets", targetNames);
        List<String> categories = new ArrayList<String>(dimensions.isEmpty() ? Arrays.asList("") : distinct(rows, dimensions.get(0)));
        JSONArray series = new JSONArray();
        for (int s = 0; s < targets.size(); s++) {
            JSONArray points = new JSONArray();
            for (int c = 0; c < categories.size(); c++) {
                String category = categories.get(c);
                List<JSONObject> part = dimensions.isEmpty() ? rows : select(rows, row -> category.equals(row.optString(dimensions.get(0))));
                points.put(new JSONObject().put("seriesIndex", s).put("seriesName", targetNames.optString(s))
                        .put("categoryIndex", c).put("categoryName", category).put("value", sum(part, targets.get(s))));
            }
            series.put(new JSONObject().put("seriesIndex", s).put("seriesName", targetNames.optString(s)).put("dataPoints", points));
        }
        JSONObject xAxis = axis(3).put("minValue", 0).put("maxValue", categories.size())
                .put("categoryLabelList", new JSONArray(categories)).put("drawBetweenTick", true);
        JSONObject plot = new JSONObject().put("xAxisGlyph", xAxis).put("xAxisGlyphType", "CategoryAxisGlyph")
                .put("yAxisGlyph", axis(2)).put("yAxisGlyphType", "ValueAxisGlyph")
                .put("seriesList", series).put("seriesOverlapPercent", -0.25).put("categoryIntervalPercent", 1)
                .put("hotTooltipStyle", new JSONObject().put("seriesLabel", "CATEGORY,SERIES,VALUE").put("textAttr", new JSONObject()));
        return new JSONObject().put("plotType", "Bar2DPlotGlyph").put("plotGlyph", plot);
    }

    private static JSONObject axis(int position) throws Exception {
        return new JSONObject().put("position", position).put("lineColor", "rgb(0,0,0)").put("lineStyle", 1)
                .put("isShowAxisLabel", true).put("tickLength", 5).put("smallTickLength", 3).put("labelNumber", 0)
                .put("textAttr", new JSONObject());
    }

    /**
     * A form's chart source for a dashboard's chart widget: the chart at the size asked for, whose
     * data the app asks for next (chart writer_out_html); linkage values sent with it are kept.
     */
    private Object chartSource(ReportServer.Request r) throws Exception {
        ReportServer.Session bi = session(r);
        String name = r.decoded("__chartsourcename__");
        String linkage = r.decoded("__parameters__");
        if (linkage.trim().startsWith("[")) {
            bi.values.put("linkage." + name, linkage);
        }
        JSONObject size = new JSONObject(r.get("__chartsize__").isEmpty() ? "{}" : r.decoded("__chartsize__"));
        return new JSONObject().put("chartWidth", size.optInt("width")).put("chartHeight", size.optInt("height"))
                .put("chartpainter_id_web_change_selected", "bi-" + name).put("selectedIndex", 0)
                .put("items", new JSONArray().put(new JSONObject().put("isJS", true).put("chartJSDraw", true)
                        .put("url", "?sessionID=" + bi.id + "&widget=" + URLEncoder.encode(name, "UTF-8"))));
    }

    /** A control's field values, [{text, value}], for a list control; the control is found by its name. */
    private Object fieldValues(ReportServer.Request r) throws Exception {
        ReportServer.Session bi = session(r);
        String name = r.decoded("widgetname");
        String field = null;
        JSONObject kept = (JSONObject) bi.values.get("control." + name);
        JSONArray controls = ((JSONObject) bi.values.get("dashboard")).getJSONObject("popConfig").optJSONArray("control");
        for (int i = 0; kept == null && controls != null && i < controls.length(); i++) {
            kept = name.equals(controls.getJSONObject(i).optString("name")) ? controls.getJSONObject(i) : null;
        }
        if (kept != null && kept.optJSONArray("config") != null) {
            field = kept.getJSONArray("config").getJSONObject(0).optString("field_name");
        } else {
            // a control added on the phone is named after its field's text, with a number if taken
            String text = name.replaceAll("\\d+$", "");
            for (Iterator<String> names = server.readObject("bi/sales.json").getJSONObject("fields").keys(); names.hasNext(); ) {
                String candidate = names.next();
                if (candidate.equalsIgnoreCase(text)) {
                    field = candidate;
                }
            }
        }
        JSONArray values = new JSONArray();
        JSONArray all = server.readObject("bi/sales.json").getJSONArray("rows");
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (int i = 0; i < all.length(); i++) {
            rows.add(all.getJSONObject(i));
        }
        for (String value : field == null ? new TreeSet<String>() : distinct(rows, field)) {
            values.put(new JSONObject().put("text", value).put("value", value));
        }
        return values;
    }

    /**
     * The relation paths between a dimension and a target: one (direct) when their fields are of
     * the same table, none otherwise.
     */
    private static JSONArray relations(JSONObject dimension, JSONObject target) {
        JSONArray paths = new JSONArray();
        if (tableOf(dimension).equals(tableOf(target))) {
            paths.put(new JSONArray());
        }
        return paths;
    }

    private static String tableOf(JSONObject element) {
        JSONObject inner = element.optJSONObject("statistics_element");
        return (inner != null ? inner : element).optString("table_name");
    }

    /** The dimension's name when no relation joins its table to the target's, else nothing. */
    private Object unavailable(ReportServer.Request r) throws Exception {
        JSONObject dimension = new JSONObject(r.decoded("dimension"));
        JSONObject target = new JSONObject(r.decoded("target"));
        JSONArray names = new JSONArray();
        if (relations(dimension, target).length() == 0) {
            names.put(dimension.optString("name"));
        }
        return names;
    }

    /**
     * The tree control's nodes below the values given (parent_values, none for the root): the
     * values of the next field among the rows under them, with the chosen ones checked. A node's
     * id is its parent's id and four digits of its own.
     */
    private Object tree(ReportServer.Request r) throws Exception {
        JSONArray levels = new JSONArray(r.decoded("configs"));
        String parentText = r.decoded("parent_values");
        JSONArray parents = parentText.trim().startsWith("[") ? new JSONArray(parentText) : new JSONArray();
        String selectedText = r.decoded("selected_values");
        JSONObject selected = selectedText.trim().startsWith("{") ? new JSONObject(selectedText) : new JSONObject();
        JSONArray all = server.readObject("bi/sales.json").getJSONArray("rows");
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (int i = 0; i < all.length(); i++) {
            rows.add(all.getJSONObject(i));
        }
        List<String> path = new ArrayList<String>();
        String parentId = parents.length() == 0 ? "" : r.get("id");
        for (int level = 0; level < parents.length() && level < levels.length(); level++) {
            String field = levels.getJSONObject(level).optString("field_name");
            String value = parents.optString(level);
            rows = select(rows, row -> value.equals(row.optString(field)));
            path.add(value);
            selected = selected.optJSONObject(value) == null ? new JSONObject() : selected.getJSONObject(value);
        }
        JSONArray nodes = new JSONArray();
        if (path.size() < levels.length()) {
            int index = 0;
            for (String value : distinct(rows, levels.getJSONObject(path.size()).optString("field_name"))) {
                nodes.put(new JSONObject().put("id", parentId + String.format("%04d", ++index)).put("name", value)
                        .put("isParent", path.size() + 1 < levels.length()).put("checked", selected.has(value)));
            }
        }
        return nodes;
    }
}
