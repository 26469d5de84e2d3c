package com.zenrelix.system.base.exception;

/**
 * An unchecked business error.
 */
public class BaseException extends RuntimeException {

    public BaseException(String message) {
        super(message);
    }
}
