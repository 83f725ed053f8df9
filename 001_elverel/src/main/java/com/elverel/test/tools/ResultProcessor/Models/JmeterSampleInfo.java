/*
 * Models one JMeter sample result that JAXB binds from a sample element: its short attributes (t,
 * lt, ts, s, lb, rc, rm, tn, by, na, ng) map to fields, and nested sample elements become
 * subsamples. The getters normalise values on output: success is ANDed across subsamples
 * recursively, label and response message are cut to fixed lengths, the message is XML-escaped,
 * and a non-integer response code is replaced with "600". The data type and the engine, test,
 * thread group and thread number ids carry no XML annotation, so they stay at defaults unless
 * callers set them.
 */
package com.elverel.test.tools.ResultProcessor.Models;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.apache.commons.text.StringEscapeUtils;
import org.joda.time.DateTime;

@XmlRootElement(name = "sample")
public class JmeterSampleInfo {
    /**
     * Length checks use these limits, but truncation keeps one character fewer: a 512-char label
     * is returned whole, while a 600-char label comes back as 511 chars.
     */
    private static final int MAX_LABEL_LENGTH = 512;
    private static final int MAX_RESPONSE_MESSAGE_LENGTH = 1024;

    @XmlAttribute(name = "t")
    private long m_timeRequest;          //elasped -- the elapsed time, 'time to last byte' (user respond time)

    @XmlAttribute(name = "lt")
    private long m_timeLatency;          //time to receive first byte

    @XmlAttribute(name = "ts")
    private long m_timeStamp;           //millisecond (time it was sent)

    /**
     * Defaults to true, so a sample whose s attribute is absent counts as successful.
     */
    @XmlAttribute(name = "s")
    private boolean m_isSuccess = true;         //whether the sample result was successful or not

    @XmlAttribute(name = "lb")
    private String m_label;              //label: the sample label (or transaction name if script is edited)

    @XmlAttribute(name = "rc")
    private String m_responseCode;

    @XmlAttribute(name = "rm")
    private String m_responseMessage;

    @XmlAttribute(name = "tn")
    private String m_threadName;         //name of the thread that generates this sample

    private String m_dataType;              //data type of the sample result; currently this may be "text", "bin", or ""

    @XmlAttribute(name = "by")
    private int m_bytes;                //the number of bytes in the sampler result

    @XmlAttribute(name = "na")
    private int m_totalActiveThread;    //all threads are running in the test

    @XmlAttribute(name = "ng")
    private int m_threadGroupActiveThread; //active thread in thread group

    /**
     * These ids are not read from XML; they are 0 until set through their setters.
     */
    private int m_engineId;
    private int m_testId;
    private int m_threadGroupId;
    private int m_threadNum;

    /**
     * Each nested sample element becomes a child JmeterSampleInfo, which can have children of its
     * own.
     */
    @XmlElement(name = "sample")
    private List<JmeterSampleInfo> m_subsamples;

    public List<JmeterSampleInfo> getSubsamples() {
        return m_subsamples;
    }

    /**
     * Starts with an empty list so getIsSuccess can iterate over subsamples without a null check.
     */
    public JmeterSampleInfo() {
        m_subsamples = new ArrayList<JmeterSampleInfo>();
    }

    public long getTimeRequest() {
        return m_timeRequest;
    }

    public void setTimeRequest(long timeRequest) {
        this.m_timeRequest = timeRequest;
    }

    public long getTimeLatency() {
        return m_timeLatency;
    }

    public void setTimeLatency(long timeLatency) {
        this.m_timeLatency = timeLatency;
    }

    /**
     * Builds a new Joda DateTime from the epoch-millisecond ts value on each call, in the default
     * time zone.
     */
    public DateTime getTimeStampInJodaType() {
        return new DateTime(m_timeStamp);
    }

    public long getTimeStamp() {
        return m_timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.m_timeStamp = timeStamp;
    }


