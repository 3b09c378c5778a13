/*
 * Converts a Gson JsonArray of wrapper objects into a raw ArrayList of beans, parsing the object
 * found under a named key in each element with Gson.
 */
package com.quaralia.frame.core.util;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;

public class JsonUtil {

    // 将Json数组中每个元素的指定节点解析为对象列表
    public static ArrayList parseList(JsonArray jsonArray, Class<?> beanClass, String jsonObjectNode) {
        ArrayList result = new ArrayList();
        Gson gson = new Gson();
        for (JsonElement element : jsonArray) {
            // Each element must be an object whose jsonObjectNode member is itself an object, else
            // an exception ends the whole call; e.g. [{"user":{"id":1}}] with node "user" parses
            // {"id":1}.
            JsonObject jobject = element.getAsJsonObject().get(jsonObjectNode).getAsJsonObject();
            String objectJson = jobject.toString();
            Object bean = null;
            try {
                // beanClass needs an accessible no-argument constructor; if instantiation fails the
                // element is logged and skipped rather than added.
                bean = gson.fromJson(objectJson, beanClass.newInstance().getClass());
                result.add(bean);
            } catch (InstantiationException e) {
                e.printStackTrace();
                Log.w("Erroc", "解析错误!");
            } catch (IllegalAccessException e) {
                e.printStackTrace();
                Log.w("Erroc", "解析错误!");
            }
        }
        return result;
    }

}
