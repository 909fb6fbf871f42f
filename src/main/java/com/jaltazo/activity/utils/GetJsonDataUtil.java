package com.jaltazo.activity.utils;

import com.google.gson.Gson;

/**
 * JSON text of a bean or list, for parameters that carry JSON.
 */
public class GetJsonDataUtil {

    public static String beanToJson(Object object) {
        return new Gson().toJson(object);
    }
}
