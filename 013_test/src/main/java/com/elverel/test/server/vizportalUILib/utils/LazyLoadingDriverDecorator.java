package com.elverel.test.server.vizportalUILib.utils;

import java.util.function.Supplier;

import org.openqa.selenium.remote.RemoteWebDriver;

/**
 * {@link DriverDecorator} that waits to instantiate the underlying driver until
 * it is used for the first time.
 */
public class LazyLoadingDriverDecorator extends DriverDecorator
{
    private final Supplier<RemoteWebDriver> m_driverSupplier;

    private RemoteWebDriver m_driver;

    public LazyLoadingDriverDecorator(final Supplier<RemoteWebDriver> supplier)
    {
        // No driver is passed up front; getDriver supplies it on demand instead.
        super(null);
        m_driverSupplier = supplier;
    }

    /**
     * Returns the internal driver, instantiating it (as appropriate) if necessary.
     */
    @Override
    protected RemoteWebDriver getDriver()
    {
        // Built on the first call and then reused; the supplier runs at most once unless it
        // returns null, in which case the next call asks again.
        if (m_driver == null)
        {
            m_driver = m_driverSupplier.get();
        }
        return m_driver;
    }
}
