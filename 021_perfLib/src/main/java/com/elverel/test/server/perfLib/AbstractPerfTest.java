package com.elverel.test.server.perfLib;

import com.elverel.test.server.utils.TabHttpRequest;

import org.apache.jmeter.protocol.java.sampler.AbstractJavaSamplerClient;
import org.apache.jmeter.protocol.java.sampler.JavaSamplerContext;

/**
 * Base implementation of JMeter test client. Provides the foundation for Tableau perf tests.
 */
public abstract class AbstractPerfTest extends AbstractJavaSamplerClient {

    /**
     * Lifecycle method. Do not override this. Override onSetupTest instead
     */
    @Override
    public void setupTest(JavaSamplerContext context) {
        // Nothing else runs here, so overriding onSetupTest gives the same effect as overriding
        // this method.
        onSetupTest(context);
    }

    /**
     * Lifecycle method. Do not override. Override onTeardownTest instead
     */
    @Override
    public void teardownTest(JavaSamplerContext context) {
        // The shared request state is shut down before the subclass hook runs, so onTeardownTest
        // must not issue TabHttpRequest calls.
        TabHttpRequest.shutdown();
        onTeardownTest(context);
    }

    /**
     * Lifecycle method. Override to perform test setup.
     * 
     * @param javaSamplerContext
     *            the sampler context
     */
    protected void onSetupTest(JavaSamplerContext javaSamplerContext) {

    }

    /**
     * Lifecycle method. Override to perform test teardown.
     * 
     * @param javaSamplerContext
     *            the sampler context
     */
    protected void onTeardownTest(JavaSamplerContext javaSamplerContext) {

    }

}
