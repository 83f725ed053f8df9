/*
 * Annotation kept at run time that holds per-test metadata for test methods.
 * ServerPlatformSetup.testCaseSetUp takes one instance for the test case and one for the suite,
 * either of which may be null. It uses publisherSiteRole to choose the publishing user, and passes
 * both instances to the network connection monitor.
 */
package com.elverel.test.server.webclientUILib.common;

import com.elverel.presModel.generatedObjs.SheetType;
import com.elverel.test.server.webclientUILib.pages.DashboardAuthoringModePage;
import com.elverel.test.server.webclientUILib.utils.NetworkConnectionMonitorSwitch;
import com.elverel.vizportal.test.webClientApi.viewmodels.User;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotation for test metadata.
 */

@Target (ElementType.METHOD)
@Retention (RetentionPolicy.RUNTIME)
public @interface TestVizMeta {
	String site() default "";

	String[] workbook() default {};

	String[] datasource() default {};

	boolean uploadWithUniqueWorkbookName() default false;

	boolean uploadWithUniqueDatasourceName() default false;

	boolean uploadWithTabsShown() default false;

	String sheet() default "";

	String relativeUrl() default "";

	String publishedViewID() default "";

	String[] additionalQueryParams() default {};

	SheetType sheetType() default SheetType.worksheet;

	boolean debugMode() default false;

	boolean embedFlag() default false;

	NetworkConnectionMonitorSwitch networkConnectionMonitoringSwitch() default NetworkConnectionMonitorSwitch.NOT_SET;

	boolean useEmbedPath() default false;

	// Used only when the test case carries no annotation does the suite's value apply, since the
	// check is for a null annotation rather than a non-default role. A test-case annotation left
	// at Creator therefore overrides a suite set to another role.
	User.SiteRole publisherSiteRole() default User.SiteRole.Creator;

	DashboardAuthoringModePage.FF_VALUES additionalFeatureFlags() default DashboardAuthoringModePage.FF_VALUES.FF_VALUES_NONE;

	DashboardAuthoringModePage.FF_VALUES absoluteFeatureFlags() default DashboardAuthoringModePage.FF_VALUES.FF_VALUES_NONE;

	boolean loadNewestRevision() default true;
}
