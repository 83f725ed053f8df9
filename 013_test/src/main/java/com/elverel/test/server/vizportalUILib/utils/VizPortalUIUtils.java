package com.elverel.test.server.vizportalUILib.utils;

import com.google.common.collect.Ordering;

import java.time.Duration;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Assert;
import org.openqa.selenium.JavascriptExecutor;
import org.openqa.selenium.NoSuchElementException;
import org.openqa.selenium.StaleElementReferenceException;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebDriverException;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.ui.ExpectedCondition;
import org.openqa.selenium.support.ui.FluentWait;

public class VizPortalUIUtils {

    public static Map<String, String> getQueryParamsFromURL(String url) {
        if (url.contains("?")) {
            String[] urlSplitArray = url.split("\\?");
            // Only the text after the last '?' is parsed, so "a?b?x=1" yields {x=1}; returns null
            // when there is no '?' or when extractParams finds no '=' pair.
            return extractParams(urlSplitArray[urlSplitArray.length -1]);
        } else {
            return null;
        }
    }

    /**
     * Creates query string from the map of parameters
     *
     * @param queryMap the map of parameters for query string
     * @return string format of query params with format 'key=value&key=value'
     *         'null' if map is null
     *         empty string if queryMap is empty 
     */
    public static String buildQueryParamString(Map<String, String> queryMap) {
        if (queryMap == null) {
            return null;
        }
        if (queryMap.size() == 0) {
            return "";
        }
        int numParams = queryMap.size();
        StringBuilder queryBuilder = new StringBuilder();
        for (Map.Entry<String, String> entry : queryMap.entrySet()) {
            queryBuilder.append(entry.getKey());
            queryBuilder.append("=");
            queryBuilder.append(entry.getValue());
            // Counts down so no '&' follows the last entry; {a=1, b=2} becomes "a=1&b=2", with
            // order set by the map's iteration order and no URL encoding of keys or values.
            if (--numParams == 0) {
                break;
            }
            queryBuilder.append("&");
        }
        
        return queryBuilder.toString();
    }

    /**
     * Parses query params in custom viscal.back or any query format 
     * with format 'key1=value1&key2=value2'
     *
     * @param queryParams string with query format to parse
     * @return map of parsed parameters 
     * null if no query parameters are passed in
     */
    private static Map<String, String> extractParams(String queryParams) {
        Map<String, String> paramsMap = new HashMap<String, String>();
        if (queryParams.indexOf("&") >= 0) {
            String params[] = queryParams.split("&");
            for (String param : params) {
                 // Handle omitting parameters wihtout '=' like id in ?id&view=new
                if (param.contains("=")) { 
                    // The limit of -1 keeps a trailing empty value, so "k=" maps k to "" instead
                    // of throwing on index 1; for "k=v=w" only "v" is kept, and a repeated key
                    // keeps its last value.
                    String keyValuePair[] = param.split("=", -1);
                    paramsMap.put(keyValuePair[0], keyValuePair[1]);
                }
            }
            // A string made only of valueless parts such as "id&x" returns an empty map here, not
            // null.
            return paramsMap;
        }
        else if (queryParams.indexOf("=") >= 0) {
            String keyValuepair[] = queryParams.split("=", -1);
            paramsMap.put(keyValuepair[0], keyValuepair[1]);
            return paramsMap;
        }
        // Reached for input with neither '&' nor '=', e.g. "id" or an empty string.
        return null;
    }

    /**
     * Extract the url from a CSS string
     *
     * @param urlString string which matches the format of a css url, e.g. url("//url")
     * @return url that was extracted from the url string
     */
    public static String extractUrlFromUrlString(String urlString) {
        // matches() requires the whole string to be url("...") with double quotes and no
        // surrounding space; single-quoted or unquoted CSS urls are rejected.
        Pattern urlStringPattern = Pattern.compile("url\\(\"([^\"]+)\"\\)$");
        Matcher urlMatcher = urlStringPattern.matcher(urlString);
        if (!urlMatcher.matches()) {
            throw new IllegalArgumentException("Url string pattern does not match" + urlString);
        }
        return urlMatcher.group(1);
    }

