/*
 * Annotation for page-object fields that mirrors Selenium's @FindBy and adds three test-id
 * attributes plus a CssMatchType. When PageFactory meets it, TabFindByBuilder.buildIt first checks
 * that no more than one strategy is set. It then builds a TabBy selector for whichever test-id
 * member is non-empty. Otherwise it wraps the annotation in a FindBy view and hands that to the
 * standard FindBy builder. TabFindAll and TabFindBys reuse the builder through
 * buildByFromTabFindBy.
 */
package com.elverel.test.server.vizportalUILib.utils;

import java.lang.annotation.Annotation;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;

import org.openqa.selenium.By;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.How;
import org.openqa.selenium.support.PageFactoryFinder;

/**
 * Replicates {@link FindBy} with added support for test id attributes. Activated with '@TabFindBy' on element.
 * 
 * If dataTbTestId, dataTestId or tbTestId is provided, the element is located by that attribute.
 * If none of them are provided, then we fall back to behaviour of standard {@link FindBy}.
 * At most one location strategy may be specified.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.FIELD, ElementType.TYPE })
@PageFactoryFinder(TabFindBy.TabFindByBuilder.class)
public @interface TabFindBy
{
    How how() default How.UNSET;

    String using() default "";

    String id() default "";

    String name() default "";

    String className() default "";

    String css() default "";

    String tagName() default "";

    String linkText() default "";

    String partialLinkText() default "";

    String xpath() default "";

    // Every string member defaults to "", and the builder treats "" as not set, so an empty test
    // id cannot be requested.
    String dataTbTestId() default "";
    
    String dataTestId() default "";

    String tbTestId() default "";

    // Honoured only by the three test-id members; any other value combined with a standard
    // strategy is rejected during validation.
    CssMatchType matchType() default CssMatchType.EQUALS;

    class TabFindByBuilder extends FindBy.FindByBuilder
    {
        @Override
        public By buildIt(Object annotation, Field field)
        {
            By ans;
            TabFindBy tabAnnotation = (TabFindBy) annotation;
            // Because validation leaves at most one test-id member non-empty, the order of the
            // three checks below does not change the result.
            assertValidTabFindBy(tabAnnotation);

            if(!"".equals(tabAnnotation.dataTbTestId()))
            {
                ans = TabBy.dataTbTestId(tabAnnotation.dataTbTestId(), tabAnnotation.matchType());
            }
            else if (!"".equals(tabAnnotation.dataTestId()))
            {
                ans = TabBy.dataTestId(tabAnnotation.dataTestId(), tabAnnotation.matchType());
            }
			else if (!"".equals(tabAnnotation.tbTestId()))
            {
                ans = TabBy.tbTestId(tabAnnotation.tbTestId(), tabAnnotation.matchType());
            }
            else
            {
                // Reached when no test-id member is set, including when no strategy is given at
                // all; the FindBy builder then decides the outcome.
                FindBy delegate = convertToFindBy(tabAnnotation);
                ans = super.buildIt(delegate, field);
            }
            return ans;
        }

        public By buildByFromTabFindBy(TabFindBy tabAnnotation)
        {
            // Used by TabFindAll and TabFindBys for nested annotations; the Field is null, and
            // only the FindBy fallback receives it.
            return buildIt(tabAnnotation, null);
        }

        private void assertValidTabFindBy(TabFindBy tabAnnotation)
        {
            // Collects one labelled entry per non-empty strategy member; each label has a distinct
            // prefix, so two members with the same value still count twice.
            Set<String> finders = new HashSet<>();

            if(!"".equals(tabAnnotation.dataTbTestId()))
            {
                finders.add("dataTbTestId: " + tabAnnotation.dataTbTestId());
            }
            if (!"".equals(tabAnnotation.dataTestId()))
            {
                finders.add("dataTestId: " + tabAnnotation.dataTestId());
            }
			if (!"".equals(tabAnnotation.tbTestId()))
            {
				finders.add("tbTestId: " + tabAnnotation.tbTestId());
            }
            // Only using() is checked, not how(), so how plus using counts as a single strategy,
            // and how alone counts as none.
            if (!"".equals(tabAnnotation.using()))
            {
                finders.add("how: " + tabAnnotation.using());
            }
            if (!"".equals(tabAnnotation.className()))
            {
                finders.add("class name:" + tabAnnotation.className());
            }
            if (!"".equals(tabAnnotation.css()))
            {
                finders.add("css:" + tabAnnotation.css());
            }
            if (!"".equals(tabAnnotation.id()))
            {
                finders.add("id: " + tabAnnotation.id());
            }
            if (!"".equals(tabAnnotation.linkText()))
            {
                finders.add("link text: " + tabAnnotation.linkText());
            }
            if (!"".equals(tabAnnotation.name()))
            {
                finders.add("name: " + tabAnnotation.name());
            }
            if (!"".equals(tabAnnotation.partialLinkText()))
            {
                finders.add("partial link text: " + tabAnnotation.partialLinkText());
            }
            if (!"".equals(tabAnnotation.tagName()))
            {
                finders.add("tag name: " + tabAnnotation.tagName());
            }
            if (!"".equals(tabAnnotation.xpath()))
            {
                finders.add("xpath: " + tabAnnotation.xpath());
            }

            // For example, id "a" together with dataTestId "b" gives two entries and throws,
            // listing both.
            if (finders.size() > 1)
            {
                throw new IllegalArgumentException(String.format(
                     "You must specify at most one location strategy. Number found: %d (%s)",
                     finders.size(), finders.toString()));
            }

            // Runs after the count check, so css "x" with a non-EQUALS matchType fails here with
            // this message rather than with the count error.
            if (tabAnnotation.matchType() != CssMatchType.EQUALS)
            {
                if("".equals(tabAnnotation.dataTbTestId())
                    && "".equals(tabAnnotation.dataTestId()) 
					&& "".equals(tabAnnotation.tbTestId()) )
                {
                    throw new IllegalArgumentException("Setting matchType is only valid when using dataTbTestId or dataTestId or tbTestId");
                }
            }
        }

        private FindBy convertToFindBy(final TabFindBy tabAnnotation)
        {
            return new FindBy()
            {
                @Override
                public How how()
                {
                    return tabAnnotation.how();
                }

                @Override
                public String using()
                {
                    return tabAnnotation.using();
                }

                @Override
                public String id()
                {
                    return tabAnnotation.id();
                }

                @Override
                public String name()
                {
                    return tabAnnotation.name();
                }

                @Override
                public String className()
                {
                    return tabAnnotation.className();
                }

                @Override
                public String css()
                {
                    return tabAnnotation.css();
                }

                @Override
                public String tagName()
                {
                    return tabAnnotation.tagName();
                }

                @Override
                public String linkText()
                {
                    return tabAnnotation.linkText();
                }

                @Override
                public String partialLinkText()
                {
                    return tabAnnotation.partialLinkText();
                }

                @Override
                public String xpath()
                {
                    return tabAnnotation.xpath();
                }

                @Override
                public Class<? extends Annotation> annotationType()
                {
                    // Reports FindBy.class, so the view looks like a FindBy annotation to any code
                    // that checks the annotation type.
                    return FindBy.class;
                }
            };
        }
    }
}
