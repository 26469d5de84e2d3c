package com.zenrelix.common.util;

/**
 * commons-lang3's StringUtils with a null test for any object.
 */
public class StringUtils extends org.apache.commons.lang3.StringUtils {

    public static boolean isNotNull(Object obj) {
        return obj != null;
    }
}
