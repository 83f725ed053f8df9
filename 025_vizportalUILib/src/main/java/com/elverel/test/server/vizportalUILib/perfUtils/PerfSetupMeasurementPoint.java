/*
 * Collects the start and end points of a browser-side timing measurement through one process-wide
 * fluent object, and passes each definition straight to the PerfSetupMeasurementPointUtils
 * singleton. Start points are mouse events on a node found by class name, CSS locator or id. End
 * points are mutation-observer conditions: an attribute change, a child added or removed, or any
 * subtree change. An ongoing mode instead registers custom event listeners that feed an
 * ICustomPerfMetrics. Static flags record which kinds were defined; performSetup checks them
 * before delegating, and result retrieval checks the flags it needs, so calls must go define,
 * performSetup, act, then read.
 */
package com.elverel.test.server.vizportalUILib.perfUtils;

import com.elverel.test.server.vizportalUILib.perfUtils.PerfSetupMeasurementPointUtils.ChildNodeIdentifierTypeForMutationObserver;
import com.elverel.test.server.vizportalUILib.perfUtils.PerfSetupMeasurementPointUtils.LazyDisconnectMode;
import com.elverel.test.server.vizportalUILib.perfUtils.PerfSetupMeasurementPointUtils.RootNodeIdentifierType;

/**
 * Use this singleton to setup the start and end points of a measurement.
 * <p>
 * How to use:
 * 1. Specify start point for measurement,
 * 2. Specific end point for measurement,
 * 3. Use performSetup() to instrument the code.
 * 4. Once performSetup() returns, it's safe to proceed to the next step in
 * test to see end point get hit. Please note that the sequence above has to be
 * followed and timing of step#4 is important.
 * 5. Use getResultFromMeasurementPoints() to retrieve
 * the result of measurement and calculate the time elapsed between start
 * and end points.
 * <p>
 * Please follow the order above before using getInstance() again.
 */
public final class PerfSetupMeasurementPoint {
    /**
     * Every setup and result call in this class is forwarded to this helper, which the private
     * constructor fetches once; all real instrumentation and timing logic lives there.
     */
    private static PerfSetupMeasurementPointUtils s_perfSetupMeasurementPointUtils;
    /**
     * Created lazily by getInstance and never replaced, so all callers in the process share one
     * object and the static flags below.
     */
    private static PerfSetupMeasurementPoint s_perfSetupMeasurementPoint = null;
    /**
     * Set only by performSetup and read by getResultFromMeasurementPoints, which throws
     * IllegalStateException while it is false. Like the other flags, it goes back to false only in
     * the constructor, which runs once, so once set it stays true for later measurements.
     */
    private static boolean s_setupHasBeenPerformed;
    /**
     * Set by every start-point method; performSetup throws unless this or the ongoing flag is
     * true.
     */
    private static boolean s_startPointsHaveBeenDefined;
    /**
     * Set by every end-point method after the observer has been handed to the helper; performSetup
     * requires this or the ongoing flag.
     */
    private static boolean s_endPointsHaveBeenDefined;
    /**
     * Set by setOngoingMeasurement. It satisfies both of performSetup's checks on its own, so an
     * ongoing-only setup needs no start or end point, and it gates
     * getResultFromOngoingMeasurement.
     */
    private static boolean s_ongoingMeasurementHasBeenSetup;

    // Supported mouse event types to be used as measurement start points
    public enum PerfMeasurementMouseEvent {
        /**
         * toString returns the DOM event name held in each constant, not the constant name; for
         * example RIGHTCLICK yields "contextmenu" and DOUBLECLICK yields "dblclick".
         */
        CLICK("click"),
        DOUBLECLICK("dblclick"),
        MOUSEDOWN("mousedown"),
        MOUSEMOVE("mousemove"),
        MOUSEOVER("mouseover"),
        MOUSEUP("mouseup"),
        RIGHTCLICK("contextmenu");

        /**
         * The browser event name that toString returns in place of the enum constant's own name.
         */
        private String m_eventName;

        private PerfMeasurementMouseEvent(String eventName) {
            m_eventName = eventName;
        }

