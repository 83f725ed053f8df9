/*
 * Unchecked exception that carries either a wrapped cause or a message, so callers need not
 * declare it.
 */
package com.elverel.test.server.vizportalUILib.utils;

public class UILibException extends RuntimeException{
    static final long serialVersionUID = 1;

    public UILibException(Throwable e) {
        super(e);
    }

    public UILibException(String s) {
        super(s);
    }
}
