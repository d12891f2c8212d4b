/*
 * Static helpers for org.json arrays and objects: hash codes built from contents, and array
 * helpers that append, search, replace, remove and convert to a List. The two hash methods call
 * each other for nested values, so a tree of any depth folds into one int. Search and removal
 * compare elements with IFComparatorUtils.equals. jsonArrayConcat changes its input array in
 * place. Replace and both remove helpers build a new array, but hand back the input itself on a
 * rejected index or a null target.
 */
package com.fr.android.bi.utils;

import com.fr.android.ifbase.IFComparatorUtils;
import com.fr.android.stable.IFLogger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtils {
    /**
     * Multiplier applied to every weighted term in both hash methods.
     */
    public static final int HASH_NUM = 33;

    // 按元素位置加权累加各元素的哈希值，再加上长度
    public static final int hashOfArray(JSONArray arr){
        // A null array hashes to 0, and the int sums wrap on overflow. Example: [5, 7] gives
        // 5*1*33 + 7*2*33 + 2*33 = 165 + 462 + 66 = 693. Because the weight depends on the index,
        // reordering the elements changes the result.
        int ret = 0;
        if(arr != null){
            for(int i = 0; i < arr.length(); i++) {
                Object ie = arr.opt(i);
                // Nested arrays and objects are hashed by recursion over their contents rather
                // than by their own hashCode.
                if (ie instanceof JSONArray) ret += (hashOfArray((JSONArray) ie) * (i + 1) * HASH_NUM);
                else if (ie instanceof JSONObject) ret += (hashOfDictionary((JSONObject) ie) * (i + 1) * HASH_NUM);
                else ret += (ie.hashCode() * (i + 1) * HASH_NUM);
            }
            // The length term separates arrays whose weighted sums match: an empty array gives 0,
            // while [0] gives 33.
            ret += arr.length() * HASH_NUM;
        }
        return ret;
    }

    // 累加每个键值对的 键哈希 * 值哈希
    public static final int hashOfDictionary(JSONObject obj){
        // A null object hashes to 0. Pair terms are only added, so the key iteration order does
        // not affect the result. Example: {"a": 2} gives 97 ("a".hashCode()) * 2 * 33 = 6402.
        int ret = 0;
        if(obj != null){
            Iterator<String> iter = obj.keys();

            while(iter.hasNext()){
                int keyCode = 0, valueCode = 0;
                Object key = iter.next();


                if(key instanceof JSONArray) keyCode += hashOfArray((JSONArray)key);
                else if(key instanceof JSONObject) keyCode += hashOfDictionary((JSONObject) key);
                else keyCode = key.hashCode();

                // The value is looked up by the key's string form, and nested values recurse into
                // the array or object hash.
                Object value = obj.opt(key.toString());
                if(value instanceof JSONArray) valueCode += hashOfArray((JSONArray)value);
                else if(value instanceof JSONObject)valueCode += hashOfDictionary((JSONObject) value);
                else valueCode = value.hashCode();

                ret += (keyCode * valueCode * HASH_NUM);
            }
        }
        return ret;
    }

    /**
     * Appends every element of ele to origin in place and returns origin. A null origin is
     * replaced by a new empty array, and a null ele appends nothing. Example: [1] and [2,3] give
     * [1,2,3] in the same origin object.
     */
    public static final JSONArray jsonArrayConcat(JSONArray origin, JSONArray ele){
        if(origin == null)origin = new JSONArray();
        if(ele != null){
            for(int i = 0; i < ele.length(); i++) origin.put(ele.opt(i));
        }
        return origin;
    }

    /**
     * Returns the first matching index, or -1 if none matches. arr must be non-null because
     * length() is called on it directly.
     */
    public static final int jsonArrayIndexOf(JSONArray arr, Object ele){
        for(int i = 0; i < arr.length(); i++){
            if(IFComparatorUtils.equals(arr.opt(i), ele)){
                return i;
            }
        }
        return -1;
    }

    /**
     * An index outside 0..length-1 returns the input array itself, not a copy. Example: [a,b,c]
     * with num 1 and x gives a new [a,x,c].
     */
    public static final JSONArray replaceFromJSONArray(JSONArray array, Object originObject, int num) {
        if(num < 0 || num > array.length() - 1){
            return array;
        }
        JSONArray newArray = new JSONArray();
        try {
            for (int i = 0; i < array.length(); i++) {
                Object oa = array.get(i);
                if (i == num) {
                    newArray.put(originObject);
                } else {
                    newArray.put(oa);
                }
            }

        } catch (Exception e) {
            IFLogger.error(e.getMessage());
        }
        return newArray;
    }


    /**
     * Drops every element equal to ob, so duplicates all go: [1,2,1] without 1 gives [2]. A null
     * ob returns the input array itself.
     */
    public static final JSONArray removeFromJSONArray(JSONArray array, Object ob) {
        if(ob == null){
            return array;
        }
        JSONArray newArray = new JSONArray();
        try {
            for (int i = 0; i < array.length(); i++) {
                Object oa = array.get(i);
                if (!IFComparatorUtils.equals(oa, ob)) {
                    newArray.put(oa);
                }
            }
        } catch (Exception e) {
            IFLogger.error(e.getMessage());
        }
        return newArray;
    }

    /**
     * A negative index returns the input array itself. An index at or past the end matches no
     * position, so it yields a full copy.
     */
    public static final JSONArray remove(JSONArray array, int index) {
        if(index < 0){
            return array;
        }
        JSONArray newArray = new JSONArray();
        try {
            for (int i = 0; i < array.length(); i++) {
                Object oa = array.get(i);
                if (i != index) {
                    newArray.put(oa);
                }
            }
        } catch (JSONException e) {
            IFLogger.error(e.getMessage());
        }
        return newArray;

    }

    /**
     * Copies the elements in order into a new list, and a null array gives an empty list. An
     * element whose get fails is logged and skipped, so the list can be shorter than the array.
     */
    public static final List<?> JSONArrayToList(JSONArray array) {
        List<Object> list = new ArrayList<Object>();
        if(array != null){
            for (int i = 0; i < array.length(); i++) {
                try {
                    list.add(array.get(i));
                } catch (JSONException e) {
                    IFLogger.error(e.getMessage());
                }
            }
        }
        return list;
    }
}
