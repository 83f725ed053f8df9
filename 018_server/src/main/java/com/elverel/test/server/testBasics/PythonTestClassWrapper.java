/*
 * Scans a jar for concrete, non-ignored subclasses of TestBase, instantiates each one and builds
 * one wrapper per class that holds the instance, its names, the selected @Test methods with their
 * TcmAttributes metadata, and ordered names of its setup and teardown methods.
 * getPythonTestClassWrappers drives the work: it lists class entries in the jar, loads and filters
 * them, maps each class's inheritance chain with generateClassMap so annotated lifecycle methods
 * can be filed by declaring class, then flattens those maps with getMethodNames. Category tags are
 * applied to each test method through isMethodIncluded.
 */
package com.elverel.test.server.testBasics;

import com.elverel.test.server.testCategories.IgnoreInAtom;
import com.elverel.test.server.testCategories.TcmAttributes;

import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Ignore;
import org.junit.Test;
import org.junit.experimental.categories.Category;

public class PythonTestClassWrapper
{
    /**
     * Holder for one selected test method; id, owner and priority stay null when the method has no
     * TcmAttributes annotation.
     */
    public static class TestMethodMetadata
    {
        public String testMethodName;
        public String id;
        public String owner;
        public String priority;
    }

    private static Logger s_logger = Logger.getLogger(PythonTestClassWrapper.class);
    /**
     * Filled through its getter by getPythonTestClassWrappers, which discards any wrapper left
     * with an empty list.
     */
    private final List<TestMethodMetadata> m_testsWithMetadata = new ArrayList<>();
    /**
     * The four lifecycle lists hold method names in run order, base class first for setups and
     * subclass first for teardowns; the setters store the list reference they are given.
     */
    private List<String> m_setup = new ArrayList<>();
    private List<String> m_tearDown = new ArrayList<>();
    private List<String> m_setUpBeforeClass = new ArrayList<>();
    private List<String> m_tearDownAfterClass = new ArrayList<>();
    /**
     * Changed only through setCompletedTest and incrementCompletedTest; nothing in this class
     * reads it.
     */
    private int m_completedTest = 0;
    private String m_testClassName;
    private TestBase m_testClassInstance;
    private String m_fullyQualifiedTestClassName;

    public List<TestMethodMetadata> getTestMethodsWithMetadata()
    {
        return m_testsWithMetadata;
    }

    public List<String> getTestSetupMethod()
    {
        return m_setup;
    }

    public void setTestSetupMethod(List<String> testSetupMethod)
    {
        m_setup = testSetupMethod;
    }

    public List<String> getTestTearDown()
    {
        return m_tearDown;
    }

    public void setTestTearDown(List<String> testTearDown)
    {
        m_tearDown = testTearDown;
    }

    public void setSetupBeforeClass(List<String> setupBeforeClass)
    {
        m_setUpBeforeClass = setupBeforeClass;
    }

    public List<String> getSetupBeforeClass()
    {
        return m_setUpBeforeClass;
    }

    public void setTearDownAfterClass(List<String> tearDownAfterClass)
    {
        m_tearDownAfterClass = tearDownAfterClass;
    }

    public List<String> getTearDownAfterClass()
    {
        return m_tearDownAfterClass;
    }

    public int getCompletedTest()
    {
        return m_completedTest;
    }

    public void setCompletedTest(int completedTest)
    {
        m_completedTest = completedTest;
    }

    public void incrementCompletedTest()
    {
        m_completedTest++;
    }

    public String getTestClassName()
    {
        return m_testClassName;
    }

    public void setTestClassName(String testClassName)
    {
        m_testClassName = testClassName;
    }

    public String getFullyQualifiedTestClassName()
    {
        return m_fullyQualifiedTestClassName;
    }

    public void setFullyQualifiedTestClassName(String fullyQualifiedTestClassName)
    {
        m_fullyQualifiedTestClassName = fullyQualifiedTestClassName;
    }

    public TestBase getTestClassInstance()
    {
        return m_testClassInstance;
    }

    public void setTestClassInstance(TestBase testClassInstance)
    {
        m_testClassInstance = testClassInstance;
    }

