/*
 * Checked exception for the application's errors, either plain or with a message; errorLink
 * prepends the MsgCode.DB002 text to the warning it is given.
 */
package com.zenrelix.exception;

import com.zenrelix.common.constant.MsgCode;

public class DaapException extends Exception {

    public DaapException() {
        super();
    }

    public DaapException(String message) {
        super(message);
    }

    public static DaapException errorLink(String warning) {
        return new DaapException(MsgCode.DB002.get() + warning);
    }



}
