package com.jaltazo.activity.utils;

import java.util.regex.Pattern;

/**
 * Input checks of the forms.
 */
public class CheckUtil {

    private static final Pattern CHINESE = Pattern.compile("[\\u4e00-\\u9fa5]+");

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    /**
     * True when the text is non-empty and made of Chinese characters only.
     */
    public static boolean checkNameChinese(String text) {
        return text != null && CHINESE.matcher(text).matches();
    }
}
