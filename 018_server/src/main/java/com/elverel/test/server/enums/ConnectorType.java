/*
 * Maps each connector constant to a fixed string that toString returns, so printing or
 * concatenating a constant yields that string rather than the constant name.
 */
package com.elverel.test.server.enums;

public enum ConnectorType {
    POSTGRES("postgres"),
    MYSQL("mysql"),
    REDSHIFT("redshift"),
    REDSHIFTSSL("redshiftssl"), 
    MSSQL("mssql"), 
    MSSQLAZURE("mssqlazure"),
	AZURESYNAPSE("azuresynapse"),
	AZURESYNAPSEAD("azuresynapsead"),
	GOOGLE_SHEETS("google-sheets"),
    ATHENA("athena"),
    TERADATA("teradata"),
    EXASOL("exasol"),
    SNOWFLAKE("snowflake"),
    GENERICODBC("genericodbc"),
    GENERICJDBC("genericjdbc"),
    /**
     * The string need not echo the constant: AMAZONAURORA yields "aurora" and GCLOUDSQL below
     * yields "googlecloudsql".
     */
    AMAZONAURORA("aurora"),
    VERTICA("vertica"),
    MEMSQL("memsql"),
    MEMSQLSSL("memsqlssl"),
    SAPHANA("saphana"),
    SALESFORCE("salesforce"),
    SQLPROXY("sqlproxy"),
    FIREBIRD("firebird"),
    DB2("db2"),
    DB2SSL("db2ssl"),
    BIGINSIGHTSSSL("biginsightsssl"),
    MARIADB("mariadb"),
    MONGODB("mongodb"),
    MONGODBSSL("mongodbssl"),
    SPLUNK("splunk"),
    DRILL("drill"),
    DRILLSSL("drillssl"),
    KOGNITIO("kognitio"),
    KOGNITIOSSL("kognitiossl"),
    GCLOUDSQL("googlecloudsql"),
    ORACLE("oracle"),
    ORACLESSL("oraclessl"),
    ORACLESSL2W("oraclessl2w"),
    IMPALA("impala"),
    ODATA("odata"),
    SHAREPOINT("sharepoint"),
    /**
     * Unlike the lowercase ids above, these three carry spaced or mixed-case labels, and
     * POSTGRESQL differs from POSTGRES's "postgres" only by case.
     */
    POSTGRESQL("PostgreSQL"),
    IBMDB2("IBM DB2"),
    MONGODB2("MongoDB with BI connector"),
    CLOUDERA_IMPALA ("cloudera-impala"),
    CLOUDERA_IMPALASSL ("cloudera-impalassl"),
    CLOUDERA_HIVE ("cloudera-hive"),
    CLOUDERA_HIVESSL ("cloudera-hivessl"),
    HORTONWORKS_HIVE ("hortonworks-hive"),
    HORTONWORKS_HIVESSL ("hortonworks-hivessl"),
    SPARKSQL ("sparksql"),
    SPARKSQLSSL("sparksqlssl"),
    DENODO ("denodo"),
    DENODOSSL ("denodossl"),
    NETEZZASSL ("netezzassl"),
    S4HANA ("s4hana"),
    BOX ("box"),
    ONEDRIVE ("onedrive"),
    ;

    /**
     * Set once by the constructor and never changed afterwards.
     */
    private String m_connectorType;

    private ConnectorType(String connType) {
        m_connectorType = connType;
    }

    /**
     * Replaces the default toString, so valueOf, which still matches constant names, will not
     * accept these strings back.
     */
    public String toString() {
        return m_connectorType;
    }
}
