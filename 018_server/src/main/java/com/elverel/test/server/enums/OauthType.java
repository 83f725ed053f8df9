/*
 * Maps each OAuth provider constant to a display label that toString returns, so printing a
 * constant gives text such as "Google Analytics" or "Azure Data Lake Storage Gen2" rather than its
 * name; valueOf still expects the constant name.
 */
package com.elverel.test.server.enums;

public enum OauthType {
    BOX("Box"),
    DROPBOX("Dropbox"),
    ESRI("Esri"),
    GOOGLE_ANALYTICS("Google Analytics"),
    GOOGLE_BIGQUERY("Google BigQuery"),
    GOOGLE_DRIVE("Google Drive"),
    GOOGLE_SHEETS("Google Sheets"),
    SALESFORCE("Salesforce"),
    QUICKBOOKS("QuickBooks"),
    ONEDRIVE("OneDrive"),
    SERVICENOW("ServiceNow ITSM"),
    SNOWFLAKE("Snowflake"),
    AZUREDATALAKE("Azure Data Lake Storage Gen2"),
    AZURESQL("Azure SQL Database"),
    AZURESYNAPSE("Azure Synapse Analytics"),
    ;

    private String m_oauthType;
    
    private OauthType(String oauthType) {
        m_oauthType = oauthType;
    }
    
    public String toString() {
        return m_oauthType;
    }
}
