/*
 * Holds string constants in three nested classes and has no behaviour. OauthTypes and WebAuthTypes
 * hold labels as they appear in the web UI, so their values use display casing and spaces.
 * ConnectorTypes mostly holds lower-case identifiers, with a few display-style entries mixed in.
 * The same constant name can appear in several nested classes with different values, so a
 * reference must always be qualified by its nested class.
 */
package com.elverel.test.server.utils;

/**
 * The outer class has no members of its own. It serves only as a namespace for the nested classes.
 */
public class StringConstants {

  /**
   * OAuth credential type names, as displayed in the web UI.
   */
  public static class OauthTypes {
    /**
     * Unlike ConnectorTypes.BOX, this value is capitalised, because these strings are matched
     * against displayed labels.
     */
    public static final String BOX = "Box";
    public static final String DROPBOX = "Dropbox";
    public static final String ESRI = "Esri";
    public static final String GOOGLE_ANALYTICS = "Google Analytics";
    public static final String GOOGLE_BIGQUERY = "Google BigQuery";
    public static final String GOOGLE_DRIVE = "Google Drive";
    /**
     * This value differs from ConnectorTypes.GOOGLE_SHEETS ("google-sheets"), so the two constants
     * are not interchangeable.
     */
    public static final String GOOGLE_SHEETS = "Google Sheets";
    public static final String ONEDRIVE = "OneDrive";
    public static final String QUICKBOOKS = "QuickBooks";
    public static final String SALESFORCE = "Salesforce";
    /**
     * The value carries an extra word that the constant name omits, so search by value, not by
     * name.
     */
    public static final String SERVICENOW = "ServiceNow ITSM";
    public static final String SNOWFLAKE = "Snowflake";
    /**
     * The constant names in this group drop the words that follow the product name in the
     * displayed label.
     */
    public static final String AZUREDATALAKE = "Azure Data Lake Storage Gen2";
    public static final String AZURESQL = "Azure SQL Database";
    /**
     * This is a display label. ConnectorTypes.AZURESYNAPSE holds the connector identifier instead.
     */
    public static final String AZURESYNAPSE = "Azure Synapse Analytics";
  }

  /**
   * Auth type names for web database connections, as displayed in the web UI.
   * Not to be confused with OauthTypes, which are for the OAuth connections.
   */
  public static class WebAuthTypes {
    /**
     * The names MSSQL, ORACLE, POSTGRES, IMPALA, SPARKSQL and DENODO also exist in ConnectorTypes
     * with lower-case values, so an unqualified reference can pick the wrong one.
     */
    public static final String MSSQL = "Microsoft SQL Server";
    public static final String ORACLE = "Oracle";
    public static final String POSTGRES = "PostgreSQL";
    public static final String IMPALA = "Impala";
    public static final String CLOUDERA_HADOOP = "Cloudera Hadoop";
    /**
     * The constant name ends in HADOOP, but the value ends in "Hive".
     */
    public static final String HORTONWORK_HADOOP = "Hortonworks Hadoop Hive";
    public static final String SPARKSQL = "Spark SQL";
    public static final String DENODO = "Denodo";
  }

  /**
   * Connector type names.
   */
  public static class ConnectorTypes {
    /**
     * Most entries here are lower-case and hyphenated where needed. Values must match exactly,
     * including case.
     */
    public static final String ATHENA = "athena";
    public static final String EXASOL = "exasol";
    public static final String GOOGLE_SHEETS = "google-sheets";
    public static final String MSSQL = "mssql";
    public static final String MSSQLAZURE = "mssqlazure";
    public static final String AZURESYNAPSE = "azuresynapse";
    /**
     * This is a separate identifier from AZURESYNAPSE, not a variant spelling of it.
     */
    public static final String AZURESYNAPSEAD = "azuresynapsead";
    public static final String MYSQL = "mysql";
    public static final String POSTGRES = "postgres";
    public static final String REDSHIFT = "redshift";
    /**
     * Connectors with an "ssl" suffix are distinct identifiers, not flags on the base connector.
     */
    public static final String REDSHIFTSSL = "redshiftssl";
    public static final String SALESFORCE = "salesforce";
    public static final String SNOWFLAKE = "snowflake";
    public static final String TERADATA = "teradata";
    public static final String GENERICODBC = "genericodbc";
    public static final String GENERICJDBC = "genericjdbc";
    /**
     * The constant name and its value differ, so look this one up by value.
     */
    public static final String AMAZONAURORA = "aurora";
    public static final String VERTICA = "vertica";
    public static final String MEMSQL = "memsql";
    public static final String MEMSQLSSL = "memsqlssl";
    public static final String SAPHANA = "saphana";
    public static final String SQLPROXY = "sqlproxy";
    public static final String FIREBIRD = "firebird";
    public static final String DB2 = "db2";
    public static final String DB2SSL = "db2ssl";
    public static final String BIGINSIGHTSSSL = "biginsightsssl";
    public static final String KOGNITIO = "kognitio";
    public static final String KOGNITIOSSL = "kognitiossl";
    public static final String MARIADB = "mariadb";
    public static final String MONGODB = "mongodb";
    public static final String MONGODBSSL = "mongodbssl";
    public static final String SPLUNK = "splunk";
    public static final String DRILL = "drill";
    public static final String DRILLSSL = "drillssl";
    /**
     * The value is longer than the constant name suggests.
     */
    public static final String GCLOUDSQL = "googlecloudsql";
    public static final String ORACLE = "oracle";
    public static final String ORACLESSL = "oraclessl";
    /**
     * This is distinct from ORACLESSL. The two differ only by the suffix.
     */
    public static final String ORACLESSL2W = "oraclessl2w";
    public static final String IMPALA = "impala";
    public static final String ODATA = "odata";
    public static final String SHAREPOINT = "sharepoint";
    /**
     * It uses display casing, unlike its neighbours, and equals WebAuthTypes.POSTGRES rather than
     * ConnectorTypes.POSTGRES ("postgres").
     */
    public static final String POSTGRESQL = "PostgreSQL";
    public static final String IBMDB2 = "IBM DB2";
    /**
     * The value contains spaces and display casing, like the two entries above it.
     */
    public static final String MONGODB2 = "MongoDB with BI connector";
    public static final String CLOUDERA_IMPALA = "cloudera-impala";
    public static final String CLOUDERA_IMPALASSL = "cloudera-impalassl";
    public static final String CLOUDERA_HIVE = "cloudera-hive";
    public static final String CLOUDERA_HIVESSL = "cloudera-hivessl";
    public static final String HORTONWORKS_HIVE = "hortonworks-hive";
    public static final String HORTONWORKS_HIVESSL = "hortonworks-hivessl";
    public static final String SPARKSQL = "sparksql";
    public static final String SPARKSQLSSL = "sparksqlssl";
    public static final String DENODO = "denodo";
    public static final String DENODOSSL = "denodossl";
    public static final String NETEZZASSL = "netezzassl";
    /**
     * This is a separate identifier from SAPHANA.
     */
    public static final String S4HANA = "s4hana";
    public static final String BOX = "box";
    /**
     * This is lower-case, unlike OauthTypes.ONEDRIVE, which holds the displayed label.
     */
    public static final String ONEDRIVE = "onedrive";
  }
}
