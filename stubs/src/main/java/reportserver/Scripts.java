/*
 * Stand-in report server (see ReportServer): what hyperlinks and scripts send, standing in for the
 * server's formula engine, its mail service and the pop-up behind a chart's hyperlink.
 * fr_base evaluate_formula computes the expression sent (numbers, strings, + - * /, & to join
 * texts, parentheses, SUM, the session's user as $fr_username and the report's parameters as
 * $name); a report cell with a "formula" shows its value, computed again when a dynamic hyperlink
 * sends new parameters (fr_dialog parameters_d, then page_content json). fr_email sent_email
 * keeps the mail (while the server runs) and answers whether it could go. chartrelate
 * get_pop_report answers the report that a chart hyperlink pops up (data/chartpops.json by the
 * hyperlink's id), and fs_main entry_report with that reportlet and no entry id opens it.
 * script_data user_reports is the target of the reports' ajax scripts: the user and how many
 * reports the entry tree offers.
 */
package reportserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

class Scripts {

    private final ReportServer server;
    /** The mails sent, in order. */
    final List<JSONObject> mails = new CopyOnWriteArrayList<JSONObject>();
    /** report session id -> the parameters sent for it */
    private final Map<String, JSONObject> parameters = new ConcurrentHashMap<String, JSONObject>();

    Scripts(ReportServer server) {
        this.server = server;
    }

    void register() {
        ReportServer.Command dialog = server.command("fr_dialog", "parameters_d");
        ReportServer.Command page = server.command("page_content", "json");
        ReportServer.Command entry = server.command("fs_main", "entry_report");
        ReportServer.Command byPath = server.command(null, null);
        server.on("fr_base", "evaluate_formula", r -> new JSONObject().put("result", evaluate(r.decoded("expression"), r)));
        server.on("fr_dialog", "parameters_d", r -> {
            Object kept = dialog.answer(r);
            if (kept instanceof JSONObject && !((JSONObject) kept).has("exception")) {
                parameters.put(r.get("sessionID"), (JSONObject) kept);
            }
            return kept;
        });
        server.on("page_content", "json", r -> {
            Object answer = page.answer(r);
            JSONObject content = answer instanceof JSONObject ? ((JSONObject) answer).optJSONObject("pageContent") : null;
            JSONArray details = content == null ? null : content.optJSONArray("detail");
            for (int i = 0; details != null && i < details.length(); i++) {
                JSONArray rows = details.getJSONObject(i).getJSONObject("cellData").getJSONArray("rows");
                for (int j = 0; j < rows.length(); j++) {
                    JSONArray cells = rows.getJSONObject(j).getJSONArray("cells");
                    for (int k = 0; k < cells.length(); k++) {
                        JSONObject cell = cells.getJSONObject(k);
                        if (cell.has("formula")) {
                            cell.put("text", evaluate(cell.getString("formula"), r));
                        }
                    }
                }
            }
            return answer;
        });
        server.on("fr_email", "sent_email", r -> {
            JSONObject mail = new JSONObject().put("user", r.session.user);
            for (String key : new String[] {"mailTo", "cc", "bcc", "title", "mailText", "showTplContent", "mailXML", "paraMap"}) {
                if (r.params.containsKey(key)) {
                    mail.put(key, r.decoded(key));
                }
            }
            boolean addressed = mail.optString("mailTo").contains("@") || !mail.optString("mailXML").isEmpty();
            if (addressed) {
                mails.add(mail);
            }
            return new JSONObject().put("status", addressed ? "success" : "failed");
        });
        server.on("chartrelate", "get_pop_report", r -> {
            JSONObject pops = server.exists("chartpops.json") ? server.readObject("chartpops.json") : new JSONObject();
            String url = pops.optString(r.get("ChartHyperlink_ID"));
            return url.isEmpty() ? new JSONObject().put("exception", "no chart hyperlink " + r.get("ChartHyperlink_ID"))
                    : new JSONObject().put("url", url);
        });
        server.on("fs_main", "entry_report", r -> r.get("id").isEmpty() && r.params.containsKey("reportlet") ? byPath.answer(r) : entry.answer(r));
        server.on("script_data", "user_reports", r -> new JSONObject()
                .put("user", r.session.user)
                .put("reports", countReports(server.readArray("entries.json"))));
    }

    /** The value of a formula ("=..."), with the parameters of the request's report session. */
    private String evaluate(String expression, ReportServer.Request r) {
        String text = expression.trim().startsWith("=") ? expression.trim().substring(1) : expression;
        JSONObject sent = parameters.get(r.get("sessionID"));
        return text(new Formula(text, r.session, sent == null ? new JSONObject() : sent).evaluate());
    }

