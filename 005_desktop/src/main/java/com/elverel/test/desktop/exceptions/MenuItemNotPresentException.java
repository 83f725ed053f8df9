/*
 * Unchecked exception holding just a message, so throwing methods need not declare it.
 */
package com.elverel.test.desktop.exceptions;

public class MenuItemNotPresentException extends RuntimeException {
    public MenuItemNotPresentException(String message) {
        super(message);
    }
}
