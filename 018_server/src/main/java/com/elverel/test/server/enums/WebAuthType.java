/*
 * Gives each database type a display label returned by toString, so HORTONWORK_HADOOP prints
 * "Hortonworks Hadoop Hive" while valueOf still takes the constant name.
 */
package com.elverel.test.server.enums;

public enum WebAuthType {
	MSSQL("Microsoft SQL Server"),
	ORACLE("Oracle"),
	POSTGRES("PostgreSQL"),
	IMPALA("Impala"),
	CLOUDERA_HADOOP("Cloudera Hadoop"),
	HORTONWORK_HADOOP("Hortonworks Hadoop Hive"),
	SPARKSQL ("Spark SQL"),
        DENODO ("Denodo");

    private String m_webAuthType;

    private WebAuthType(String webAuthType) {
        m_webAuthType = webAuthType;
    }

    public String toString() {
        return m_webAuthType;
    }
}
