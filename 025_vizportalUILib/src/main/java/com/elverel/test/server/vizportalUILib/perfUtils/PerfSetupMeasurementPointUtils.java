package com.elverel.test.server.vizportalUILib.perfUtils;

import com.elverel.test.server.vizportalUILib.utils.WebDriverInstance;

import java.util.EnumSet;
import java.util.HashMap;

import org.openqa.selenium.InvalidArgumentException;
import org.openqa.selenium.JavascriptExecutor;
import org.openqa.selenium.NoSuchElementException;

/**
 * Performance measurement utility class for setting up start/end point timestamps to measure
 * things like element load time. Points of timestamps can be set up by giving mouse event and
 * element or given class of mutation observer etc.
 *
 */
final class PerfSetupMeasurementPointUtils {

    /** Default nano second adjustment */
    private static final int NANO_SECOND_ADJUSTMENT = 1000000;

    /** Class name of the time record node, looked up with document.querySelector */
    private static final String TIME_RECORD_NODE_CLASS_NAME = "TimeRecordForPerformance";
    /**
     * The property that the handlers write timestamps into and the readers read them back from.
     */
    private static final String INNER_HTML = "innerHTML";

    /** Here are three reserved tags for perf measurement functions. Please don't create them when
     * anyone uses performance measurement functions.
     */
    private static final String START_TIME_SPAN = "startTimeSpan";
    private static final String START_TIME_TAG = "StartTime";
    private static final String END_TIME_SPAN = "endTimeSpan";
    private static final String END_TIME_TAG = "EndTime";
    /**
     * The span that the custom event listeners attach to and that getOngoingMeasurementData reads.
     */
    private static final String ONGOING_MEASUREMENT_SPAN = "ongoingMeasurementSpan";
    private static final String ONGOING_MEASUREMENT_TAG = "OngoingMeasurement";

    /** Mutation Observer config options to watch for mutation events
     *  Available config options:
     *      subtree, attributes, childlist, characterdata, attributefilter, attributeOldValue, characterDataOldValue
     */
    enum MutationObserverOptions {
        ATTRIBUTES("attributes"),
        CHARACTERDATA("characterData"),
        CHILDLIST("childList"),
        SUBTREE("subtree"),
        ATTRIBUTEOLDVALUE("attributeOldValue");

        private String m_option;

        private MutationObserverOptions(String bitValue) {
            m_option = bitValue;
        }

        /**
         * Returns the MutationObserverInit key name written into the generated config object.
         */
        public String toString() {
            return m_option;
        }
    }

    /** Enum for root node type look up types
     * Css can always be used to identify the root node so that can be used to replace other type if needed
     */
    enum RootNodeIdentifierType {
        CLASSNAME, CSS, ID, NAME, TAGNAME
    }

    /** Enum to filter nodes added to a mutation observed root node - only support class, id, tb-test-id, data-tb-test-id
     * for now
     */
    enum ChildNodeIdentifierTypeForMutationObserver {
        CLASS("class"), ID("id"), TBTESTID("tb-test-id"),
        DATATBTESTID("data-tb-test-id");

        private String m_type;

        private ChildNodeIdentifierTypeForMutationObserver(String type) {
            m_type = type;
        }

        /**
         * Returns the attribute name read with getAttribute on added or removed nodes.
         */
        public String toString() {
            return m_type;
        }
    }

    /** Enum for Javascript to use to denote no such element if it happens */
    enum JavaScriptExecutionException {
        NoSuchElementException("NoSuchElementException");

        private String m_exception;

        private JavaScriptExecutionException(String exception) {
            m_exception = exception;
        }

        public String toString() {
            return m_exception;
        }
    }

    /** Enum for add/remove mode for single child node for mutation observer */
    enum AddRemoveChildNodeMode {
        ADD, REMOVE
    }

    enum LazyDisconnectMode {
        NONLAZY, LAZY
    }

    private static ICustomPerfMetrics s_customMetrics = null;
    /**
     * The default NONLAZY mode disconnects the observer after the first recorded end time.
     */
    private static LazyDisconnectMode s_lazyDisconnectMutationObserverMode = LazyDisconnectMode.NONLAZY;
    private static PerfAttributeChangeConfiguration s_attributeChangeConfiguration = null;

    /**
     * This assumes the generated observer variable is named observer, as it is in every observer
     * script built here.
     */
    private static final String OBSERVER_DISCONNECT_CALL = "observer.disconnect()";

    private int m_eventListenerCount = 0;
    private int m_mutationObserverCount = 0;

    /** Only allow one listener count */
    private static final int EVENT_LISTENER_COUNT_LIMIT = 1;
    private static final int MUTATION_OBSERVER_COUNT_LIMIT = 1;