    /** Reports and forms in the tree (entries with a url that names a .cpt or .frm). */
    private static int countReports(JSONArray nodes) {
        int count = 0;
        for (int i = 0; i < nodes.length(); i++) {
            JSONObject node = nodes.optJSONObject(i);
            String url = node.optString("url");
            if (url.endsWith(".cpt") || url.endsWith(".frm")) {
                count++;
            }
            JSONArray children = node.optJSONArray("ChildNodes");
            count += children == null ? 0 : countReports(children);
        }
        return count;
    }

    /** A number without a needless fraction (42, not 42.0); a text as it is. */
    private static String text(Object value) {
        if (value instanceof BigDecimal) {
            BigDecimal number = ((BigDecimal) value).stripTrailingZeros();
            return number.scale() < 0 ? number.setScale(0).toPlainString() : number.toPlainString();
        }
        return String.valueOf(value);
    }

    /** A formula, read left to right: sums of products of values, and & to join texts. */
    private static class Formula {
        private final String text;
        private final ReportServer.Session session;
        private final JSONObject parameters;
        private int at;

        Formula(String text, ReportServer.Session session, JSONObject parameters) {
            this.text = text;
            this.session = session;
            this.parameters = parameters;
        }

        Object evaluate() {
            Object value = join();
            skipSpaces();
            if (at < text.length()) {
                throw new IllegalArgumentException("unexpected '" + text.charAt(at) + "' in " + text);
            }
            return value;
        }

        private Object join() {
            Object value = sum();
            while (take('&')) {
                value = text(value) + text(sum());
            }
            return value;
        }

        private Object sum() {
            Object value = product();
            while (true) {
                if (take('+')) {
                    value = number(value).add(number(product()));
                } else if (take('-')) {
                    value = number(value).subtract(number(product()));
                } else {
                    return value;
                }
            }
        }

        private Object product() {
            Object value = unary();
            while (true) {
                if (take('*')) {
                    value = number(value).multiply(number(unary()));
                } else if (take('/')) {
                    value = number(value).divide(number(unary()), 10, BigDecimal.ROUND_HALF_UP);
                } else {
                    return value;
                }
            }
        }

        private Object unary() {
            return take('-') ? number(unary()).negate() : value();
        }

        private Object value() {
            skipSpaces();
            if (take('(')) {
                Object value = join();
                expect(')');
                return value;
            }
            if (take('"')) {
                int end = text.indexOf('"', at);
                if (end < 0) {
                    throw new IllegalArgumentException("unclosed text in " + text);
                }
                String value = text.substring(at, end);
                at = end + 1;
                return value;
            }
            if (take('$')) {
                return variable(name());
            }
            if (at < text.length() && (Character.isDigit(text.charAt(at)) || text.charAt(at) == '.')) {
                int start = at;
                while (at < text.length() && (Character.isDigit(text.charAt(at)) || text.charAt(at) == '.')) {
                    at++;
                }
                return new BigDecimal(text.substring(start, at));
            }
            String name = name();
            if (name.equalsIgnoreCase("SUM")) {
                expect('(');
                BigDecimal total = BigDecimal.ZERO;
                if (!take(')')) {
                    do {
                        total = total.add(number(join()));
                    } while (take(','));
                    expect(')');
                }
                return total;
            }
            throw new IllegalArgumentException("unknown name '" + name + "' in " + text);
        }

        private Object variable(String name) {
            if (name.equalsIgnoreCase("fr_username")) {
                return session.user;
            }
            // A parameter that was not sent is empty, as in a report opened without it.
            return parameters.optString(name);
        }

        private String name() {
            skipSpaces();
            int start = at;
            while (at < text.length() && (Character.isLetterOrDigit(text.charAt(at)) || text.charAt(at) == '_')) {
                at++;
            }
            if (start == at) {
                throw new IllegalArgumentException("a value is missing at " + start + " in " + text);
            }
            return text.substring(start, at);
        }

        private BigDecimal number(Object value) {
            if (value instanceof BigDecimal) {
                return (BigDecimal) value;
            }
            try {
                return new BigDecimal(String.valueOf(value).trim());
            } catch (NumberFormatException e) {
                throw new IllegalArgumentException("not a number: " + value);
            }
        }

        private boolean take(char c) {
            skipSpaces();
            if (at < text.length() && text.charAt(at) == c) {
                at++;
                return true;
            }
            return false;
        }

        private void expect(char c) {
            if (!take(c)) {
                throw new IllegalArgumentException("'" + c + "' expected at " + at + " in " + text);
            }
        }

        private void skipSpaces() {
            while (at < text.length() && Character.isWhitespace(text.charAt(at))) {
                at++;
            }
        }
    }
}