    public static List<PythonTestClassWrapper> getPythonTestClassWrappers(final String jarFilePath) throws Exception
    {
       return getPythonTestClassWrappers(jarFilePath, null);
    }
    /**
     * testMetaData is a ';'-separated tag list; for example "Smoke;!Slow;" gives include {Smoke}
     * and exclude {Slow}, and the empty trailing piece is skipped. Any failure after loading, such
     * as a missing public no-argument constructor or a throwing constructor, is logged and
     * rethrown and stops the whole enumeration.
     */
    public static List<PythonTestClassWrapper> getPythonTestClassWrappers(final String jarFilePath, String testMetaData) throws Exception
    {
        HashSet<String> excludeAttributes = new HashSet<>();
        HashSet<String> includeAttribtes = new HashSet<>();

        if (!StringUtils.isEmpty(testMetaData))
        {
            for (String tag : testMetaData.split(";"))
            {
                if (!StringUtils.isEmpty(tag))
                {
                    // A "!" prefix excludes the category; any other tag includes it.
                    if (tag.startsWith("!"))
                    {
                        excludeAttributes.add(tag.substring(1));
                    }
                    else
                    {
                        includeAttribtes.add(tag);
                    }
                }
            }
        }

        ArrayList<PythonTestClassWrapper> wrappers = new ArrayList<>();
        try
        {
            // Every .class entry counts, so nested classes appear here too.
            List<String> classNames = getClassNamesFromJar(jarFilePath);

            for (String className : classNames)
            {
                Class<?> myClass = null;
                try
                {
                    // Class.forName runs static initialisers, so a class whose initialiser throws
                    // lands in the first catch and is skipped.
                    myClass = Class.forName(className);
                }
                catch (ExceptionInInitializerError | Exception ex)
                {
                    s_logger.info(String.format("Not able to resolve class name %s.", className));
                    continue;
                }
                catch (NoClassDefFoundError ex2)
                {
                    // This catch has no continue, but myClass stays null, so the check below skips
                    // the class anyway.
                    s_logger.info(String.format("Not able to load definition of class name %s.", className));
                    s_logger.info("Look for class path problems with multiple jars conflicting");
                }

                // Only concrete TestBase subclasses without @Ignore or @IgnoreInAtom are wrapped;
                // generateClassMap depends on this, since it walks superclasses until it meets
                // TestBase.
                if (!(myClass == null) && !(myClass.isAnnotationPresent(Ignore.class)) && !(myClass.isAnnotationPresent(IgnoreInAtom.class)) &&
                    (TestBase.class.isAssignableFrom(myClass) && !Modifier.isAbstract(myClass.getModifiers())))
                {
                    // Class-level categories count for every method in the class when tags are
                    // checked.
                    HashSet<String> classAttributes = getClassCategoryAttributes(myClass);

                    LinkedHashMap<Class<?>, List<String>> classSetupMethods = null;
                    LinkedHashMap<Class<?>, List<String>> classTeardownMethods = null;
                    LinkedHashMap<Class<?>, List<String>> testSetupMethods = null;
                    LinkedHashMap<Class<?>, List<String>> testTeardownMethods = null;

                    try
                    {
                        // Each map gets one empty list per class from myClass up to TestBase; for
                        // FooTest extends BaseTest extends TestBase, setups come out TestBase,
                        // BaseTest, FooTest and teardowns FooTest, BaseTest, TestBase. Each
                        // lifecycle kind gets its own map so the lists are not shared.
                        classSetupMethods = generateClassMap(myClass, true);
                        classTeardownMethods = generateClassMap(myClass, false);
                        testSetupMethods = generateClassMap(myClass, true);
                        testTeardownMethods = generateClassMap(myClass, false);

                    }
                    catch (ClassCastException ex)
                    {
                        s_logger.error(String.format("Could not class cast %s", myClass.getName()));
                        throw ex;
                    }
                    // Requires a public no-argument constructor; getConstructor throws otherwise.
                    Constructor constructor = myClass.getConstructor();
                    final TestBase myObject = (TestBase) constructor.newInstance();

                    final PythonTestClassWrapper wrapper = new PythonTestClassWrapper();
                    wrapper.setTestClassInstance(myObject);
                    wrapper.setFullyQualifiedTestClassName(className);
                    // For example "com.a.FooTest" gives "FooTest"; a nested class keeps its
                    // "Outer$Inner" form.
                    wrapper.setTestClassName(className.substring(className.lastIndexOf('.') + 1));

                    // getMethods returns public methods including inherited ones, so base-class
                    // lifecycle methods are found here and filed under their declaring class.
                    // Method annotations are not inherited, so an override only counts if it
                    // carries the annotation itself.
                    for (Method m : myClass.getMethods())
                    {
                        // @Ignore on a method drops it whether it is a test or a lifecycle method.
                        if (!m.isAnnotationPresent(Ignore.class))
                        {
                            // The else-if chain files a method under one kind only, and @Test
                            // takes precedence over the lifecycle annotations.
                            if (m.getAnnotation(Test.class) != null)
                            {
                                if (isMethodIncluded(includeAttribtes, excludeAttributes, m, classAttributes))
                                {
                                    wrapper.getTestMethodsWithMetadata().add(getTestMethodMetadata(m));
                                }
                            }

                            // Find out all kinds of setup and teardown methods
                            else if (m.getAnnotation(BeforeClass.class) != null)
                            {
                                // Filing by declaring class is what lets getMethodNames emit names
                                // in hierarchy order, whatever order getMethods returns them in.
                                classSetupMethods.get(m.getDeclaringClass()).add(m.getName());
                            }
                            else if (m.getAnnotation(Before.class) != null)
                            {
                                testSetupMethods.get(m.getDeclaringClass()).add(m.getName());
                            }
                            else if (m.getAnnotation(After.class) != null)
                            {
                                testTeardownMethods.get(m.getDeclaringClass()).add(m.getName());
                            }
                            else if (m.getAnnotation(AfterClass.class) != null)
                            {
                                classTeardownMethods.get(m.getDeclaringClass()).add(m.getName());
                            }
                        }
                    }

                    // A class with no selected test produces no wrapper, even though it has
                    // already been instantiated.
                    if (wrapper.m_testsWithMetadata.size() == 0)
                    {
                        continue;
                    }

                    // Set all setup / teardown methods in order for the test class
                    wrapper.setSetupBeforeClass(getMethodNames(classSetupMethods));
                    wrapper.setTearDownAfterClass(getMethodNames(classTeardownMethods));
                    wrapper.setTestSetupMethod(getMethodNames(testSetupMethods));
                    wrapper.setTestTearDown(getMethodNames(testTeardownMethods));

                    wrappers.add(wrapper);
                }
            }

            return wrappers;
        }
        catch (Exception ex)
        {
            // Logs the jar path before rethrowing so the failing jar can be identified.
            s_logger.error(String.format("Exception happened when trying to enumerate test methods in %s!", jarFilePath), ex);
            throw ex;
        }
    }