    // Template specifier for executing Javascript
    private static final String JAVASCRIPT_ADD_MEASUREMENT_NODE_TO_TIME_RECORD_NODE =
            "var %s = document.createElement('span')\n" +
            "%s.setAttribute('class', '%s')\n" +
            "timeRecordNode.appendChild(%s)\n";

    /** Javascript execution string for selenium */
    private String m_executionScript = null;

    /** Singleton pattern */
    private static PerfSetupMeasurementPointUtils s_perfSetupMeasurementPointUtils = null;

    /** Map for storing measurment setup JavaScript, key is the type of action, value is the measurement setup JavaScript string */
    private HashMap<String, String> m_measurementSetupJs = null;
    /** Map key, for holding measurement setup JS in m_measurementSetupJs */
    private static final String S_MEASUREMENT_SETUP_JS_MAP_KEY = "MeasurementSetupJs";

    private PerfSetupMeasurementPointUtils() {
    }

    /**
     *
     * @return instance of the PerfSetupMeasurementPointUtils
     */
    static PerfSetupMeasurementPointUtils getInstance() {
        // A single shared instance holds the counters and the script under construction. The lazy
        // mode and attribute configuration are static, so they persist for all callers.
        if(s_perfSetupMeasurementPointUtils == null) {
            s_perfSetupMeasurementPointUtils = new PerfSetupMeasurementPointUtils();
        }
        return s_perfSetupMeasurementPointUtils;
    }

    /**
     *  Set up the measurement time record node in current test page.
     *  First we will delete the old time record node if any (for example we may do setupTimeRecordNode
     *  multiple times in the same test page) then we will setup a node to record the timestamps.
     *
     */
    PerfSetupMeasurementPointUtils setupTimeRecordNode() {
        String resetTimeRecordNodeScript = getResetTimeRecordNodeScript();

        // Script to add start time span to time record node
        resetTimeRecordNodeScript +=
                String.format(JAVASCRIPT_ADD_MEASUREMENT_NODE_TO_TIME_RECORD_NODE,
                        START_TIME_SPAN,
                        START_TIME_SPAN,
                        START_TIME_TAG,
                        START_TIME_SPAN);

        // Script to add end time span to time record node
        resetTimeRecordNodeScript +=
                String.format(JAVASCRIPT_ADD_MEASUREMENT_NODE_TO_TIME_RECORD_NODE,
                        END_TIME_SPAN,
                        END_TIME_SPAN,
                        END_TIME_TAG,
                        END_TIME_SPAN);

        setExectionScript(resetTimeRecordNodeScript);

        return this;
    }

    PerfSetupMeasurementPointUtils setupOngoingTimeRecordNode() {
        String resetTimeRecordNodeScript = getResetTimeRecordNodeScript();

        // Script to add ongoing measurement span to time record node
        resetTimeRecordNodeScript +=
                String.format(JAVASCRIPT_ADD_MEASUREMENT_NODE_TO_TIME_RECORD_NODE,
                        ONGOING_MEASUREMENT_SPAN,
                        ONGOING_MEASUREMENT_SPAN,
                        ONGOING_MEASUREMENT_TAG,
                        ONGOING_MEASUREMENT_SPAN);

        setExectionScript(resetTimeRecordNodeScript);

        return this;
    }

    String getResetTimeRecordNodeScript() {
        // Previous time record nodes are removed first, so the class lookups used later find only
        // the node created by this script.
        String javascriptRemoveTimeRecordNode = "var existingTimeRecordNode = document.getElementsByClassName('%s')\n" +
                "if(existingTimeRecordNode !== null){\n" +
                "    for(var i = 0; i < existingTimeRecordNode.length; i ++){\n" +
                "        existingTimeRecordNode[i].remove()\n" +
                "    }\n" +
                "}\n";
        // The new node goes at the end of the body. The spans are located later by the selector
        // '.TimeRecordForPerformance .StartTime' and its EndTime and OngoingMeasurement
        // counterparts.
        String javascriptCreateTimeRecordNode = "var timeRecordNode = document.createElement('div')\n" +
                "timeRecordNode.setAttribute('class', '%s')\n" +
                "document.body.appendChild(timeRecordNode)\n";

        String resetTimeRecordNodeScript =
                String.format(javascriptRemoveTimeRecordNode, TIME_RECORD_NODE_CLASS_NAME);

        resetTimeRecordNodeScript +=
                String.format(javascriptCreateTimeRecordNode, TIME_RECORD_NODE_CLASS_NAME);

        return resetTimeRecordNodeScript;
    }

    void checkIfTimeRecordNodeSetUp() {
        if(getExecutionScript() == null) {
            throw new IllegalStateException("Time record node must be set up first");
        }
    }

    void setupCustomMetricsForOngoingMeasurement(ICustomPerfMetrics customMetrics) {
        s_customMetrics = customMetrics;
    }