        @Override
        public String toString() {
            return m_eventName;
        }
    }

    // Supported custom perf events
    public enum PerfMeasurementCustomEvent {
        /**
         * toString returns the lowercase event name, so a constant and a plain string such as
         * "end_scene" name the same event when passed to the two setOngoingCustomEventListener
         * overloads.
         */
        END_SCENE("end_scene"),
        END_OVERLAY("end_overlay"),
        START_SCENE("start_scene"),
        START_HOVER("start_hover"),
        START_ANCHOR_ZOOM("start_anchor_zoom"),
        START_MULTI_SELECT_DRAG("start_multi_select_drag"),
        START_PAN("start_pan"),
        START_FILTER("start_filter"),
        END_CLEAROVERLAY("end_clearoverlay"),
        END_TOOLTIP("end_tooltip"),
        START_SETLABEL("start_setlabel"),
        END_SETLABEL("end_setlabel");

        /**
         * The custom event name that toString returns in place of the enum constant's own name.
         */
        private String m_eventName;

        private PerfMeasurementCustomEvent(String eventName) {
            m_eventName = eventName;
        }

        @Override
        public String toString() {
            return m_eventName;
        }
    }

    // Supported mutation observer attribute filters
    public enum MutationAttributeFilterConfig {
        /**
         * toString gives the attribute name to filter on, so LABEL becomes "aria-label"; NONE is
         * the literal string "none", not an empty filter.
         */
        NONE("none"),
        CLASS("class"),
        STYLE("style"),
        TITLE("title"),
        TYPE("type"),
        LABEL("aria-label");

        /**
         * The attribute name that toString returns in place of the enum constant's own name.
         */
        private String m_filterName;

        private MutationAttributeFilterConfig(String filterName) {
            m_filterName = filterName;
        }

        @Override
        public String toString() {
            return m_filterName;
        }
    }

    /**
     * Runs only on the first getInstance call, so it is the single place where the helper is
     * fetched and all four flags are cleared.
     */
    private PerfSetupMeasurementPoint() {
        s_perfSetupMeasurementPointUtils = PerfSetupMeasurementPointUtils.getInstance();
        s_setupHasBeenPerformed = false;
        s_startPointsHaveBeenDefined = false;
        s_endPointsHaveBeenDefined = false;
        s_ongoingMeasurementHasBeenSetup = false;
    }

    /**
     * Not synchronized; the null check and assignment assume calls from one thread.
     */
    public static PerfSetupMeasurementPoint getInstance() {
        if(s_perfSetupMeasurementPoint == null) {
            s_perfSetupMeasurementPoint = new PerfSetupMeasurementPoint();
        }
        return s_perfSetupMeasurementPoint;
    }

    // Builds a data-tb-test-id selector with escaped quotes around the id
    public static String generateTbTestIdSelector(String id) {
        // The Java literal \\\" puts a backslash before each quote in the result, so id "foo"
        // gives [data-tb-test-id=\"foo\"]. The id itself is inserted unchanged, with no escaping
        // of its own characters.
        return String.format("[data-tb-test-id=\\\"%s\\\"]", id);
    }

    /**
     * The three start-point methods differ only in how the source node is located (class name, CSS
     * locator or id); each also sets the start flag through setMeasurementStartPoint.
     */
    public PerfSetupMeasurementPoint setStartPointForClassNode(PerfMeasurementMouseEvent mouseEvent, String sourceNodeName) {
        setMeasurementStartPoint(mouseEvent, RootNodeIdentifierType.CLASSNAME, sourceNodeName);
        return this;
    }

    public PerfSetupMeasurementPoint setStartPointForCssNode(PerfMeasurementMouseEvent mouseEvent, String sourceNodeName) {
        setMeasurementStartPoint(mouseEvent, RootNodeIdentifierType.CSS, sourceNodeName);
        return this;
    }

    public PerfSetupMeasurementPoint setStartPointForIdNode(PerfMeasurementMouseEvent mouseEvent, String sourceNodeName) {
        setMeasurementStartPoint(mouseEvent, RootNodeIdentifierType.ID, sourceNodeName);
        return this;
    }

