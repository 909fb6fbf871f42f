/*
 * Joins any number of objects into one string, appending each in order.
 */
package com.jaltazo.activity.apk;

public class StrUtil {
    /**
     * StringBuilder.append turns a null element into "null"; a null array throws in the loop, is
     * caught, and the partial (here empty) string is returned.
     */
    public static String linkObjects(Object... objects) {
            StringBuilder sb = new StringBuilder();
        try {
            for (Object object : objects) {
                sb.append(object);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return sb.toString();
    }
}
