/*
 * Converts between JSONObjects and Java objects in three ways. parseRespInfo fills a new instance
 * field by field, using keys that match declared field names. makeJsonObject goes the other way:
 * it calls each getter and keys the value by the getter's name. parseJson2Bean leaves the mapping
 * to Gson, with a custom Date deserializer. Both reflective paths catch failures per field and
 * return what they built, so one bad field keeps its default instead of failing the whole call.
 */
package com.obvanix.Alarm.utils;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.DateFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {
    private static final String TAG = "JsonUtils";

    public static final String KEY_STATUS = "status";
    public static final String KEY_REASON = "reason";
    public static final String KEY_RESULT = "result";



    /**
     * json 转实体类
     * @param json json对象
     * @param e 转换的实体类
     * @param <T> 范形
     * @return 实体类
     */
    public static <T> T parseRespInfo(JSONObject json, Class<T> e) throws Exception {
        // getDeclaredFields covers only fields declared on this class, not inherited ones. Fields
        // are set without setAccessible, so a field this code may not access throws and is
        // skipped.
        Field[] fields = e.getDeclaredFields();

        T t = null;
        try {
            // newInstance needs an accessible no-argument constructor. If it fails, t stays null,
            // every set below throws and is caught, and null is returned.
            t = e.newInstance();

        } catch (Exception e1){
            e1.printStackTrace();
        }

        for (int i = 0; i < fields.length; i++) {
            String key = fields[i].getName();
            try {
                // Keys with no matching field are ignored. A field whose key is absent keeps its
                // Java default, e.g. 0 for an int.
                if (json.has(key)) {
                    if (fields[i].getType() == String.class) {
                        fields[i].set(t, json.getString(key));
                    } else if (fields[i].getType() == JSONObject.class) {
                        // getJSONObject would throw on a JSON null, so this check leaves the field
                        // null without logging a trace.
                        if (!json.isNull(key)) {
                            fields[i].set(t, json.getJSONObject(key));
                        }
                    } else if (fields[i].getType() == JSONArray.class) {
                        fields[i].set(t, json.getJSONArray(key));
                    } else if (fields[i].getType() == long.class) {
                        fields[i].set(t, json.getLong(key));
                    }  else {
                        // Any other type is read as an int. Boolean or List fields fail the read
                        // and keep their default.
                        fields[i].set(t, json.getInt(key));
                    }

                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        return t;
    }

    /**
     * 实体类转JSONOBJECT
     * @param t 实体类
     * @return
     */
    public static JSONObject makeJsonObject(Object t) {
        return makeJsonObjectSingle(t);
    }

    /**
     * Returns null for anything that is not a List, null included. Items are put as they are, not
     * turned into JSONObjects.
     */
    public static JSONArray  makeJsonArray(Object arr) {
        JSONArray arrJson = null;
        if (arr instanceof List) {
            Log.d(TAG, "list");
            List list = (List)arr;
            arrJson = new JSONArray();
            for (int i=0; i<list.size(); i++) {
                arrJson.put(list.get(i));
            }
        }
        return arrJson;
    }


    public static JSONObject makeJsonObjectSingle(Object e) {
        // getDeclaredMethods covers only this class's own methods, so inherited getters add no
        // keys.
        Method[] methods = e.getClass().getDeclaredMethods();
        // Name order keeps the keys in the same order on every run.
        Arrays.sort(methods, new Comparator<Method>() {
            public int compare(Method a, Method b) { return a.getName().compareTo(b.getName()); }
        });

        JSONObject json = new JSONObject();
        for (int i=0; i<methods.length; i++) {

            String fieldName;
            // Only getters give keys: drops the get or is prefix and lowercases the next letter,
            // so getGenreId becomes the key genreId and isSelect the key select.
            int prefix = methods[i].getName().startsWith("get") ? 3 : methods[i].getName().startsWith("is") ? 2 : 0;
            if (prefix == 0) {
                continue;
            }
            fieldName = methods[i].getName().substring(prefix);
            fieldName = fieldName.substring(0,1).toLowerCase() + fieldName.substring(1);

            // A get method that takes parameters makes this no-argument invoke throw
            // IllegalArgumentException, so the catch skips it.
            try {
                // The return type must be exactly List: a getter declared as ArrayList falls
                // through to the plain put.
                if (methods[i].getReturnType() == List.class) {
                    JSONArray jsonArray = makeJsonArray(methods[i].invoke(e));
                    if (jsonArray != null)
                        json.put(fieldName, jsonArray);
                } else if (methods[i].getReturnType() == Date.class) {
                    // Dates become epoch milliseconds, and a null Date leaves the key out.
                    Date date = (Date)methods[i].invoke(e);
                    if (date != null) {
                        json.put(fieldName, date.getTime());
                    }
                } else {
                    // JSONObject.put with a null value removes the key, so a getter that returns
                    // null adds nothing.
                    json.put(fieldName, methods[i].invoke(e));
                }
            } catch (IllegalArgumentException | JSONException | IllegalAccessException | InvocationTargetException e1) {
            }

        }
        return json;
    }

    /**
     * json 转实体类 (Gson)
     * @param json json对象
     * @param clazz 转换的实体类
     * @return 实体类
     */

    public static <T> T parseJson2Bean(JSONObject json, Class<T> clazz) throws Exception {


        // A new Gson is built on each call, with UtilDateDeserializer registered for Date.
        Gson gson = new GsonBuilder().registerTypeAdapter(Date.class, new UtilDateDeserializer())
                .setDateFormat(DateFormat.LONG).create();

        // The object is turned into text and parsed again, so Gson's field-name mapping applies
        // rather than the getter-based keys of makeJsonObjectSingle.
        return gson.fromJson(json.toString(), clazz);

    }

}
