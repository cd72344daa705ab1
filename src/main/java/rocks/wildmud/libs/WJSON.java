/*
 * Wraps a parsed JSON object and reads and writes its members by key without throwing: each getter
 * catches JSONException, prints its stack trace and returns a default of null, false or 0, and the
 * setters leave the object unchanged when they fail. Nested objects and object arrays come back as
 * new WJSON instances parsed from their text, so they are copies. If the constructor's text fails
 * to parse, the wrapped object stays null and the getters just return their defaults.
 */
package rocks.wildmud.libs;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WJSON extends JSONObject {
    /**
     * Holds all of the content; none of these methods read or write the JSONObject state inherited
     * from the superclass.
     */
    private JSONObject mJSONObject = null;
    public WJSON(String jsonStr){
        try {
            mJSONObject = new JSONObject(jsonStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Returns null when the key is missing or is not an array; if an element read fails partway,
     * the array already allocated is returned with the remaining slots left null.
     */
    public String[] strings(String key){
        String[] val = null;
        try {
            if(mJSONObject != null) {
                int length = mJSONObject.getJSONArray(key).length();
                val = new String[length];
                for (int idx = 0;idx<length;idx++)
                    val[idx] = mJSONObject.getJSONArray(key).getString(idx);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }finally {
            // Returning from finally also discards any unchecked exception thrown in the try
            // block, so the caller only ever sees the returned value.
            return val;
        }
    }
    /**
     * Each element is turned back into text and parsed as its own WJSON, so an element that is not
     * an object, such as a number, yields a WJSON whose getters return defaults.
     */
    public WJSON[] array(String key){
        WJSON[] val = null;
        try {
            if(mJSONObject != null) {
                int length = mJSONObject.getJSONArray(key).length();
                val = new WJSON[length];
                for (int idx = 0;idx<length;idx++)
                    val[idx] = new WJSON(mJSONObject.getJSONArray(key).get(idx).toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }finally {
            return val;
        }
    }

    public void set(String key,WJSON[] array){
        try {
            if(mJSONObject != null)
            {
                // The key is written only after every element has parsed, so a failure on any
                // element leaves the existing value unchanged.
                JSONArray input = new JSONArray();
                for (int idx = 0;idx<array.length ;idx++)
                    input.put(new JSONObject(array[idx].toString()));
                mJSONObject.put(key,input);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void set(String key,int value){
        try {
            if(mJSONObject != null)
                mJSONObject.put(key,value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * A null value removes the key, following JSONObject.put.
     */
    public void set(String key,String value){
        try {
            if(mJSONObject != null)
                mJSONObject.put(key,value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    public void set(String key,Boolean value){
        try {
            if(mJSONObject != null)
                mJSONObject.put(key,value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public boolean bool(String key){
        boolean val = false;
        try {
            if(mJSONObject != null)
                val = mJSONObject.getBoolean(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }finally {
            return val;
        }
    }

    @Override
    public String toString() {
        return mJSONObject.toString();
    }

    /**
     * The result is re-parsed from the nested object's text, so changes made through it do not
     * reach this object; it is null when the key is missing or is not an object.
     */
    public WJSON object(String key){
        WJSON val = null;
        try {
            if(mJSONObject != null) {
                Log.e("XXXXXXX",mJSONObject.getJSONObject(key).toString());
                val = new WJSON(mJSONObject.getJSONObject(key).toString());
                Log.e("XXXXXXX",""+val);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }finally {
            return val;
        }
    }

    public String string(String key){
        String val = null;
        try {
            if(mJSONObject != null)
                val = mJSONObject.getString(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }finally {
            return val;
        }
    }

    public long llong(String key){
        long val = 0;
        try {
            if(mJSONObject != null)
                val = mJSONObject.getLong(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }finally {
            return val;
        }
    }

    /**
     * Returns 0 both for a missing key and for a stored 0; a stored 3.9 is truncated to 3 by
     * getInt.
     */
    public int integer(String key){
        int val = 0;
        try {
            if(mJSONObject != null)
                 val = mJSONObject.getInt(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }finally {
            return val;
        }
    }
    public double doub(String key){
        double val = 0;
        try {
            if(mJSONObject != null)
                val = mJSONObject.getDouble(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }finally {
            return val;
        }
    }
}
