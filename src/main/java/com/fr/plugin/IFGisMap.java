/*
 * Shows chart data points as markers on a Baidu map, each with a tap popup, and address points may
 * also get a text label. The constructor builds the MapView and hands the JSON to initData, which
 * fills parallel lists of coordinates or address names, tooltips and hyperlinks, plus a label map.
 * Coordinate data is placed at once by initOverlayList. Address data is geocoded one address at a
 * time, and each result in onGetGeoCodeResult adds a marker, redraws the overlays and starts the
 * next request. Marker taps find the marker's index by position and use it to pick the tooltip and
 * the hyperlink, which is run by reflection.
 */
package com.fr.plugin;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.widget.Button;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.TextOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.utils.DistanceUtil;
import com.fr.android.chart.IFBaseGisMap;
import com.fr.android.chart.IFChartAttrContents;
import com.fr.android.chart.IFOverLayManager;
import com.fr.android.chart.plot.IFConditionCollection;
import com.fr.android.chart.plot.IFMapAreaValue;
import com.fr.android.chart.plot.IFMapTitleValue;
import com.fr.android.ifbase.IFComparatorUtils;
import com.fr.android.ifbase.IFFormatFactory;
import com.fr.android.ifbase.IFGeneralUtils;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFPluginUtils;
import com.fr.android.stable.IFResourceUtil;

import java.lang.reflect.Method;
import java.text.Format;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;

/**
 * 地理地图
 */
public class IFGisMap extends IFBaseGisMap implements OnGetGeoCoderResultListener {
    /**
     * Vertical offset for the popup InfoWindow; the negative value lifts it above the marker
     * position.
     */
    private static final int INFO_WINDOW_OFFSET_Y = -47;
    /**
     * zIndex given to address labels in resolvePointLabels.
     */
    private static final int POINT_LABEL_ZINDEX = 111;
    /**
     * Candidate separators, checked in this order by getSeparator, so an earlier entry wins when a
     * label contains several.
     */
    private static final String[] SEPARATION = {",", ".", ":", "\n", " "};
    private MapView mapView = null;
    private android.content.Context context;
    private BaiduMap baiduMap = null;
    /**
     * Address mode: category names in data order, each sent to the geocoder; its indexes match
     * hyperlink.
     */
    private List<String> addressNameList = new ArrayList<String>();
    /**
     * Coordinates of placed points. Coordinate mode fills it in initData; address mode appends one
     * per successful geocode, so its indexes match markersList.
     */
    private List<LatLng> addressLatLngList = new ArrayList<LatLng>();
    private boolean addressType = false;
    private Context jsCx;
    private Scriptable parentScope;
    private String widgetName;
    private String sessionID;
    /**
     * Collects every placed point so initOverlay can center the map on their bounds.
     */
    private LatLngBounds.Builder builder;
    /**
     * Raw hyperlink JSON per kept data point; in address mode it keeps an entry even for addresses
     * that fail to geocode.
     */
    private List<String> hyperlink;
    /**
     * Formatted label per categoryName; a later point with the same name overwrites the earlier
     * one.
     */
    private HashMap<String, String> pointLabelMap = new HashMap<String, String>();
    /**
     * Every marker and text option so far; the overlay manager re-adds this whole list each time
     * it draws.
     */
    private List<OverlayOptions> optionsOverLayList;
    /**
     * Markers as returned by addOverlay; the click handler matches the tapped marker against these
     * by position, so index i here is also index i in tooltipContent.
     */
    private List<Marker> markersList;
    /**
     * Address returned by the geocoder for each marker, at the same indexes as markersList; used
     * to map a marker back to its hyperlink.
     */
    private List<String> markersNameList;
    /**
     * One popup text per data point; in address mode the entries of failed addresses are removed
     * so it stays aligned with markersList.
     */
    private ArrayList<String> tooltipContent = new ArrayList<String>();
    private InfoWindow mInfoWindow;
    /**
     * Index of the next address to geocode; it is advanced when the request is sent, before the
     * result comes back.
     */
    private int currentAddressIndex = 0;
    /**
     * Created on the first geocode request and destroyed once every address has been tried.
     */
    private GeoCoder mSearch;
    private int layoutWidth = 0;
    private int layoutHeight = 0;

