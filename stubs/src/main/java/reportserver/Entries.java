/*
 * Stand-in report server (see ReportServer): the entry tree of entries.json as the app reads it
 * (folders with ChildNodes, reports with type, nodeicon and showType), and each user's favourites
 * (kept while the server runs), marked on the tree with their favoriteid.
 */
package reportserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

class Entries {

    private final ReportServer server;
    /** user -> favourite id -> entry id */
    private final Map<String, Map<Integer, String>> favourites = new ConcurrentHashMap<String, Map<Integer, String>>();
    private final AtomicInteger nextFavourite = new AtomicInteger(1);

    Entries(ReportServer server) {
        this.server = server;
    }

    void register() {
        server.on("fs_main", "module_getrootreports", r -> tree(r.session.user));
        server.on("fs_main", "module_getfavorite", r -> favouriteList(r.session.user));
        server.on("fs_main", "module_addfavorite", r -> new JSONObject().put("id", addFavourite(r.session.user, r.get("id"))));
        server.on("fs_main", "module_removefavorite", r -> {
            for (String id : r.get("ids").split(",")) {
                if (!id.trim().isEmpty()) {
                    favouritesOf(r.session.user).remove(Integer.valueOf(id.trim()));
                }
            }
            return "success";
        });
        server.on("fs_main", "updatedentry", r -> new JSONArray());
    }

    private Map<Integer, String> favouritesOf(String user) {
        return favourites.computeIfAbsent(user, u -> new LinkedHashMap<Integer, String>());
    }

    private synchronized int addFavourite(String user, String entryId) {
        for (Map.Entry<Integer, String> favourite : favouritesOf(user).entrySet()) {
            if (favourite.getValue().equals(entryId)) {
                return favourite.getKey();
            }
        }
        int id = nextFavourite.getAndIncrement();
        favouritesOf(user).put(id, entryId);
        return id;
    }

    /** The whole tree, read anew, with favoriteid on the user's favourites. */
    JSONArray tree(String user) throws Exception {
        JSONArray tree = server.readArray("entries.json");
        mark(tree, favouritesOf(user));
        return tree;
    }

    private static void mark(JSONArray nodes, Map<Integer, String> favourites) throws Exception {
        for (int i = 0; i < nodes.length(); i++) {
            JSONObject node = nodes.getJSONObject(i);
            for (Map.Entry<Integer, String> favourite : favourites.entrySet()) {
                if (favourite.getValue().equals(node.optString("id"))) {
                    node.put("favoriteid", favourite.getKey());
                }
            }
            JSONArray children = node.optJSONArray("ChildNodes");
            if (children != null) {
                mark(children, favourites);
            }
        }
    }

    /** Finds an entry of the tree by its id, or null. */
    static JSONObject find(JSONArray nodes, String id) {
        for (int i = 0; i < nodes.length(); i++) {
            JSONObject node = nodes.optJSONObject(i);
            if (id.equals(node.optString("id"))) {
                return node;
            }
            JSONArray children = node.optJSONArray("ChildNodes");
            JSONObject found = children == null ? null : find(children, id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private JSONArray favouriteList(String user) throws Exception {
        JSONArray tree = tree(user);
        JSONArray list = new JSONArray();
        for (Map.Entry<Integer, String> favourite : favouritesOf(user).entrySet()) {
            JSONObject entry = find(tree, favourite.getValue());
            if (entry != null) {
                list.put(new JSONObject().put("id", favourite.getKey()).put("entry", entry));
            }
        }
        return list;
    }
}
