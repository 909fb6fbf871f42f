/*
 * Holds the reassignable server base address and page size ten.
 */
package com.jaltazo.activity.constact;

public class ConfigConstants {
    public static  String BASE_URL = "http://203.0.113.1:8096/";
    public static  final  int PAGE_SIZE=10;//每次加载条数

}