    /**
     * Generate a map of <code>Class<?> -> list of each method in Class></code> of all super-classes
     * Iteration over the entry set will respect insertion order
     * @param myClass The test class whose inheritance chain is mapped
     * @param baseFirst Execute base class first
     * @return An ordered LinkedHashMap of <Class, Methods in Class> for each class along the inheritance chain
     */
    private static LinkedHashMap<Class<?>, List<String>> generateClassMap(Class<?> myClass, boolean baseFirst)
    {
        // A linked hash map will maintain insertion order during iteration
        LinkedHashMap<Class<?>, List<String>> ret = new LinkedHashMap<>();

        // For running setup/teardown methods in an order from base class to
        // child class
        Stack<Class<?>> classStack = new Stack<>();

        // myClass must be a TestBase subclass, otherwise this walk never meets TestBase.
        Class<?> curClass = myClass;

        while(!curClass.equals(TestBase.class))
        {
            classStack.push(curClass);

            // Superclass may be generic: X<A,B,...>
            if (curClass.getGenericSuperclass() instanceof ParameterizedType)
            {
                // For a generic superclass such as Base<String>, getGenericSuperclass returns a
                // ParameterizedType rather than a Class, so its raw type Base is taken instead.
                curClass = (Class<?>)((ParameterizedType)(curClass.
                        getGenericSuperclass())).getRawType();
            }
            else
            {
                curClass = (Class<?>)curClass.getGenericSuperclass();
            }
        }
        // Finish out by adding TestBase
        classStack.push(curClass);

        // Classes were pushed subclass first and TestBase last, so popping yields base first; for
        // the teardown order the stack is reversed so popping yields myClass first.
        if (!baseFirst)
        {
            Stack<Class<?>> reversedClassStack = new Stack<>();

            while(!classStack.empty())
            {
                reversedClassStack.push(classStack.pop());
            }

            classStack = reversedClassStack;
        }

        //Pop elements off Stack to first order list of classes
        while(!classStack.empty())
        {
            // Each class gets a fresh empty list for the caller to fill, and the LinkedHashMap
            // keeps this pop order for getMethodNames.
            ret.put(classStack.pop(), new ArrayList<String>());
        }

        return ret;
    }

