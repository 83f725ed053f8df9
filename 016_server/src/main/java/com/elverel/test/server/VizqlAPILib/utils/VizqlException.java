/*
 * Unchecked exception for VizQL failures that can also carry pres-model content, which is set
 * after construction and stays null unless set.
 */
package com.elverel.test.server.VizqlAPILib.utils;

public class VizqlException extends RuntimeException {

  private String m_presModelContent;

  public VizqlException() {
    super();
  }

  public VizqlException(String message) {
    super(message);
  }

  public VizqlException(Throwable cause) {
    super(cause);
  }

  public void setPresModelContent(String content) {
    m_presModelContent = content;
  }

  public String getPresModelContent() {
    return m_presModelContent;
  }
}
