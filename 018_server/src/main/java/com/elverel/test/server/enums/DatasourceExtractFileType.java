/*
 * Pairs each extract format with its file extension, leading dot included, which
 * getDatasourceExtractType returns.
 */
package com.elverel.test.server.enums;

public enum DatasourceExtractFileType {
  TDE(".tde"),
  HYPER(".hyper");

  private final String m_datasourceExtractType;

  private DatasourceExtractFileType(String datasourceExtractType) {
    m_datasourceExtractType = datasourceExtractType;
  }

  public String getDatasourceExtractType() {
    return m_datasourceExtractType;
  }
}
