package com.elverel.test.server.vizportalUILib.utils;

import java.util.Collections;
import java.util.List;
import java.util.function.Supplier;

import org.apache.log4j.Logger;
import org.openqa.selenium.WebDriverException;
import org.openqa.selenium.remote.RemoteWebDriver;

public class SelfRepairingDriver extends DriverDecorator
{
    private static Logger s_logger = Logger.getLogger(SelfRepairingDriver.class);

    private final Supplier<RemoteWebDriver> m_newDriverSupplier;
    private final List<Class<? extends WebDriverException>> m_exceptionsToRaise;

    /**
     * @param driver The driver being decorated
     * @param newDriverSupplier Supplier method to create a new driver (ideally using the same parameters as the original driver)
     * @param exceptions Exception types that are rethrown instead of repairing the driver
     */
    public SelfRepairingDriver(RemoteWebDriver driver, Supplier<RemoteWebDriver> newDriverSupplier,
                               List<Class<? extends WebDriverException>> exceptions)
    {
        super(driver);
        m_newDriverSupplier = newDriverSupplier;
        // Null means every WebDriverException triggers a repair.
        m_exceptionsToRaise = (exceptions == null) ? Collections.EMPTY_LIST : exceptions;
    }

    @Override
    protected <T> T wrapAction(Supplier<T> action)
    {
        try
        {
            return super.wrapAction(action);
        }
        catch (WebDriverException e)
        {
            // Listed types, including their subclasses, are rethrown without repairing.
            for (Class<? extends Exception> exception : m_exceptionsToRaise)
            {
                if (exception.isInstance(e))
                {
                    s_logger.info(String.format("Raising WebDriver Exception: %s", e));
                    throw e;
                }
            }

            s_logger.info(String.format("Caught an exception, repair the WebDriver and retry: %s", e));

            // replace the internal driver with a new one
            setInternalDriver(m_newDriverSupplier.get());

            // retry action :)
            return super.wrapAction(action);
        }
    }
}