    /**
     * Recursive AND of this sample's flag with every descendant's result: one failed subsample at
     * any depth makes the whole sample false, and with no subsamples the own flag is returned.
     */
    public boolean getIsSuccess() {
        boolean isAllSuccess = m_isSuccess;
        for (JmeterSampleInfo subsampleElement : getSubsamples()) {
            isAllSuccess &= subsampleElement.getIsSuccess();
        }
        return isAllSuccess;
    }

    /**
     * Sets only this sample's own flag; getIsSuccess can still return false because of a failed
     * subsample.
     */
    public void setSuccess(boolean isSuccess) {
        this.m_isSuccess = isSuccess;
    }

    public String getLabel() {
        // Requires a non-null label; the length is compared before any cut.
        if (m_label.length() <= MAX_LABEL_LENGTH) {
            return m_label;
        } else {
            // Keeps the first MAX_LABEL_LENGTH - 1 characters, e.g. 511 of a 600-char label.
            return m_label.substring(0, MAX_LABEL_LENGTH - 1);
        }
    }

    public void setLabel(String label) {
        this.m_label = label;
    }

    public String getResponseCode() {
        // Integer.parseInt throws NumberFormatException for null too, so null, text such as "Non
        // HTTP response code", or a number beyond int range all become "600"; the field itself is
        // overwritten, so later reads also return "600".
        if (!isInteger(m_responseCode)) {
            m_responseCode = "600";
        }
        return m_responseCode;
    }

    public void setResponseCode(String responseCode) {
        this.m_responseCode = responseCode;
    }

    public String getResponseMessage() {
        // Escape the message for XML 1.0 before truncating it
        String escapedMessage = StringEscapeUtils.escapeXml10(m_responseMessage);
        // The limit applies to the escaped length, so each '&' counts as five characters once it
        // becomes an entity.
        if (escapedMessage.length() <= MAX_RESPONSE_MESSAGE_LENGTH) {
            return escapedMessage;
        } else {
            // Keeps the first 1023 escaped characters.
            return escapedMessage.substring(0, MAX_RESPONSE_MESSAGE_LENGTH - 1);
        }
    }

    public void setResponseMessage(String responseMessage) {
        this.m_responseMessage = responseMessage;
    }

    public String getThreadName() {
        return m_threadName;
    }

    public void setThreadName(String threadName) {
        this.m_threadName = threadName;
    }

    public String getDataType() {
        return m_dataType;
    }

    public void setDataType(String dataType) {
        this.m_dataType = dataType;
    }

    public int getBytes() {
        return m_bytes;
    }

    public void setBytes(int bytes) {
        this.m_bytes = bytes;
    }

    public int getTotalActiveThread() {
        return m_totalActiveThread;
    }

    public void setTotalActiveThread(int totalActiveThread) {
        this.m_totalActiveThread = totalActiveThread;
    }

    public int getThreadGroupActiveThread() {
        return m_threadGroupActiveThread;
    }

    public void setThreadGroupActiveThread(int threadGroupActiveThread) {
        this.m_threadGroupActiveThread = threadGroupActiveThread;
    }

    public int getTestId() {
        return m_testId;
    }

    public void setTestId(int testId) {
        this.m_testId = testId;
    }

    public int getEngineId() {
        return m_engineId;
    }

    public void setEngineId(int engineId) {
        this.m_engineId = engineId;
    }

    public int getThreadGroupId() {
        return m_threadGroupId;
    }

    public void setThreadGroupId(int threadGroupId) {
        this.m_threadGroupId = threadGroupId;
    }

    public int getThreadNum() {
        return m_threadNum;
    };

    public void setThreadNum(int threadId) {
        this.m_threadNum = threadId;
    }

    /**
     * True only when parseInt accepts the whole string: an optional sign followed by decimal
     * digits within int range, so "200" passes while "", null, "200 OK" and "2147483648" fail.
     */
    public static boolean isInteger(String s) {
        try {
            Integer.parseInt(s);
        } catch(NumberFormatException e) {
            return false;
        }
        // only got here if we didn't return false
        return true;
    }

}
