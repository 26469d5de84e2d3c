/*
 * Tests strings for null or zero length; a string of only whitespace counts as not empty.
 */
package com.zenrelix.common.util;

/**
 * Null-or-empty tests.
 */
public class StringUtil {

    public static boolean isEmpty(String str) {
        return str == null || str.isEmpty();
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }
}
