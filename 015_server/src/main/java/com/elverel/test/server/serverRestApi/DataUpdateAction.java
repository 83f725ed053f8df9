/*
 * Binds one data update action to XML as child elements with hyphenated names: the action name,
 * its condition tree, the source and target schema and table, and a source file.
 */
package com.elverel.test.server.serverRestApi;

import com.elverel.test.restapi.TabRestEntity;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "actions")
public class DataUpdateAction extends TabRestEntity {

    /**
     * Field-level access means these element names, not the setter names, decide the XML; a field
     * can be renamed without changing the payload, but editing a name here changes it.
     */
    @XmlElement(name = "action")
    private String m_action;
    /**
     * The root of a condition tree; nested conditions sit in its args.
     */
    @XmlElement(name = "condition")
    private DataUpdateCondition m_condition;
    /**
     * Each field stays null unless set, and a null field is left out of the marshalled XML.
     */
    @XmlElement(name = "source-table")
    private String m_sourceTable;
    @XmlElement(name = "source-schema")
    private String m_sourceSchema;
    @XmlElement(name = "target-schema")
    private String m_targetSchema;
    @XmlElement(name = "target-table")
    private String m_targetTable;

    @XmlElement(name = "source-file")
    private String m_sourceFile;

    public DataUpdateAction() {
        setClassType(this.getClassType());
    }

    /**
     * Each setter returns this, so an action can be built in one chained expression, for example
     * new DataUpdateAction().setAction(a).setSourceTable(t).setTargetTable(t2).
     */
    public DataUpdateAction setAction(String action) {
        m_action = action;
        return this;
    }

    public String getAction() {
        return m_action;
    }

    public DataUpdateAction setCondition(DataUpdateCondition condition) {
        m_condition = condition;
        return this;
    }

    public DataUpdateCondition getCondition() {
        return m_condition;
    }

    public DataUpdateAction setSourceSchema(String sourceSchema) {
        m_sourceSchema = sourceSchema;
        return this;
    }

    public String getSourceSchema() {
        return m_sourceSchema;
    }

    public DataUpdateAction setSourceTable(String sourceTable) {
        m_sourceTable = sourceTable;
        return this;
    }

    public String getSourceTable() {
        return m_sourceTable;
    }

    public DataUpdateAction setTargetSchema(String targetSchema) {
        m_targetSchema = targetSchema;
        return this;
    }

    public String getTargetSchema() {
        return m_targetSchema;
    }

    public DataUpdateAction setTargetTable(String targetTable) {
        m_targetTable = targetTable;
        return this;
    }

    public String getTargetTable() {
        return m_targetTable;
    }

    public String getSourceFile() {
        return m_sourceFile;
    }

    public DataUpdateAction setSourceFile(String sourceFile) {
        m_sourceFile = sourceFile;
        return this;
    }
}
