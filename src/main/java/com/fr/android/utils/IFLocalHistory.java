/*
 * Holds the entry tree roots and favourites of the current login in static lists shared across the
 * process until clear is called.
 */
package com.fr.android.utils;

import com.fr.android.base.IFEntryNode;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录后的目录树根节点和收藏节点, 在内存中保存到下次登录或注销
 */
public class IFLocalHistory {

    private static List<IFEntryNode> rootData = new ArrayList<IFEntryNode>();
    private static List<IFEntryNode> favourite = new ArrayList<IFEntryNode>();

    public static List<IFEntryNode> getRootData() {
        return rootData;
    }

    /**
     * @param list 根节点, 为空时清空
     */
    public static void setRootData(List<IFEntryNode> list) {
        // The given list is kept itself, not copied.
        rootData = list == null ? new ArrayList<IFEntryNode>() : list;
    }

    public static List<IFEntryNode> getFavourite() {
        return favourite;
    }

    /**
     * 收藏节点, 已收藏的(同一id)不重复加入
     */
    public static void addFavourite(IFEntryNode node) {
        // Duplicates are judged by IFEntryNode's equals.
        if (node != null && !favourite.contains(node)) {
            favourite.add(node);
        }
    }

    public static void removeFavourite(IFEntryNode node) {
        favourite.remove(node);
    }

    public static void clear() {
        // The root list is replaced, but the favourite list is emptied in place. A list got
        // earlier from getFavourite is therefore emptied too, while an earlier root list keeps its
        // nodes.
        rootData = new ArrayList<IFEntryNode>();
        favourite.clear();
    }
}