    /**
     * Keeps the script context, scope, session id and widget name for doHyperlink and creates the
     * map. initData runs last because it may start drawing markers or geocoding on the map created
     * here.
     */
    public IFGisMap(android.content.Context context, Context jsCx,
                    Scriptable parentScope, String sessionID, String widgetName, JSONObject data, int width, int height) {
        this.jsCx = jsCx;
        this.context = context;
        this.parentScope = parentScope;
        this.widgetName = widgetName;
        this.sessionID = sessionID;
        this.layoutHeight = height;
        this.layoutWidth = width;
        this.builder = new LatLngBounds.Builder();
        mapView = new MapView(context);
        mapView.setAlwaysDrawnWithCacheEnabled(true);
        baiduMap = mapView.getMap();
        baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        addressNameList.clear();
        addressLatLngList.clear();
        hyperlink = new ArrayList<String>();
        optionsOverLayList = new ArrayList<OverlayOptions>();
        markersList = new ArrayList<Marker>();
        markersNameList = new ArrayList<String>();
        initData(data);
    }

    /**
     * data must contain chartAttr holding a plotGlyph with a seriesList; the opt calls return null
     * when a key is absent and the next call on that result throws.
     */
    private void initData(JSONObject data) {
        addressNameList = new ArrayList<String>();
        JSONObject chartAttr = data.optJSONObject("chartAttr");
        JSONObject plotGlyphOptions = chartAttr.optJSONObject("plotGlyph");
        // addressType chooses between geocoding category names as addresses and reading them as
        // coordinates.
        addressType = plotGlyphOptions.optBoolean("addressType");
        IFChartAttrContents hotTooltipStyle = new IFChartAttrContents(plotGlyphOptions.optJSONObject("hotTooltipStyle"));
        IFConditionCollection conditionCollection = new IFConditionCollection(plotGlyphOptions.optJSONObject("conditionCollection"));
        //地址类型
        if (addressType) {
            JSONArray seriesList = plotGlyphOptions.optJSONArray("seriesList");
            for (int i = 0; i < seriesList.length(); i++) {
                JSONArray dataPoints = seriesList.optJSONObject(i).optJSONArray("dataPoints");
                // Series without dataPoints are skipped by the null check in the loop condition.
                for (int j = 0; dataPoints != null && j < dataPoints.length(); j++) {
                    JSONObject dataPoint = dataPoints.optJSONObject(j);
                    // Every point is kept here, so addressNameList, hyperlink and tooltipContent
                    // start with one entry per point in the same order.
                    addressNameList.add(dataPoint.optString("categoryName"));
                    //自动识别关联热点
                    hyperlink.add(dataPoint.optString("hyperlink"));
                    addTooltipContent(dataPoint, hotTooltipStyle, tooltipContent);
                    if (conditionCollection != null) {
                        // Resolves the style that applies to this point, starting from a default
                        // style; its series label decides what goes into pointLabelMap.
                        IFChartAttrContents seriesStyle = (IFChartAttrContents) conditionCollection.getDataSeriesCondition(new IFChartAttrContents(), dataPoint, null);
                        addPointLabel(dataPoint, seriesStyle, pointLabelMap);
                    }
                }
            }
            //经纬度类型
        } else {
            JSONArray seriesList = plotGlyphOptions.optJSONArray("seriesList");
            for (int i = 0; i < seriesList.length(); i++) {
                JSONArray dataPoints = seriesList.optJSONObject(i).optJSONArray("dataPoints");
                for (int j = 0; dataPoints != null && j < dataPoints.length(); j++) {
                    JSONObject dataPoint = dataPoints.optJSONObject(j);
                    // categoryName is read as "longitude,latitude": "116.40,39.90" gives
                    // LatLng(39.90, 116.40); any other number of parts drops the point.
                    String[] lngLat = dataPoint.optString("categoryName").split(",");
                    if (lngLat.length == 2) {
                        addressLatLngList.add(new LatLng(IFStringUtils.string2Double(lngLat[1]), IFStringUtils.string2Double(lngLat[0])));
                        //自动识别关联热点
                        hyperlink.add(dataPoint.optString("hyperlink"));
                        addTooltipContent(dataPoint, hotTooltipStyle, tooltipContent);
                        if (conditionCollection != null) {
                            IFChartAttrContents seriesStyle = (IFChartAttrContents) conditionCollection.getDataSeriesCondition(new IFChartAttrContents(), dataPoint, null);
                            addPointLabel(dataPoint, seriesStyle, pointLabelMap);
                        }
                    }
                }
            }
        }


        // Address mode starts a serial geocode chain that places markers asynchronously;
        // coordinate mode places them all now.
        if (addressType) {
            resolveSingleBaiduAddress();
        } else {
            initOverlayList();
        }
    }