    /**
     * Compare the displayed order of the strings with a list of sorted strings
     *
     * @param itemIndex data column index of the items to verify
     * @param rows web element structure that is returned within the webtable function
     * @param isAscending true if the list is sorted in ascending order
     */
    public static void verifyStringSortOrder(int itemIndex, List<List<String>> rows, boolean isAscending) {
        List<String> items = new LinkedList<String>();

        /* Convert web elements list to string list */
        for (List<String> row : rows) {
            // Cells are compared as displayed text, so numeric columns must use
            // verifyNumberSortOrder or verifySizeSortOrder.
            items.add(row.get(itemIndex));
        }

        /* Treat null as the smallest value (first in ascending order), treat Case Insensitive */
        Ordering<String> naturalOrder = Ordering.from(String.CASE_INSENSITIVE_ORDER).nullsFirst();

        // The copy is sorted and compared to the original list, so the displayed order is left
        // untouched; equal-comparing entries keep their relative order because the sort is stable.
        sortAndVerify(items, new LinkedList<String>(items), isAscending, naturalOrder);
    }

    /**
     * Compare the displayed order of the size with a list of sorted size
     *
     * @param sizeIndex data column index of the size to verify
     * @param rows web element structure that is returned within the webtable function
     * @param isAscending true if the list is sorted in ascending order
     */
    public static void verifySizeSortOrder(int sizeIndex, List<List<String>> rows, boolean isAscending) {
        List<Long> sizes = new LinkedList<Long>();

        /* Convert web elements list to string list */
        for (List<String> row : rows) {
            // Sizes become byte counts before comparing, so "2 KB" sorts after "900 B".
            sizes.add(convertSizeFromString(row.get(sizeIndex)));
        }

        sortAndVerify(sizes, new LinkedList<Long>(sizes), isAscending);
    }

    public static void verifyNumberSortOrder(int colIndex, List<List<String>> rows, boolean isAscending) {
        List<Long> sizes = new LinkedList<Long>();

        /* Convert web elements list to string list */
        for (List<String> row : rows) {
            // Throws NumberFormatException for any cell that is not a plain integer, including
            // grouped or decimal values.
            sizes.add(Long.valueOf(row.get(colIndex)));
        }

        sortAndVerify(sizes, new LinkedList<Long>(sizes), isAscending);
    }

    private static <T extends Comparable<T>> void sortAndVerify(List<T> rows,
            List<T> rowsCopy, boolean isAscending) {
        if (isAscending) {
            Collections.sort(rowsCopy);
        } else {
            Collections.sort(rowsCopy, Collections.reverseOrder());
        }
        // Expected comes first, so a failure shows the sorted order against the displayed one.
        Assert.assertEquals("Should be in a sorted order", rowsCopy, rows);
    }

    private static <T> void sortAndVerify(List<T> rows,
            List<T> rowsCopy, boolean isAscending, Comparator<T> comparator) {
        if (isAscending) {
            Collections.sort(rowsCopy, comparator);
        } else {
            // Reversing the comparator also reverses nullsFirst, so nulls come last in descending
            // order.
            Comparator<T> reversedComparator = Collections.reverseOrder(comparator);
            Collections.sort(rowsCopy, reversedComparator);
        }
        Assert.assertEquals("Should be in a sorted order", rowsCopy, rows);
    }

