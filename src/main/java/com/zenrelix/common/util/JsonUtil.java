package com.zenrelix.common.util;

import com.alibaba.fastjson.JSON;

import java.util.List;

/**
 * Copies beans by their JSON form (fastjson): properties are matched by name, case and '-'/'_'
 * aside, dates travel as "yyyy-MM-dd HH:mm:ss", and JSON text is parsed as it is.
 */
public class JsonUtil {

    private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    public static <T> T getJsonToBean(Object source, Class<T> clazz) {
        return source == null ? null : JSON.parseObject(toJson(source), clazz);
    }

    public static <T> List<T> getJsonToList(Object source, Class<T> clazz) {
        return source == null ? null : JSON.parseArray(toJson(source), clazz);
    }

    private static String toJson(Object source) {
        return source instanceof String ? (String) source : JSON.toJSONStringWithDateFormat(source, DATE_FORMAT);
    }
}