    /**
     * Appends one popup text: the bare categoryName when the style has no series label, otherwise
     * the label template filled by getEndShowTipsString with ";" between parts and "#.##" when the
     * style has no format.
     */
    private void addTooltipContent(JSONObject dataPoint, IFChartAttrContents style, ArrayList toolTips) {
        if(style == null) {
            style = new IFChartAttrContents();
        }

        String labelString = style.getSeriesLabel();
        if (IFStringUtils.isEmpty(labelString)) {
            toolTips.add(dataPoint.optString("categoryName"));
        } else {
            Format format = style.getFormat() == null ? IFFormatFactory.string2Format("#.##") : style.getFormat();
            String newLine = ";";
            if(toolTips != null) {
                toolTips.add(getEndShowTipsString(labelString,dataPoint,newLine,format));
            }
        }
    }

    /**
     * Stores a label only when the point's style has a series label; its parts are joined with the
     * separator found in that label, whereas tooltips always use ";".
     */
    private void addPointLabel(JSONObject dataPoint, IFChartAttrContents style, HashMap<String, String> pointLabelMap) {
        if(style == null) {
            style = new IFChartAttrContents();
        }
        String labelString = style.getSeriesLabel();
        if(IFStringUtils.isNotEmpty(labelString)) {
            Format format = style.getFormat() == null ? IFFormatFactory.string2Format("#.##") : style.getFormat();
            if(pointLabelMap != null) {
                pointLabelMap.put(dataPoint.optString("categoryName"), getEndShowTipsString(labelString,dataPoint, getSeparator(labelString),format));
            }
        }
    }

    /**
     * Fills a label template in a fixed order: address, then address name, then area values,
     * whatever order the placeholders have in labelString. Example: label "${ADDRESS} ${VALUE}",
     * categoryName "Beijing", area values 3.456 and 2, format "#.##", separator ";" gives
     * "Beijing;3.46;2".
     */
    private String getEndShowTipsString(String labelString,JSONObject dataPoint,String sepati,Format format){
        String endText = "";
        if(!IFStringUtils.isEmpty(labelString)) {
            if(labelString.contains("${ADDRESS}")) {
                endText += dataPoint.optString("categoryName");
            }
            if (labelString.contains("${ADDRESS_NAME}")) {
                // The separator goes in only when something precedes it, so the text never starts
                // with one.
                endText += (IFStringUtils.isEmpty(endText) ? "" : sepati) + dataPoint.optString("addressName");
            }

            IFMapAreaValue areaValue = new IFMapAreaValue(dataPoint.optJSONObject("mapAreaValue"));
            int size = areaValue == null ? 0 : areaValue.titleValueSize();
            String areaTitle = "";
            for(int i = 0; i < size; i++) {
                IFMapTitleValue titleValue = areaValue.getTitleValue(i);
                if(titleValue != null) {
                    String title = titleValue.getTitle();
                    // Each area entry becomes title:value, the value alone or the title alone,
                    // depending on which of ${AREA_TITTLE} and ${VALUE} appear in the label.
                    if(labelString.contains("${AREA_TITTLE}") && labelString.contains("${VALUE}")) {
                        areaTitle += title + ":" + getValue4Show(titleValue, format);
                    } else if(!labelString.contains("${AREA_TITTLE}") && labelString.contains("${VALUE}")) {
                        areaTitle += getValue4Show(titleValue, format);
                    }  else if(labelString.contains("${AREA_TITTLE}") && !labelString.contains("${VALUE}")) {
                        areaTitle += title;
                    }
                    // Adds a separator between entries but not after the last; a null entry adds
                    // neither, so a null last entry leaves the previous separator trailing.
                    areaTitle += i != size - 1 ? sepati : "";
                }
            }
            // Area text is appended only if one of the two placeholders is present; it is empty
            // when the point has no area values.
            if (labelString.contains("${AREA_TITTLE}") || labelString.contains("${VALUE}")) {
                endText += (IFStringUtils.isEmpty(endText) ? "" : sepati) + areaTitle;
            }
        }
        return endText;
    }

