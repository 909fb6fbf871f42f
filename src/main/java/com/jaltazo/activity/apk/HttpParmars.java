package com.jaltazo.activity.apk;

import java.util.LinkedHashMap;

/**
 * Request parameters of a NetBase call, name to value, in insertion order.
 */
public class HttpParmars extends LinkedHashMap<String, String> {

    private static final long serialVersionUID = 1L;
}