    /**
     * Get a one-layer list of each method name in the ordered class map in insertion order
     * @param classMethodsMap
     * @return one-layer list of each method name in the ordered class map in insertion order
     */
    private static List<String> getMethodNames(LinkedHashMap<Class<?>, List<String>> classMethodsMap)
    {
        List<String> ret = new ArrayList<>();

        // EntrySet can simulate a Hash Map iteration respecting insertion order
        // due to use of LinkedHashMap
        for (Map.Entry<Class<?>, List<String>> entry : classMethodsMap.entrySet())
        {
            // Lists are concatenated in key insertion order; classes with no matching methods add
            // nothing.
            ret.addAll(entry.getValue());
        }

        return ret;
    }

    private static List<String> getClassNamesFromJar(final String jarFilePath) throws IOException
    {
        List<String> classNames = new ArrayList<>();
        // The jar is read as a zip, and try-with-resources closes the stream whether the scan
        // succeeds or throws.
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(jarFilePath)))
        {
            for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry())
            {
                // Directories and non-class resources are skipped.
                if (entry.getName().endsWith(".class") && !entry.isDirectory())
                {
                    // This ZipEntry represents a class. Now, what class does it represent?
                    String className = entry.getName().replace('/', '.'); // including ".class"
                    // For example "com/a/Foo.class" becomes "com.a.Foo.class", and cutting at the
                    // last dot leaves "com.a.Foo".
                    String classNameWithoutClassExtension = className.substring(0, className.lastIndexOf('.'));
                    classNames.add(classNameWithoutClassExtension.toString());
                }
            }

            return classNames;
        }
    }

    /* Builds the metadata for a test method, reading the TcmAttributes annotation if present
     */
    private static TestMethodMetadata getTestMethodMetadata(Method m)
    {
        final TestMethodMetadata testMethodMetdata = new TestMethodMetadata();
        testMethodMetdata.testMethodName = m.getName();

        // Without TcmAttributes only the method name is set.
        final TcmAttributes tcmAttributes = m.getAnnotation(TcmAttributes.class);
        if (tcmAttributes != null)
        {
            testMethodMetdata.id = tcmAttributes.id();
            testMethodMetdata.owner = tcmAttributes.owner();
            testMethodMetdata.priority = tcmAttributes.priority();
        }

        return testMethodMetdata;
    }

    private static HashSet<String> getClassCategoryAttributes(Class<?> c)
    {
        final Category category = c.getAnnotation(Category.class);
        return getCategoryAttributes(category);
    }

    private static HashSet<String> getMethodCategoryAttributes(Method m)
    {
        final Category category = m.getAnnotation(Category.class);
        return getCategoryAttributes(category);
    }

    private static HashSet<String> getCategoryAttributes(Category category)
    {
        // Holds fully qualified category class names; the set is empty when there is no @Category,
        // and a new set is built on every call.
        HashSet<String> attributes = new HashSet<>();
        if (category != null)
        {
            Class<?>[] classes = category.value();
            for (Class<?> c : classes)
            {
                attributes.add(c.getName());
            }
        }

        return attributes;
    }

    private static boolean isMethodIncluded(HashSet<String> includedAttributes, HashSet<String> excludedAttributes, Method m, HashSet<String> classAttributes)
    {
        // With no include and no exclude tags every test is selected without reading categories.
        if ((includedAttributes == null || includedAttributes.size() == 0) && (excludedAttributes == null || excludedAttributes.size() == 0))
        {
            return true;
        }

        HashSet<String> methodAttributes = getMethodCategoryAttributes(m);
        // Method categories are merged with class categories; the method set is newly built, so
        // classAttributes itself is not modified.
        methodAttributes.addAll(classAttributes);

        // Exclusion is checked first, so a test matching both an include and an exclude tag is
        // dropped.
        for (String attribute : methodAttributes)
        {
            // Tags are compared to simple names: "com.a.testCategories.Slow" becomes "Slow", which
            // matches a "!Slow" tag.
            attribute = attribute.substring(attribute.lastIndexOf(".") + 1);
            if (excludedAttributes != null && excludedAttributes.contains(attribute))
            {
                return false;
            }
        }

        // With only exclude tags, any test that was not excluded is selected.
        if (includedAttributes == null || includedAttributes.size() == 0)
        {
            return true;
        }

        // With include tags, at least one category must match, so a test with no category at all
        // is dropped.
        for (String attribute : methodAttributes)
        {
            attribute = attribute.substring(attribute.lastIndexOf(".") + 1);
            if (includedAttributes.contains(attribute))
            {
                return true;
            }
        }

        return false;
    }
}