    /**
     * Numeric strings are formatted from the title value's numeric value, or printed as a double
     * when there is no format ("3" gives "3.0"); non-numeric strings pass through unchanged, and a
     * null title value gives "".
     */
    private String getValue4Show(IFMapTitleValue titleValue, Format format) {
        String s;
        if (titleValue == null){
            s = "";
        } else {
            Number number = IFGeneralUtils.string2Number(titleValue.getStringValue());
            s = number != null ? (format != null ? format.format(Double.valueOf(titleValue.getValue())) :
                    "" + number.doubleValue()) : titleValue.getStringValue();
        }
        return s;
    }

    //style格式化时，换行是一占一个字符，用这个规则来识别分隔符
    private String getSeparator(String seriesLabel) {
        // Placeholders contain none of these characters, so only the literal text between them
        // decides: "${ADDRESS}\n${VALUE}" gives "\n", while "${ADDRESS}${VALUE}" keeps the default
        // ",".
        String separator = ",";
        String[] separators = SEPARATION;
        for(int i = 0; i < separators.length; i++) {
            if(seriesLabel.indexOf(separators[i]) != -1) {
                separator = separators[i];
                break;
            }
        }
        return separator;
    }

    /**
     * Sends one geocode request for the next address, using the name as both address and city.
     * onGetGeoCodeResult calls back here after every result, so requests run one at a time in list
     * order; past the end the geocoder is released, and an empty list never creates one.
     */
    private void resolveSingleBaiduAddress() {
        if (currentAddressIndex < addressNameList.size()) {
            if (mSearch == null) {
                mSearch = GeoCoder.newInstance();
                mSearch.setOnGetGeoCodeResultListener(this);
            }
            mSearch.geocode(new GeoCodeOption()
                    .address(addressNameList.get(currentAddressIndex))
                    .city(addressNameList.get(currentAddressIndex)));
            currentAddressIndex++;
        } else if (mSearch != null) {
            mSearch.destroy();
            mSearch = null;
        }
    }

