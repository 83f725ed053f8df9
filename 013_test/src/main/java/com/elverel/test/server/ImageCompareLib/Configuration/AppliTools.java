package com.elverel.test.server.ImageCompareLib.Configuration;

import com.applitools.eyes.MatchLevel;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * AppliTools is an automated image based baseline testing system,
 * The current framework provides a way to associated annotation data with an annotated test method.
 * Any of the Annotation elements not populated will draw from the default values provided in the annotation.
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface AppliTools
{
    /**
     * Flag to determine whether to compare the screen recording against a cross browser baseline.
     * @return True to compare against the cross browser baseline.
     */
    boolean enableCrossBrowserBaseline() default false;

    /////////////////////////////////////////////////////////////////////////
    // Viewport dimensions for the new test
    /////////////////////////////////////////////////////////////////////////

    /**
     * The width in pixels for the browser viewport size.
     * @return The viewport width in pixels.
     */
    int viewPortWidth() default 1024;

    /**
     * The height in pixels for the browser viewport size.
     * @return The viewport height in pixels.
     */
    int viewPortHeight() default 768;

    /**
     * Sets how AppliTools interprets the viewPortWidth and viewPortHeight values. If true, they will be interpreted
     * as the inner window size (the viewport) of the browser window. If false, then AppliTools will attempt to resize
     * the browser window to have an equal outer window dimensions.
     *
     * @return True sets the window size to having the inner viewPortWidth and viewPortHeight, False to having the outer viewPortWidth and viewPortHeight
     */
    boolean interpretViewPortSizeValuesAsInnerWindowValues() default true;


    /**
     * The amount of time the match will wait for any changes on the screen to normalize in milliseconds.
     * @return The match timeout in milliseconds.
     */
    int matchTimeout() default 10000;

    /**
     * Converted with toString in startTestSession, then mapped back through getMatchLevelObject,
     * so only the names handled in that switch work.
     */
    MatchLevel matchLevel() default MatchLevel.STRICT;

    /**
     * Its toString value chooses the team-specific section of the settings file.
     */
    ApplitoolsTeam team() default ApplitoolsTeam.Onboarding;

    /**
     * The batch name to associate with this test.
     * @return The batch name.
     */
    String batchName() default "";
}
