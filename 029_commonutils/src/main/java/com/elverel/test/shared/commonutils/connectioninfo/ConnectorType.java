/*
 * Maps each connector constant to its text key and back. The constructor stores the key, toString
 * returns it, and fromString finds the constant whose toString equals a given text, throwing when
 * none does. Matching relies on toString, so changing it also changes which constant fromString
 * returns.
 */
package com.elverel.test.shared.commonutils.connectioninfo;

public enum ConnectorType {
  ACTIAN_VECTOR("vectorwise"),
  AMAZON_AURORA("aurora"),
  AMAZON_EMR("awshadoophive"),
  AMAZON_REDSHIFT("redshift"),
  ANAPLAN("webdata-direct:anaplan-anaplan"),
  ATHENA("athena"),
  AZURE_DATA_WAREHOUSE("azuredw"),
  AZURE_SQLDB("azure_sqldb"),
  AZURE_SYNAPSE("azuresynapse"),
  AZURE_SYNAPSEAD("asuresynapsead"),
  CLOUDERA("hadoophive"),
  DENODO("denodo"),
  DREMIO("dremio"),
  DRILL("drill"),
  EARTHQUAKE_DATA("earthquake-data"),
  EXCEL("excel-direct"),
  EXASOL("exasolution"),
  FIREBIRD("firebird3"),
  EXTENSIBLE_PROTOCOL_SERVER("eps"),
  GCLOUDSQL("googlecloudsql"),
  GENERIC_JDBC("genericjdbc"),
  GENERIC_ODBC("genericodbc"),
  GOOGLE_SHEETS("google-sheets"),
  HORTONWORKS_HADOOP_HIVE("hortonworkshadoophive"),
  IBM_BIG_INSIGHTS("bigsql"),
  IBM_DB2("db2"),
  IBM_PDA_NETEZZA("netezza"),
  IMPALA("impala"),
  KOGNITIO("kognitio"),
  KYVOS("kyvos"),
  MANUAL_EARTHQUAKE_DATA("manual-earthquake-data"),
  MAPR_HADOOP_HIVE("maprhadoophive"),
  MARIA_DB("mariadb"),
  MARKETO("marketo"),
  MEMSQL("memsql"),
  MONET_DB("monetdb"),
  MONGO_DB("mongodb"),
  MICROSOFT_ANALYSIS_SERVICES("msolap"),
  MICROSOFT_SQL_SERVER("sqlserver"),
  MICROSOFT_SQL_AZURE("mssqlazure"),
  MYSQL("mysql"),
  MYSQL_ODBC_SAMPLE("mysql_odbc_sample"),
  NEW_EARTHQUAKE_DATA("new-earthquake-data"),
  ODATA("odata"),
  ORACLE("oracle"),
  ORACLE_ELOQUA("webdata-direct:oracle-eloqua"),
  ORACLE_ESSBASE("essbase"),
  POSTGRESQL("postgres"),
  POSTGRES_JDBC("postgres_jdbc"),
  POSTGRES_ODBC("postgres_odbc"),
  PRESTO("presto"),
  PROGRESS_OPEN_EDGE("progressopenedge"),
  S4HANA("s4hana"),
  SALESFORCE("salesforce"),
  SAP_BW("sapbw"),
  SAP_HANA("saphana"),
  /**
   * Shares the key "saphana" with SAP_HANA, so fromString("saphana") always returns SAP_HANA,
   * which is declared first.
   */
  SAP_HANA_2("saphana"),
  SHAREPOINT("sharepoint"),
  SNOWFLAKE("snowflake"),
  SPARK_SQL("spark"),
  SPLUNK("splunk"),
  SYBASE_ASE("sybasease"),
  SYBASE_IQ("sybaseiq"),
  TERADATA("teradata"),
  TIBCO("composite"),
  WDC("webdata-direct"),
  VERTICA("vertica"),
  VERY_BAD_EARTHQUAKE_DATA("very-bad-earthquake-data"),
  TEST_MCD3("mcd_test_3");

  /**
   * Text key given in each constant's declaration and set once by the constructor.
   */
  private String m_connectorType;

  ConnectorType(String connType) {
    m_connectorType = connType;
  }

  /**
   * Returns the text key rather than the constant name, so POSTGRESQL prints as "postgres".
   */
  @Override
  public String toString() {
    return m_connectorType;
  }


  /**
   * Scans values() in declaration order and returns the first exact, case-sensitive match. For
   * null, equals is false for every key, so the scan also reaches the throw.
   */
  public static ConnectorType fromString(String connType) {
    for (ConnectorType type : ConnectorType.values()) {
      if (type.toString().equals(connType)) {
        return type;
      }
    }
    throw new IllegalArgumentException(String.format("No ConnectorType with text %s found", connType));
  }
}
