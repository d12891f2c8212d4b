/*
 * Stand-in report server (see ReportServer): fill-in reports, standing in for the server's write
 * engine. A report whose entry url has a file under data/writes (finance/expense.cpt is
 * writes/finance/expense.cpt.json) is opened here: fr_write read_by_json answers its page (the grid
 * itself with its sizes, as the app's write view reads it), a label
 * column and a column of cells to fill in (each with its widget), showing what was submitted
 * before; write_verify checks the cells sent (reportXML) against each field's rules (not blank,
 * a number within bounds, a pattern) and names the cells that fail; submit_w_report checks them
 * again, refuses a failing value and keeps the rest for as long as the server runs, so that
 * opening the report again shows them; fs_mobile_main uploadattach keeps an uploaded picture and
 * answers its id. Requests of other sessions go on to the command registered before.
 */
package reportserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class Writes {

    /** One cell of the reportXML the app sends: <C s="0" c="1" r="2" t="text"><![CDATA[value]]></C>. */
    private static final Pattern CELL = Pattern.compile("<C s=\"(\\d+)\" c=\"(\\d+)\" r=\"(\\d+)\" t=\"([^\"]*)\"><!\\[CDATA\\[(.*?)\\]\\]></C>", Pattern.DOTALL);

    private final ReportServer server;
    /** write session id -> report path */
    private final Map<String, String> open = new ConcurrentHashMap<String, String>();
    /** report path -> widget name -> value submitted */
    final Map<String, Map<String, String>> submitted = new ConcurrentHashMap<String, Map<String, String>>();
    /** picture id -> the bytes uploaded */
    final Map<String, byte[]> pictures = new ConcurrentHashMap<String, byte[]>();
    private final AtomicInteger nextPicture = new AtomicInteger(1);

    Writes(ReportServer server) {
        this.server = server;
    }

    void register() {
        ReportServer.Command entry = server.command("fs_main", "entry_report");
        server.on("fs_main", "entry_report", r -> {
            JSONObject node = Entries.find(server.readArray("entries.json"), r.get("id"));
            String path = node == null ? "" : node.optString("url");
            return !path.isEmpty() && server.exists(file(path)) ? openReport(path) : entry.answer(r);
        });
        server.on("fr_write", "read_by_json", r -> {
            String path = open.get(r.get("sessionID"));
            return path == null ? error("no write session") : page(path);
        });
        server.on("fr_write", "write_verify", r -> {
            String path = open.get(r.get("sessionID"));
            return path == null ? error("no write session") : new JSONArray().put(new JSONObject().put("fr_verifyinfo", verify(path, cells(r))));
        });
        server.on("fr_write", "submit_w_report", this::submit);
        server.on("fs_mobile_main", "uploadattach", r -> {
            String image = r.get("image");
            byte[] bytes = Base64.getMimeDecoder().decode(image.contains("%") ? URLDecoder.decode(image, "UTF-8") : image);
            String id = "picture" + nextPicture.getAndIncrement();
            pictures.put(id, bytes);
            return id;
        });
    }

    private static String file(String path) {
        return "writes/" + path + ".json";
    }

    private static JSONObject error(String message) throws Exception {
        return new JSONObject().put("exception", message);
    }

    private Object openReport(String path) throws Exception {
        JSONObject definition = server.readObject(file(path));
        String id = UUID.randomUUID().toString();
        open.put(id, path);
        JSONObject answer = new JSONObject().put("sessionid", id);
        if (definition.has("reportAttr")) {
            answer.put("reportAttr", definition.get("reportAttr"));
        }
        return answer;
    }

    /** The fields of the report; field i fills the cell of column 1, row i + 1. */
    private JSONArray fields(String path) throws Exception {
        return server.readObject(file(path)).getJSONArray("fields");
    }

    /** The page: the title, then one line a field: its label and the cell to fill in, with what was submitted. */
    private Object page(String path) throws Exception {
        JSONObject definition = server.readObject(file(path));
        JSONArray fields = definition.getJSONArray("fields");
        Map<String, String> kept = submitted.get(path);
        JSONArray columns = new JSONArray()
                .put(new JSONObject().put("text", "Item").put("width", 110))
                .put(new JSONObject().put("text", "Value").put("width", 170));
        JSONArray rows = new JSONArray();
        JSONArray heights = new JSONArray().put(30);
        rows.put(new JSONObject().put("row", 0).put("cells", new JSONArray()
                .put(Parameters.cell(0, 0, 2, definition.optString("title"), "rgb(189,215,238)", true))));
        for (int i = 0; i < fields.length(); i++) {
            JSONObject field = fields.getJSONObject(i);
            JSONObject widget = field.getJSONObject("widget");
            String value = kept != null && kept.containsKey(widget.getString("widgetName"))
                    ? kept.get(widget.getString("widgetName")) : field.optString("value");
            JSONObject input = Parameters.cell(i + 1, 1, 1, value, null, false).put("widget", widget);
            rows.put(new JSONObject().put("row", i + 1).put("cells", new JSONArray()
                    .put(Parameters.cell(i + 1, 0, 1, field.getString("label"), "rgb(220,230,241)", true))
                    .put(input)));
            heights.put(28);
        }
        JSONObject grid = new JSONObject().put("colWidth", new JSONArray().put(110).put(170)).put("rowHeight", heights)
                .put("colCount", 2).put("rowCount", heights.length()).put("frozenRow", 0).put("frozenColumn", 0)
                .put("cellData", new JSONObject().put("rows", rows));
        return new JSONObject()
                .put("pageContent", grid)
                .put("reportTotalPage", 1)
                .put("sheetTotalPage", 1)
                .put("currentPageIndex", 1);
    }

    /** The cells of the reportXML sent, by widget name (column 1, row i + 1 is field i). */
    private Map<String, String> cells(ReportServer.Request r) throws Exception {
        JSONArray fields = fields(open.get(r.get("sessionID")));
        Map<String, String> values = new ConcurrentHashMap<String, String>();
        Matcher m = CELL.matcher(r.decoded("reportXML"));
        while (m.find()) {
            int row = Integer.parseInt(m.group(3));
            if (Integer.parseInt(m.group(2)) == 1 && row >= 1 && row <= fields.length()) {
                values.put(fields.getJSONObject(row - 1).getJSONObject("widget").getString("widgetName"),
                        m.group(5).replace("]]]]><![CDATA[>", "]]>"));
            }
        }
        return values;
    }

    /** Checks each field's value (sent, else kept, else its default) against its rules: {"success": ..., "info": [{"columnrows": [...], "message": ...}]}. */
    private JSONObject verify(String path, Map<String, String> values) throws Exception {
        JSONArray fields = fields(path);
        Map<String, String> kept = submitted.get(path);
        JSONArray info = new JSONArray();
        for (int i = 0; i < fields.length(); i++) {
            JSONObject field = fields.getJSONObject(i);
            JSONObject rule = field.optJSONObject("verify");
            String name = field.getJSONObject("widget").getString("widgetName");
            String value = values.containsKey(name) ? values.get(name) : kept != null && kept.containsKey(name) ? kept.get(name) : field.optString("value");
            if (rule != null && !passes(rule, value.trim())) {
                info.put(new JSONObject().put("columnrows", new JSONArray().put("B" + (i + 2))).put("message", rule.optString("message")));
            }
        }
        return new JSONObject().put("success", info.length() == 0).put("info", info);
    }

    private static boolean passes(JSONObject rule, String value) {
        if (value.isEmpty()) {
            return !rule.optBoolean("required");
        }
        if (rule.has("regex") && !value.matches(rule.optString("regex"))) {
            return false;
        }
        if (rule.has("min") || rule.has("max")) {
            try {
                double number = Double.parseDouble(value);
                return number >= rule.optDouble("min", Double.NEGATIVE_INFINITY) && number <= rule.optDouble("max", Double.POSITIVE_INFINITY);
            } catch (NumberFormatException e) {
                return false;
            }
        }
        return true;
    }

    /** Verifies again; a failing value is refused, else the values are kept for the report. */
    private Object submit(ReportServer.Request r) throws Exception {
        String path = open.get(r.get("sessionID"));
        if (path == null) {
            return error("no write session");
        }
        Map<String, String> values = cells(r);
        JSONObject verify = verify(path, values);
        JSONObject info = new JSONObject().put("success", verify.getBoolean("success"));
        if (verify.getBoolean("success")) {
            submitted.computeIfAbsent(path, p -> new ConcurrentHashMap<String, String>()).putAll(values);
        } else {
            List<String> messages = new ArrayList<String>();
            for (int i = 0; i < verify.getJSONArray("info").length(); i++) {
                messages.add(verify.getJSONArray("info").getJSONObject(i).optString("message"));
            }
            info.put("info", String.join("\n", messages));
        }
        return new JSONArray().put(new JSONObject().put("fr_submitinfo", info));
    }
}
