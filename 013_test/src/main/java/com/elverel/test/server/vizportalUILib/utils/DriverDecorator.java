/*
 * Forwards WebDriver calls to a held RemoteWebDriver, running each one through wrapAction so
 * subclasses can add before() and after() hooks around every forwarded command. The decorator
 * itself extends RemoteWebDriver, so it can be passed wherever a driver is expected while the held
 * driver does the real work. setInternalDriver swaps that target between calls. Elements returned
 * by the find methods are re-parented to the decorator. The protected execute(String, Map) of the
 * held driver is reached through reflection.
 */
package com.elverel.test.server.vizportalUILib.utils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;
import java.util.logging.Level;

import org.openqa.selenium.By;
import org.openqa.selenium.Capabilities;
import org.openqa.selenium.OutputType;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebDriverException;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.interactions.Keyboard;
import org.openqa.selenium.interactions.Mouse;
import org.openqa.selenium.interactions.Sequence;
import org.openqa.selenium.remote.CommandExecutor;
import org.openqa.selenium.remote.ErrorHandler;
import org.openqa.selenium.remote.FileDetector;
import org.openqa.selenium.remote.RemoteWebDriver;
import org.openqa.selenium.remote.RemoteWebElement;
import org.openqa.selenium.remote.Response;
import org.openqa.selenium.remote.SessionId;

public abstract class DriverDecorator extends RemoteWebDriver
{
	/**
	 * The target of every forwarded call. It can be replaced through setInternalDriver, and
	 * commands issued after the swap reach the new driver.
	 */
	private RemoteWebDriver m_driver;

	protected DriverDecorator(RemoteWebDriver driver)
	{
		m_driver = driver;
	}

	/**
	 * Runs before(), then the action, then after(), and returns the action's value. There is no
	 * finally block, so if the action throws, the exception propagates and after() is not run.
	 */
	protected <T> T wrapAction(Supplier<T> action)
	{
		before();

		T result = action.get();

		after();

		return result;
	}

	/**
	 * Counterpart of the Supplier overload for commands with no result, with the same ordering and
	 * the same skipped after() when the action throws.
	 */
	protected void wrapAction(Runnable action)
	{
		before();

		action.run();

		after();
	}

	/**
	 * Hook run ahead of each wrapped command. It is empty here, so subclasses override only the
	 * hooks they need.
	 */
	protected void before()
	{
	}

	/**
	 * Hook run after a wrapped command returns normally. It is empty by default.
	 */
	protected void after()
	{
	}

	/**
	 * The lambdas call this rather than reading the field, so a driver swapped in by
	 * setInternalDriver is the one used when each command actually runs.
	 */
	protected RemoteWebDriver getDriver()
	{
		return m_driver;
	}

	protected void setInternalDriver(RemoteWebDriver driver)
	{
		m_driver = driver;
	}

	@Override
	public void get(final String url)
	{
		wrapAction(() -> getDriver().get(url));
	}

	@Override
	public String getCurrentUrl()
	{
		return wrapAction(() -> getDriver().getCurrentUrl());
	}

	@Override
	public String getTitle()
	{
		return wrapAction(() -> getDriver().getTitle());
	}

	@Override
	public String getPageSource()
	{
		return wrapAction(() -> getDriver().getPageSource());
	}

	@Override
	public void close()
	{
		wrapAction(() -> getDriver().close());
	}

	@Override
	public void quit()
	{
		wrapAction(() -> getDriver().quit());
	}

	@Override
	public Set<String> getWindowHandles()
	{
		return wrapAction(() -> getDriver().getWindowHandles());
	}

	@Override
	public String getWindowHandle()
	{
		return wrapAction(() -> getDriver().getWindowHandle());
	}

	@Override
	public WebDriver.TargetLocator switchTo()
	{
		// Only obtaining the locator is wrapped. Calls made later on the returned TargetLocator go
		// straight to the held driver's object and do not trigger the hooks. The same holds for
		// navigate(), manage(), getKeyboard() and getMouse().
		return wrapAction(() -> getDriver().switchTo());
	}

	@Override
	public WebDriver.Navigation navigate()
	{
		return wrapAction(() -> getDriver().navigate());
	}

	@Override
	public WebDriver.Options manage()
	{
		return wrapAction(() -> getDriver().manage());
	}

