package com.zenrelix.common.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The current time.
 */
public class DateUtil {

    /**
     * The current time as "yyyy-MM-dd HH:mm:ss".
     */
    public static String getNow() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(getNowDate());
    }

    public static Date getNowDate() {
        return new Date();
    }
}