    /**
     * The three attribute-change end points differ only in how the target node is located.
     * attributeChangeConfiguration is passed to the helper before the observer is set up, and the
     * boolean picks LAZY or NONLAZY disconnect.
     */
    public PerfSetupMeasurementPoint setEndPointForAttributeChangeOnCssNode(String targetNodeName,
            MutationAttributeFilterConfig attributeFilterConfig,
            PerfAttributeChangeConfiguration attributeChangeConfiguration, boolean lazyDisconnectMutationObserver) {
        setMeasurementEndPointForAttributeChange(RootNodeIdentifierType.CSS,
                targetNodeName, attributeFilterConfig, attributeChangeConfiguration,
                getLazyDisconnectMode(lazyDisconnectMutationObserver));
        return this;
    }

    public PerfSetupMeasurementPoint setEndPointForAttributeChangeOnClassNode(String targetNodeName,
            MutationAttributeFilterConfig attributeFilterConfig,
            PerfAttributeChangeConfiguration attributeChangeConfiguration, boolean lazyDisconnectMutationObserver) {
        setMeasurementEndPointForAttributeChange(RootNodeIdentifierType.CLASSNAME,
                targetNodeName, attributeFilterConfig, attributeChangeConfiguration,
                getLazyDisconnectMode(lazyDisconnectMutationObserver));
        return this;
    }

    public PerfSetupMeasurementPoint setEndPointForAttributeChangeOnIdNode(String targetNodeName,
            MutationAttributeFilterConfig attributeFilterConfig,
            PerfAttributeChangeConfiguration attributeChangeConfiguration, boolean lazyDisconnectMutationObserver) {
        setMeasurementEndPointForAttributeChange(RootNodeIdentifierType.ID,
                targetNodeName, attributeFilterConfig, attributeChangeConfiguration,
                getLazyDisconnectMode(lazyDisconnectMutationObserver));
        return this;
    }

    /**
     * The add-child end points pair a parent locator type with a child identifier type (class, id
     * or data-tb-test-id); the observer waits for one such child to be added under the parent.
     */
    public PerfSetupMeasurementPoint setEndPointForAddingChildClassNodeUnderParentClassNode(
            String parentNodeClassName, String childNodeClassName,
            boolean lazyDisconnectMutationObserver) {
        setMeasurementEndPointForAddChildNode(RootNodeIdentifierType.CLASSNAME,
                parentNodeClassName, ChildNodeIdentifierTypeForMutationObserver.CLASS,
                childNodeClassName, getLazyDisconnectMode(lazyDisconnectMutationObserver));
        return this;
    }

    public PerfSetupMeasurementPoint setEndPointForAddingChildClassNodeUnderParentIdNode(
            String parentNodeIdName, String childNodeClassName, boolean lazyDisconnectMutationObserver) {
        setMeasurementEndPointForAddChildNode(RootNodeIdentifierType.ID, parentNodeIdName,
                ChildNodeIdentifierTypeForMutationObserver.CLASS, childNodeClassName,
                getLazyDisconnectMode(lazyDisconnectMutationObserver));
        return this;
    }

    public PerfSetupMeasurementPoint setEndPointForAddingChildIdNodeUnderParentIdNode(
            String parentNodeIdName, String childNodeIdName, boolean lazyDisconnectMutationObserver) {
        setMeasurementEndPointForAddChildNode(RootNodeIdentifierType.ID, parentNodeIdName,
                ChildNodeIdentifierTypeForMutationObserver.ID, childNodeIdName,
                getLazyDisconnectMode(lazyDisconnectMutationObserver));
        return this;
    }

    /**
     * Subtree end points need only the parent node: the helper sets up observers for changes
     * anywhere beneath it, with no child filter.
     */
    public PerfSetupMeasurementPoint setEndPointForSubtreeChangesUnderParentClassNode(
            String parentNodeClassName, boolean lazyDisconnectMutationObserver) {
        setMeasurementEndPointForSubtreeChange(RootNodeIdentifierType.CLASSNAME,
                parentNodeClassName, getLazyDisconnectMode(lazyDisconnectMutationObserver));
        return this;
    }