	@Override
	public void perform(Collection<Sequence> actions)
	{
		wrapAction(() -> getDriver().perform(actions));
	}

	@Override
	public void resetInputState()
	{
		wrapAction(() -> getDriver().resetInputState());
	}

	@Override
	public Object executeScript(String script, Object... args)
	{
		// The script and its arguments are forwarded unchanged, and the result comes back exactly
		// as the held driver returns it.
		return wrapAction(() -> getDriver().executeScript(script, args));
	}

	@Override
	public Object executeAsyncScript(String script, Object... args)
	{
		return wrapAction(() -> getDriver().executeAsyncScript(script, args));
	}

	@Override
	public Keyboard getKeyboard()
	{
		return wrapAction(() -> getDriver().getKeyboard());
	}

	@Override
	public Mouse getMouse()
	{
		return wrapAction(() -> getDriver().getMouse());
	}

	@Override
	public void setFileDetector(FileDetector detector)
	{
		wrapAction(() -> getDriver().setFileDetector(detector));
	}

	@Override
	public SessionId getSessionId()
	{
		return wrapAction(() -> getDriver().getSessionId());
	}

	@Override
	public ErrorHandler getErrorHandler()
	{
		return wrapAction(() -> getDriver().getErrorHandler());
	}

	@Override
	public void setErrorHandler(ErrorHandler handler)
	{
		wrapAction(() -> getDriver().setErrorHandler(handler));
	}

	@Override
	public CommandExecutor getCommandExecutor()
	{
		return wrapAction(() -> getDriver().getCommandExecutor());
	}

	@Override
	public Capabilities getCapabilities()
	{
		return wrapAction(() -> getDriver().getCapabilities());
	}

	@Override
	public <X> X getScreenshotAs(OutputType<X> outputType)
			throws WebDriverException
	{
		return wrapAction(() -> getDriver().getScreenshotAs(outputType));
	}

	// This lets us use our wrapped driver for 'By' finds after finding the initial element.
	private List<WebElement> updateElementsWithDecoratedDriver(List<WebElement> elements)
	{
		// Each element is cast to RemoteWebElement, so an element of any other type throws
		// ClassCastException here. The list is updated in place and the same list is returned; an
		// empty list passes through untouched.
		for (WebElement element : elements)
		{
			((RemoteWebElement)element).setParent(this);
		}

		return elements;
	}

	/**
	 * Single-element form of the re-parenting above, with the same RemoteWebElement cast
	 * requirement.
	 */
	private WebElement updateElementWithDecoratedDriver(WebElement element)
	{
		((RemoteWebElement)element).setParent(this);
		return element;
	}

	@Override
	public List<WebElement> findElements(By by)
	{
		// The find itself runs inside the hooks, while re-parenting happens afterwards, outside
		// them. An empty result is returned as is.
		return updateElementsWithDecoratedDriver(wrapAction(() -> getDriver().findElements(by)));
	}

	@Override
	public WebElement findElement(By by)
	{
		// If the held driver throws because nothing matches, the exception reaches the caller
		// directly, and neither after() nor re-parenting happens.
		return updateElementWithDecoratedDriver(wrapAction(() -> getDriver().findElement(by)));
	}

	@Override
	public WebElement findElementById(final String using)
	{
		return updateElementWithDecoratedDriver(wrapAction(() -> getDriver().findElementById(using)));
	}

	@Override
	public List<WebElement> findElementsById(final String using)
	{
		return updateElementsWithDecoratedDriver(wrapAction(() -> getDriver().findElementsById(using)));
	}

	@Override
	public WebElement findElementByLinkText(final String using)
	{
		return updateElementWithDecoratedDriver(wrapAction(() -> getDriver().findElementByLinkText(using)));
	}

	@Override
	public List<WebElement> findElementsByLinkText(final String using)
	{
		return updateElementsWithDecoratedDriver(wrapAction(() -> getDriver().findElementsByLinkText(using)));
	}

	@Override
	public WebElement findElementByPartialLinkText(final String using)
	{
		return updateElementWithDecoratedDriver(wrapAction(() -> getDriver().findElementByPartialLinkText(using)));
	}

