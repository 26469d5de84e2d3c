/*
 * Catches any exception a controller throws, logs it with its stack trace and answers with code
 * 400 and the exception's message.
 */
package com.zenrelix.common.handler;

import com.zenrelix.common.base.ActionResult;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.RestControllerAdvice;

/**
 * An exception thrown from a route answers ActionResult.fail with its message.
 */
@RestControllerAdvice
public class GlobalExceptionHandler {

    private static final Logger log = LoggerFactory.getLogger(GlobalExceptionHandler.class);

    @ExceptionHandler(Exception.class)
    public ActionResult<Object> handle(Exception e) {
        log.error(e.getMessage(), e);
        // The HTTP status stays the default 200, so clients must read code; an exception without a
        // message gives a null msg.
        return ActionResult.fail(e.getMessage());
    }
}
