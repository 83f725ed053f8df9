/*
 * Holds one performance counter reading (timestamp, host, counter group, counter name, instance
 * and a numeric value) together with integer ids for the host, group, counter and instance. It is
 * a plain mutable bean: every field is set and read through its own accessor, nothing is
 * validated, and the timestamp can be given either as a Joda DateTime or as epoch milliseconds.
 */
package com.elverel.test.tools.ResultProcessor.Models;

import org.joda.time.DateTime;

public class CounterInfo {
    private DateTime m_timestamp;
    private String m_hostName;
    private String m_counterGroup;
    private String m_counterName;
    private String m_instance;
    /**
     * Reading as a double; a newly built object holds 0.0 until setValue is called.
     */
    private double m_value;
    /**
     * The four ids are independent of the matching name strings; nothing here keeps an id and its
     * name in step, and each defaults to 0.
     */
    private int m_hostId;
    private int m_counterGroupId;
    private int m_counterId;
    private int m_instanceId;

    public int getHostId() {
        return m_hostId;
    }

    public void setHostId(int hostId) {
        this.m_hostId = hostId;
    }

    public int getCounterGroupId() {
        return m_counterGroupId;
    }

    public void setCounterGroupId(int groupId) {
        this.m_counterGroupId = groupId;
    }

    public int getCounterId() {
        return m_counterId;
    }

    public void setCounterId(int counterId) {
        this.m_counterId = counterId;
    }

    public int getInstanceId() {
        return m_instanceId;
    }

    public void setInstanceId(int instanceId) {
        this.m_instanceId = instanceId;
    }
    
    public DateTime getTimestamp() {
        return m_timestamp;
    }

    public void setTimestamp(DateTime m_timestamp) {
        this.m_timestamp = m_timestamp;
    }

    /**
     * Wraps epoch milliseconds in a Joda DateTime in the default time zone, so setTimestamp(0L)
     * gives the epoch instant.
     */
    public void setTimestamp(long m_timestamp) {
        this.m_timestamp = new DateTime(m_timestamp);
    }

    public String getHostName() {
        return m_hostName;
    }

    public void setHostName(String hostName) {
        this.m_hostName = hostName;
    }

    public String getCounterGroup() {
        return m_counterGroup;
    }

    public void setCounterGroup(String counterGroup) {
        this.m_counterGroup = counterGroup;
    }

    public String getCounterName() {
        return m_counterName;
    }

    public void setCounterName(String counterName) {
        this.m_counterName = counterName;
    }

    public String getInstance() {
        return m_instance;
    }

    public void setInstance(String instance) {
        this.m_instance = instance;
    }

    public double getValue() {
        return m_value;
    }

    public void setValue(double value) {
        this.m_value = value;
    }
}
