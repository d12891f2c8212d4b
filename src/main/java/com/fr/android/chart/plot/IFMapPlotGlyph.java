/*
 * Lays out and draws a map chart whose regions are outline paths from a map definition, looked up
 * by map name and by whether it is an SVG map. doSomeMapJS gets that definition from the shared
 * map helper or the local cache database, and asks the server asynchronously when it is absent or
 * its version differs; the callback then relayouts the chart. layoutDataSeriesGlyph scales each
 * region path into the plot bounds with getTransorm, colors it from conditions or hot-area value
 * ranges, and places labels that don't overlap, tracking placed label rectangles in addedBounds.
 * Drilling into a region saves the current map name and the chosen point's indices in per-layer
 * vectors indexed by showLayerIndex, and returnBackToLayer reads them back. Data tips follow
 * chooseDataPoint, which is re-picked after layout when needed.
 */
package com.fr.android.chart.plot;

import android.content.ContentValues;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.fr.android.IFBaseFSConfig;
import com.fr.android.base.IFColorBackground;
import com.fr.android.base.IFShape;
import com.fr.android.cache.IFCacheManager;
import com.fr.android.chart.AffineTransform;
import com.fr.android.chart.IFChartAttrBackground;
import com.fr.android.chart.IFChartGlyph;
import com.fr.android.chart.IFChartPaintStateType;
import com.fr.android.chart.IFChartTextGlyph;
import com.fr.android.chart.IFDataSeriesCondition;
import com.fr.android.chart.IFPoint2D;
import com.fr.android.chart.base.IFChartMapAttr;
import com.fr.android.chart.base.IFChartMapHelper;
import com.fr.android.chart.base.IFChartMapType;
import com.fr.android.chart.legend.IFLegendGlyph;
import com.fr.android.chart.legend.IFLegendItem;
import com.fr.android.chart.legend.marker.IFLineMarkerIcon;
import com.fr.android.chart.plot.datapoint.IFDataPoint;
import com.fr.android.chart.plot.datapoint.IFDataPoint4Map;
import com.fr.android.chart.shape.IFChartDimension;
import com.fr.android.chart.shape.IFChartGeneralPath;
import com.fr.android.chart.shape.IFChartRect;
import com.fr.android.ifbase.IFComparatorUtils;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.stable.IFLogger;
import com.fr.android.ui.Callback;
import com.fr.android.utils.IFContextManager;
import com.fr.android.utils.IFNetworkHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 地图类型图元
 * 支持SVG地图和图片地图
 */
public class IFMapPlotGlyph extends IFPlotGlyph {
    private String mapName = "";//用到的mapjs的名字 北京市,世界
    private boolean isSvgMap = false;
    private boolean isHeatMap = false;//混合条件下是否按照热点来算
    /**
     * True until the JSON constructor has sent its first map request; checkVersionID reads it to
     * pick "svginit" or "bitmapinit" instead of "chartrelate".
     */
    private boolean isInitState = true;
    private int heatIndex = 0;
    private IFMapHotAreaColor mapAreaColor;//传入的map填充设置

    private IFChartMapType mapType = IFChartMapType.Map_Normal;//地图类型
    /**
     * Kept between 0 and the series count minus one by checkShowIndex.
     */
    private int showLayerIndex = 0;//当前处于哪层
    private Vector<String> fromName;//不同层的map名字，源map名字个数为1 每添加一个map名字层数加一
    private Vector<Integer> fromCateIndex;
    private Vector<Integer> fromSerIndex;//每层显示Map层的datapoint的Category序号和seriesIndex

    /**
     * Cleared at the start of each layout; isOverlapped appends every accepted label rectangle, so
     * labels placed earlier in series and point order block later ones.
     */
    private List<IFChartRect> addedBounds = new ArrayList<IFChartRect>();//已被画过的区域
    /**
     * Extra offset added to the label's y after it is moved in makeLableContained.
     */
    private static final int FOUR = 4;

    /**
     * Tip strip height computed by dataTipInfoDoLayout and reapplied by setChooseTipRect.
     */
    private double dataTipGap = 0.0;
    /**
     * Set after a drill-down so that the next refreshDataTip picks a new chooseDataPoint.
     */
    private boolean needInitDataTip = false;

    /**
     * The per-layer vectors stay null with this constructor; only the two constructors below
     * create them.
     */
    public IFMapPlotGlyph() {
        super();
    }

