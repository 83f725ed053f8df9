package com.elverel.test.server.perfTestSuite;

import com.elverel.test.server.configuration.ServerTestConfig;
import com.elverel.test.server.perfLib.JmeterTimer;
import com.elverel.test.server.tabObjects.Viz;
import com.elverel.test.server.vizPortalAPITestSuite.VizPortalTestConfig;

import java.util.HashMap;

import org.apache.commons.lang3.StringUtils;
import org.apache.jmeter.config.Arguments;
import org.apache.jmeter.protocol.java.sampler.JavaSamplerContext;
import org.apache.jmeter.samplers.SampleResult;
import org.yaml.snakeyaml.Yaml;

/**
 * JMeter sampler that opens the view named by its parameters (Workbook, View, RenderMode,
 * ClientWidth, ClientHeight) and runs the actions of its Actions parameter on it, in order (a YAML
 * list of [command, [[name, value], ...], weight]); with the scout it runs the interactions the
 * scout finds valid instead. It logs in first when MustLogin is set.
 */
public class InteractVizNonRandomTest extends VizPortalLoginBase {

    protected static final String ARG_PARAMS_KEYVAL = "ParamsKeyValue";
    protected static final String ARG_REUSE_PRES_MODELS = "ReusePresModels";
    protected static final String ARG_CLIENT_WIDTH = "ClientWidth";
    protected static final String ARG_CLIENT_HEIGHT = "ClientHeight";

    /** The ParamsKeyValue parameter, a YAML map; empty when it is not given. */
    protected HashMap<String, Object> m_testParams = new HashMap<String, Object>();
    protected String m_workbook;
    protected String m_view;
    protected String m_renderMode;
    protected String m_actions;
    protected boolean m_reusePresModels;
    /** Milliseconds a user spends on one action (SleepTime). */
    protected int m_userSleep;
    protected Integer m_clientWidth;
    protected Integer m_clientHeight;

    @Override
    public Arguments getDefaultParameters() {
        Arguments defaultParams = super.getDefaultParameters();
        // A JMeter variable reference, so the value comes from the ParamsKeyValue variable of the
        // thread.
        defaultParams.addArgument(ARG_PARAMS_KEYVAL, "${ParamsKeyValue}");
        return defaultParams;
    }

    /**
     * Whether the scout picks the interactions instead of the Actions parameter.
     */
    protected boolean useScout() {
        return false;
    }

    /**
     * Reads the sampler parameters into the fields; runTest calls it on every sample.
     */
    @SuppressWarnings("unchecked")
    protected void extractTestParams(JavaSamplerContext context) {
        // Every field is overwritten on each sample, so nothing from an earlier sample carries
        // over.
        setLoginParameters(context);
        m_workbook = context.getParameter(ARG_WORKBOOK);
        m_view = context.getParameter(ARG_VIEW);
        m_renderMode = context.getParameter(ARG_RENDER_MODE);
        // A missing Actions parameter gives empty text, which makes interactWithViz run no
        // scripted actions.
        m_actions = context.getParameter(ARG_ACTIONS, "");
        m_reusePresModels = Boolean.parseBoolean(context.getParameter(ARG_REUSE_PRES_MODELS));
        m_userSleep = context.getIntParameter(ARG_SLEEP, 0);
        m_clientWidth = getInteger(context, ARG_CLIENT_WIDTH);
        m_clientHeight = getInteger(context, ARG_CLIENT_HEIGHT);
        String paramsKeyValue = context.getParameter(ARG_PARAMS_KEYVAL);
        // A blank value gives an empty map; text that is not a YAML map fails the cast.
        m_testParams = StringUtils.isBlank(paramsKeyValue) ? new HashMap<String, Object>()
            : (HashMap<String, Object>) new Yaml().load(paramsKeyValue);
    }

    private static Integer getInteger(JavaSamplerContext context, String name) {
        String value = context.getParameter(name);
        // Blank means unset (null). Surrounding spaces are allowed, e.g. " 1024 " gives 1024;
        // other text throws NumberFormatException.
        return StringUtils.isBlank(value) ? null : Integer.valueOf(value.trim());
    }

    protected void loadViz(Viz viz, int sleepTime) throws Exception {
        viz.load(true, false, m_renderMode);
    }

    /**
     * Runs the actions (their YAML text) in order, each taking at least sleepTime ms, or with the
     * scout the interactions it finds.
     */
    protected void interactWithViz(Viz viz, Object actionParams, int sleepTime) throws Exception {
        if (useScout()) {
            viz.randomInteract(true);
        } else if (actionParams != null && !StringUtils.isBlank(actionParams.toString())) {
            viz.nonRandomInteract(actionParams.toString(), sleepTime);
        }
    }

    @Override
    public SampleResult runTest(JavaSamplerContext context) {
        // Parameter parsing runs before the try, so a bad ClientWidth, ClientHeight or
        // ParamsKeyValue throws out of runTest instead of giving a failed sample.
        extractTestParams(context);
        // The sample label is workbook/view, e.g. "Sales/Overview".
        JmeterTimer testTimer = JmeterTimer.start(String.format("%s/%s", m_workbook, m_view));
        String message;
        boolean success = false;
        try (Viz viz = new Viz(m_workbook, m_view, ServerTestConfig.getInstance().getHostUri(), m_reusePresModels,
                m_clientWidth, m_clientHeight)) {
            // The login runs inside the try, so a failed login becomes a failed sample and the viz
            // is still closed.
            if (getTestMustLoginToServer() && !loginToTableauServer(VizPortalTestConfig.getNextUser())) {
                throw new IllegalStateException("Login failed. See inner errors.");
            }
            loadViz(viz, m_userSleep);
            interactWithViz(viz, m_actions, m_userSleep);
            viz.clearSession();
            message = String.format("Workbook: %s; View: %s; SessionId: %s", m_workbook, m_view,
                    viz.getSessionInfo().getXSessionid());
            success = true;
        } catch (Exception ex) {
            message = String.format("Failed W: %s; V: %s; E: %s", m_workbook, m_view, ex.toString());
            s_logger.error(message, ex);
        }
        // The sample time spans login, load, actions and clearing the session.
        return testTimer.stop(message, success);
    }
}