    /**
     * Set the time when the root node is interacted by the given mouse event and then set that as the start time.
     *
     * @param mouseEvent
     * @param rootNodeIdentifierType
     * @param rootNodeIdentifierValue
     */
    PerfSetupMeasurementPointUtils setupMouseEventAsStartPoint(PerfSetupMeasurementPoint.PerfMeasurementMouseEvent mouseEvent,
            RootNodeIdentifierType rootNodeIdentifierType,
            String rootNodeIdentifierValue) {
        // The counter is raised before the check, so a rejected call still counts until the next
        // reset.
        m_eventListenerCount++;

        if(m_eventListenerCount > EVENT_LISTENER_COUNT_LIMIT) {
            throw new IllegalStateException(
                    String.format("You are not supposed to setup more than %d start point",
                    EVENT_LISTENER_COUNT_LIMIT));
        }

        checkIfTimeRecordNodeSetUp();

        String getElementsByFunctionName = getQueryElementFunctionNameUsedByJavascript(rootNodeIdentifierType);

        // Execute JS and error out if the given node is not present when running this JS
        String javascriptAddEventListener =
                "var startElement = document.%s('%s')\n" +
                "if(!startElement || startElement.length === 0){\n" +
                "    return \"%s: %s\"\n}\n" +
                "if(startElement.length === undefined){\n" +
                "    startElement.addEventListener(\"%s\", perfMeasurementEventHandler)\n" +
                "} else {\n" +
                "    for(i = 0; i < startElement.length; i++){\n" +
                "        startElement[i].addEventListener(\"%s\", perfMeasurementEventHandler)\n" +
                "    }\n" +
                "}\n" +
                "function perfMeasurementEventHandler(){\n" +
                "    var systemTime = window.performance.now() + window.performance.timing.navigationStart\n" +
                "    %s.%s = systemTime\n" +
                "    if(startElement.length === undefined){\n" +
                "        startElement.removeEventListener(\"%s\", perfMeasurementEventHandler)\n" +
                "    } else {\n" +
                "        for(i = 0; i < startElement.length; i++){\n" +
                "            startElement[i].removeEventListener(\"%s\", perfMeasurementEventHandler)\n" +
                "        }\n" +
                "    }\n" +
                "}\n";

        appendToExecutionScript(
                String.format(javascriptAddEventListener,
                getElementsByFunctionName,
                rootNodeIdentifierValue,
                JavaScriptExecutionException.NoSuchElementException.toString(),
                rootNodeIdentifierValue,
                mouseEvent.toString(),
                mouseEvent.toString(),
                START_TIME_SPAN,
                INNER_HTML,
                mouseEvent.toString(),
                mouseEvent.toString()));

        return this;
    }

    /**
     * This sets up a custom event listener to perf test to current selenium driver running environment (Selenium WebDriver).
     *
     * @param customEvent
     */
    PerfSetupMeasurementPointUtils setOngoingCustomEventListener(PerfSetupMeasurementPoint.PerfMeasurementCustomEvent customEvent) {
        return setOngoingCustomEventListener(customEvent.toString());
    }

    /**
     * This is similar to setOngoingCustomEventListener(PerfMeasurementCustomEvent customEvent), but this routine takes in
     * an extra Custom Event that is not listed in PerfMeasurementCustomEvent as long as current browser supports it.
     *
     * @param eventType
     */
    PerfSetupMeasurementPointUtils setOngoingCustomEventListener(String eventType) {
        checkIfTimeRecordNodeSetUp();

        // Execute JS and error out if the given node is not present when running this JS
        String javascriptAddCustomEventListener =
                "var %sEventElement = document.%s('%s')\n" +
                "if(!%sEventElement || %sEventElement.length === 0){\n" +
                "    return \"%s: %s\"\n}\n" +
                "if(%sEventElement.length === undefined){\n" +
                "    %sEventElement.addEventListener(\"%s\", %sEventHandler)\n" +
                "} else {\n" +
                "    for(i = 0; i < %sEventElement.length; i++){\n" +
                "        %sEventElement[i].addEventListener(\"%s\", %sEventHandler)\n" +
                "    }\n" +
                "}\n";

        String getElementsByFunctionName
            = getQueryElementFunctionNameUsedByJavascript(RootNodeIdentifierType.CLASSNAME);

        appendToExecutionScript(
                String.format(javascriptAddCustomEventListener,
                eventType,
                getElementsByFunctionName,
                ONGOING_MEASUREMENT_TAG,
                eventType,
                eventType,
                JavaScriptExecutionException.NoSuchElementException.toString(),
                ONGOING_MEASUREMENT_TAG,
                eventType,
                eventType,
                eventType,
                eventType,
                eventType,
                eventType,
                eventType,
                eventType));

        // Append event handler javascript for this custom event from its custom metrics
        appendToExecutionScript(s_customMetrics.getEventHandlerJavascript(eventType));

        return this;
    }