    /**
     * Starts loading the named map's definition at once; event receives the relayout once a server
     * answer arrives. isInitState stays true here, so the initial request method is used.
     */
    public IFMapPlotGlyph(String mapName, int versionID, IFChartGlyph event) {
        super();

        this.mapName = mapName;

        fromName = new Vector<String>();
        fromCateIndex = new Vector<Integer>();
        fromSerIndex = new Vector<Integer>();
        doSomeMapJS(mapName, versionID, event);

    }

    public IFMapPlotGlyph(JSONObject jo, IFChartGlyph event) {
        super(jo);

        // With a null JSON object, the vectors are not created and no map request is made.
        if (jo != null) {
            isSvgMap = jo.optBoolean("isSvgMap", false);
            mapName = jo.optString("mapName", "");
            mapAreaColor = new IFMapHotAreaColor(jo.optJSONObject("mapAreaColor"));
            isHeatMap = jo.optBoolean("isHeatMap", false);
            heatIndex = jo.optInt("heatIndex", 0);
            // optInt returns 0 when "mapType" is absent, and that 0 is passed to parse.
            mapType = IFChartMapType.parse(jo.optInt("mapType"));
            fromName = new Vector<String>();//不同层的map名字，源map名字个数为1 每添加一个map名字层数加一
            fromCateIndex = new Vector<Integer>();
            fromSerIndex = new Vector<Integer>();//每层显示Map层的datapoint的Category序号和seriesIndex

            // Always true for a new object here; it is cleared after the first request, so later
            // doSomeMapJS calls from callbacks use "chartrelate".
            if (isInitState) {
                doSomeMapJS(mapName, jo.optInt("versionid"), event);
                isInitState = false;
            }

        }
    }

    /**
     * Empty: the map plot lays out no axis glyph.
     */
    @Override
    public void layoutAxisGlyph() {

    }

    @Override
    public void layoutDataSeriesGlyph() {

        // Without this, label rectangles from the previous layout would still count as occupied
        // and hide labels.
        addedBounds.clear();
        List<IFChartRect> allBounds = new ArrayList<IFChartRect>();
        // getTransorm never returns null; when the map isn't loaded it returns an all-zero
        // transform, so chartMapAttr is the check that ends layout before the map data arrives.
        AffineTransform at = getTransorm();
        IFChartMapAttr chartMapAttr = IFChartMapHelper.getInstance().getMapAttr(mapName, isSvgMap);

        if (at == null || chartMapAttr == null) {//没有获取到js  直接返回
            return;
        }

        // Every point of every series goes through dealDataPoint; only points whose series name
        // equals mapName get a region shape.
        for (int i = 0; i < getSeriesSize(); i++) {
            IFDataSeries series = getSeries(i);
            int k = series.getDataPointCount();
            for (int j = 0, len = k; j < len; j++) {
                IFDataPoint tmpPoint = series.getDataPoint(j);
                dealDataPoint(tmpPoint, at, allBounds, series.getPaintState(), chartMapAttr);
            }

        }

        // Runs after shapes are assigned, because initDataTip looks for a point that has a draw
        // impl.
        refreshDataTip();
    }

    /**
     * Gives a point a shape glyph when its series belongs to the current map layer, its value is
     * present and its series paint state allows layout. The path is looked up by the category's
     * original name, so a category with no matching path keeps an IFShapeGlyph that has no shape.
     */
    private void dealDataPoint(IFDataPoint tmpPoint, AffineTransform at, List<IFChartRect> allBounds, IFChartPaintStateType paintStateType, IFChartMapAttr chartMapAttr) {
        if (IFComparatorUtils.equals(tmpPoint.getSeriesName(), mapName)) {
            if (!tmpPoint.isValueIsNull() && !IFChartPaintStateType.notCalculateLayout(paintStateType)) { //统计粒度不为空
                IFShapeGlyph imple = new IFShapeGlyph();
                tmpPoint.setDrawImpl(imple);
                String categoryOriginalName = tmpPoint.getCategoryOriginalName();//根据名字获取path对象
                IFChartGeneralPath shape = chartMapAttr.getShapePath(categoryOriginalName);
                if (shape != null) {
                    // A path with no x coordinates is skipped before transforming; the point keeps
                    // its empty glyph and gets no label handling.
                    if (shape.getXSize() < 1) {
                        return;
                    }
                    // The result replaces the local reference, so the glyph and the label
                    // placement both use plot coordinates.
                    shape = shape.transform(at);
                    imple.setShape(shape);

                    // A background condition takes precedence over the hot-area colors.
                    IFDataSeriesCondition dsc = getConditionCollection().getAttr(tmpPoint).isContains(new IFChartAttrBackground());
                    if (dsc != null) {//设置了条件属性，需要做条件
                        imple.dealCondition(getConditionCollection(), tmpPoint, createColors4Series());
                    } else if (mapAreaColor != null) {//有热点区域
                        // The hot-area settings map the point's value to a fill color.
                        int color = mapAreaColor.getColorWithValue((tmpPoint.getValue()));
                        if (tmpPoint.isValueIsNull()) {
                            imple.setBackground(null);
                        } else {
                            imple.setBackground(IFColorBackground.getInstance(color));
                        }
                    }

                    //点数据
                    IFChartTextGlyph dg = tmpPoint.getDataLabel();
                    dealDataPointType(tmpPoint, dg, shape, allBounds);

                }
            } else {
                // Null values or non-layout paint states drop both the glyph and the label, while
                // points of other layers below only lose their label bounds.
                tmpPoint.setDrawImpl(null);
                tmpPoint.setDataLabel(null);
            }

        } else {
            tmpPoint.setDrawImpl(null);//清空impl
            if (tmpPoint.getDataLabel() != null) {
                tmpPoint.getDataLabel().setBounds(null);//清空数据标签
            }
        }
    }

