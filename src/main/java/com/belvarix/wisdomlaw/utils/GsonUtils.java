/*
 * Wraps one shared Gson instance for parsing JSON into a class or a reflected Type, and for
 * writing a list out as JSON.
 */
package com.belvarix.wisdomlaw.utils;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.List;

public class GsonUtils {
    /**
     * A Gson instance is thread-safe, so every call can share this single static one.
     */
    private static Gson gson = new Gson();

    private GsonUtils() {
    }

    /**
     * 将json字符串转成type对应类型
     */
    public static <T> T fromJsonType(String json, Type type) {
        return gson.fromJson(json, type);
    }

    /**
     * 转成list
     */
    public static <T> List<T> fromJsonList(String json, Type type) {
        // type must describe the whole list, for example new TypeToken<List<Foo>>(){}.getType().
        // Gson does not check it against T.
        return gson.fromJson(json, type);
    }

    /**
     * 根据clazz的类型，转成对应的类型
     */
    public static <T> T fromJson(String json, Class<T> clazz) {
        return gson.fromJson(json, clazz);
    }


    /**
     * list转换为json
     */
    public static <T> String toJson(List<T> list, Type type) {
        return gson.toJson(list, type);
    }
}
