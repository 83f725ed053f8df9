package com.elverel.test.shared.webuilib.components;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.openqa.selenium.WebElement;
import org.openqa.selenium.remote.RemoteWebElement;
import org.openqa.selenium.support.pagefactory.ElementLocator;

/**
 * A handler to proxy the calls of methods on the List type, particularly for
 * finding Components from web elements, rather than simple fields.
 *
 * @param <T> The type of the Control which must inherit from the base Control class
 */
public class ControlLocatingElementListHandler<T extends Control> implements InvocationHandler {

    private final ElementLocator m_locator;
    private final Class<T> m_class;

    public ControlLocatingElementListHandler(ElementLocator locator, Class<T> clazz) {
        m_locator = locator;
        m_class = clazz;
    }

    @Override
    public Object invoke(Object object, Method method, Object[] objects) throws Throwable {
        // Elements are found again and controls rebuilt on every list call, so results reflect the
        // current page but instances are never reused.
        List<WebElement> elements = m_locator.findElements();
        Constructor<T> constructor = m_class.getDeclaredConstructor(WebElement.class);
        constructor.setAccessible(true);
        ArrayList<Object> controls = new ArrayList<>();

        for (WebElement element : elements) {
            T control = constructor.newInstance(element);
            // Propagate driver to embedded controls if possible
            // TODO: Reconsider this design.
            if (element instanceof RemoteWebElement) {
                // Elements of other kinds give their controls no driver.
                control.setDriver(((RemoteWebElement) element).getWrappedDriver());
            }
            controls.add(control);
        }

        try {
            return method.invoke(controls, objects);
        } catch (InvocationTargetException e) {
            // Unwraps reflection's wrapper so callers see the list's own exception, such as
            // IndexOutOfBoundsException.
            throw e.getCause();
        }
    }
}