	@Override
	public List<WebElement> findElementsByPartialLinkText(final String using)
	{
		return updateElementsWithDecoratedDriver(wrapAction(() -> getDriver().findElementsByPartialLinkText(using)));
	}

	@Override
	public WebElement findElementByTagName(final String using)
	{
		return updateElementWithDecoratedDriver(wrapAction(() -> getDriver().findElementByTagName(using)));
	}

	@Override
	public List<WebElement> findElementsByTagName(final String using)
	{
		return updateElementsWithDecoratedDriver(wrapAction(() -> getDriver().findElementsByTagName(using)));
	}

	@Override
	public WebElement findElementByName(final String using)
	{
		return updateElementWithDecoratedDriver(wrapAction(() -> getDriver().findElementByName(using)));
	}

	@Override
	public List<WebElement> findElementsByName(final String using)
	{
		return updateElementsWithDecoratedDriver(wrapAction(() -> getDriver().findElementsByName(using)));
	}

	@Override
	public WebElement findElementByClassName(final String using)
	{
		return updateElementWithDecoratedDriver(wrapAction(() -> getDriver().findElementByClassName(using)));
	}

	@Override
	public List<WebElement> findElementsByClassName(final String using)
	{
		return updateElementsWithDecoratedDriver(wrapAction(() -> getDriver().findElementsByClassName(using)));
	}

	@Override
	public WebElement findElementByCssSelector(final String using)
	{
		return updateElementWithDecoratedDriver(wrapAction(() -> getDriver().findElementByCssSelector(using)));
	}

	@Override
	public List<WebElement> findElementsByCssSelector(final String using)
	{
		return updateElementsWithDecoratedDriver(wrapAction(() -> getDriver().findElementsByCssSelector(using)));
	}

	@Override
	public WebElement findElementByXPath(final String using)
	{
		return updateElementWithDecoratedDriver(wrapAction(() -> getDriver().findElementByXPath(using)));
	}

	@Override
	public List<WebElement> findElementsByXPath(final String using)
	{
		return updateElementsWithDecoratedDriver(wrapAction(() -> getDriver().findElementsByXPath(using)));
	}

	@Override
	public void setLogLevel(Level level)
	{
		wrapAction(() -> getDriver().setLogLevel(level));
	}

	@Override
	public FileDetector getFileDetector()
	{
		return wrapAction(() -> getDriver().getFileDetector());
	}

	@Override
	public String toString()
	{
		// toString is wrapped as well, so logging or concatenating the decorator into a string
		// also fires the hooks.
		return wrapAction(() -> getDriver().toString());
	}

	/**
	 * Overrides the base command entry point. Commands that inherited RemoteWebDriver code sends
	 * through execute on this object are therefore forwarded to the held driver inside the hooks.
	 */
	protected Response execute(String driverCommand, Map<String, ?> parameters)
	{
		// RemoteWebDriver.execute(String, Map) is a protected method and can't
		// be wrapped access the normal way. Using reflection to allow for the call.
		try
		{
			// The Method is looked up and made accessible on every call, before any hook runs. A
			// lookup failure therefore throws without before() ever being called.
			Class<?> classObj = RemoteWebDriver.class;
			Method executeMethod = classObj.getDeclaredMethod("execute", String.class, Map.class);
			executeMethod.setAccessible(true);

			return wrapAction(() -> {
				try
				{
					// A runtime exception thrown by the wrapped driver's execute() is re-thrown as it is;
					// other reflection errors become a WebDriverException with the original as cause.
					return (Response)executeMethod.invoke(getDriver(), driverCommand, parameters);
				}
				catch (IllegalAccessException | InvocationTargetException e)
				{
					// InvocationTargetException carries the driver's own exception as its cause.
					// Rethrowing a RuntimeException cause keeps Selenium errors in their original
					// type, and any other cause is wrapped below.
					if (e.getCause() instanceof RuntimeException)
					{
						throw (RuntimeException)e.getCause();
					}
					throw new WebDriverException("DriverDecorator failed to call execute() on wrapped driver.", e);
				}
			});
		}
		catch (NoSuchMethodException e)
		{
			// NoSuchMethodException is checked and execute declares no checked exceptions, so it
			// surfaces here as an unchecked WebDriverException.
			throw new WebDriverException("Failed to get the execute() method from RemoteWebDriver", e);
		}
	}
}