    /*
    处理datapoint的标签
     */
    private void dealDataPointType(IFDataPoint tmpPoint, IFChartTextGlyph dg, IFChartGeneralPath shape, List<IFChartRect> allBounds) {
        //空数据  返回
        if(notDealDataPointLabel(tmpPoint, dg)){
            if (dg != null) {
                dg.setBounds(null);
            }
            return ;
        }

        // The label's preferred size is used to center it and to test overlap.
        IFChartDimension dim = dg.preferredDimension();

        IFChartRect shapeRect = shape.getBounds2D();

        double width = dim.getWidth(), height = dim.getHeight();
        //默认当在层中间
        double x, y;
        // Centers the label on the path's bounding box, e.g. box x=100, width=80 and label width
        // 20 give x=100+40-10=130.
        x = shapeRect.getX() + shapeRect.getWidth() / 2 - width / 2;
        y = shapeRect.getY() + shapeRect.getHeight() / 2 - height / 2;

        //试验  看是否和已经画过的任意一个Rect是否相交，
        //看是否至少有一个顶点在Rect中
        IFChartRect test = new IFChartRect(x, y, width, height);
        // May move the label when the center of the bounding box falls outside the region, as in
        // concave or ring-shaped areas.
        makeLableContained(test, shape);

        // isOverlapped also records the rectangle when it returns false; an overlapping label gets
        // no new bounds here.
        if (!isOverlapped(test)) {//没有与已添加的区域重叠
            dg.setBounds(test);
        }

    }

    /**
     * Leaves test as is when the bounding-box center lies inside the shape, when the label is
     * larger than the shape's bounds, or when the shape intersects the label; only otherwise is it
     * repositioned.
     */
    private void makeLableContained(IFChartRect test, IFChartGeneralPath shape) {
        //如果中间点包含于shape
        double x = getMiddle(shape.getXX()), y = getMiddle(shape.getYY());
        if (shape.isContains(new IFPoint2D(x, y))) {
            return;
        }
        //如果lable太大
        if (test.largerThan(shape.getBounds2D())) {
            return;
        }
        //如果有描点在shape上
        if (shape.intersect(test)) {
            return;
        }

        //如果不在shape里面，我们把它放在第一象限
        double maxX = findMax(shape.getXX()), maxY = findMin(shape.getYY());
        double x1 = getMiddle(shape.getXX());
        double y1 = getMiddle(shape.getYY());

        IFChartRect tmp = new IFChartRect(x1, maxY, maxX - x1, y1 - maxY);
        // Example: x 0..100 and y 0..60 give tmp (50,0,50,30); a 20x10 label gets x=50+25-10=65
        // and y=0+15-5=10.
        x = tmp.getX() + tmp.getWidth() / 2 - test.getWidth() / 2;
        y = tmp.getY() + tmp.getHeight() / 2 - test.getHeight() / 2;
        //如果发现区域中间的点仍然不在层中  那么再左移
        if (!shape.isContains(new IFPoint2D(x + test.getWidth() / 2, y + test.getHeight() / 2))) {
            x -= test.getWidth() / 2;
        }
        test.setX(x);
        // The final y is pushed down by the label height plus FOUR, giving 10+10+4=24 in the
        // example.
        test.setY(y + test.getHeight() + FOUR);

    }

