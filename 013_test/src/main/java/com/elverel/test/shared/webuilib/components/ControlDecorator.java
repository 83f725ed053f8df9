/*
 * Fills page-object fields so that fields typed as a Control subclass, or a List of one, receive
 * Controls wrapping lazily located elements, while other WebElement fields and lists get
 * Selenium's default decoration. decorate filters the field, takes a locator from the factory and
 * resolves the element class, following type variables through the page's superclass chain. It
 * then builds either one Control through its WebElement constructor or a List proxy.
 */
package com.elverel.test.shared.webuilib.components;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.util.Arrays;
import java.util.List;

import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.PageFactoryFinder;
import org.openqa.selenium.support.pagefactory.DefaultFieldDecorator;
import org.openqa.selenium.support.pagefactory.ElementLocator;
import org.openqa.selenium.support.pagefactory.ElementLocatorFactory;

/**
 * Allows for the initialization of fields that are classes subclassing the Control class.
 *
 */
public class ControlDecorator extends DefaultFieldDecorator {

    /**
     * Supplies one locator per decorated field; a null locator leaves the field undecorated.
     */
    protected ElementLocatorFactory m_factory;
    // The page whose fields are decorated; used to resolve type parameters of field types.
    private Object m_page;
    /**
     * Set only by the three-argument constructor; otherwise single Controls built by createControl
     * get a null driver.
     */
    private WebDriver m_driver;

    /**
     * Creates a new decorator using a custom element locator factory.
     *
     * @param factory The factory to use to create element locators with.
     * @param page The page whose fields are decorated.
     */
    public ControlDecorator(ElementLocatorFactory factory, Object page) {
        super(factory);
        m_factory = factory;
        m_page = page;
    }
    
    public ControlDecorator(ElementLocatorFactory factory, Object page, WebDriver driver) {
        super(factory);
        m_factory = factory;
        m_page = page;
        m_driver = driver;
    }

    /**
     * When page field objects are initialized, the Control objects provide for embedding
     * control objects in containers as matched by the field level annotation.
     * @param loader of which class to find fields of for a page
     * @param field the field to decorate
     */
    @Override
    public Object decorate(ClassLoader loader, Field field) {
        // Because && binds tighter than ||, a field passes only if it is a WebElement type or a
        // decoratable List, and any field marked NoDecorate is skipped either way.
        if (!WebElement.class.isAssignableFrom(field.getType()) && !isDecoratableList(field)
                || field.getAnnotation(NoDecorate.class) != null) {
            return null;
        }

        ElementLocator locator = m_factory.createLocator(field);
        if (locator == null) {
            return null;
        }

        Class<?> fieldClass = getFieldClass(field);

        // Null when the type is neither a class, a parameterized type, nor a type variable bound
        // somewhere in the page's superclass chain.
        if (fieldClass == null) {
            return null;
        }

        // Plain WebElement fields and List<WebElement> fields take Selenium's default proxying.
        if (!Control.class.isAssignableFrom(fieldClass)) {
            return super.decorate(loader, field);
        }

        if (isList(field)) {
            return proxyForControlListLocator(loader, locator, fieldClass.asSubclass(Control.class));
        }

        return createControl(loader, locator, fieldClass.asSubclass(Control.class));
    }

    private <T extends Control> T createControl(ClassLoader loader, ElementLocator locator,
            Class<T> fieldClass) {
        T object = null;
        Constructor<T> constructor = getConstructor(fieldClass);

        if (constructor == null) {
            return null;
        }

        // The element is a proxy from the locator, so no lookup happens here; the page is searched
        // when the Control first uses it.
        WebElement element = super.proxyForLocator(loader, locator);
        try {
            // If newInstance fails with one of the caught exceptions, object stays null and the
            // field is left unset.
            object = constructor.newInstance(element);
            // Propagate driver to embedded controls if possible
            // TODO: Reconsider this design.
            object.setDriver(m_driver);
        } catch (InstantiationException | IllegalAccessException | IllegalArgumentException
                | InvocationTargetException e) {
            // Do nothing.
        }

        return object;
    }

    private <T> Constructor<T> getConstructor(Class<T> fieldClass) {
        Constructor<T> constructor = null;
        try {
            // Requires a constructor taking exactly one WebElement; setAccessible lets non-public
            // ones, such as package-private constructors, be used too.
            constructor = fieldClass.getDeclaredConstructor(WebElement.class);
            constructor.setAccessible(true);
        } catch (NoSuchMethodException | SecurityException e) {
            return null;
        }

        return constructor;
    }

