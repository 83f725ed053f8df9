/*
 * Unchecked exception, so callers need not declare it; its four constructors pass a message, a
 * cause or both straight to RuntimeException.
 */
package com.elverel.test.server.utils;

/**
 * Exceptions thrown by the hosted utils
 *
 */
public class HostedUtilsException extends RuntimeException
{
   private static final long serialVersionUID = 1L;

   public HostedUtilsException()
   {
      super();
   }

   public HostedUtilsException(String message)
   {
      super(message);
   }

   public HostedUtilsException(Throwable cause)
   {
      super(cause);
   }

   public HostedUtilsException(String message, Throwable cause)
   {
      super(message, cause);
   }
}
