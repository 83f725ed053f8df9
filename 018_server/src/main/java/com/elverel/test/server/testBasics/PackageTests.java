/*
 * JUnit Suite runner that fills itself with the classes found under the package named by a
 * PackageName annotation on the suite class. The constructor calls findTestClasses, which reads
 * the annotation and hands the package to testsInPackage; that method scans the classpath with
 * Spring's candidate scanner, loads each hit and keeps those with a public @Test method. A suite
 * class without the annotation, or whose package yields no tests, fails initialisation instead of
 * running empty.
 */
package com.elverel.test.server.testBasics;

import com.google.common.collect.Lists;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runners.Suite;
import org.junit.runners.model.InitializationError;
import org.junit.runners.model.RunnerBuilder;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.context.annotation.ClassPathScanningCandidateComponentProvider;
import org.springframework.core.type.filter.RegexPatternTypeFilter;

public class PackageTests extends Suite
{
    /**
     * RUNTIME retention is required because findTestClasses reads this annotation reflectively.
     */
    @Retention(RetentionPolicy.RUNTIME)
    public @interface PackageName
    {
        String value();
    }

    public PackageTests(final Class<?> klass, final RunnerBuilder builder) throws InitializationError
    {
        super(builder, klass, findTestClasses(klass));
    }

    static Class<?>[] findTestClasses(final Class<?> klass) throws InitializationError
    {
        final List<Class> tests = Lists.newArrayList();

        final PackageName packageNameAnnotation = klass.getAnnotation(PackageName.class);

        if (packageNameAnnotation != null)
        {
            tests.addAll(testsInPackage(packageNameAnnotation.value()));
        }

        if (tests.isEmpty())
        {
            throw new InitializationError(String.format("No tests found for class '%s'", klass.getName()));
        }

        return tests.toArray(new Class[tests.size()]);
    }

    static List<Class> testsInPackage(final String packageName) throws InitializationError
    {
        final List<Class> tests = Lists.newArrayList();
        // Default filters are off and the ".*" regex includes every scanned type, so the actual
        // selection rests on the @Test check below.
        ClassPathScanningCandidateComponentProvider provider = new ClassPathScanningCandidateComponentProvider(false);
        provider.addIncludeFilter(new RegexPatternTypeFilter(Pattern.compile(".*")));
        Set<BeanDefinition> classes = provider.findCandidateComponents(packageName);
        try
        {
            for (BeanDefinition bean : classes)
            {
                final Class testKlass = Class.forName(bean.getBeanClassName());

                // getMethods includes inherited public methods, so a class whose tests all come
                // from a superclass is kept too.
                if (Arrays.stream(testKlass.getMethods()).anyMatch(method -> method.isAnnotationPresent(Test.class)))
                {
                    tests.add(testKlass);
                }
            }
        }
        catch (ClassNotFoundException e)
        {
            // One class name that the scanner found but that cannot be loaded fails the whole
            // suite.
            throw new InitializationError(e);
        }

        return tests;
    }
}
