package com.zenrelix.common.exception;

/**
 * A data-access or validation error that carries only its message.
 */
public class DataException extends Exception {

    public DataException(String message) {
        super(message);
    }
}