    /**
     * A List qualifies only if it is parameterized, its element type is a WebElement subtype or a
     * type variable, and it carries a finder annotation; List<String> is rejected, as is an
     * unannotated List<WebElement>.
     */
    protected boolean isDecoratableList(Field field) {
        if (!isList(field)) {
            return false;
        }

        Type genericType = field.getGenericType();
        if (!(genericType instanceof ParameterizedType)) {
            return false;
        }
        Type listType = ((ParameterizedType) genericType).getActualTypeArguments()[0];
        if (listType instanceof Class && !(WebElement.class.isAssignableFrom((Class<?>) listType))) {
            return false;
        }

        if (!hasPageFactoryFinderAnnotation(field)) {
            return false;
        }

        return true;
    }

    private boolean hasPageFactoryFinderAnnotation(Field field) {
        // Counts an annotation only if its own type is marked @PageFactoryFinder, as Selenium's
        // FindBy is.
        return Arrays.stream(field.getDeclaredAnnotations())
                .anyMatch(a -> a.annotationType().isAnnotationPresent(PageFactoryFinder.class));
    }

    @SuppressWarnings("unchecked")
    private <T> Class<T> getFieldClass(Field field) {

        Type fieldType = null;

        if (isList(field)) {
            // The cast holds because a List field gets this far only after isDecoratableList found
            // it parameterized.
            fieldType = ((ParameterizedType) field.getGenericType()).getActualTypeArguments()[0];
        } else {
            fieldType = field.getGenericType();
        }

        return getTypeArgumentClass(fieldType);
    }

    @SuppressWarnings("unchecked")
    private <T> Class<T> getTypeArgumentClass(Type genericType) {
        Class<T> typeArgumentClass = null;

        if (genericType instanceof Class) {
            typeArgumentClass = (Class<T>) genericType;
        } else if (genericType instanceof ParameterizedType) {
            typeArgumentClass = (Class<T>) ((ParameterizedType) genericType).getRawType();
        } else if (genericType instanceof TypeVariable) {
            typeArgumentClass = findActualTypeArgumentInPageTypeArguments(genericType);
        }

        return typeArgumentClass;
    }

    /**
     * Walks from the page's class toward Object; at each level with a parameterized superclass it
     * finds the variable among that superclass's declared parameters and resolves the argument at
     * that index. Example: page P extends Base<ListWidget> and Base declares <L>; a field typed L
     * matches index 0 and yields ListWidget. The result is null if Object is reached unmatched.
     */
    private <T> Class<T> findActualTypeArgumentInPageTypeArguments(Type typeParameter) {
        Class<T> actualTypeArgumentClass = null;

        Class<?> pageClass = m_page.getClass();
        // Repeatedly go up the hierarchy until we found Object. It's possible to
        // parameterize generically at any level.
        while (pageClass != Object.class) {

            if (pageClass.getGenericSuperclass() instanceof ParameterizedType) {
                Type[] pageTypeParameters = pageClass.getSuperclass().getTypeParameters();
                Type[] actualTypeArguments = ((ParameterizedType) pageClass.getGenericSuperclass()).getActualTypeArguments();

                // Match the type parameter against the superclass's parameters and resolve its actual argument.
                for (int i = 0; i < pageTypeParameters.length; i++) {
                    // Reference comparison: only the very TypeVariable object declared by that
                    // superclass matches.
                    if (pageTypeParameters[i] == typeParameter) {
                        actualTypeArgumentClass = getTypeArgumentClass(actualTypeArguments[i]);
                        break;
                    }
                }

                if (actualTypeArgumentClass != null) {
                    return actualTypeArgumentClass;
                }
            }
            pageClass = pageClass.getSuperclass();
        }

        return actualTypeArgumentClass;
    }

    private boolean isList(Field field) {
        return List.class.isAssignableFrom(field.getType());
    }

    @SuppressWarnings("unchecked")
    private <T extends Control> List<T> proxyForControlListLocator(ClassLoader loader,
                                                                   ElementLocator locator,
                                                                   Class<T> clazz) {

        // The handler runs a fresh findElements and builds new Controls on every List method call,
        // so the list tracks the current page.
        InvocationHandler handler = new ControlLocatingElementListHandler<T>(locator, clazz);

        return (List<T>) Proxy.newProxyInstance(
                loader, new Class[]{List.class}, handler);
    }


}