    /**
     * 判断此新Rect是否与已经添加的Rect重叠
     * 看新Rect的四边的顶点是否在已添加的Rect中，以及已添加Rect的顶点是否在新Rect中
     * 如果有一个点在  则认为重叠
     */
    private boolean isOverlapped(IFChartRect test) {

        // Overlap means a corner of one rectangle lies inside the other, tested both ways; the
        // result on shared edges follows IFChartRect.isContains.
        for (int i = 0; i < addedBounds.size(); i++) {
            IFChartRect tmp = addedBounds.get(i);
            //四个顶点
            double x1 = tmp.getX(), x2 = tmp.getX() + tmp.getWidth();
            double y1 = tmp.getY(), y2 = tmp.getY() + tmp.getHeight();

            //循环test是否有Point在tmp中
            if ((test.isContains(new IFPoint2D(x1, y1)))
                    || (test.isContains(new IFPoint2D(x1, y2)))) {
                return true;
            } else if ((test.isContains(new IFPoint2D(x2, y1)))
                    || (test.isContains(new IFPoint2D(x2, y2)))) {
                return true;
            }
            //循环tmp是否有Point在test中
            x1 = test.getX();
            x2 = test.getX() + test.getWidth();
            y1 = test.getY();
            y2 = test.getY() + test.getHeight();
            if ((tmp.isContains(new IFPoint2D(x1, y1)))
                    || (tmp.isContains(new IFPoint2D(x1, y2)))) {
                return true;
            } else if ((tmp.isContains(new IFPoint2D(x2, y1)))
                    || (tmp.isContains(new IFPoint2D(x2, y2)))) {
                return true;
            }

        }

        //没有重叠，添加上当前Rect
        addedBounds.add(test);
        return false;
    }

    /**
     * Midpoint of the smallest and largest value, e.g. {3, 9, 5} gives (9+3)/2 = 6; the array must
     * not be empty, because a[0] is read first.
     */
    public double getMiddle(Float[] a) {
        double max, min;

        max = min = a[0];
        for (int i = 0; i < a.length; i++) {
            max = Math.max(max, a[i]);
            min = Math.min(min, a[i]);
        }
        return (max + min) / 2;
    }

    /**
     * Returns 0 for an empty array, otherwise the largest value.
     */
    public double findMax(Float[] pointList) {
        double max = 0;
        if (pointList.length > 0) {
            max = pointList[0];
            for (int i = 0; i < pointList.length; i++) {
                max = Math.max(max, pointList[i]);
            }
        }
        return max;
    }

    /**
     * Returns 0 for an empty array, otherwise the smallest value.
     */
    public double findMin(Float[] pointList) {
        double min = 0;
        if (pointList.length > 0) {
            min = pointList[0];
            for (int i = 0; i < pointList.length; i++) {
                min = Math.min(min, pointList[i]);
            }
        }
        return min;
    }

    @Override
    public void returnBackToLayer() {
        // Does nothing on the base layer. The index is decremented before reading fromName,
        // because a drill-down stored the parent name at the pre-increment index.
        if (showLayerIndex > 0) {
            showLayerIndex--;
            mapName = getBackNameFrom();
            // After the clamp, initDataTipFrom restores the tip point saved for this layer.
            checkShowIndex();
            initDataTipFrom();
        }
    }

    public String getBackNameFrom() {
        return fromName.get(showLayerIndex);
    }

    /**
     * 检测当前showlayerIndex序号
     */
    public void checkShowIndex() {
        // With zero series this sets -1, which the next check turns into 0.
        if (showLayerIndex >= getSeriesSize()) {
            showLayerIndex = getSeriesSize() - 1;
        }
        if (showLayerIndex < 0) {
            showLayerIndex = 0;
        }
    }

    /**
     * 检查本地保存的map内容和传入的VersionID是否一致
     * 如果不一致 重新获取js
     */
    public void doSomeMapJS(String mapName, int versionID, IFChartGlyph event) {

        // Lookup order is the in-memory helper, then the local cache database keyed by name and
        // SVG flag; a database hit is also registered in the helper. In every branch
        // checkVersionID then decides whether to ask the server.
        Map maps = new HashMap();
        maps.put("mapName", mapName);

        IFChartMapAttr chartMap = IFChartMapHelper.getInstance().getMapAttr(mapName, isSvgMap);
        if (chartMap != null) {
            checkVersionID(chartMap, versionID, maps, mapName, this, event);
        } else {
            IFCacheManager manager = new IFCacheManager(IFContextManager.getDeviceContext());
            JSONObject selectJO = manager.getSelectMap(mapName, isSvgMap);
            if (selectJO != null) {
                chartMap = new IFChartMapAttr(selectJO);
                IFChartMapHelper.getInstance().addMap(mapName, chartMap, isSvgMap);
                checkVersionID(chartMap, versionID, maps, mapName, this, event);
            } else {
                // A null definition makes checkVersionID always send a request.
                checkVersionID(null, versionID, maps, mapName, this, event);
            }

            // Closed only on this branch, the only one that opens the database.
            manager.closeDB();
        }

    }