    /**
     * Set up the mutation observer to observe if the given attribute is changed of a root node
     * and when the mutation happens, set up the end time.
     *
     * @param rootNodeIdentifierType
     * @param rootNodeIdentifierValue
     * @param attributeFilter
     */
    PerfSetupMeasurementPointUtils setupMutationObserverForAttributeChange(
            RootNodeIdentifierType rootNodeIdentifierType,
            String rootNodeIdentifierValue,
            PerfSetupMeasurementPoint.MutationAttributeFilterConfig attributeFilter) {
        // Each setupMutationObserver* method shares this counter, so only one end point of any
        // kind is allowed per setup.
        m_mutationObserverCount++;
        if(m_mutationObserverCount > MUTATION_OBSERVER_COUNT_LIMIT ) {
            throw new IllegalStateException(
                    String.format("You are not supposed to setup more than %d end point",
                    MUTATION_OBSERVER_COUNT_LIMIT ));
        }

        if(getExecutionScript() == null) {
            throw new IllegalStateException("Function setupTimeRecordNode needs to be called first");
        }

        // The config is appended before the observer script, so the variable mutationConfig exists
        // when the observe calls run.
        setMutationObserverConfig(EnumSet.of(MutationObserverOptions.ATTRIBUTES), attributeFilter);

        String mutationDisconnectString = getMutationObserverDisconnectCallString();

        String attributeMutationObserverScript =
                "var observer = new MutationObserver(function(mutations){\n" +
                "    mutations.forEach(function(mutation){\n" +
                "        if(mutation.type == 'attributes'){\n";

        // s_attributeChangeConfiguration is static and starts as null, so
        // setAttributeChangeConfiguration must have been called before this method. It is also
        // read inside setMutationObserverConfig when a filter other than NONE is given.
        if(s_attributeChangeConfiguration.getAttributeValueChangeMode()
                != PerfAttributeChangeConfiguration.AttributeValueChangeMode.ALL) {
            String valueOfTheChange = s_attributeChangeConfiguration.getValueOfTheChange();
            switch(attributeFilter) {
                case STYLE:
                    attributeMutationObserverScript +=
                            "            var newValue = mutation.target.style.cssText\n";
                    break;
                case CLASS:
                    attributeMutationObserverScript +=
                            "            var newValue = mutation.target.className\n";
                    break;
                case TITLE:
                    attributeMutationObserverScript +=
                            "            var newValue = mutation.target.title\n";
                    break;
                case TYPE:
                    attributeMutationObserverScript +=
                            "            var newValue = mutation.target.type\n";
                    break;
                default:
                    throw new IllegalStateException(
                            "Something wrong in the code as this path should never be hit");
            }

            // mutation.oldValue is filled only when attributeOldValue is set, and
            // setMutationObserverConfig adds that option only for a filter other than NONE in a
            // mode other than ALL.
            attributeMutationObserverScript +=
                    "            var oldValue = mutation.oldValue || \"\"\n";

            switch(s_attributeChangeConfiguration.getAttributeValueChangeMode()) {
                case ADD:
                    // ADD records the end time only on the change where the value first appears:
                    // it is absent from the old attribute text and present in the new one.
                    // Matching is by substring.
                    attributeMutationObserverScript +=
                            String.format("            if(oldValue.indexOf(\"%s\") === -1 && "
                                    + "newValue.indexOf(\"%s\") !== -1){\n",
                                    valueOfTheChange,
                                    valueOfTheChange);
                    break;
                case REMOVE:
                    // REMOVE is the mirror of ADD: the value is present in the old text and absent
                    // in the new one.
                    attributeMutationObserverScript +=
                            String.format("            if(oldValue.indexOf(\"%s\") !== -1 && "
                                    + "newValue.indexOf(\"%s\") === -1){\n",
                                    valueOfTheChange,
                                    valueOfTheChange);
                    break;
                default:
                    throw new IllegalStateException(
                            "Unhandled attribute value change mode was given"
                    );
            }
        }

        // Every matching mutation overwrites the end time. Only the disconnect call, which is
        // empty in LAZY mode, stops later mutations from replacing it.
        attributeMutationObserverScript +=
                String.format(
                        "            var systemTime = window.performance.now() + " +
                        "window.performance.timing.navigationStart\n" +
                        "            %s.%s = systemTime\n" +
                        "            %s\n",
                        END_TIME_SPAN,
                        INNER_HTML,
                        mutationDisconnectString);

        // This closes the conditional block opened by the ADD or REMOVE branch above. It must stay
        // under the same condition, or the generated JavaScript braces will not balance.
        if(s_attributeChangeConfiguration.getAttributeValueChangeMode()
                != PerfAttributeChangeConfiguration.AttributeValueChangeMode.ALL) {
            attributeMutationObserverScript +=
                    "            }\n";
        }

        attributeMutationObserverScript +=
                "        }\n" +
                "    })\n" +
                "})\n";
        attributeMutationObserverScript +=
                getScriptOfApplyingMutationObserver(rootNodeIdentifierType, rootNodeIdentifierValue);

        appendToExecutionScript(attributeMutationObserverScript);

        return this;
    }

