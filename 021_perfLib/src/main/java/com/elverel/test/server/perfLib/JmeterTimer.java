package com.elverel.test.server.perfLib;

import java.util.Collection;
import java.util.HashMap;

import org.apache.jmeter.samplers.SampleResult;

/**
 * utility class for elegantly adding timers into samplers. this class conveniently wraps around {@link SampleResult}. on the
 * thread local level, there is a map from the label (String) to {@link SampleResult}. if a thread calls
 * {@link #stop(String, String, boolean, int, String)} for a label that does not exist, this is considered a no-op.
 * <P>
 * We also provide the ability for someone to chain the results. The first timer started on a thread becomes the master
 * result; every other timer is added to it via {@link SampleResult#addSubResult(SampleResult)} when it is stopped.
 */
public final class JmeterTimer {

    /** stores the mapping of label to results */
    private static ThreadLocal<HashMap<String, SampleResult>> s_resultMapThreadLocal =
            new ThreadLocal<HashMap<String, SampleResult>>();

    /** stores the result which is responsible for adding all subResults */
    private static ThreadLocal<SampleResult> s_masterResultThreadLocal = new ThreadLocal<SampleResult>();

    /** the label that this was created for */
    private String m_label;

    /**
     * private constructor. do not allow coders to create this. the only way to create a timer is through calling the
     * {@link JmeterTimer#start(String)} method.
     */
    private JmeterTimer() {
    }

    /**
     * start a new timer identified by the {@code label} param. if a start has already occurred, then this is a no-op. a
     * JmeterTimer is created and returned regardless of whether a sample result was created or not.
     * 
     * @param label
     *            the identifier string associated with this timer
     * @return the JmeterTimer wrapper that can be used to stop the timer
     */
    public static JmeterTimer start(String label) {

        // create the jmeter timer
        JmeterTimer jt = new JmeterTimer();
        // The label is kept even when the start below is a no-op, so the returned timer can still
        // stop a timer another caller started.
        jt.m_label = label;

        // get the map
        HashMap<String, SampleResult> sampleResultMap = s_resultMapThreadLocal.get();

        // does it exist?
        if (sampleResultMap == null) {
            sampleResultMap = new HashMap<String, SampleResult>();
            // Each thread gets its own map, so timers with the same label on different threads
            // never collide.
            s_resultMapThreadLocal.set(sampleResultMap);
        }

        // only start if non-existant
        if (sampleResultMap.get(label) == null) {

            // allocate a result and set the label
            SampleResult result = new SampleResult();
            result.setSampleLabel(label);

            // store in the map
            sampleResultMap.put(label, result);

            // if there is no master, set the master to the first one
            // this allows us to add each subsequent one to master
            // and also allows us to identify when the master is saved
            if (s_masterResultThreadLocal.get() == null) {
                // Only the first timer in a sequence becomes master; it stays master until it is
                // stopped, which resets the sequence.
                s_masterResultThreadLocal.set(result);
            }

            // start the timer
            result.sampleStart();
        }

        // return it to the user
        return jt;

    }

    /**
     * stop a timer by name. if the timer label does not exist, then this is considered a no-op.
     * <p>
     * the actual stop/save logic is as follows: look for an entry in the map. if it is not there, then silently fail and return
     * null. if it is there, we populate the details ({@code message}, {@code isSuccessful}, {@code bytes} and
     * {@code responseCode}). we then check if the current result is the starter one. if it is, we walk the entire map, and for
     * each unended one, we end it, mark it failed and add it to the master. when we have finished walking this entire map, then
     * we clear the map and set the master result to null so that it can start on the next sequence. if it is not the master,
     * then we add the subResult to the master.
     * 
     * @param label
     *            the label to stop
     * @param message
     *            the message to disply for this run
     * @param isSuccessful
     *            was it a successful run?
     * @param bytes
     *            bytes read for this sample
     * @param responseCode
     *            the response code, nullable field
     * @return the {@link SampleResult} object that was stopped
     */
    public static SampleResult stop(
            String label,
            String message,
            boolean isSuccessful,
            int bytes,
            String responseCode) {

        // get the result map
        HashMap<String, SampleResult> sampleResultMap = s_resultMapThreadLocal.get();

        // if null, get out
        if (sampleResultMap == null) {
            // Stopping before any start on this thread returns null, so callers must be ready for
            // a null result.
            return null;
        }

        // find the result
        SampleResult result = sampleResultMap.get(label);

        // if not there, then return
        if (result == null) {
            return null;
        }

        // set it up
        result.setResponseMessage(message);
        result.setSuccessful(isSuccessful);
        result.setBytes(bytes);
        // Details are overwritten on every stop, even if the timer had already ended.
        result.setResponseCode(responseCode);

        // if the endtime is 0, then we stop the timer
        // this could be the child as well as the master
        // in electing to nest using addSubResult
        if (result.getEndTime() == 0) {
            // A result that has already ended keeps its first end time; a second stop only updates
            // the details.
            result.sampleEnd();
        }

        // Null when no sequence is open; in that case the label could not have been found above,
        // so the child branch below never sees a null master.
        SampleResult masterResult = s_masterResultThreadLocal.get();

        // if it is the master?
        if (result == masterResult) {

            // loop through all of the map. if the subresults
            // have an end time of 0, then they were not ended
            // and should be ended and added to the master
            Collection<SampleResult> results = sampleResultMap.values();

            // The master itself has already ended above, so it is never added to itself as a
            // sub-result here. Children stopped earlier were already added when they stopped, so
            // only unended ones are added now.
            for (SampleResult subResult : results) {
                // has the time been stopped?
                if (subResult.getEndTime() == 0) {

                    // set it failed and message it as such
                    subResult.setResponseMessage("Timer did not end properly. SubResult EndTime is 0.");
                    subResult.setSuccessful(false);

                    // end it
                    subResult.sampleEnd();

                    // now add it to the master
                    masterResult.addSubResult(subResult);
                }
            }

            // clear the results map so that we can continue on our way.
            sampleResultMap.clear();
            // Clearing both the map and the master lets the next start on this thread begin a
            // fresh sequence under a new master.
            s_masterResultThreadLocal.set(null);
        }
        else {

            // its a child, add it to the master
            masterResult.addSubResult(result);

        }

        // return the result
        return result;

    }

    /**
     * stops the current timer with default byte count and response code.
     * 
     * @param message
     *            the message to display for this test
     * @param isSuccessful
     *            true of false
     * @return the {@link SampleResult}
     */
    public SampleResult stop(String message, boolean isSuccessful) {
        // Byte count 0 and a null response code are used.
        return stop(m_label, message, isSuccessful, 0, null);
    }

    /**
     * stops the current timer with default response code.
     * 
     * @param message
     *            the message to display for this test
     * @param isSuccessful
     *            true of false
     * @param bytes
     *            the number of bytes read
     * @return the {@link SampleResult}
     */
    public SampleResult stop(String message, boolean isSuccessful, int bytes) {
        return stop(m_label, message, isSuccessful, bytes, null);
    }

    /**
     * stops the current timer.
     * 
     * @param message
     *            the message to display for this test
     * @param isSuccessful
     *            true of false
     * @param bytes
     *            the number of bytes read
     * @param responseCode
     *            the response code. nullable field
     * @return the {@link SampleResult}
     */
    public SampleResult stop(String message, boolean isSuccessful, int bytes, String responseCode) {
        return stop(m_label, message, isSuccessful, bytes, responseCode);
    }
}
