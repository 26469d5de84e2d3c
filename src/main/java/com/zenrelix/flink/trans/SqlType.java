package com.zenrelix.flink.trans;

/**
 * The kind of a Flink SQL statement, by its first keyword.
 */
public enum SqlType {
    INSERT,
    SELECT,
    SHOW,
    DESCRIBE,
    DESC,
    /**
     * any other statement (CREATE, DROP, SET, ...)
     */
    UNKNOWN
}