    /**
     * Set up the mutation observer and add the addition of childNode of the root node as the end point
     *
     * @param rootNodeIdentifierType
     * @param rootNodeIdentifierValue
     * @param addedNodeIdentifierType
     * @param addedNodeIdentifierValue
     */
    PerfSetupMeasurementPointUtils setupMutationObserverForAddingSingleChildNode(
            RootNodeIdentifierType rootNodeIdentifierType,
            String rootNodeIdentifierValue,
            ChildNodeIdentifierTypeForMutationObserver addedNodeIdentifierType,
            String addedNodeIdentifierValue) {
        setupMutationObserverForAddingRemovingSingleChildNode(
                AddRemoveChildNodeMode.ADD,
                rootNodeIdentifierType,
                rootNodeIdentifierValue,
                addedNodeIdentifierType,
                addedNodeIdentifierValue);
        return this;
    }

    /**
     * Set up the mutation observer and add the removal of childNode of the root node as the end point
     *
     * @param rootNodeIdentifierType
     * @param rootNodeIdentifierValue
     * @param removedNodeIdentifierType
     * @param removedNodeIdentifierValue
     */
    PerfSetupMeasurementPointUtils setupMutationObserverForRemovingSingleChildNode(
            RootNodeIdentifierType rootNodeIdentifierType,
            String rootNodeIdentifierValue,
            ChildNodeIdentifierTypeForMutationObserver removedNodeIdentifierType,
            String removedNodeIdentifierValue) {
        setupMutationObserverForAddingRemovingSingleChildNode(
                AddRemoveChildNodeMode.REMOVE,
                rootNodeIdentifierType,
                rootNodeIdentifierValue,
                removedNodeIdentifierType,
                removedNodeIdentifierValue);
        return this;
    }

    /**
     * Set up the mutation observer and add any change of the subtree as the end point
     *
     * @param rootNodeIdentifierType
     * @param rootNodeIdentifierValue
     */
    PerfSetupMeasurementPointUtils setupMutationObserversForSubtreeChange(
            RootNodeIdentifierType rootNodeIdentifierType,
            String rootNodeIdentifierValue) {
        m_mutationObserverCount++;
        if(m_mutationObserverCount > MUTATION_OBSERVER_COUNT_LIMIT ) {
            throw new IllegalStateException(
                    String.format("You are not supposed to setup more than %d end point",
                    MUTATION_OBSERVER_COUNT_LIMIT ));
        }

        if(getExecutionScript() == null) {
            throw new IllegalStateException("Function setupTimeRecordNode needs to be called first");
        }

        // Subtree, childList and attributes are all watched, so any descendant insertion, removal
        // or attribute change counts as the end point.
        setMutationObserverConfig(
                EnumSet.of(
                        MutationObserverOptions.CHILDLIST,
                        MutationObserverOptions.SUBTREE,
                        MutationObserverOptions.ATTRIBUTES), null);

        String mutationDisconnectString = getMutationObserverDisconnectCallString();

        // Any mutation record in the subtree sets the end time. The return ends only the current
        // forEach callback, so the remaining records in the same batch still write their times.
        String handleSingleChildNodeMutationObserverScript =
                String.format(
                        "var observer = new MutationObserver(function(mutations){\n" +
                        "    mutations.forEach(function(mutation){\n" +
                        "        var systemTime = window.performance.now() + window.performance.timing.navigationStart\n" +
                        "        %s.%s = systemTime\n" +
                        "        %s\n" +
                        "        return\n" +
                        "    });\n" +
                        "});\n",
                        END_TIME_SPAN,
                        INNER_HTML,
                        mutationDisconnectString);
        handleSingleChildNodeMutationObserverScript +=
                getScriptOfApplyingMutationObserver(rootNodeIdentifierType, rootNodeIdentifierValue);
        appendToExecutionScript(handleSingleChildNodeMutationObserverScript);

        return this;
    }

    /**
     * Set the lazy disconnect mode for mutation observer. Default is NONLAZY, which disconnects the
     * mutation observer after it records the end time; LAZY keeps it connected.
     *
     * @param lazyDisconnectMutationObserverMode
     */
    PerfSetupMeasurementPointUtils setLazyDisconnectMutationObserver(LazyDisconnectMode lazyDisconnectMutationObserverMode) {
        s_lazyDisconnectMutationObserverMode = lazyDisconnectMutationObserverMode;
        return this;
    }

