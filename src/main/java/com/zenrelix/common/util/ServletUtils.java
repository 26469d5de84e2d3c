package com.zenrelix.common.util;

import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * The current HTTP request.
 */
public class ServletUtils {

    /**
     * A header of the current request, or null outside a request or when it is absent.
     */
    public static String getHeader(String name) {
        ServletRequestAttributes attributes = (ServletRequestAttributes) RequestContextHolder.getRequestAttributes();
        return attributes == null ? null : attributes.getRequest().getHeader(name);
    }
}
