package com.zenrelix.common.util;

/**
 * The current HTTP request, under the name older code uses.
 */
public class ServletUtil extends ServletUtils {
}