    public PerfSetupMeasurementPoint setEndPointForSubtreeChangesUnderParentCssNode(
            String parentNodeCssLocator, boolean lazyDisconnectMutationObserver) {
        setMeasurementEndPointForSubtreeChange(RootNodeIdentifierType.CSS,
                parentNodeCssLocator, getLazyDisconnectMode(lazyDisconnectMutationObserver));
        return this;
    }

    /**
     * The remove-child end points mirror the add-child ones, asking the helper to watch for one
     * matching child leaving the parent.
     */
    public PerfSetupMeasurementPoint setEndPointForRemovingChildClassNodeUnderParentCssNode(
            String parentNodeCssLocator, String childNodeClassName,
            boolean lazyDisconnectMutationObserver) {
        setMeasurementEndPointForRemoveChildNode(RootNodeIdentifierType.CSS,
                parentNodeCssLocator, ChildNodeIdentifierTypeForMutationObserver.CLASS,
                childNodeClassName, getLazyDisconnectMode(lazyDisconnectMutationObserver));
        return this;
    }

    public PerfSetupMeasurementPoint setEndPointForRemovingChildClassNodeUnderParentClassNode(
            String parentNodeClassName, String childNodeClassName,
            boolean lazyDisconnectMutationObserver) {
        setMeasurementEndPointForRemoveChildNode(RootNodeIdentifierType.CLASSNAME,
                parentNodeClassName, ChildNodeIdentifierTypeForMutationObserver.CLASS,
                childNodeClassName, getLazyDisconnectMode(lazyDisconnectMutationObserver));
        return this;
    }

    public PerfSetupMeasurementPoint setEndPointForRemovingChildClassNodeUnderParentIdNode(
            String parentNodeIdName, String childNodeClassName,
            boolean lazyDisconnectMutationObserver) {
        setMeasurementEndPointForRemoveChildNode(RootNodeIdentifierType.ID, parentNodeIdName,
                ChildNodeIdentifierTypeForMutationObserver.CLASS, childNodeClassName,
                getLazyDisconnectMode(lazyDisconnectMutationObserver));
        return this;
    }

    /**
     * childNodeDataTbTestIdLocator is passed through as given and matched as a data-tb-test-id
     * child; generateTbTestIdSelector is not applied here.
     */
    public PerfSetupMeasurementPoint setEndPointForRemovingChildDataTbTestIdNodeUnderParentClassNode(
            String parentNodeClassName, String childNodeDataTbTestIdLocator,
            boolean lazyDisconnectMutationObserver) {
        setMeasurementEndPointForRemoveChildNode(RootNodeIdentifierType.CLASSNAME,
                parentNodeClassName, ChildNodeIdentifierTypeForMutationObserver.DATATBTESTID,
                childNodeDataTbTestIdLocator, getLazyDisconnectMode(lazyDisconnectMutationObserver));
        return this;
    }

    public PerfSetupMeasurementPoint setEndPointForAddingChildDataTbTestIdNodeUnderParentClassNode(
            String parentNodeClassName, String childNodeDataTbTestId,
            boolean lazyDisconnectMutationObserver) {
        setMeasurementEndPointForAddChildNode(RootNodeIdentifierType.CLASSNAME,
                parentNodeClassName, ChildNodeIdentifierTypeForMutationObserver.DATATBTESTID,
                childNodeDataTbTestId, getLazyDisconnectMode(lazyDisconnectMutationObserver));
        return this;
    }

    public PerfSetupMeasurementPoint setEndPointForAddingChildDataTbTestIdNodeUnderParentCssNode(
            String parentNodeCssLocator, String childNodeDataTbTestId,
            boolean lazyDisconnectMutationObserver) {
        setMeasurementEndPointForAddChildNode(RootNodeIdentifierType.CSS,
                parentNodeCssLocator, ChildNodeIdentifierTypeForMutationObserver.DATATBTESTID,
                childNodeDataTbTestId, getLazyDisconnectMode(lazyDisconnectMutationObserver));
        return this;
    }

