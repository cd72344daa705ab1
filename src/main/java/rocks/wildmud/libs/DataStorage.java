/*
 * Wraps one private SharedPreferences file with typed get and set calls, and converts JSON text
 * into plain Java maps and lists. Every setter writes with commit, so the change is saved before
 * the call returns. JSON values are stored as strings. getJSON parses them back, trying an array
 * first and then an object. The recursive converters turn nested objects into HashMaps and nested
 * arrays into Lists.
 */
package rocks.wildmud.libs;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DataStorage {
    /**
     * Name of the preferences file that every method reads and writes; changing it leaves all
     * values saved under the old name unreachable.
     */
    private static final String mPreferencesKey = "com.ifree.data.storage";

    public static String getString(Context cx, String key) {
        SharedPreferences shared = cx.getSharedPreferences(mPreferencesKey, Context.MODE_PRIVATE);
        // Returns null when the key was never stored.
        return shared.getString(key, null);
    }

    public static void setString(Context cx, String key, String value) {
        SharedPreferences shared = cx.getSharedPreferences(mPreferencesKey, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = shared.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public static void delString(Context cx, String key) {
        SharedPreferences shared = cx.getSharedPreferences(mPreferencesKey, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = shared.edit();
        editor.remove(key);
        editor.commit();
    }

    public static int getInt(Context cx, String key) {
        SharedPreferences shared = cx.getSharedPreferences(mPreferencesKey, Context.MODE_PRIVATE);
        // A missing key reads as 0, the same as a stored 0.
        return shared.getInt(key, 0);
    }

    public static void setInt(Context cx, String key, int value) {
        SharedPreferences shared = cx.getSharedPreferences(mPreferencesKey, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = shared.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public static boolean getBool(Context cx, String key) {
        SharedPreferences shared = cx.getSharedPreferences(mPreferencesKey, Context.MODE_PRIVATE);
        // A missing key reads as true, so a flag that was never set counts as on.
        return shared.getBoolean(key, true);
    }

    public static void setBool(Context cx, String key, boolean value) {
        SharedPreferences shared = cx.getSharedPreferences(mPreferencesKey, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = shared.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public static long getLong(Context cx, String key) {
        SharedPreferences shared = cx.getSharedPreferences(mPreferencesKey, Context.MODE_PRIVATE);
        // A missing key reads as -1.
        return shared.getLong(key, -1);
    }

    public static void setLong(Context cx, String key, long value) {
        SharedPreferences shared = cx.getSharedPreferences(mPreferencesKey, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = shared.edit();
        editor.putLong(key, value);
        editor.commit();
    }

    public static void setArrayObject(Context cx, String key, JSONArray value) {
        SharedPreferences shared = cx.getSharedPreferences(mPreferencesKey, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = shared.edit();
        // Stored as its JSON text; read it back with getJSON or getJSONArray.
        editor.putString(key, value.toString());
        editor.commit();
    }

    /**
     * Any parse or conversion failure yields null instead of throwing.
     */
    public static HashMap<String, Object> jsonStringToMap(String json) {
        HashMap<String, Object> map = null;
        try {
            JSONObject obj = new JSONObject(json);
            map = jsonObjectToMap(obj);
        } catch (Exception e) {
            ;
        }

        return map;
    }

    /**
     * Each value is converted by type: JSONArray to List, JSONObject to HashMap, and anything else
     * kept as is. If one key fails, the whole map is discarded and null is returned.
     */
    public static HashMap<String, Object> jsonObjectToMap(JSONObject json) {
        Iterator<?> keys = json.keys();
        HashMap<String, Object> map = new HashMap<String, Object>();
        while (keys.hasNext()) {
            String key = (String) keys.next();
            try {
                Object value = json.get(key);

                if (value instanceof JSONArray) {
                    map.put(key, jsonArrayToList((JSONArray) value));
                }

                if (value instanceof JSONObject) {
                    map.put(key, jsonObjectToMap((JSONObject) value));
                }

                if (!(json.get(key) instanceof JSONArray) && !(json.get(key) instanceof JSONObject)) {
                    map.put(key, value);
                }
            } catch (Exception e) {
                map = null;
                break;
            }
        }
        return map;
    }

    /**
     * Mirrors jsonObjectToMap for arrays and keeps element order. A nested object that fails to
     * convert becomes a null element, while an exception here turns the whole result into null.
     */
    public static List<?> jsonArrayToList(JSONArray array) {
        List<Object> result = new ArrayList<Object>();
        try {
            for (int idx = 0; idx < array.length(); idx++) {
                Object obj = array.get(idx);
                if (obj instanceof JSONArray) {
                    result.add(jsonArrayToList((JSONArray) obj));
                }

                if (obj instanceof JSONObject) {
                    result.add(jsonObjectToMap((JSONObject) obj));
                }

                if (!(obj instanceof JSONArray) && !(obj instanceof JSONObject)) {
                    result.add(obj);
                }
            }
        } catch (Exception e) {
            result = null;
        }

        return result;
    }

    /**
     * The caller gets a List, a HashMap or null, and must check the type. Example: stored text
     * [1,2] gives a List; {"a":1} fails as an array and becomes a map; a missing key gives null.
     */
    public static Object getJSON(Context cx, String key) {
        Object o = null;
        SharedPreferences shared = cx.getSharedPreferences(mPreferencesKey, Context.MODE_PRIVATE);
        String jsonString = shared.getString(key, null);

        try {
            JSONArray obj = new JSONArray(jsonString);
            o = jsonArrayToList(obj);
        } catch (Exception e1) {
            try {
                JSONObject obj = new JSONObject(jsonString);
                o = jsonObjectToMap(obj);
            } catch (Exception e2) {
                ;
            }
        }

        return o;
    }

    /**
     * Returns the raw JSONArray without converting its elements, or null when the key is missing
     * or the text is not an array.
     */
    public static JSONArray getJSONArray(Context cx, String key) {
        SharedPreferences shared = cx.getSharedPreferences(mPreferencesKey, Context.MODE_PRIVATE);
        String jsonString = shared.getString(key, null);
        JSONArray array = null;
        try {
            array = new JSONArray(jsonString);
        } catch (Exception e) {
            array = null;
        }

        return array;
    }
}
