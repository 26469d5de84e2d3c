package com.zenrelix.common.util;

/**
 * commons-lang3's StringUtils with a null test for any object and an emptiness test of two values.
 */
public class StringUtils extends org.apache.commons.lang3.StringUtils {

    public static boolean isNotNull(Object obj) {
        return obj != null;
    }

    /**
     * True when either value is null or empty.
     */
    public static boolean isEmpty(String first, String second) {
        return isEmpty(first) || isEmpty(second);
    }
}
