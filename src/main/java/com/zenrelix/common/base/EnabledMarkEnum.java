package com.zenrelix.common.base;

/**
 * The enabled flag stored on records.
 */
public enum EnabledMarkEnum {

    ENABLE(1);

    private final Integer code;

    EnabledMarkEnum(Integer code) {
        this.code = code;
    }

    public Integer getCode() {
        return code;
    }
}
