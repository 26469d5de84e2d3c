package com.zenrelix.daap.capture.constant;

/**
 * Run state of a capture config, stored in its ENABLED_MARK.
 */
public enum EnabledMarkEnum {

    PAUSE_RUN(20),
    RUNNING(30),
    EXCEPTION_STOP(40);

    private final Integer code;

    EnabledMarkEnum(Integer code) {
        this.code = code;
    }

    public Integer getCode() {
        return code;
    }
}
