/*
 * Filters a set of entry nodes by matching a query against the pinyin first letters of each node's
 * text, and keeps the results in two lists that callers read through the getters. The source is
 * the list given to setAllNodeList or, when that is empty, the nodes flattened out of the folder
 * maps' "secondData" lists. Both search methods remember the last query, so a query that extends
 * the previous one is run only over the previous hits. searchNode yields a flat sorted list with
 * one display map per node, while searchNode2Folder splits hits into an exact group and a fuzzy
 * group.
 */
package com.fr.android.app.contents;

import com.fr.android.app.push.IFPushHelper;
import com.fr.android.base.IFEntryNode;
import com.fr.android.ifbase.IFComparatorUtils;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.stable.IFChinesePinyinComparator;
import com.fr.android.stable.IFChineseStringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IFNodeSearchHelper {
  /**
   * Source nodes for a fresh search; the reference passed to setAllNodeList is kept as is.
   */
  private List<IFEntryNode> allNodeList = new ArrayList<>();
  /**
   * Hits of the last search; never reassigned, only cleared and refilled, so the instance returned
   * by getSearchNodeList stays current across searches.
   */
  private List<IFEntryNode> searchNodeList = new ArrayList<>();
  /**
   * Display data for the last search, refilled in place like searchNodeList: per-node maps after
   * searchNode or an empty query, up to two "secondData" group maps after a non-empty
   * searchNode2Folder.
   */
  private List<Map<String, Object>> searchNodeCacheDataList = new ArrayList<>();
  /**
   * Folder maps whose "secondData" value must be a List of IFEntryNode; read only while
   * allNodeList is empty.
   */
  protected List<Map<String, Object>> folderDataList;


  public IFNodeSearchHelper() {
  }

  /**
   * Orders hits by node text in pinyin order.
   */
  private IFChinesePinyinComparator<IFEntryNode> comparator = new IFChinesePinyinComparator<IFEntryNode>() {

    @Override
    public String getObjectStringValue(IFEntryNode ob) {
      return ob.getText();
    }
  };

  /**
   * 上次搜索用的字符串
   */
  private String lastSearchText;

  /**
   * 按拼音首字母搜索节点，结果为按节点平铺的列表
   *
   * @param searchText 搜索用的字符串
   */
  public void searchNode(String searchText) {
    List<IFEntryNode> data;
    //是否搜内部
    if (IFStringUtils.isNotEmpty(lastSearchText) && searchText.contains(lastSearchText)) {
      data = searchNodeList;
      lastSearchText = searchText;
    } else {
      lastSearchText = searchText;
      // An empty query resets the results to every source node, unfiltered and in source order.
      if (IFStringUtils.isEmpty(searchText)) {
        searchNodeList.clear();
        searchNodeList.addAll(allNodeList);
        searchNodeCacheDataList.clear();
        searchNodeCacheDataList.addAll(getCacheDataList(searchNodeList));
        return;
      }

      if (allNodeList.isEmpty()) {
        data = getNodeListFromFolderList();
      } else {
        data = allNodeList;
      }
    }
    // Hits go into a new list first because data may be searchNodeList itself, which is cleared
    // below.
    List<IFEntryNode> nodeList = new ArrayList<>();
    if (IFStringUtils.isNotEmpty(searchText) && data != null) {
      for (IFEntryNode nodeData : data) {
        String nodeName = nodeData.getText();
        if (IFChineseStringUtils.containsAsPinyinFormFirstLetter(nodeName, searchText)) {
          nodeList.add(nodeData);
        }
      }
      Collections.sort(nodeList, comparator);
    }

    searchNodeList.clear();
    searchNodeList.addAll(nodeList);
    searchNodeCacheDataList.clear();
    searchNodeCacheDataList.addAll(getCacheDataList(nodeList));
  }

  /**
   * 以文件夹为粒度的搜索
   * searchNodeCacheDataList为List<HashMap<"secondData", List<IFEntryNode>>>类型
   * 外层list最多2个元素，一个是精确匹配的，另外一个是模糊匹配的
   * searchNodeList为List<IFEntryNode>，依次放入精确匹配和模糊匹配的节点
   *
   * @param searchText 搜索用的字符串
   */
  public void searchNode2Folder(String searchText) {
    List<IFEntryNode> exactlyNodeList = new ArrayList<>();
    List<IFEntryNode> fuzzyNodeList = new ArrayList<>();

    List<IFEntryNode> data;
    //是否搜内部
    if (IFStringUtils.isNotEmpty(lastSearchText) && searchText.contains(lastSearchText)) {
      data = searchNodeList;
    } else {
      if (IFStringUtils.isEmpty(searchText)) {
        lastSearchText = searchText;
        searchNodeList.clear();
        searchNodeList.addAll(allNodeList);
        searchNodeCacheDataList.clear();
        searchNodeCacheDataList.addAll(getCacheDataList(searchNodeList));
        return;
      }
      if (allNodeList.isEmpty()) {
        data = getNodeListFromFolderList();
      } else {
        data = allNodeList;
      }
    }

    //获取到新的标记
    lastSearchText = searchText;
    //搜索结束，分出精确搜索和模糊搜索
    if (IFStringUtils.isNotEmpty(searchText) && data != null) {
      for (IFEntryNode nodeData : data) {
        String nodeName = nodeData.getText();
        if (IFChineseStringUtils.containsAsPinyinFormFirstLetter(nodeName, searchText)) {
          // A hit is exact when the whole node text and the whole query reduce to the same
          // first-letter string, and fuzzy when the query is only contained in it.
          if (IFComparatorUtils.equals(IFChineseStringUtils.convertChineseCharacterToPinyinFirstLetter(nodeName),
                  IFChineseStringUtils.convertChineseCharacterToPinyinFirstLetter(searchText))) {
            exactlyNodeList.add(nodeData);
          } else {
            fuzzyNodeList.add(nodeData);
          }
        }
      }
      // Only fuzzy hits are sorted; exact hits keep their order from the source list.
      Collections.sort(fuzzyNodeList, comparator);
    }

    //填入缓存的列表中
    List<Map<String, Object>> nodeList = new ArrayList<>();
    // Empty groups are skipped, so the cache holds zero, one or two maps, and a single map may be
    // either group.
    if (!exactlyNodeList.isEmpty()) {
      Map<String, Object> map = new HashMap<>();
      map.put("secondData", exactlyNodeList);
      nodeList.add(map);
    }
    if (!fuzzyNodeList.isEmpty()) {
      Map<String, Object> map = new HashMap<>();
      map.put("secondData", fuzzyNodeList);
      nodeList.add(map);
    }
    searchNodeList.clear();
    searchNodeList.addAll(exactlyNodeList);
    searchNodeList.addAll(fuzzyNodeList);
    searchNodeCacheDataList.clear();
    searchNodeCacheDataList.addAll(nodeList);
  }

  /**
   * 将树形结构的数据文件提起来变成一个list
   *
   * @return 将数据文件提起来后形成的list
   */
  public List<IFEntryNode> getNodeListFromFolderList() {
    List<IFEntryNode> nodeList = new ArrayList<>();
    // A null folderDataList yields an empty list, which makes every search over it find nothing.
    if (folderDataList != null) {
      for (Map<String, Object> map : folderDataList) {
        nodeList.addAll((List<IFEntryNode>) map.get("secondData"));
      }
    }
    return nodeList;
  }

  /**
   * Stores the caller's list itself, so later changes the caller makes to it are seen by the next
   * search.
   */
  public void setAllNodeList(List<IFEntryNode> allNodeList) {
    this.allNodeList = allNodeList;
  }

  public void setFolderDataList(List<Map<String, Object>> folderDataList) {
    this.folderDataList = folderDataList;
  }

  /**
   * Returns the live internal list, which each search clears and refills.
   */
  public List<IFEntryNode> getSearchNodeList() {
    return searchNodeList;
  }

  public List<Map<String, Object>> getSearchNodeCacheDataList() {
    return searchNodeCacheDataList;
  }

  /**
   * 将节点列表转成每个节点对应一个map的数据列表
   *
   * @param nodeList 搜索结果的列表
   * @return 每个节点对应一个map的数据列表
   */
  private List<Map<String, Object>> getCacheDataList(List<IFEntryNode> nodeList) {
    List<Map<String, Object>> cacheDataList;

    // Null or empty input gives an empty list; otherwise one map per node, in the same order, with
    // keys name, image, id and update.
    if (nodeList == null || nodeList.isEmpty()) {
      cacheDataList = new ArrayList<Map<String, Object>>();
    } else {
      cacheDataList = new ArrayList<>();
      for (int i = 0;i < nodeList.size();++i) {
        Map<String,Object> data = new HashMap<>();
        //每项记录一个data
        String id = nodeList.get(i).getId();
        data.put("name", nodeList.get(i).getText());
        data.put("image", nodeList.get(i).getMobileCoverId());
        data.put("id", id);
        // update is 1 when IFPushHelper.needRedDot reports the node needs a red dot, otherwise 0.
        data.put("update", IFPushHelper.needRedDot(nodeList.get(i)) ? 1 : 0);
        cacheDataList.add(data);
      }
    }
    return cacheDataList;
  }

}