    /**
     * Sends a request only when there is no definition or its version differs from versionID; a
     * matching version does nothing. On a non-empty answer, the callback stores the row in the
     * "mapplot" table, registers the map, calls doSomeMapJS with the returned version and
     * relayouts. Failures are ignored.
     */
    private void checkVersionID(IFChartMapAttr chartMap, int versionID, Map maps, final String mapName, final IFMapPlotGlyph plotGlyph, final IFChartGlyph event) {

        String methodType = "chartrelate";
        String jsActionType;
        if (isInitState) {
            if (isSvgMap) {
                methodType = "svginit";
            } else {
                methodType = "bitmapinit";

            }
        }
        jsActionType = isSvgMap ? "map_getsvg" : "map_layerto";
        // Local copy for the callback, so the answer is filed under the SVG flag that held when
        // the request was sent.
        final boolean isSvgMap = this.isSvgMap;
        // When the stored version equals the one returned by the server, the nested doSomeMapJS
        // call sends no further request.
        if (chartMap == null || chartMap.getVersionID() != versionID) {
            IFNetworkHelper.loadJSONDataAsync(IFBaseFSConfig.getBaseServerURL(), methodType, jsActionType, maps, new Callback<JSONObject>() {
                @Override
                public void load(JSONObject jo) {

                    if (jo != null && jo.length() != 0) {

                        IFCacheManager manager = new IFCacheManager(IFContextManager.getDeviceContext());
                        manager.update4Table("mapplot", loadJsonValueToContentValues(jo));
                        manager.closeDB();
                        IFChartMapAttr attr = new IFChartMapAttr(jo);

                        IFChartMapHelper.getInstance().addMap(mapName, attr, isSvgMap);
                        //刷新js结构
                        plotGlyph.doSomeMapJS(mapName, jo.optInt("versionid"), event);

                        //重新刷新布局，改变axis
                        event.refreshLayoutAndChangeAxis();
                    }

                }

                @Override
                public void loadFail() {
                }
            });
        }
    }

    private ContentValues loadJsonValueToContentValues(JSONObject mapObject) {
        ContentValues contentValues = new ContentValues();

        // SVG maps get "svg" appended to the stored name, so an SVG and an image map with the same
        // name occupy separate rows.
        String svg = isSvgMap ? "svg" : "";

        if (mapObject != null) {
            contentValues.put("mapName", mapObject.optString("mapName") + svg);

            JSONArray pathMapArray = mapObject.optJSONArray("pathMap");
            if (pathMapArray != null) {
                contentValues.put("pathMap", pathMapArray.toString());
            }
            JSONArray imageBoundsArray = mapObject.optJSONArray("imageBounds");
            if (imageBoundsArray != null) {
                contentValues.put("imageBounds", imageBoundsArray.toString());
            }
            // Stores version 1 when the answer has no "versionid".
            contentValues.put("versionid", mapObject.optInt("versionid", 1));
        }

        return contentValues;
    }

