/*
 * Models a condition as a tree for XML binding. Each node has an operator, optional source and
 * target column names, a list of nested conditions as its arguments, and an optional constant.
 */
package com.elverel.test.server.serverRestApi;

import com.elverel.test.restapi.TabRestEntity;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "condition")
public class DataUpdateCondition extends TabRestEntity {

    @XmlElement(name = "op")
    private String m_op;
    @XmlElement(name = "source-col")
    private String m_sourceColumn;
    @XmlElement(name = "target-col")
    private String m_targetColumn;
    /**
     * Each list item becomes its own args element holding a full condition, so conditions nest to
     * any depth, for example an op with two further conditions as its args.
     */
    @XmlElement(name = "args")
    private List<DataUpdateCondition> m_args;
    @XmlElement(name = "const")
    private DataUpdateConstCondition m_const;

    /**
     * JAXB needs this no-argument constructor to create instances when it unmarshals a condition.
     */
    public DataUpdateCondition() {

    }
    
    /**
     * Stores the list as given, so later changes to the caller's list show up here; any argument
     * can be null to leave that part out.
     */
    public DataUpdateCondition(String op, String sourceCol, String targetCol,
        List<DataUpdateCondition> args, DataUpdateConstCondition constCondition) {
        this.m_op = op;
        this.m_sourceColumn = sourceCol;
        this.m_targetColumn = targetCol;
        this.m_args = args;
        this.m_const = constCondition;
    }


    public String getOp() {
        return m_op;
    }

    public void setOp(String op) {
        this.m_op = op;
    }

    public String getSourceColumn() {
        return m_sourceColumn;
    }

    public void setSourceColumn(String sourceColumn) {
        this.m_sourceColumn = sourceColumn;
    }

    public String getTargetColumn() {
        return m_targetColumn;
    }

    public void setTargetColumn(String targetColumn) {
        this.m_targetColumn = targetColumn;
    }


    public List<DataUpdateCondition> getArgs() {
        return m_args;
    }

    public void setArgs(List<DataUpdateCondition> args) {
        this.m_args = args;
    }

    public DataUpdateConstCondition getConst() {
        return m_const;
    }

    public void setConst(DataUpdateConstCondition constCondition) {
        this.m_const = constCondition;
    }

}