    /**
     * Set the attribute change configuration; a default configuration is used when null is given.
     *
     * @param attributeChangeConfiguration
     */
    PerfSetupMeasurementPointUtils setAttributeChangeConfiguration(PerfAttributeChangeConfiguration attributeChangeConfiguration) {
        if(attributeChangeConfiguration != null) {
            s_attributeChangeConfiguration = attributeChangeConfiguration;
        } else {
            s_attributeChangeConfiguration = new PerfAttributeChangeConfiguration();
        }
        return this;
    }

    /**
     * Set up the start to end time performance measurement point with given setup information
     */
    void performSetup() {
        try {
            String measurementPointInstrumentJs = getExecutionScript();
            // An empty script is rejected as well as a null one, because there is nothing to
            // inject.
            if (measurementPointInstrumentJs == null || measurementPointInstrumentJs.isEmpty()) {
                throw new IllegalStateException("Measurement instrument script is not set.");
            }

            // Record measurement setup JS into hashmap
            m_measurementSetupJs = new HashMap<>();
            m_measurementSetupJs.put(S_MEASUREMENT_SETUP_JS_MAP_KEY, measurementPointInstrumentJs);

            // The script returns a string only when a root element is missing. Otherwise it
            // returns undefined, which arrives here as null and passes the check below.
            String returnString = (String)executeScript(measurementPointInstrumentJs);

            if (returnString != null
                    && returnString.startsWith(JavaScriptExecutionException.NoSuchElementException.toString() + ":")) {
                // The injected script returns "NoSuchElementException: <identifier>", so the
                // element after splitting on ':' is the identifier with a leading space. An
                // identifier that itself contains ':' is cut at that colon.
                throw new org.openqa.selenium.NoSuchElementException(returnString.split(":")[1]);
            }
        } finally {
            // Counters and the script are cleared whether setup succeeds or throws, so every
            // measurement must start again from setupTimeRecordNode or setupOngoingTimeRecordNode.
            // The static lazy mode, attribute configuration and custom metrics are not cleared and
            // carry over to the next setup.
            reset();
        }
    }

    /**
     * After the action on the page, retrieve the time record for performance measurement
     *
     * @return elapsed time between start and end point
     */
    long getResultFromMeasurementPoints() {
        // A missing node makes querySelector return null in the browser, and reading innerHTML
        // from it fails in the script rather than returning an empty value.
        String startTimeStr = (String) executeScript(
                String.format(
                        "return document.querySelector('.%s .%s').%s\n",
                        TIME_RECORD_NODE_CLASS_NAME,
                        START_TIME_TAG,
                        INNER_HTML
                       )
                );

        // If a timestamp is not recorded at start or end time, something went wrong in the test case,
        // so an exception with the instrument JS is thrown
        if (startTimeStr != null && !startTimeStr.isEmpty()) {
            // The span text is whatever number the handler wrote; text that is not numeric makes
            // parseDouble throw NumberFormatException.
            double startTime = Double.parseDouble(startTimeStr);
            String endTimeStr = (String)executeScript(
                    String.format(
                            "return document.querySelector('.%s .%s').%s\n",
                            TIME_RECORD_NODE_CLASS_NAME,
                            END_TIME_TAG,
                            INNER_HTML));

            if(endTimeStr != null && !endTimeStr.isEmpty()) {
                double endTime = Double.parseDouble(endTimeStr);

                // The stored script is dropped only after both timestamps were read, so the
                // failure messages below can still print it.
                if (m_measurementSetupJs != null) {
                    m_measurementSetupJs.clear();
                    m_measurementSetupJs = null;
                }

                // performance.now() plus navigationStart gives epoch milliseconds with a fraction,
                // so scaling each side by 1,000,000 before subtracting yields nanoseconds. For
                // example, a start of 1000.5 and an end of 1002.75 give 1,002,750,000 -
                // 1,000,500,000 = 2,250,000.
                return (long)(endTime * NANO_SECOND_ADJUSTMENT - startTime * NANO_SECOND_ADJUSTMENT);
            } else {
                throw new java.lang.IllegalStateException("No measurement data for end point. Consider trying out the Js instrument code in in devtool: "
                        + "\n========== Copy/Paste following JS code to devtools's 'Sources' tab --> Snippets ==========\n"
                        + getStoredInstrumentJs(S_MEASUREMENT_SETUP_JS_MAP_KEY)
                        + "==================================== End of the JS ========================================");
            }
        }
        else {
            throw new java.lang.IllegalStateException("No measurement data for start point. Consider trying out the Js instrument code in chrome devtool: "
                    + "\n========== Copy/Paste following JS code to devtools's 'Sources' tab --> Snippets ==========\n"
                    + getStoredInstrumentJs(S_MEASUREMENT_SETUP_JS_MAP_KEY)
                    + "==================================== End of the JS ========================================");
        }
    }

