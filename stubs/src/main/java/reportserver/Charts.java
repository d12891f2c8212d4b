/*
 * Stand-in report server (see ReportServer): the chart side, standing in for the server's chart
 * engine. A chart is defined in data/charts/charts.json by its id: "plotType", "title", the data
 * "table" (data/charts/tables/NAME.json, a list of rows) and the columns that give its "category"
 * (none: one category), its "series" (a column whose values name them; none: one series per value
 * column) and its "values"; "x" and "size" columns for scatter and bubble points, a "label" column
 * for the GIS map's points, the data tip ("tooltip"), a "trendLine", "legend" (default true),
 * "mapName", "hyperlink" (each point's) and "plot" (more keys of the plot as they are). Each
 * request sums the table's rows into categories and series anew and answers the chart JSON that
 * the app's chart code reads (chartAttr with plotType and plotGlyph): chart writer_out_html (a
 * chart of a report cell), chartlink refresh_relate_data and chartauto chart_auto_refresh (the
 * charts again, with the parameters sent as row filters) and fr_form form_getsource (a form's chart
 * widget, named as its chart). Map charts take their area outlines from data/charts/maps
 * (bitmapinit/chartrelate map_layerto); the GIS map chart gets "lng,lat" text per point. A chart
 * whose "wrapperName" starts with "VanChart" is one of the newer kind, which a form's chart widget
 * shows in the chart page: it is answered with that name and the page's options ("chartType",
 * "title", each series' points as "x" and "y").
 */
package reportserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Charts {

    /** Request parameters that are not row filters. */
    private static final List<String> NOT_FILTERS = Arrays.asList("op", "cmd", "chartID", "sessionID", "chartWidth",
            "chartHeight", "sheetIndex", "__mobileapp__", "isMobile", "__device__", "fine_username", "fine_password");

    private final ReportServer server;

    Charts(ReportServer server) {
        this.server = server;
    }

    void register() {
        server.on("chart", "writer_out_html", r -> chart(r.get("chartID"), filters(r)));
        // A form's chart widget asks for its chart source by the widget's name: the chart of that
        // id, at the size asked for; other sources go to the command registered before.
        ReportServer.Command source = server.command("fr_form", "form_getsource");
        server.on("fr_form", "form_getsource", r -> {
            String name = ReportServer.cjkDecode(r.get("__chartsourcename__"));
            return server.readObject("charts/charts.json").has(name) ? source(r, name)
                    : source == null ? new JSONObject() : source.answer(r);
        });
        server.on("chartlink", "refresh_relate_data", r -> related(r));
        server.on("chartauto", "chart_auto_refresh", r -> related(r));
        server.on("bitmapinit", "map_layerto", r -> map(r.decoded("mapName")));
        server.on("chartrelate", "map_layerto", r -> map(r.decoded("mapName")));
    }

    /** The parameters sent that name a column of the rows: column -> value wanted. */
    private static Map<String, String> filters(ReportServer.Request r) {
        Map<String, String> filters = new LinkedHashMap<String, String>();
        for (Map.Entry<String, String> p : r.params.entrySet()) {
            String name = ReportServer.cjkDecode(p.getKey());
            if (!NOT_FILTERS.contains(name) && !name.startsWith("__")) {
                filters.put(name.toLowerCase(), ReportServer.cjkDecode(p.getValue()));
            }
        }
        return filters;
    }

    private JSONObject source(ReportServer.Request r, String name) throws Exception {
        JSONObject size = new JSONObject(r.get("__chartsize__").isEmpty() ? "{}" : r.decoded("__chartsize__"));
        StringBuilder url = new StringBuilder("?op=chart&cmd=writer_out_html&chartID=" + name);
        String sent = r.decoded("__parameters__").trim();
        JSONObject parameters = sent.startsWith("{") ? new JSONObject(sent) : new JSONObject();
        for (Iterator<String> keys = parameters.keys(); keys.hasNext(); ) {
            String key = keys.next();
            url.append('&').append(URLEncoder.encode(key, "UTF-8")).append('=').append(URLEncoder.encode(parameters.optString(key), "UTF-8"));
        }
        return new JSONObject().put("chartWidth", size.optInt("width")).put("chartHeight", size.optInt("height"))
                .put("chartpainter_id_web_change_selected", "form-" + name).put("selectedIndex", 0)
                .put("items", new JSONArray().put(new JSONObject().put("isJS", true).put("chartJSDraw", true).put("url", url.toString())));
    }

    private JSONObject related(ReportServer.Request r) throws Exception {
        JSONObject chart = chart(r.get("chartID"), filters(r));
        JSONArray list = new JSONArray();
        if (!chart.has("exception")) {
            list.put(chart.put("id", r.get("chartID")));
        }
        return new JSONObject().put("relateChartList", list);
    }

    private JSONObject map(String name) throws Exception {
        String file = "charts/maps/" + name + ".json";
        return server.exists(file) ? server.readObject(file) : new JSONObject();
    }

    /** The chart of that id, computed from its table's rows (those that pass the filters). */
    JSONObject chart(String id, Map<String, String> filters) throws Exception {
        JSONObject def = server.readObject("charts/charts.json").optJSONObject(id);
        if (def == null) {
            return new JSONObject().put("exception", "no chart " + id);
        }
        Data data = new Data(def, rows(def.getString("table"), filters));
        if (def.optString("wrapperName").startsWith("VanChart")) {
            return vanChart(id, def, data);
        }
        String type = def.getString("plotType");
        JSONObject plot = new JSONObject();
        if (def.has("tooltip")) {
            plot.put("hotTooltipStyle", new JSONObject().put("seriesLabel", def.getString("tooltip")).put("textAttr", new JSONObject()));
        }
        if (def.has("trendLine")) {
            JSONObject trend = new JSONObject().put("attrType", "AttrTrendLine")
                    .put("attr", new JSONObject().put("trendLineList", new JSONArray().put(def.getJSONObject("trendLine"))));
            plot.put("conditionCollection", new JSONObject().put("defaultAttr", new JSONObject().put("attrList", new JSONArray().put(trend))));
        }
        if (type.equals("GisMapPlotGlyph")) {
            plot.put("addressType", def.optBoolean("addressType"));
            plot.put("seriesList", data.seriesList(null));
        } else if (type.equals("MapPlotGlyph")) {
            plot.put("mapName", def.getString("mapName")).put("versionid", map(def.getString("mapName")).optInt("versionid", 1));
            // The map draws the series named as its map (a layer of the map).
            JSONArray list = data.seriesList("DataPoint4Map");
            for (int s = 0; s < list.length(); s++) {
                JSONArray points = list.getJSONObject(s).put("seriesName", def.getString("mapName")).getJSONArray("dataPoints");
                for (int p = 0; p < points.length(); p++) {
                    points.getJSONObject(p).put("seriesName", def.getString("mapName"));
                }
            }
            plot.put("seriesList", list);
        } else if (type.startsWith("Pie") || type.startsWith("CompositePie") || type.startsWith("Donut")) {
            plot.put("seriesList", data.seriesList("DataPoint4Pie"));
        } else if (type.equals("XYScatterPlotGlyph") || type.equals("BubblePlotGlyph")) {
            axes(plot, "ValueAxisGlyph", null);
            plot.put("seriesList", data.seriesList(type.equals("BubblePlotGlyph") ? "DataPoint4Bubble" : "DataPoint4XY"));
        } else if (type.equals("RadarPlotGlyph")) {
            plot.put("radarAxisGlyph", axis(2).put("categoryLabelList", new JSONArray(data.categories))
                    .put("categoryCount", data.categories.size()).put("isAllMaxMin", true));
            plot.put("seriesList", data.seriesList(null));
        } else if (type.equals("MeterPlotGlyph") || type.equals("FunnelPlotGlyph")) {
            plot.put("seriesList", data.seriesList(null));
        } else if (type.equals("RangePlotGlyph")) {
            // A range plot has no category axes: one value axis, a band across the plot.
            plot.put("rangeAxisGlyph", axis(3));
            plot.put("seriesList", data.seriesList(null));
        } else {
            axes(plot, "CategoryAxisGlyph", data.categories);
            plot.put("seriesOverlapPercent", -0.25).put("categoryIntervalPercent", 1);
            // The app draws an area plot's series stacked; the value axis then spans the sums.
            if (type.startsWith("Area")) {
                plot.put("isStacked", true);
            }
            plot.put("seriesList", data.seriesList(null));
        }
        JSONObject extra = def.optJSONObject("plot");
        for (Iterator<String> keys = extra == null ? null : extra.keys(); keys != null && keys.hasNext(); ) {
            String key = keys.next();
            plot.put(key, extra.get(key));
        }
        if (type.endsWith("CustomPlotGlyph")) {
            // A combination draws its series with a bar, line and area plot on the same axes.
            plot.put("secondAxisGlyph", axis(4)).put("secondAxisGlyphType", "ValueAxisGlyph");
            for (String part : new String[]{"bar2DPlotGlyph", "linePlotGlyph", "bar2DPlotGlyphStack", "areaPlotGlyphStack"}) {
                axes(plot.has(part) ? plot.getJSONObject(part) : put(plot, part), "CategoryAxisGlyph", data.categories);
            }
        }
        JSONObject attr = new JSONObject().put("plotType", type).put("plotGlyph", plot)
                .put("info", new JSONObject().put("background", new JSONObject().put("color", "rgb(255,255,255)")))
                .put("titleGlyph", new JSONObject().put("text", def.optString("title")).put("position", 0).put("visible", true)
                        .put("textAttr", new JSONObject()));
        if (def.optBoolean("legend", true)) {
            JSONArray items = new JSONArray();
            for (String label : data.series) {
                items.put(new JSONObject().put("label", label));
            }
            attr.put("legendGlyph", new JSONObject().put("position", 3).put("visible", true).put("items", items));
        }
        return new JSONObject().put("chartID", id).put("chartAttr", attr).put("actionModel", def.optInt("actionModel"))
                .put("autoRefreshTime", def.optLong("autoRefreshTime"));
    }

    /**
     * A chart of the newer kind (its "wrapperName" starts with "VanChart"; a form's chart widget
     * shows it in a web page): its options name the "chartType" and give each series its points,
     * the category as "x", the summed value as "y", and the chart's "hyperlink".
     */
    private static JSONObject vanChart(String id, JSONObject def, Data data) throws Exception {
        JSONArray series = new JSONArray();
        for (String name : data.series) {
            JSONArray points = new JSONArray();
            for (int c = 0; c < data.categories.size(); c++) {
                JSONObject point = new JSONObject().put("x", data.categories.get(c)).put("y", data.values.get(name)[c]);
                if (def.has("hyperlink")) {
                    point.put("hyperlink", def.get("hyperlink").toString());
                }
                points.put(point);
            }
            series.put(new JSONObject().put("name", name).put("data", points));
        }
        JSONObject options = new JSONObject().put("chartType", def.optString("chartType"))
                .put("title", def.optString("title")).put("series", series);
        return new JSONObject().put("chartID", id).put("wrapperName", def.getString("wrapperName")).put("chartAttr", options)
                .put("autoRefreshTime", def.optLong("autoRefreshTime"));
    }

    private static JSONObject put(JSONObject parent, String name) throws Exception {
        JSONObject child = new JSONObject();
        parent.put(name, child);
        return child;
    }

    private static void axes(JSONObject plot, String xType, List<String> categories) throws Exception {
        JSONObject x = axis(3);
        if (categories != null) {
            x.put("minValue", 0).put("maxValue", categories.size()).put("categoryLabelList", new JSONArray(categories)).put("drawBetweenTick", true);
        }
        plot.put("xAxisGlyph", x).put("xAxisGlyphType", xType)
                .put("yAxisGlyph", axis(2).put("mainGridStyle", 1).put("mainGridColor", "rgb(220,220,220)")).put("yAxisGlyphType", "ValueAxisGlyph");
    }

    private static JSONObject axis(int position) throws Exception {
        return new JSONObject().put("position", position).put("lineColor", "rgb(0,0,0)").put("lineStyle", 1)
                .put("isShowAxisLabel", true).put("tickLength", 5).put("smallTickLength", 3).put("textAttr", new JSONObject());
    }

    /** The table's rows whose columns match every filter that names one of them. */
    private List<JSONObject> rows(String table, Map<String, String> filters) throws Exception {
        JSONArray all = server.readObject("charts/tables/" + table + ".json").getJSONArray("rows");
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (int i = 0; i < all.length(); i++) {
            JSONObject row = all.getJSONObject(i);
            boolean keep = true;
            for (Map.Entry<String, String> filter : filters.entrySet()) {
                if (row.has(filter.getKey()) && !filter.getValue().isEmpty()
                        && !row.optString(filter.getKey()).equals(filter.getValue())) {
                    keep = false;
                }
            }
            if (keep) {
                rows.add(row);
            }
        }
        return rows;
    }

    /**
     * A chart's data: categories (the distinct values of the category column, in row order, or
     * one category named by the title), series (the distinct values of the series column, or the
     * value columns) and per series and category the sums of the value column and of the x and
     * size columns.
     */
    private static class Data {
        final List<String> categories = new ArrayList<String>();
        final List<String> series = new ArrayList<String>();
        final Map<String, double[]> values = new LinkedHashMap<String, double[]>();
        final Map<String, double[]> xs = new LinkedHashMap<String, double[]>();
        final Map<String, double[]> sizes = new LinkedHashMap<String, double[]>();
        /** category -> the label column's value in its first row (the GIS map's address name) */
        final Map<String, String> labels = new LinkedHashMap<String, String>();
        final JSONObject def;

        Data(JSONObject def, List<JSONObject> rows) throws Exception {
            this.def = def;
            String category = def.optString("category");
            String seriesColumn = def.optString("series");
            JSONArray valueColumns = def.getJSONArray("values");
            for (JSONObject row : rows) {
                String c = category.isEmpty() ? def.optString("title") : row.optString(category);
                if (!categories.contains(c)) {
                    categories.add(c);
                    labels.put(c, row.optString(def.optString("label")));
                }
                for (int v = 0; v < valueColumns.length(); v++) {
                    String s = seriesColumn.isEmpty() ? valueColumns.getString(v) : row.optString(seriesColumn);
                    if (!series.contains(s)) {
                        series.add(s);
                    }
                }
            }
            for (String s : series) {
                values.put(s, new double[categories.size()]);
                xs.put(s, new double[categories.size()]);
                sizes.put(s, new double[categories.size()]);
            }
            for (JSONObject row : rows) {
                int c = categories.indexOf(category.isEmpty() ? def.optString("title") : row.optString(category));
                for (int v = 0; v < valueColumns.length(); v++) {
                    String s = seriesColumn.isEmpty() ? valueColumns.getString(v) : row.optString(seriesColumn);
                    values.get(s)[c] += row.optDouble(valueColumns.getString(v), 0);
                    xs.get(s)[c] += row.optDouble(def.optString("x"), 0);
                    sizes.get(s)[c] += row.optDouble(def.optString("size"), 0);
                }
            }
        }

        JSONArray seriesList(String pointType) throws Exception {
            JSONArray list = new JSONArray();
            for (int s = 0; s < series.size(); s++) {
                String name = series.get(s);
                JSONArray points = new JSONArray();
                for (int c = 0; c < categories.size(); c++) {
                    JSONObject point = new JSONObject().put("seriesIndex", s).put("seriesName", name)
                            .put("categoryIndex", c).put("categoryName", categories.get(c))
                            .put("categoryOriginalName", categories.get(c)).put("value", values.get(name)[c])
                            .put("x", xs.get(name)[c]).put("sizeValue", sizes.get(name)[c]);
                    if (def.has("label")) {
                        point.put("addressName", labels.get(categories.get(c)));
                    }
                    if (def.has("hyperlink")) {
                        point.put("hyperlink", def.get("hyperlink").toString());
                    }
                    points.put(point);
                }
                JSONObject one = new JSONObject().put("seriesIndex", s).put("seriesName", name).put("dataPoints", points);
                if (pointType != null) {
                    one.put("dataPointType", pointType);
                }
                list.put(one);
            }
            return list;
        }
    }
}