    /**
     * Coordinate mode only: adds one marker per coordinate in list order, keeping markersList
     * aligned with tooltipContent and hyperlink. It then registers taps and lets the overlay
     * manager draw the options and call zoomToSpan.
     */
    private void initOverlayList() {
        for (int i = 0; i < addressLatLngList.size(); i++) {
            LatLng latLng = addressLatLngList.get(i);
            builder.include(latLng);
            MarkerOptions markerOptions = new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromResource(IFResourceUtil.getDrawableId(context,"icon_gismap")));
            markersList.add((Marker) baiduMap.addOverlay(markerOptions));
            optionsOverLayList.add(markerOptions);
        }
        initMarkerClick(context);
        IFOverLayManager overLayManager = new IFOverLayManager(baiduMap);
        overLayManager.setData(optionsOverLayList);
        overLayManager.addToMap();
        overLayManager.zoomToSpan();
        // Runs after zoomToSpan, so with two or more points its zoom level replaces the one
        // zoomToSpan set.
        calculateLength4BestZoomlevel();
    }

    // 计算一个适当的zoomlevel
    private void calculateLength4BestZoomlevel() {
        // Finds the greatest distance between any two points by checking each pair once, n(n-1)/2
        // pairs (3 for three points), and passes it to IFBaiduLevelHelper for the zoom level.
        final int addressCount = addressLatLngList == null ? 0 : addressLatLngList.size();
        // 被标记的点数小于2的时候，直接跳过
        if (addressCount < 2) {
            return;
        }

        double maxLength = 0;

        // 外循环，选取第一个点
        for (int i = 0; i < addressCount; i++) {
            LatLng firstLat = addressLatLngList.get(i);

            // 内循环，选取备选点
            for (int j = i + 1; j < addressCount; j++) {
                LatLng secondLat = addressLatLngList.get(j);

                maxLength = Math.max(DistanceUtil.getDistance(firstLat, secondLat), maxLength);
            }
        }

        baiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(IFBaiduLevelHelper.converDistanceTOLevel(maxLength)));
    }

    /**
     * Replaces any earlier marker listener; in address mode it is registered again after every
     * geocode result.
     */
    private void initMarkerClick(final android.content.Context context) {
        baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(final Marker marker) {
                //把info_window的内容改成popopwindow 内容的样式
                final Button button = new Button(context);
                button.setBackgroundResource(IFResourceUtil.getDrawableId(context,"icon_gismap_popup"));
                // 按位置找到被点击的标记，取对应索引的提示内容
                for (int i = 0; i < markersList.size(); i++) {
                    // Matching is by position, so the first marker at a given spot wins; i then
                    // indexes tooltipContent and, in coordinate mode, hyperlink directly.
                    if (IFComparatorUtils.equals(marker.getPosition(), markersList.get(i).getPosition())) {
                        button.setMaxLines(2);
                        button.setText(tooltipContent.get(i));
                        button.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Tapping the popup closes it.
                                baiduMap.hideInfoWindow();
                            }
                        });
                        LatLng ll = marker.getPosition();
                        mInfoWindow = new InfoWindow(button, ll, INFO_WINDOW_OFFSET_Y);
                        baiduMap.showInfoWindow(mInfoWindow);

                        // In address mode hyperlink still holds entries for failed addresses, so
                        // the marker index cannot select one directly and the geocoded name is
                        // used instead.
                        if (addressType) {
                            //地址型
                            doAddressTypeHyperlink(i);
                        } else {
                            doHyperlink(i);
                        }
                        break;
                    }
                }
                // Returning true marks the tap as handled, even when no marker matched.
                return true;
            }
        });
    }

    /**
     * Runs the hyperlink of every address whose name equals the marker's geocoded address,
     * ignoring case. Duplicate names fire several links, and a geocoded address that differs from
     * every input name fires none.
     */
    private void doAddressTypeHyperlink(int i) {
        for (int j = 0; j < addressNameList.size(); j++) {
            if (IFComparatorUtils.equals(addressNameList.get(j).toLowerCase(), markersNameList.get(i).toLowerCase())) {
                doHyperlink(j);
            }
        }
    }

    /**
     * Parses the stored hyperlink as a JSON array and passes it, with the script context, scope,
     * session id and widget name, to IFChartGlyph.doHyperlink4Gis, found by reflection in the
     * plugin dex. Empty entries do nothing, a missing class is skipped, and any parse or
     * reflection error is only logged.
     */
    private void doHyperlink(int i) {
        if (IFStringUtils.isNotEmpty(hyperlink.get(i))) {
            try {
                JSONArray arrays = new JSONArray(hyperlink.get(i));
                Class chartGlyph = IFPluginUtils.getDexClass(context, "com.fr.android.chart.IFChartGlyph");
                if (chartGlyph != null) {
                    Method method = chartGlyph.getMethod("doHyperlink4Gis", android.content.Context.class, Context.class, Scriptable.class, String.class, JSONArray.class, String.class);
                    method.invoke(chartGlyph, context, jsCx, parentScope, sessionID, arrays, widgetName);
                }
            } catch (Exception e) {
                IFLogger.error("Error in new JSONArray Hyperlink");
            }
        }
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult result) {
        // The tooltips of earlier failed addresses are gone, so the one of the address that just
        // failed follows those of the addresses found (one marker each); it is dropped and the
        // chain moves on to the next address.
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            // Example: addresses A, B, C with B failing. After A there is one marker, so index 1
            // removes B's tooltip, leaving A, C, and C's marker later takes index 1 to match it.
            int tooltipIndex = markersList.size();
            if (tooltipIndex >= 0 && tooltipIndex < tooltipContent.size()) {
                tooltipContent.remove(tooltipIndex);
            }
            resolveSingleBaiduAddress();
            return;
        }
        // Records the point, then adds its marker and geocoded name at the same index. It queues a
        // label and redraws before asking for the next address, so results keep list order.
        LatLng endLocation = result.getLocation();
        addressLatLngList.add(endLocation);
        builder.include(endLocation);
        MarkerOptions markerOptions = new MarkerOptions().position(endLocation).icon(BitmapDescriptorFactory.fromResource(IFResourceUtil.getDrawableId(context,"icon_gismap")));
        markersList.add((Marker) baiduMap.addOverlay(markerOptions));
        markersNameList.add(result.getAddress());
        optionsOverLayList.add(markerOptions);
        resolvePointLabels(endLocation, result);
        // 根据搜索出来的地址调整地图的中心位置
        initOverlay();
        resolveSingleBaiduAddress();
    }

    /**
     * Adds a label only if the geocoder's address exactly equals one of the input names and a
     * non-empty label was stored for it. The label is only queued in optionsOverLayList and
     * appears when initOverlay draws the list.
     */
    private void resolvePointLabels(LatLng endLocation, GeoCodeResult result) {
        String address = result.getAddress();
        if(addressNameList.contains(address) && pointLabelMap.containsKey(address) && IFStringUtils.isNotEmpty(pointLabelMap.get(address))) {
            // White text on blue, font converted from 9 chart pixels, drawn at POINT_LABEL_ZINDEX,
            // with one space of padding each side.
            TextOptions textOptions = new TextOptions().position(endLocation).fontColor(Color.WHITE).bgColor(Color.rgb(0x55, 0x94, 0xff)).fontSize(IFHelper.pcPix2MobilePix4Chart(9.0F))
                    .typeface(Typeface.create("SimSun", Typeface.NORMAL)).zIndex(POINT_LABEL_ZINDEX).text(" " + pointLabelMap.get(address) + " ");
            optionsOverLayList.add(textOptions);
        }
    }

    /**
     * Centers on the bounds of every point geocoded so far. A new overlay manager then adds the
     * whole option list and calls zoomToSpan, and the tap listener is registered again, once per
     * successful address.
     */
    private void initOverlay() {
        LatLngBounds bounds = builder.build();
        baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(bounds.getCenter()));
        IFOverLayManager overLayManager = new IFOverLayManager(baiduMap);
        overLayManager.setData(optionsOverLayList);
        overLayManager.addToMap();
        overLayManager.zoomToSpan();
        initMarkerClick(context);
    }


    /**
     * Only forward geocoding is requested here, so reverse results need no handling.
     */
    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {

    }

    /**
     * Width and height are the values passed to the constructor, unchanged.
     */
    @Override
    public int getLayoutWidth() {
        return layoutWidth;
    }

    @Override
    public int getLayoutHeight() {
        return layoutHeight;
    }

    /**
     * The MapView created in the constructor, on which all markers and labels are drawn.
     */
    @Override
    public View getMapView() {
        return mapView;
    }
}
