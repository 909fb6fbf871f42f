/*
 * Contract for types that convert themselves to and from a JSONObject.
 */
package com.jaltazo.activity.apk;

import org.json.JSONObject;

/**
 *可以转换json格式
 */
public abstract  class JsonAble {

    public abstract JSONObject toJson();
    public abstract void parseJson(JSONObject o);
}