    /**
     * setOngoingMeasurement() sets up the infra that allows multiple observations/event listeners
     * to be set over time, and observations are collected individually.
     * <p>
     * E.g., CustomEventListeners with Rendering Perf Metrics are setup once, but multiple events
     * are observed during a power point presentation with multiple slides.
     *
     * @param customPerfMetrics: mechanism to keep track of observations and process them periodically
     * @return the PerfSetupMeasurementPoint object (this) to facilitate chaining of calls
     */
    public PerfSetupMeasurementPoint setOngoingMeasurement(ICustomPerfMetrics customPerfMetrics) {
        // The metrics object is handed to the helper before the ongoing time-record node is set
        // up, and the flag is set last, after both helper calls have returned.
        s_perfSetupMeasurementPointUtils.setupCustomMetricsForOngoingMeasurement(customPerfMetrics);
        s_perfSetupMeasurementPointUtils.setupOngoingTimeRecordNode();
        s_ongoingMeasurementHasBeenSetup = true;
        return this;
    }

    /**
     * Sets up the specified ongoing custom event listener with the previously set up
     * custom metrics.
     *
     * @param customEvent: the event listeners to be set up
     * @return the PerfSetupMeasurementPoint object (this) to facilitate chaining of calls
     */
    public PerfSetupMeasurementPoint setOngoingCustomEventListener(PerfMeasurementCustomEvent customEvent) {
        // Listeners added here report into the metrics from setOngoingMeasurement, so that call
        // must come first in the chain.
        s_perfSetupMeasurementPointUtils.setOngoingCustomEventListener(customEvent);
        return this;
    }

    /**
     * Sets up the specified ongoing custom event listener with the previously set up
     * custom metrics.
     *
     * @param evenType: the event type to listen
     * @return the PerfSetupMeasurementPoint object (this) to facilitate chaining of calls
     */
    public PerfSetupMeasurementPoint setOngoingCustomEventListener(String evenType) {
        // The String overload accepts event types outside PerfMeasurementCustomEvent; the enum
        // overload covers the listed names.
        s_perfSetupMeasurementPointUtils.setOngoingCustomEventListener(evenType);
        return this;
    }

    public void performSetup() {
        // Each check fails only when its own flag and the ongoing flag are both false. With start
        // points but no end points and no ongoing setup, the first check passes and the second
        // throws.
        if(!s_startPointsHaveBeenDefined && !s_ongoingMeasurementHasBeenSetup) {
            throw new IllegalStateException("Looks like start points or ongoing measurements haven't been defined");
        }
        if(!s_endPointsHaveBeenDefined && !s_ongoingMeasurementHasBeenSetup) {
            throw new IllegalStateException("Looks like end points or ongoing measurements haven't been defined");
        }
        // The flag is set only after the helper's setup returns, so a helper exception leaves
        // results unreadable. Callers should run the measured action only after this method
        // returns.
        s_perfSetupMeasurementPointUtils.performSetup();
        s_setupHasBeenPerformed = true;
    }

    /**
     * Package-private, so only classes in this package can read the result. The helper returns the
     * long; this method only checks the flag.
     */
    static long getResultFromMeasurementPoints() {
        if(s_setupHasBeenPerformed) {
            return s_perfSetupMeasurementPointUtils.getResultFromMeasurementPoints();
        }
        throw new IllegalStateException("Need to use PerfSetupMeasurementPoint to setup measurement start/end points first.");
    }

    /**
     * The calculator is passed to the helper, which applies it to the collected ongoing
     * observations; this method only checks that setOngoingMeasurement has run.
     */
    static long getResultFromOngoingMeasurement(CustomPerfMetricCalculation metricCalculator) {
        if(s_ongoingMeasurementHasBeenSetup) {
            return s_perfSetupMeasurementPointUtils.getOngoingMeasurementData(metricCalculator);
        }
        throw new IllegalStateException("Need to use PerfSetupMeasurementPoint to setup ongoing measurement first.");
    }