    @Override
    public void layerToDataPointNext(IFDataPoint4Map tmpPoint, final IFChartGlyph event) {
        // Drills down only when the point has a target layer with a non-empty name.
        if (tmpPoint.isHasNextTo() && IFStringUtils.isNotEmpty(tmpPoint.getNameLayerTo())) {
            final String tmpMapName = tmpPoint.getNameLayerTo(); // 用这种方法防止超作用域
            // A cached target switches at once; otherwise its definition is fetched with storedID
            // "-1" and the switch happens in the callback.
            if (IFChartMapHelper.getInstance().hasMap(tmpMapName, isSvgMap)) {
                // The parent name must be saved before dealLayerIndexAndMapName overwrites
                // mapName.
                fromName.add(showLayerIndex, mapName);
                //刷新layerIndex map 等信息
                dealLayerIndexAndMapName(tmpPoint);
                //重新刷新布局，改变axis
                event.refreshLayoutAndChangeAxis();
            } else {
                Map<String, String> maps = new HashMap<String, String>();
                maps.put("mapName", tmpMapName);
                maps.put("storedID", "-1");

                String jsActionType = isSvgMap ? "map_getsvg" : "map_layerto";
                final IFMapPlotGlyph glyph = this;
                IFNetworkHelper.loadJSONDataAsync(IFBaseFSConfig.getCurrentUrl(), "chartrelate", jsActionType, maps, new Callback<JSONObject>() {
                    @Override
                    public void load(JSONObject jo) {

                        if (jo != null && jo.length() != 0) {

                            // Same order as the cached branch: save the parent name, load the
                            // target definition, then switch the layer and relayout.
                            glyph.fromName.add(glyph.showLayerIndex, glyph.mapName);
                            //刷新js结构
                            glyph.doSomeMapJS(tmpMapName, jo.optInt("versionid"), event);
                            //刷新layerIndex map 等信息
                            glyph.dealLayerIndexAndMapName(tmpPoint);
                            //重新刷新布局，改变axis
                            event.refreshLayoutAndChangeAxis();
                        }

                    }

                    @Override
                    public void loadFail() {
                        IFLogger.error("Error while loading chartralate");
                    }
                });
            }
        }
    }

    /**
     * Switches to the point's target map and records chooseDataPoint's indices, not tmpPoint's, so
     * going back restores the tip chosen on the parent layer; chooseDataPoint must be set. Entries
     * are inserted at the current index before it is incremented, e.g. layer 0 stores at index 0
     * and then becomes layer 1.
     */
    public void dealLayerIndexAndMapName(IFDataPoint4Map tmpPoint) {
        mapName = tmpPoint.getNameLayerTo();
        fromCateIndex.add(showLayerIndex, chooseDataPoint.getCategoryIndex());
        fromSerIndex.add(showLayerIndex, chooseDataPoint.getSeriesIndex());
        showLayerIndex++;
        // The clamp limits the layer index to the series count minus one.
        checkShowIndex();
        needInitDataTip = true;
    }

    //画出要使用的image
    public void drawUseImage(Canvas canvas, Paint paint) {
        // Draws the map's background image into the plot bounds; nothing is drawn while the map
        // isn't loaded.
        IFChartMapAttr map = IFChartMapHelper.getInstance().getMapAttr(mapName, isSvgMap);
        if (map != null) {
            map.drawUseImage(canvas, paint, getBounds());
        }
    }

    @Override
    public void draw(Canvas c, Paint p){
        //添加背景图片
        drawUseImage(c, p);

        // The image is drawn first so that regions are painted over it; SVG maps draw data points
        // only in heat-map mode, image maps always draw them.
        if(isHeatMap || !isSvgMap){//是热点或者不是svg时，画datapoint
            super.draw(c, p);
        }
    }

    @Override
    public void findOnMoveGlyph(IFPoint2D onMovePoint, IFChartGlyph event) {
        // The chosen point's tips are tested before any region.
        if (chooseDataPoint != null) {
            chooseDataPoint.findOnMoveDataTips(onMovePoint, event, chooseTipRect, LINK_TIP_HANDLER);
            if (event.isHasFound()) {
                return;
            }
        }
        // Points come sorted with the fewest path points first; the first one that reports a hit
        // ends the search.
        IFDataPoint[] dataPoints = redoListDrawDataPoint(false);
        if (dataPoints.length > 0) {
            for (int i = 0, len = dataPoints.length; i < len; i++) {

                dataPoints[i].findOnMoveGlyph(onMovePoint, event);
                if (!event.isHasFound()) {
                    continue;
                } else {
                    return;
                }
            }
        }
    }

    /**
     * 点数据重排，按path的点数排序，type为true时降序
     */
    public IFDataPoint[] redoListDrawDataPoint(boolean type){
        List<IFDataPoint4Map> points = new ArrayList<IFDataPoint4Map>();
        for (int i = 0, len = getSeriesSize(); i < len; i++) {

            IFDataSeries series = getSeries(i);
            for (int j = 0, kk = series.getDataPointCount(); j < kk; j++) {

                IFDataPoint tmp = series.getDataPoint(j);
                if (tmp != null && tmp.getShape() != null) {
                    points.add((IFDataPoint4Map)tmp);
                }
            }
        }

        IFDataPoint4Map[] datas = points.toArray(new IFDataPoint4Map[points.size()]);
        Arrays.sort(datas, new Comparator<IFDataPoint4Map>() {
            @Override
            public int compare(IFDataPoint4Map datapoint, IFDataPoint4Map datapoint2) {
                IFShape p = datapoint.getShape(), p2 = datapoint2.getShape();
                int size = 0, size2 = 0;
                if (p instanceof IFChartGeneralPath) {
                    size = ((IFChartGeneralPath) p).getXSize();
                }
                if (p2 instanceof IFChartGeneralPath) {
                    size2 = ((IFChartGeneralPath) p2).getXSize();
                }
                return type ? size2 - size : size - size2;
            }
        });

        return datas;
    }

