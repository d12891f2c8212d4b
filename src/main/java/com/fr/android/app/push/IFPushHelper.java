/*
 * Checks entry nodes against the list of pushed update ids kept by IFPushManager. needRedDot also
 * searches every descendant of a directory node; hasUpdate looks only at the node itself.
 */
package com.fr.android.app.push;

import com.fr.android.base.IFEntryNode;

import java.util.List;

public class IFPushHelper {

    /**
     * Depth-first search that returns true as soon as any non-null child subtree matches;
     * otherwise it checks the node's own id, turned into a String by concatenation to match the
     * list.
     */
    public static boolean needRedDot(IFEntryNode node) {
        if (node.isDir()) {
            List<IFEntryNode> list = node.getChildNodes();
            for (int i = 0; list != null && i < list.size(); i++) {

                IFEntryNode temp = list.get(i);
                if (temp != null) {
                    if (needRedDot(temp)) {
                        return true;
                    }
                }

            }
        }
        return IFPushManager.getUpdates().contains("" + node.getId());
    }

    public static boolean hasUpdate(IFEntryNode node) {
        if (node == null) {
            return false;
        }
        // Unlike needRedDot, the id is passed without String conversion, children are not
        // searched, and a null node gives false.
        return IFPushManager.getUpdates().contains(node.getId());
    }

}