    private void setMeasurementStartPoint(PerfMeasurementMouseEvent mouseEvent,
            RootNodeIdentifierType sourceNodeIdentifierType, String sourceNodeIdentifierValue) {
        // A time-record node is set up through the helper before the mouse listener on every
        // start-point call, and the chain relies on setupTimeRecordNode returning the helper.
        s_perfSetupMeasurementPointUtils.setupTimeRecordNode().setupMouseEventAsStartPoint(
        mouseEvent, sourceNodeIdentifierType, sourceNodeIdentifierValue);
        s_startPointsHaveBeenDefined = true;
    }

    private void setMeasurementEndPointForAttributeChange(RootNodeIdentifierType targetNodeIdentifierType,
            String targetNodeIdentifierValue, MutationAttributeFilterConfig attributeFilter,
            PerfAttributeChangeConfiguration attributeChangeConfiguration, LazyDisconnectMode lazyDisconnectMutationObserver) {
        // The attribute configuration and disconnect mode are set on the helper earlier in the
        // same chain than the observer setup call that uses the target node and filter.
        s_perfSetupMeasurementPointUtils.setAttributeChangeConfiguration(attributeChangeConfiguration).
        setLazyDisconnectMutationObserver(lazyDisconnectMutationObserver).
        setupMutationObserverForAttributeChange(targetNodeIdentifierType, targetNodeIdentifierValue, attributeFilter);
        s_endPointsHaveBeenDefined = true;
    }

    private void setMeasurementEndPointForAddChildNode(RootNodeIdentifierType parentNodeIdentifierType,
            String parentNodeIdentifierValue,
            ChildNodeIdentifierTypeForMutationObserver childNodeIdentifierType, String childNodeIdentifierValue,
            LazyDisconnectMode lazyDisconnectMutationObserver) {
        // The disconnect mode is set before the add-child observer is created, as in the other
        // end-point helpers.
        s_perfSetupMeasurementPointUtils.setLazyDisconnectMutationObserver(lazyDisconnectMutationObserver).
        setupMutationObserverForAddingSingleChildNode(parentNodeIdentifierType, parentNodeIdentifierValue,
                childNodeIdentifierType, childNodeIdentifierValue);
        s_endPointsHaveBeenDefined = true;
    }

    private void setMeasurementEndPointForRemoveChildNode(RootNodeIdentifierType parentNodeIdentifierType,
            String parentNodeIdentifierValue,
            ChildNodeIdentifierTypeForMutationObserver childNodeIdentifierType, String childNodeIdentifierValue,
            LazyDisconnectMode lazyDisconnectMutationObserver) {
        // Same order as the add-child case: the disconnect mode is set first, then the observer
        // for removing a single child.
        s_perfSetupMeasurementPointUtils.setLazyDisconnectMutationObserver(lazyDisconnectMutationObserver).
        setupMutationObserverForRemovingSingleChildNode(parentNodeIdentifierType, parentNodeIdentifierValue,
                childNodeIdentifierType, childNodeIdentifierValue);
        s_endPointsHaveBeenDefined = true;
    }

    private void setMeasurementEndPointForSubtreeChange(RootNodeIdentifierType parentNodeIdentifierType,
            String parentNodeIdentifierValue, LazyDisconnectMode lazyDisconnectMutationObserver) {
        // This calls the helper's plural observer setup for the subtree, after setting the
        // disconnect mode.
        s_perfSetupMeasurementPointUtils.setLazyDisconnectMutationObserver(lazyDisconnectMutationObserver).
        setupMutationObserversForSubtreeChange(parentNodeIdentifierType, parentNodeIdentifierValue);
        s_endPointsHaveBeenDefined = true;
    }

    /**
     * Turns the public boolean into the helper's mode: true gives LAZY and false gives NONLAZY, so
     * the end-point methods don't expose LazyDisconnectMode.
     */
    private LazyDisconnectMode getLazyDisconnectMode(boolean lazyDisconnectMutationObserver) {
        if(lazyDisconnectMutationObserver) {
            return LazyDisconnectMode.LAZY;
        }
        return LazyDisconnectMode.NONLAZY;
    }
}