    private AffineTransform getTransorm() {
        AffineTransform at;

        // Fits the map's image bounds into the plot bounds with one scale, min of the two ratios,
        // and centers the leftover space. Example: map 200x100 and plot at (10,20) sized 400x400
        // give ratios 2 and 4, scale 2, scaled size 400x200, so x=10 and y=20+(400-200)/2=120.
        IFChartMapAttr mapAttr = IFChartMapHelper.getInstance().getMapAttr(mapName, isSvgMap);
        if (mapAttr == null || mapAttr.getImageBounds() == null) {
            // All-zero transform: every point collapses to the origin until the map data is
            // loaded.
            at = new AffineTransform(0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F);
        } else {
            IFChartRect r = mapAttr.getImageBounds();
            IFChartRect mapRect = new IFChartRect(0.0, 0.0, r.getWidth(), r.getHeight());

            IFChartRect re = new IFChartRect(getBounds().getX(), getBounds().getY(), getBounds().getWidth(), getBounds().getHeight());
            double xBL = re.getWidth() / mapRect.getWidth(), yBL = re.getHeight() / mapRect.getHeight();//宽高相差的比例
            double w, h;
            w = h = Math.min(xBL, yBL);
            // mapRect starts at (0,0), so the subtracted terms are zero and x and y begin at the
            // plot origin.
            double x = re.getX() - mapRect.getX() * w, y = re.getY() - mapRect.getY() * h;//实际边界

            if (mapRect.getWidth() * w < re.getWidth()) {
                x += (re.getWidth() - mapRect.getWidth() * w) / 2;
            }
            if (mapRect.getHeight() * h < re.getHeight()) {
                y += (re.getHeight() - mapRect.getHeight() * h) / 2;
            }
            at = new AffineTransform(w, 0.0, 0.0, h, x, y);

        }
        return at;
    }

    @Override
    public boolean isSupportDataTip() {
        // Data tip support follows the parent's showDataTip flag.
        return super.showDataTip;
    }

    //需要时重新选择chooseDataPoint，并更新chooseTipRect的高度
    public void refreshDataTip(){
        // The point is re-picked only when none is chosen or after a drill-down; the tip rect
        // height is reapplied on every call.
        if(chooseDataPoint==null || needInitDataTip){//如果chooseDataPoint为空或者需要重新设定，就执行initDataTip
            initDataTip();
            needInitDataTip = false;
        }

        setChooseTipRect();
    }

    public void initDataTip() {
        // First pass: the first point with a draw impl in a series whose paint state allows
        // layout.
        for(int i = 0; i< getSeriesSize(); i++){
            if (!IFChartPaintStateType.notCalculateLayout(getSeries(i).getPaintState())) {
                for(int j = 0; j < getSeries(i).getDataPointCount(); j++) {
                    IFDataPoint t = getSeries(i).getDataPoint(j);
                    if(t!=null && t.getDrawImpl()!=null){
                        chooseDataPoint = t;
                        return;
                    }
                }
            }
        }

        // Reached only when the first pass found nothing; the second pass takes the first
        // drilled-layer point whose series name equals mapName, and otherwise chooseDataPoint
        // stays null.
        chooseDataPoint = null;

        //找到深度大于0并且序列名与当前mapName相同的数据点，设为chooseDataPoint
        for(int i = 0; i< getSeriesSize(); i++){
            if (!IFChartPaintStateType.notCalculateLayout(getSeries(i).getPaintState())) {
                for(int j = 0; j < getSeries(i).getDataPointCount(); j++) {
                    IFDataPoint t = getSeries(i).getDataPoint(j);
                    if(t!=null && t instanceof IFDataPoint4Map){
                        if(((IFDataPoint4Map) t).getLayerIndex()>0){
                            if(IFComparatorUtils.equals(t.getSeriesName(), mapName)){
                                chooseDataPoint = t;
                                return;
                            }
                        }
                    }
                }
            }
        }
    }

