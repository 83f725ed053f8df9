package com.elverel.test.server.webclientUILib.utils;

import com.elverel.test.server.vizportalUILib.utils.WebDriverInstance;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FeatureFlagUtils {

    public static final String FF_ACCESSIBLE_CREATE_ALERT_DIALOG = "ff_AccessibleCreateAlertDialog";

    /**
     * Checks the url to see if the feature flag is enabled.  The URL must contain the feature flag string equal to a
     * recognized "true" value.
     *
     * @param ffName name of the feature flag
     * @return true if url contains the feature flag string equal to a known "true" value; otherwise, false.
     */
    public static boolean isFeatureFlagEnabledInUrl(String ffName) {

        String url = WebDriverInstance.getDriver().getCurrentUrl();

        // ffName is put into the regex as is, so regex metacharacters in it are interpreted, and
        // it may match inside a longer name. Spaces around "=" are allowed, and only word
        // characters are captured.
        Pattern regex = Pattern.compile(ffName + "\\s*=\\s*(\\w+)");
        Matcher m = regex.matcher(url);

        // Only the first match is checked.
        if (m.find()) {
            String value = m.group(1);

            // Comparison is case-sensitive, so "True" or "1" count as not enabled.
            if (value.equals("t") ||
                value.equals("true") ||
                value.equals("y") ||
                value.equals("yes") ||
                value.equals("on")) {
                return true;
            }
        }

        return false;
    }

    /**
     * Checks the url to see if the feature flag is disabled.  The URL must contain the feature flag string equal to a
     * value other than a recognized "true" value.
     *
     * @param ffName name of the feature flag
     * @return true if url contains the feature flag string equal to a value that is not a known "true" value; otherwise, false.
     */
    public static boolean isFeatureFlagDisabledInUrl(String ffName) {

        // Not simply the opposite of the enabled check: a flag absent from the URL gives false
        // from both methods.
        String url = WebDriverInstance.getDriver().getCurrentUrl();

        Pattern regex = Pattern.compile(ffName + "\\s*=\\s*(\\w+)");
        Matcher m = regex.matcher(url);

        if (m.find()) {
            String value = m.group(1);

            if (value.equals("t") ||
                    value.equals("true") ||
                    value.equals("y") ||
                    value.equals("yes") ||
                    value.equals("on")) {
                return false;   // explicitly enabled
            }
            // Any value present that is not a known "true" value, e.g. "false" or "True", counts
            // as disabled.
            return true;
        }

        return false;
    }
}
