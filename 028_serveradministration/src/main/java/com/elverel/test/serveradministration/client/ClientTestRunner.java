/*
 * JUnit 4 runner that decides, for each test method, whether to run it from the mode in its
 * ClientTest annotation. Methods without that annotation are skipped. Building the runner logs a
 * warning when the class has no annotated public method at all.
 */
package com.elverel.test.serveradministration.client;

import com.elverel.test.serveradministration.ServerAdministrationConfig;

import java.lang.reflect.Method;

import org.apache.log4j.Logger;
import org.junit.runners.BlockJUnit4ClassRunner;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;

/**
 * Junit test runner that ignores all non Server Manager client tests.
 *
 */
public class ClientTestRunner extends BlockJUnit4ClassRunner
{
    private static Logger s_logger = Logger.getLogger(ClientTestRunner.class);
    private static ServerAdministrationConfig s_config
        = ServerAdministrationConfig.getInstance();

    @Override
    protected boolean isIgnored(FrameworkMethod child)
    {
        // Methods that the standard JUnit rules already ignore, such as those marked @Ignore, stay
        // ignored before the annotation is checked.
        boolean ignored = super.isIgnored(child);
        if (ignored)
        {
            return true;
        }

        ClientTest ct = child.getAnnotation(ClientTest.class);
        if (ct == null)
        {
            s_logger.warn(
                "Test method " + child.getName() + " has no ClientTest annotation - it will be ignored");
            return true;
        }

        TestMode mode = ct.value();
        // Only the Any and Mock modes run. Any other TestMode value makes this runner ignore the
        // method.
        return (mode != TestMode.Any && mode != TestMode.Mock);
    }

    public ClientTestRunner(Class<?> klass) throws InitializationError
    {
        super(klass);

        if (!classHasClientTests(klass))
        {
            String warning = String.format("Class %s has no test methods marked with the @ClientTest annotation."
                    + " Tests run as part of the Server Manager client run should have this annotation \n",
                    klass.getName());

            s_logger.warn(warning);
        }
    }

    private static boolean classHasClientTests(Class<?> klass)
    {
        // getMethods also returns inherited public methods, so an annotated public test in a
        // superclass counts here.
        for (Method testMethod : klass.getMethods())
        {
            if (testMethod.isAnnotationPresent(ClientTest.class))
                return true;
        }

        return false;
    }

}