    /**
     * Convert a string to a number in bytes
     *
     * @param size size string that is in the format of KB, MB, or B
     * @return size in bytes
     */
    private static long convertSizeFromString(String size) {
        int multiplier = 0;
        // MB and KB must be checked before B, since both also end with "B"; the units are decimal,
        // 1 KB = 1000 bytes.
        if (size.endsWith("MB")) {
            multiplier = 1000 * 1000; /* 1 mega bytes */
        } else if (size.endsWith("KB")) {
            multiplier = 1000; /* 1 kilo bytes */
        } else if (size.endsWith("B")) {
            multiplier = 1; /* 1 bytes */
        } else {
            // Assert.fail throws, so a zero multiplier is never used.
            Assert.fail("Unsupported space format : " + size);
        }

        return getNumberFromString(size, multiplier);
    }

    private static long getNumberFromString(String size, int multiplier) {
        /* Only retain the numbers and the decimal point */
        return (long) (multiplier * Float.valueOf(size.replaceAll("[^0-9.]", "")));
    }

    /**
     * Return true if document.readyState is complete
     */
    public static boolean isDocumentReadyStateComplete(JavascriptExecutor jsDriver) {
        // Comparing from the script result side throws NullPointerException if the script returns
        // null.
        return jsDriver.executeScript("return document.readyState").equals("complete");
      }

    public static FluentWait<WebDriver> getWebDriverFluentWait(long seconds) {
        // Uses the active browser from WebDriverInstance, creating one if none is active.
        WebDriver driver = WebDriverInstance.getDriver();
        return getWebDriverFluentWait(driver, seconds);
    }
    /**
     * Return a FluentWait<WebDriver> object polling every 20 milliseconds
     */
    public static FluentWait<WebDriver> getWebDriverFluentWait(WebDriver driver, long seconds) {
        // When using FluentWait, to ignore certain exceptions, you have to call FluentWait's "ignoring"
        // method. Calling your WebDriverWait's "ignoring" method will only work if your ExpectedCondition
        // is not an aggregate class like VizPortalUILib.ExpectedConditionInClass. This is because the aggregate
        // class evaluates all the conditions inside (so you can only ignore exceptions that happen
        // when the class is constructed, rather than exceptions thrown inside the conditions).
        return new FluentWait<WebDriver>(driver)
                .withTimeout(java.time.Duration.ofSeconds(seconds))
                .pollingEvery(java.time.Duration.ofMillis(20));
        }

    /**
     * Wait until document.readyState is complete. 
     * Throws TimeoutException if document is not ready before the wait times out
     */
    public static void waitForDocumentReady(FluentWait<WebDriver> wait, JavascriptExecutor jsDriver) {
        ExpectedCondition<Boolean> documentReady = driver -> VizPortalUIUtils.isDocumentReadyStateComplete(jsDriver);
        // WebDriverException is ignored while the page is mid-navigation, so transient script
        // failures retry until the timeout instead of ending the wait; this also adds the
        // exception to the caller's wait object.
        wait.ignoring(WebDriverException.class).until(documentReady);
        
    }

    /**
     * Wait until document.readyState is complete. 
     * Throws TimeoutException if document is not ready in seconds specified
     * @return FluentWait object with the timeout of the specified amount 
     */
    public static FluentWait<WebDriver> waitForDocumentReady(long seconds) {
        WebDriver driver = WebDriverInstance.getDriver();
        JavascriptExecutor jsDriver = (JavascriptExecutor)driver;
        FluentWait<WebDriver> wait = getWebDriverFluentWait(driver, seconds);
        waitForDocumentReady(wait, jsDriver);
        return wait;
    }

    /**
     * Given two WebElements, returns the one that is present in the DOM.
     * The first element is preferred; the second is returned if the first is null
     * or can no longer be used.
     */
    public static WebElement getExistingElement(WebElement old, WebElement newElement) {
        if (old == null) {
            return newElement;
        }

        try {
            // Any tag-name read touches the element in the browser, so failure means old is
            // detached.
            old.getTagName();                           // getTagName will throw StaleElementReferenceException when stale
            return old;                                 // If we reach this line, old is not stale
        }
        catch (NoSuchElementException | StaleElementReferenceException e) {              // if is stale and cannot be used to do operations
            return newElement;
        }
    }
}
