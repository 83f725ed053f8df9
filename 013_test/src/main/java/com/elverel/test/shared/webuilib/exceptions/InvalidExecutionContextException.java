/*
 * Unchecked browser exception whose message includes the rejected execution context, formatted
 * with its toString.
 */
package com.elverel.test.shared.webuilib.exceptions;

import com.elverel.test.server.vizportalUILib.utils.ExecutionContext;

public class InvalidExecutionContextException extends BrowserExceptions {
    public InvalidExecutionContextException (final ExecutionContext context) {
        super(String.format("Invalid  execution context : %s", context));
    }
}