    //返回上一层时恢复该层记录的chooseDataPoint
    private void initDataTipFrom(){
        // Restores the point saved for this layer only when an entry exists and both indices are
        // non-negative; -1 entries are then inserted at this index.
        if(showLayerIndex < fromSerIndex.size()){
            int ser = fromSerIndex.get(showLayerIndex);
            int cat = fromCateIndex.get(showLayerIndex);
            if(ser >= 0 && cat >= 0){
                chooseDataPoint = getSeries(ser).getDataPoint(cat);
                fromCateIndex.add(showLayerIndex, -1);
                fromSerIndex.add(showLayerIndex, -1);
            }
        }
    }

    @Override
    public void dealDataTip(int i, int j, IFChartGlyph event){

        // Selecting a tip point only needs a redraw, so layout and axes are left as they are.
        chooseDataPoint = getSeries(i).getDataPoint(j);

        event.refreshNoLayoutNoChangeAxis();
    }

    @Override
    public void dataTipInfoDoLayout(IFChartRect boundsWhereToDraw) {
        // The first point with area values decides the strip height: double size plus (titles - 1)
        // × single size, e.g. 40 + 2×15 = 70 for three titles. The strip is cut from the top of
        // boundsWhereToDraw, which shrinks by the same amount.
        if(super.showDataTipInfo){
            double gap = super.getDataTipInfoDoubleSize();
            double singleGap = super.getDataTipInfoSingleSize();

            for(int i = 0; i< getSeriesSize(); i++) {
                IFDataSeries series = getSeries(i);
                if (series != null) {
                    for (int m = 0; m < series.getDataPointCount(); m++) {
                        IFDataPoint4Map point = (IFDataPoint4Map)(series.getDataPoint(m));
                        if(point != null && point.getAreaValue()!=null){
                            int num = point.getAreaValue().titleValueSize();
                            gap += (num-1)*singleGap;
                            dataTipGap = gap;
                            chooseTipRect.setRect(boundsWhereToDraw.getX(), boundsWhereToDraw.getY(), boundsWhereToDraw.getWidth(), gap);
                            boundsWhereToDraw.setRect(boundsWhereToDraw.getX(), boundsWhereToDraw.getY()+gap, boundsWhereToDraw.getWidth(), boundsWhereToDraw.getHeight()-gap);
                            return;
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void setChooseTipRect(){//定义区域的Bounds
        // Keeps x, y and width and applies dataTipGap as the height, which stays 0 until
        // dataTipInfoDoLayout has run.
        chooseTipRect.setRect(chooseTipRect.getX(), chooseTipRect.getY(), chooseTipRect.getWidth(), dataTipGap);
    }

    @Override
    public void initLegendItems(IFLegendGlyph legend) {
        // One legend item per hot area, colored from the hot-area settings, with the hot-area
        // index as its series index; the legend is left unchanged when there are no hot areas.
        if(mapAreaColor != null){
            int len = mapAreaColor.getHotAreaSize();
            IFLegendItem[] items = new IFLegendItem[len];
            for(int i=0;i<len;i++){
                int color = mapAreaColor.getColorWithIndex(i);
                String label = mapAreaColor.getLegendLabelWithIndex(i);
                IFLegendItem legendItem = new IFLegendItem(label, new IFLineMarkerIcon(), color, Color.BLACK);
                items[i] = legendItem;
                legendItem.setSeriesIndex(i);
            }
            legend.setItems(items);
        }
    }

    @Override
    public boolean isSupportZoom() {
        // Zoom is always off for map plots.
        return false;
    }

    public void setMapAreaColor(IFMapHotAreaColor mapAreaColor) {
        this.mapAreaColor = mapAreaColor;
    }

    public void setMapName(String mapName) {
        this.mapName = mapName;
    }

    public IFPoint2D getPointByAreaName(String areaName) {
        // Searches every series, not only the current layer, and returns the center of the bounds
        // of the first point with a matching category name and a shape; null when none matches.
        for (int i = 0, len = getSeriesSize(); i < len; i++) {
            IFDataSeries series = getSeries(i);
            for (int j = 0, kk = series.getDataPointCount(); j < kk; j++) {
                IFDataPoint point = series.getDataPoint(j);
                String tmp = point.getCategoryOriginalName();
                if (IFComparatorUtils.equals(tmp, areaName) && point.getShape() != null) {
                    IFChartRect r = point.getShape().getBounds2D();
                    if (r != null) {
                        return new IFPoint2D(r.getCenterX(), r.getCenterY());
                    }

                }
            }
        }
        return null;
    }

    @Override
    public boolean isSvgMap() {
        // Read by callers to tell SVG maps from image maps.
        return isSvgMap;
    }
}