    /**
     * Return the stored measurement instrument JS string or "No stored instrument Js".
     * The JS is always looked up with S_MEASUREMENT_SETUP_JS_MAP_KEY.
     *
     * The 'return' in front of 'NoSuchElementException' is commented out so that the code
     * can be run as is when debugging.
     *
     * To debug, copy its content and paste it to chrome debugger's "Sources" tab->Snippets.
     *
     * @param key
     * @return JavaScript string
     */
    private String getStoredInstrumentJs(String key) {
        // Commenting out the early return lets the pasted snippet keep running in devtools even
        // when an element is missing. Only the stored setup script is affected; the key argument
        // is not used.
        return m_measurementSetupJs.size() != 0
                ? m_measurementSetupJs.get(S_MEASUREMENT_SETUP_JS_MAP_KEY).replaceAll(
                        "return \"NoSuchElementException:",
                        "//return \"NoSuchElementException:")
                : "No stored instrument Js";
    }

    /**
     * Retrieve latest ongoing measurement data if the ongoing measurement node is set up
     *
     * @return result of the given metric calculation
     */
    long getOngoingMeasurementData(CustomPerfMetricCalculation metricCalculator) {
        String eventData = (String)executeScript(
                String.format(
                    "return document.querySelector('.%s .%s').%s\n",
                    TIME_RECORD_NODE_CLASS_NAME,
                    ONGOING_MEASUREMENT_TAG,
                    INNER_HTML));

        // s_customMetrics must already be set. The metric result is scaled by 1,000,000 in the
        // same way as the start-to-end result.
        s_customMetrics.handleEventData(eventData);
        return (long)(s_customMetrics.getResult(metricCalculator) * NANO_SECOND_ADJUSTMENT);
    }

    private Object executeScript(String script) {
        return ((JavascriptExecutor)WebDriverInstance.getDriver()).executeScript(script);
    }

    private void setMutationObserverConfig(
            EnumSet<MutationObserverOptions> mutationObserverOptions,
            PerfSetupMeasurementPoint.MutationAttributeFilterConfig mutationObserverAttributeFilter) {
        String concatenatedOptionString = "var mutationConfig = {\n";

        if(mutationObserverOptions.contains(MutationObserverOptions.CHILDLIST)) {
            concatenatedOptionString += String.format(
                    "    %s: true,\n",
                    MutationObserverOptions.CHILDLIST.toString());
        }

        if(mutationObserverOptions.contains(MutationObserverOptions.CHARACTERDATA)) {
            concatenatedOptionString += String.format(
                    "    %s: true,\n",
                    MutationObserverOptions.CHARACTERDATA.toString());
        }

        if(mutationObserverOptions.contains(MutationObserverOptions.SUBTREE)) {
            concatenatedOptionString += String.format(
                    "    %s: true,\n",
                    MutationObserverOptions.SUBTREE.toString());
        }

        if(mutationObserverOptions.contains(MutationObserverOptions.ATTRIBUTES)) {
            concatenatedOptionString += String.format(
                    "    %s: true,\n",
                    MutationObserverOptions.ATTRIBUTES.toString());

            // attributeFilter is emitted only for a filter other than NONE. With no filter, every
            // attribute change triggers the observer.
            if(mutationObserverAttributeFilter != null
                    && mutationObserverAttributeFilter != PerfSetupMeasurementPoint.MutationAttributeFilterConfig.NONE) {
                concatenatedOptionString += "    attributeFilter: [";
                concatenatedOptionString += "\"" + mutationObserverAttributeFilter.toString();
                concatenatedOptionString += "\"],\n";
                if(s_attributeChangeConfiguration.getAttributeValueChangeMode()
                        != PerfAttributeChangeConfiguration.AttributeValueChangeMode.ALL) {
                    concatenatedOptionString += String.format(
                            "    %s: true,\n",
                            MutationObserverOptions.ATTRIBUTEOLDVALUE.toString());
                }
            }
        }

        concatenatedOptionString += "}\n";

        appendToExecutionScript(concatenatedOptionString);
    }

    private String getScriptOfApplyingMutationObserver(
            RootNodeIdentifierType rootNodeIdentifierType,
            String rootNodeIdentifierValue) {
        String queryElementFunctionName = getQueryElementFunctionNameUsedByJavascript(rootNodeIdentifierType);

        return String.format(
                "var targetElement = document.%s('%s')\n" +
                "if(!targetElement || targetElement.length === 0){\n" +
                "    return \"%s: %s\"\n}\n" +
                "if(targetElement.length === undefined){\n" +
                "    observer.observe(targetElement, mutationConfig)\n" +
                "} else {\n" +
                "    for(i = 0; i < targetElement.length; i ++){\n" +
                "        observer.observe(targetElement[i], mutationConfig)\n" +
                "    }\n" +
                "}\n",
                queryElementFunctionName,
                rootNodeIdentifierValue,
                JavaScriptExecutionException.NoSuchElementException.toString(),
                rootNodeIdentifierValue);
    }

