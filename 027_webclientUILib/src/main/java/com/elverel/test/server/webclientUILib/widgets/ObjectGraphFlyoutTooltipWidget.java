/*
 * Reads the contents of the object graph's flyout tooltip overlay, located by its data test id, so
 * tests can assert on them. Each @FindBy list is matched to one tooltip region by a CSS class
 * prefix, and most getters copy the innerHTML of every match into a new list in page order.
 * getRelatedFieldsList is the only path that waits: it polls for the related-fields container,
 * splits its visible text into lines and breaks each line into a left field, an operator and a
 * right field.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.utils.TabBy;
import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.server.vizportalUILib.utils.WebDriverInstance;
import com.elverel.test.shared.webuilib.components.Control;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.openqa.selenium.By;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.ui.FluentWait;

public class ObjectGraphFlyoutTooltipWidget extends Control
{
    public static final String DATA_TB_TEST_ID = "Overlay-Root";
    public static final By LOCATOR = TabBy.dataTbTestId(DATA_TB_TEST_ID);

    private static final String ATTR_INNERHTML = "innerHTML";
    public static final String STR_EQUAL_OPERATOR = "=";
    public static final String STR_INEQUAL_OPERATOR = "<>";
    public static final String STR_LESSTHAN_OPERATOR = "<";
    public static final String STR_LESSEQUAL_OPERATOR = "<=";
    public static final String STR_GREATER_OPERATOR= ">";
    public static final String STR_MOREEQUAL_OPERATOR = ">=";
    /**
     * Order matters because findOperator returns the first entry the line contains: two-character
     * operators come before their one-character parts, so "a <= b" matches "<=" and splits into
     * "a" and "b"; with "=" checked first it would match "=" and leave "a <" as the left field.
     */
    public static final String [] STR_OPERATORS_LIST = {STR_LESSEQUAL_OPERATOR,
                                                        STR_MOREEQUAL_OPERATOR,
                                                        STR_EQUAL_OPERATOR,
                                                        STR_INEQUAL_OPERATOR,
                                                        STR_LESSTHAN_OPERATOR,
                                                        STR_GREATER_OPERATOR};

    @FindBy(css = "div span span")
    private List<WebElement> m_tooltipContent;

    @FindBy(css = "div[class^=Widget__perfOptionsTooltip__] > div")
    private List<WebElement> m_perfOptionsTooltip;

    @FindBy(css = "span[class^=Widget__relationshipTooltipContentContainer__]")
    private List<WebElement> m_relationTooltipContent;

    /**
     * Same selector as m_objectTooltipInvalidMessage, so both lists match the same spans.
     */
    @FindBy(css = "span[class*=Widget__invalidTooltipMessage__]")
    private List<WebElement> m_invalidRelationshipMessage;

    @FindBy(css = "span[class^=Widget__relationshipTooltipTitle__]")
    private List<WebElement> m_relationTooltipTitles;

    @FindBy(css = "span[class^=Widget__relationshipTooltipContent__]")
    private List<WebElement> m_relationTooltipTextContent;

    @FindBy(css = "span[class^=Widget__relatedFieldsContainer__] span")
    private List<WebElement> m_relatedFields;

    @FindBy(css = "span[class^=Widget__relatedFieldsContainer__]")
    private List<WebElement> m_relatedFieldsContent;

    @FindBy(css = "span[class^=Widget__relatedFieldsContainer__] b")
    private List<WebElement> m_relatedFieldsContentTemp;

    @FindBy(css = "div div span div")
    private List<WebElement> m_objectTooltipText;

    @FindBy(css = "span[class^=Widget__tooltipContainer__] span")
    private List<WebElement> m_objectTooltipContainer;

    @FindBy(css = "span[class*=Widget__invalidTooltipMessage__]")
    private List<WebElement> m_objectTooltipInvalidMessage;

    @TabFindBy(dataTbTestId = "OnboardingHelpLearnMore-TextLink")
    private WebElement m_learnMoreHelpLink;

    public ObjectGraphFlyoutTooltipWidget()
    {
        super(LOCATOR);
    }

    public String getObjectsRelatedString()
    {
        // Reads only the first match; when no relationship content is present, get(0) throws
        // IndexOutOfBoundsException.
        return m_relationTooltipTextContent.get(0).getAttribute(ATTR_INNERHTML);
    }

    public boolean isInvalidRelationError()
    {
        // A false result means getInvalidRelationErrorString would throw, so check this first.
        return m_invalidRelationshipMessage.size() > 0;
    }

    public String getInvalidRelationErrorString()
    {
        return m_invalidRelationshipMessage.get(0).getAttribute(ATTR_INNERHTML);
    }

    /**
     * Lines come back as raw innerHTML in page order, so any markup inside a span stays in the
     * string; an empty list means nothing matched.
     */
    public List<String> getRelationLinksInfoStringList()
    {
        ArrayList<String> linesContent = new ArrayList<>();
        for(WebElement e : m_tooltipContent)
        {
            linesContent.add(e.getAttribute(ATTR_INNERHTML));
        }

        return linesContent;
    }



    public List<String> getRelationTooltipTitles()
    {
        ArrayList<String> strContent = new ArrayList<>();
        for(WebElement e : m_relationTooltipTitles)
        {
            strContent.add(e.getAttribute(ATTR_INNERHTML));
        }

        return strContent;
    }

    public List<String> getRelationTooltipTextValues()
    {
        ArrayList<String> strContent = new ArrayList<>();
        for(WebElement e : m_relationTooltipTextContent)
        {
            strContent.add(e.getAttribute(ATTR_INNERHTML));
        }

        return strContent;
    }

    public List<String> getPerfOptionsTooltipContent()
    {
        ArrayList<String> linesContent = new ArrayList<>();
        for(WebElement e : m_perfOptionsTooltip)
        {
            linesContent.add(e.getAttribute(ATTR_INNERHTML));
        }

        return linesContent;
    }

    public ArrayList<ArrayList<String>> getRelatedFieldsList()
    {
        // Polls every 100 ms for up to 10 seconds; if the container never shows, until throws
        // TimeoutException instead of returning.
        final FluentWait<WebDriver> wait = new FluentWait<>(WebDriverInstance.getDriver())
                .withTimeout(Duration.ofSeconds(10))
                .pollingEvery(Duration.ofMillis(100));

        // get(0) is reached only once the container is present, so the wait keeps polling while
        // the container is absent.
        wait.until(d -> (!m_relatedFieldsContent.isEmpty() && m_relatedFieldsContent.get(0).isDisplayed()));

        // getText returns the rendered text, so each newline-separated line holds one field
        // comparison with its operator.
        String [] contentLines = m_relatedFieldsContent.get(0).getText().split("\n");

        ArrayList<ArrayList<String>> relatedFields = new ArrayList<>();


        for(String line : contentLines)
        {
            relatedFields.add(splitRelFieldsLine(line));
        }

        return  relatedFields;
    }

    private ArrayList<String> splitRelFieldsLine(String line)
    {
        final String op = findOperator(line);

        // split takes the operator as a regex, but none of the listed operators contains a
        // metacharacter, so each one matches literally.
        final String []fields = line.split(op);

        // Example: "Customer ID <= Cust ID" finds "<=", splits into "Customer ID " and " Cust ID",
        // and yields [Customer ID, <=, Cust ID] after trimming.
        List <String> triplet = Arrays.asList(fields[0].trim(), op, fields[1].trim());
        // Arrays.asList is fixed-size, so the triplet is copied into a resizable ArrayList to
        // match the return type.
        return new ArrayList<>(triplet);
    }

    private String findOperator(String line)
    {
        for(String op : STR_OPERATORS_LIST)
        {
            if(line.contains(op))
            {
                return(op);
            }
        }

        return "";
    }

    /**
     * Concatenates three groups in a fixed order (container spans, then text divs, then invalid
     * messages), so callers that index the result depend on that order; an empty group adds
     * nothing.
     */
    public List<String> getObjectTooltipTextLines()
    {
        ArrayList<String> linesContent = new ArrayList<>();
        for(WebElement e : m_objectTooltipContainer)
        {
            linesContent.add(e.getAttribute(ATTR_INNERHTML));
        }

        for(WebElement e : m_objectTooltipText)
        {
            linesContent.add(e.getAttribute(ATTR_INNERHTML));
        }

        for(WebElement e : m_objectTooltipInvalidMessage)
        {
            linesContent.add(e.getAttribute(ATTR_INNERHTML));
        }

        return linesContent;
    }

    public ObjectGraphFlyoutTooltipWidget waitUntilTooltipVisible()
    {
        final FluentWait<WebDriver> wait = new FluentWait<>(WebDriverInstance.getDriver())
                .withTimeout(Duration.ofSeconds(10))
                .pollingEvery(Duration.ofMillis(100));

        // Polls the inherited isElementDisplayed every 100 ms for up to 10 seconds and throws
        // TimeoutException on expiry; returning this lets callers chain a getter.
        wait.until(d -> isElementDisplayed());

        return this;
    }

    public void clickLearnMoreHelpLink()
    {
        clickOrTap(m_learnMoreHelpLink);
    }
}
