/*
 * Builds the {code, msg, data} body every route returns; each factory funnels into of, so a result
 * made through them only ever carries code 200 or 400.
 */
package com.zenrelix.common.base;

import lombok.Data;

/**
 * The response envelope of every route: {code, msg, data}. Code 200 is success, 400 failure.
 */
@Data
public class ActionResult<T> {

    private Integer code;

    private String msg;

    private T data;

    public static <T> ActionResult<T> success() {
        return of(200, "Success", null);
    }

    public static <T> ActionResult<T> success(String msg) {
        return of(200, msg, null);
    }

    /**
     * A String argument binds to success(String msg), the more specific overload, so text meant as
     * data must go through success(msg, data).
     */
    public static <T> ActionResult<T> success(T data) {
        return of(200, "Success", data);
    }

    public static <T> ActionResult<T> success(String msg, T data) {
        return of(200, msg, data);
    }

    /**
     * A failure never carries data.
     */
    public static <T> ActionResult<T> fail(String msg) {
        return of(400, msg, null);
    }

    private static <T> ActionResult<T> of(Integer code, String msg, T data) {
        ActionResult<T> result = new ActionResult<>();
        result.setCode(code);
        result.setMsg(msg);
        result.setData(data);
        return result;
    }
}