    /**
     * ID resolves to a single element and every other type resolves to a collection, which is why
     * the generated scripts test for an undefined length.
     */
    private String getQueryElementFunctionNameUsedByJavascript(RootNodeIdentifierType rootNodeIdentifierType) {
        switch(rootNodeIdentifierType) {
            case ID:
                return "getElementById";
            case CLASSNAME:
                return "getElementsByClassName";
            case TAGNAME:
                return "getElementsByTagName";
            case NAME:
                return "getElementsByName";
            // CSS takes a full selector, so it can stand in for any of the other lookup types.
            case CSS:
                return "querySelectorAll";
            default:
                throw new InvalidArgumentException(
                    String.format(
                        "An unsupported element identifier type for mutation observer is given: %s",
                        rootNodeIdentifierType.toString()));
        }
    }

    private String getExecutionScript() {
        return m_executionScript;
    }

    private void setExectionScript(String script) {
        m_executionScript = script;
    }

    private void appendToExecutionScript(String script) {
        // Callers check that the script is not null first, because appending to null would prefix
        // the text "null" to the JavaScript.
        setExectionScript(getExecutionScript() + script);
    }

    private void reset() {
        resetCounter();
        resetScript();
    }

    private void resetCounter() {
        m_eventListenerCount = 0;
        m_mutationObserverCount = 0;
    }

    private void resetScript() {
        setExectionScript(null);
    }

    private void setupMutationObserverForAddingRemovingSingleChildNode(
            AddRemoveChildNodeMode childNodeMode,
            RootNodeIdentifierType rootNodeIdentifierType,
            String rootNodeIdentifierValue,
            ChildNodeIdentifierTypeForMutationObserver removedNodeIdentifierType,
            String removedNodeIdentifierValue) {
        m_mutationObserverCount++;
        if(m_mutationObserverCount > MUTATION_OBSERVER_COUNT_LIMIT ) {
            throw new IllegalStateException(
                    String.format("You are not supposed to setup more than %d end point",
                    MUTATION_OBSERVER_COUNT_LIMIT ));
        }

        if(getExecutionScript() == null) {
            throw new IllegalStateException("Function setupTimeRecordNode needs to be called first");
        }

        // Only childList without subtree is set, so only direct children of the root node are
        // observed.
        setMutationObserverConfig(EnumSet.of(MutationObserverOptions.CHILDLIST), null);

        String mutationResultObjectType;
        switch(childNodeMode) {
            case ADD:
                mutationResultObjectType = "addedNodes";
                break;
            case REMOVE:
                mutationResultObjectType = "removedNodes";
                break;
            default:
                throw new IllegalArgumentException(
                        "An unsupported child node mode is specified");
        }

        String mutationDisconnectString = getMutationObserverDisconnectCallString();

        String handleSingleChildNodeMutationObserverScript =
                String.format(
                        "var observer = new MutationObserver(function(mutations){\n" +
                        "    mutations.forEach(function(mutation){\n" +
                        "        var nodes = mutation.%s;\n" +
                        "        for(i = 0; i < nodes.length; i++){\n" +
                        "            if(nodes[i] !== undefined && nodes[i].nodeType === 1){\n" +
                        "                var nodeAttributes = nodes[i].getAttribute('%s')\n" +
                        "                if(nodeAttributes != null && nodeAttributes.includes('%s')){\n" +
                        "                    var systemTime = window.performance.now() + window.performance.timing.navigationStart\n" +
                        "                    %s.%s = systemTime\n" +
                        "                    %s\n" +
                        "                    return\n" +
                        "                }\n" +
                        "            }\n" +
                        "        };\n" +
                        "    });\n" +
                        "});\n",
                        mutationResultObjectType,
                        removedNodeIdentifierType.toString(),
                        removedNodeIdentifierValue,
                        END_TIME_SPAN,
                        INNER_HTML,
                        mutationDisconnectString);

        handleSingleChildNodeMutationObserverScript +=
                getScriptOfApplyingMutationObserver(rootNodeIdentifierType, rootNodeIdentifierValue);
        appendToExecutionScript(handleSingleChildNodeMutationObserverScript);
    }

    /**
     * Return mutation observer disconnect js call string based on the static lazy disconnect call mode.
     *
     * @return the disconnect call, or an empty string in lazy mode
     */
    private String getMutationObserverDisconnectCallString() {
        // In LAZY mode the observer stays connected, so the recorded end time is the time of the
        // last qualifying mutation, not the first.
        if(s_lazyDisconnectMutationObserverMode == LazyDisconnectMode.NONLAZY) {
            return OBSERVER_DISCONNECT_CALL;
        } else if(s_lazyDisconnectMutationObserverMode == LazyDisconnectMode.LAZY) {
            return "";
        } else {
            throw new IllegalStateException(
                    "Mutation observer disconnect nonlazy/lazy mode hasn't been specified yet");
        }
    }

}
