/*
 * Keeps the current locale and its parsed localization map for UI test code, and holds the English
 * strings and localization keys that tests compare against. The static fields at the top form a
 * small lazy cache. setLocale, setLocaleFromConfig and getLocale decide the current LocaleEnum,
 * and loadLocResourceFile reads "<folder>/<apiName>.json" from the folder named in
 * VizportalUILibConfig into a JSONObject that getLocKeyValues returns. Nothing is read until
 * setLocale changes the locale or getLocale finds no map, so code that calls getLocKeyValues first
 * must go through one of those. The nested holders that follow contain plain String literals,
 * LocEntry objects built from a key string, or both.
 */
package com.elverel.test.server.vizportalUILib.utils;

import com.elverel.vizportal.test.serverStateManager.LocaleEnum;

import java.io.FileInputStream;

import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;
import org.json.JSONObject;

/*
Strings used when interacting with the VizPortal UI
 */
public class StringConstants {
    /**
     * Starts as UNSPECIFIED. loadLocResourceFile replaces that value with ENGLISH_US before it
     * builds a file name, so no file name is ever built from UNSPECIFIED.apiName().
     */
    private static LocaleEnum s_locale = LocaleEnum.UNSPECIFIED;
    /**
     * Holds the parsed contents of the current locale's JSON file and stays null until a load
     * succeeds. A failed load leaves the field as it was, so after a failed switch it still holds
     * the map of the locale loaded before.
     */
    private static JSONObject s_locKeyValues = null;
    private static Logger s_logger = Logger.getLogger(StringConstants.class);
    /**
     * Starts null and afterwards holds whatever id was last passed to setTimeZone.
     */
    private static String s_timeZoneId = null;

    /**
     * Replaces the current locale and reloads the resource file only when the resulting locale
     * differs from the one held when the call began. For example, from the initial UNSPECIFIED,
     * setLocale(null) stores ENGLISH_US, which differs, so the English file is read. A following
     * setLocale(ENGLISH_US) sees no change and skips the read, even if the first read failed and
     * the map is still null.
     */
    public static void setLocale(LocaleEnum locale)
    {
        // Captured before either branch assigns, so the comparison below measures against the
        // locale in force when the call started rather than the one just written.
        LocaleEnum previousLocale = s_locale;
        if (locale == null)
        {
            // Fall back to English (US) when no locale is given
            s_locale = LocaleEnum.ENGLISH_US;
        }
        else
        {
            s_locale = locale;
        }

        // Each enum constant exists once, so reference inequality is an exact test here. Passing
        // UNSPECIFIED while ENGLISH_US is current counts as a change: the load then turns s_locale
        // back into ENGLISH_US and rereads the same file.
        if (s_locale != previousLocale)
        {
            // Update the locale resource file only if the locale has changed
            loadLocResourceFile();
        }
    }

    /**
     * Stores the id exactly as given, with no check of its format. Null is accepted and restores
     * the initial state.
     */
    public static void setTimeZone(String timeZoneId)
    {
        s_timeZoneId = timeZoneId;
    }

    /**
     * The config text goes through LocaleEnum.fromString. If that returns null, setLocale applies
     * its ENGLISH_US fallback. Any non-null result, UNSPECIFIED included, is passed on unchanged
     * and handled by setLocale and the loader.
     */
    public static void setLocaleFromConfig()
    {
        // Use locale from config, if available, otherwise use English (US)
        setLocale(LocaleEnum.fromString(VizportalUILibConfig.getInstance().getLocale()));
    }

    /**
     * Returns the current locale, loading the map first when none is held. The check is on the
     * map, not the locale, so every call retries the read while loading keeps failing. A first
     * call made while the locale is still UNSPECIFIED turns it into ENGLISH_US before returning
     * it.
     */
    public static LocaleEnum getLocale() {
        // Load the locale resource file on first use
        if (s_locKeyValues == null)
        {
            // Besides filling the map, this call can change s_locale itself, which is why the
            // field is read only after it.
            loadLocResourceFile();
        }
        return s_locale;
    }

    /**
     * Returns the shared JSONObject itself, so a change a caller makes to it is seen by every
     * later caller. It never starts a load and returns null until the first successful one.
     */
    public static JSONObject getLocKeyValues(){return s_locKeyValues;}

    /**
     * Builds the file path from the configured folder and the locale's apiName, reads the file as
     * UTF-8 text and parses it as a single JSON object into s_locKeyValues. Any failure is logged
     * and swallowed, so callers see it only as getLocKeyValues staying null or keeping the
     * previous locale's map.
     */
    private static void loadLocResourceFile()
    {
        // Both callers can arrive here with UNSPECIFIED: getLocale on its first use and setLocale
        // when passed UNSPECIFIED. Resolving it here ensures the file name is built from a
        // concrete locale.
        if (s_locale == LocaleEnum.UNSPECIFIED)
        {
            s_locale = LocaleEnum.ENGLISH_US;
        }
        // Load the locale resource file from the localization resource folder in config
        String locResFolder = VizportalUILibConfig.getInstance().getLocalizationResourceFolder();
        // The folder is fetched from the config on every load rather than kept in a field of this
        // class, and its value is logged at debug level to help trace a wrong path.
        s_logger.debug("Localization resource folder value from VizportalUILibConfig config is: " + locResFolder);
        // Example: a folder of "/opt/loc" and an apiName of "abc" give "/opt/loc/abc.json". A null
        // folder is formatted as the text "null", giving "null/abc.json", which FileInputStream
        // resolves against the process working directory.
        String locFilePath = String.format("%s/%s.json", locResFolder, s_locale.apiName());

        // Logged at info level before opening, so the path attempted appears in the log even when
        // the open fails.
        s_logger.info("Loading resource file:" + locFilePath);
        // Try-with-resources closes the stream whether reading and parsing finish normally or
        // throw.
        try (FileInputStream inputStream = new FileInputStream(locFilePath)) {
            // The charset is named explicitly, so the file decodes the same way whatever the
            // platform default encoding is.
            String resourceStr = IOUtils.toString(inputStream, "UTF-8");
            // The field is replaced only after the whole text parses. Text that is malformed or
            // not a JSON object makes the constructor throw, and the assignment is skipped.
            s_locKeyValues = new JSONObject(resourceStr);
        } catch (Exception e) {
            // Catches Exception, so a missing file, an I/O error and a JSON parse error all end
            // here, and none of them reaches the caller.
            s_logger.error("Unable to load localization resource file: " + locFilePath, e);
        }
    }

    /**
     * Options of the log snapshot dialog, held as LocEntry objects built from keys rather than
     * English text. The key for NONE is the bare string "none", the same text as
     * AdministratorLevels.NONE, but the two have different types and are not interchangeable.
     */
    public static class ZipLogDialog {
        public static final LocEntry TODAY = new LocEntry("ziplog_newLogSnapshotDialog_options_today");
        public static final LocEntry LAST_DAYS = new LocEntry("ziplog_newLogSnapshotDialog_options_lastDays");
        public static final LocEntry NONE = new LocEntry("none");
        public static final LocEntry ALL_AVAILABLE = new LocEntry("ziplog_newLogSnapshotDialog_options_allAvailableLogs");

    }

    /**
     * Lower-case administrator level names. Like the other non-static holders here, this inner
     * class can declare static fields only because each is a compile-time String constant. Such
     * constants are copied into the classes that use them, so changing a value means recompiling
     * those callers as well.
     */
    public class AdministratorLevels {
        public static final String SYSTEM="system";
        public static final String CONTENT="content";
        public static final String SITE="site";
        public static final String NONE="none";
    }

    /**
     * Capitalised license level names. LicenseLevelTier below repeats four of these values but has
     * no INTERACTOR.
     */
    public class LicenseLevels {
        public static final String CREATOR="Creator";
        public static final String EXPLORER="Explorer";
        public static final String INTERACTOR="Interactor";
        public static final String VIEWER="Viewer";
        public static final String UNLICENSED="Unlicensed";
    }

    /**
     * Capitalised grantee kinds. Exact, case-sensitive comparisons will not match lower-case forms
     * of these words.
     */
    public class GranteeTypes {
        public static final String USER="User";
        public static final String GROUP="Group";
    }

    /**
     * Schedule type names, with an underscore in DATA_ACCELERATION. ScheduleTypesDropdownOptions
     * below lists the same three types as dropdown text, where EXTRACT and DATA_ACCELERATION
     * differ ("Extract Refresh", "Acceleration") and only SUBSCRIPTION matches.
     */
    public class ScheduleTypes {
        public static final String EXTRACT ="Extract";
        public static final String SUBSCRIPTION ="Subscription";
        public static final String DATA_ACCELERATION ="Data_Acceleration";
    }

    public class ScheduleTypesDropdownOptions {
        public static final String EXTRACT="Extract Refresh";
        public static final String SUBSCRIPTION="Subscription";
        public static final String DATA_ACCELERATION="Acceleration";
    }
    /**
     * Capitalised schedule states. The same words with different case appear nowhere else in this
     * file, so each state has exactly one literal here.
     */
    public class ScheduleStatuses {
        public static final String ENABLED="Enabled";
        public static final String DISABLED="Disabled";
    }

    /**
     * Refresh kinds in sentence case: only the first word is capitalised.
     */
    public class ExtractTypes {
        public static final String FULL_REFRESH="Full refresh";
        public static final String INCREMENTAL_REFRESH="Incremental refresh";
    }

    /**
     * Frequency names in capitalised form. The hourly intervals are in
     * ScheduleHourlyFrequencyOptions, which uses a different, lower-case wording.
     */
    public class ScheduleFrequencies {
        public static final String HOURLY="Hourly";
        public static final String DAILY="Daily";
        public static final String WEEKLY="Weekly";
        public static final String MONTHLY="Monthly";
    }

    /**
     * Three-letter English day abbreviations, beginning with Sunday, as used in the schedule day
     * selection.
     */
    public class ScheduleDays {
        public static final String SUNDAY="Sun";
        public static final String MONDAY="Mon";
        public static final String TUESDAY="Tue";
        public static final String WEDNESDAY="Wed";
        public static final String THURSDAY="Thu";
        public static final String FRIDAY="Fri";
        public static final String SATURDAY="Sat";
    }

    /**
     * Ordinal choices for monthly schedules, together with the plain DAY option and LAST. FIFTH
     * and LAST are separate values, so a selection by ordinal must pick the exact one.
     */
    public class ScheduleDayType {
        public static final String DAY="Day";
        public static final String FIRST="First";
        public static final String SECOND="Second";
        public static final String THIRD="Third";
        public static final String FOURTH="Fourth";
        public static final String FIFTH="Fifth";
        public static final String LAST="Last";
    }

    /**
     * Hourly intervals written as words, not numbers. For example, 30 minutes is "half hour" and
     * 60 minutes is "hour", so code that starts from a count of minutes must map it to these words
     * first.
     */
    public class ScheduleHourlyFrequencyOptions {
        public static final String FIFTEEN_MINUTES="fifteen minutes";
        public static final String THIRTY_MINUTES="half hour";
        public static final String ONE_HOUR="hour";
        public static final String TWO_HOURS="two hours";
        public static final String FOUR_HOURS="four hours";
        public static final String SIX_HOURS="six hours";
        public static final String EIGHT_HOURS="eight hours";
        public static final String TWELVE_HOURS="twelve hours";
    }

    /**
     * A full sentence with no closing period. A contains check finds it whether or not the page
     * adds a period after it, whereas an equals check would not.
     */
    public class LoginMessage {
        public static final String UNLICENSED = "This account is not licensed. Please contact the server administrator";
    }

    /**
     * Capability names in lower snake case. They differ from the column headings in
     * PermissionsColumns: for example, EXPORT_IMAGE here is "export_image", while the heading is
     * "Download Image/PDF".
     */
    public class Capabilities {
        public static final String ADD_COMMENT="add_comment";
        public static final String CHANGE_HIERARCHY="change_hierarchy";
        public static final String CONNECT="connect";
        public static final String CHANGE_PERMISSIONS="change_permissions";
        public static final String DELETE="delete";
        public static final String EXPORT_DATA="export_data";
        public static final String EXPORT_IMAGE="export_image";
        public static final String EXPORT_XML="export_xml";
        public static final String FILTER="filter";
        public static final String PROJECT_LEADER="project_leader";
        public static final String READ="read";
        public static final String SHARE_VIEW="share_view";
        public static final String VIEW_COMMENTS="view_comments";
        public static final String VUD="vud";
        public static final String WEB_AUTHORING="web_authoring";
        public static final String WRITE="write";
    }

    /**
     * Column headings of the content pages, all held as LocEntry keys. Most keys start with
     * "column_". ACTIONS, LAST_REFRESHED_AT, MODIFIED, SHARED_AT, SHARED_BY, SHARED_VERSIONS and
     * ITEMS do not. The "actions" key is shared with BackgroundJobsPageColumns.ACTIONS.
     */
    public static class ContentPageColumns {
        public static final LocEntry CREATED = new LocEntry("column_created");
        public static final LocEntry DATA_SOURCES = new LocEntry("column_numDatasources");
        public static final LocEntry NAME = new LocEntry("column_name");
        /**
         * Uses the bare key "actions", without the "column_" prefix that most neighbouring keys
         * carry.
         */
        public static final LocEntry ACTIONS = new LocEntry("actions");
        public static final LocEntry CHILD_PROJECTS = new LocEntry("column_numChildren");
        public static final LocEntry HITS_TOTAL = new LocEntry("column_hitsTotal");
        public static final LocEntry HITS_LAST_TWO_WEEKS_TOTAL =new LocEntry("column_hitsLastTwoWeeksTotal");
        public static final LocEntry HITS_LAST_ONE_MONTH_TOTAL =new LocEntry("column_hitsLastOneMonthTotal");
        public static final LocEntry HITS_LAST_THREE_MONTHS_TOTAL =new LocEntry("column_hitsLastThreeMonthsTotal");
        public static final LocEntry HITS_LAST_TWELVE_MONTHS_TOTAL =new LocEntry("column_hitsLastTwelveMonthsTotal");
        public static final LocEntry FAVORITES= new LocEntry("column_favoritesTotal");
        public static final LocEntry VIEWS= new LocEntry("column_numViews");
        public static final LocEntry WORKBOOKS= new LocEntry("column_numWorkbooks");
        public static final LocEntry OWNER = new LocEntry("column_owner");
        public static final LocEntry CONNECTION_TYPE = new LocEntry("column_connection_type");
        public static final LocEntry UPDATED = new LocEntry("column_updated");
        public static final LocEntry PROJECT = new LocEntry("column_project");
        public static final LocEntry CONNECTS_TO = new LocEntry("column_connects_to");
        public static final LocEntry DATA_EXTRACT_REFRESH = new LocEntry("column_last_refresh");
        public static final LocEntry WORKBOOK = new LocEntry("column_workbook");
        public static final LocEntry SHEET = new LocEntry("column_sheetNumber");
        public static final LocEntry SHEETS = new LocEntry("column_numSheets");
        public static final LocEntry SIZE = new LocEntry("column_size");
        public static final LocEntry SUBSCRIPTIONS = new LocEntry("column_subscriptionsTotal");
        public static final LocEntry TAGS = new LocEntry("column_tags");
        public static final LocEntry ALERT = new LocEntry("column_has_alert");
        public static final LocEntry DOMAIN = new LocEntry("column_domainName");
        public static final LocEntry AUTHENTICATION = new LocEntry("column_authentication");
        public static final LocEntry USERNAME = new LocEntry("column_username");
        public static final LocEntry DATASOURCE_WORKBOOK_NAME = new LocEntry("column_workbook_or_datasource");
        public static final LocEntry LAST_REFRESHED_AT = new LocEntry("lastRefreshedAt");
        public static final LocEntry MODIFIED = new LocEntry("modified");
        public static final LocEntry VIEWNAME = new LocEntry("column_view_header");
        public static final LocEntry RECIPIENTS = new LocEntry("column_recipients");
        public static final LocEntry TYPE = new LocEntry("column_content_type");
        public static final LocEntry DATA_ALERT_PRIVACY = new LocEntry("column_alertPrivacy");
        public static final LocEntry SHARED_AT = new LocEntry("sharedAt");
        public static final LocEntry SHARED_BY = new LocEntry("sharedBy");
        public static final LocEntry SHARED_VERSIONS = new LocEntry("sharedWithMeSharedVersionsTitle");
        public static final LocEntry ITEMS = new LocEntry("collectionItemCountColumn");
        public static final LocEntry VALUE = new LocEntry("column_metrics_value");
    }

    /**
     * English column headings of the schedules page. The value "Actions" recurs in several heading
     * holders below, so equal values here do not tell pages apart.
     */
    public class SchedulePageColumns {
        public static final String NAME="Name";
        public static final String ACTIONS="Actions";
        public static final String FREQUENCY="Frequency";
        public static final String TASK_TYPE="Task type";
        public static final String TASKS="Tasks";
        public static final String LINKED_TASKS="Linked tasks";
        public static final String EXECUTION="Execution";
        public static final String NEXT_RUN_AT="Next run at";
    }

    /**
     * Task page headings. The constant name EXTRACT_TYPE holds the text "Refresh type", so search
     * by value, not by constant name, when matching page text.
     */
    public class TaskPageColumns {
        public static final String TYPE="Type";
        public static final String NAME="Name";
        public static final String ACTIONS="Actions";
        public static final String EXTRACT_TYPE="Refresh type";
        public static final String SCHEDULE="Schedule";
        public static final String PRIORITY="Priority";
        public static final String NEXT_UPDATE="Next update";
        public static final String SITE="Site";
        public static final String LAST_UPDATE="Last update";
    }

    /**
     * NAME holds "Workbook / Data source", with a space on each side of the slash. Exact matching
     * depends on those spaces.
     */
    public class DataAccelerationTaskPageColumns {
        public static final String NAME="Workbook / Data source";
        public static final String ACTIONS="Actions";
        public static final String EXTRACT_TYPE="Refresh type";
        public static final String SCHEDULE="Schedule";
        public static final String PRIORITY="Priority";
        public static final String NEXT_UPDATE="Next update";
        public static final String SITE="Site";
        public static final String LAST_UPDATE="Last update";
        public static final String PROJECT="Project";
        public static final String OWNER="Owner";
    }

    /**
     * Subscription page headings. SUBSCRIPTION holds the phrase "Has a subscription to" rather
     * than the single word.
     */
    public class SubscriptionPageColumns {
        public static final String USER="User";
        public static final String ACTIONS="Actions";
        public static final String SUBSCRIPTION="Has a subscription to";
        public static final String SUBJECT="Subject";
        public static final String SCHEDULE="Schedule";
        public static final String SUBSCRIBED_BY="Subscribed by";
        public static final String NEXT_UPDATE="Next update";
        public static final String SITE="Site";
        public static final String LAST_UPDATE="Last update";
    }

    /**
     * Background job headings held as LocEntry keys. Most keys use the "column_backgroundJob_"
     * prefix. PRIORITY uses "column_task_priority" and ACTIONS uses the shared "actions" key.
     */
    public static class BackgroundJobsPageColumns {
        public static final LocEntry ID=new LocEntry("column_backgroundJob_id");
        public static final LocEntry ACTIONS=new LocEntry("actions");
        public static final LocEntry STATUS=new LocEntry("column_backgroundJob_status");
        public static final LocEntry PRIORITY=new LocEntry("column_task_priority");
        public static final LocEntry TASK_TYPE=new LocEntry("column_backgroundJob_taskType");
        public static final LocEntry JOB_REQUESTED_TIME=new LocEntry("column_backgroundJob_jobRequestedTime");
        public static final LocEntry RUN_TIME=new LocEntry("column_backgroundJob_runTime");
        public static final LocEntry QUEUE_TIME=new LocEntry("column_backgroundJob_queueTime");
        public static final LocEntry AVERAGE_RUN_TIME=new LocEntry("column_backgroundJob_averageRunTime");
        public static final LocEntry AVERAGE_QUEUE_TIME=new LocEntry("column_backgroundJob_averageQueueTime");
    }

    /**
     * Output format choices. IMAGE_AND_PDF is one option with its own text, not a combination of
     * the other two values.
     */
    public class FormatOptions {
        public static final String IMAGE="Image";
        public static final String PDF="PDF";
        public static final String IMAGE_AND_PDF="Image and PDF";
    }

    /**
     * Sites page headings, mostly in title case. EXTRACT_ENCRYPTION and ASK_DATA_SWITCH hold
     * sentence-style text instead.
     */
    public class SitesPageColumns {
        public static final String NAME="Name";
        public static final String ACTIONS="Actions";
        public static final String USERS="Users";
        public static final String SITE_ADMINS="Site Admins";
        public static final String MAX_USERS="Max Users";
        public static final String STORAGE_USED="Storage Used";
        public static final String MAX_STORAGE="Max Storage";
        public static final String STATUS="Status";
        public static final String METRICS="Metrics";
        public static final String WEB_AUTHORING="Web Authoring";
        public static final String MOBILE_SNAPSHOTS="Mobile Snapshots";
        public static final String EDIT_MEMBERSHIP="Edit Membership";
        public static final String EXTRACT_ENCRYPTION="Extract encryption at rest";
        public static final String ASK_DATA_SWITCH="Availability of Ask Data";
        public static final String CREATED="Created";
        public static final String GUEST_ACCESS="Guest Access";
        public static final String WEB_EDITING_ENABLED="Web Editing Enabled";
    }

    /**
     * Users page headings. NO_SITES holds just "Sites", and LICENSE_LEVEL is in sentence case
     * while its neighbours are in title case.
     */
    public class UsersPageColumns {
        public static final String FULLNAME="Full Name";
        public static final String ACTIONS="Actions";
        public static final String USERNAME="Username";
        public static final String MAX_ROLE="Max Role";
        public static final String SITE_ROLE="Site Role";
        public static final String LICENSE_LEVEL="License level";
        public static final String NO_SITES="Sites";
        public static final String DOMAIN="Domain";
        public static final String LAST_SIGN_IN="Last Signed In";
    }

    /**
     * Groups page headings. Compare GroupsMembershipDialogColumns, where the sign-in column reads
     * "Grant role on sign in" rather than "Grant license on sign in", and NAME is "Group".
     */
    public class GroupsPageColumns {
        public static final String NAME="Name";
        public static final String ACTIONS="Actions";
        public static final String DOMAIN="Domain";
        public static final String USERS="Users";
        public static final String MINIMUM_SITE_ROLE="Minimum site role";
        public static final String LICENSE_ON_SIGN_IN="Grant license on sign in";
    }

    public class GroupsMembershipDialogColumns {
        public static final String NAME="Group";
        public static final String MEMBERS="Members";
        public static final String MINIMUM_SITE_ROLE="Minimum site role";
        public static final String ROLE_ON_SIGN_IN="Grant role on sign in";
    }

    /**
     * Headings of the add-users dialog, in sentence case. They differ in case from similar
     * headings such as UsersPageColumns.SITE_ROLE ("Site Role").
     */
    public class AddUsersToGroupDialogColumns {
        public static final String DISPLAY_NAME="Display name";
        public static final String USERNAME="Username";
        public static final String SITE_ROLE="Site role";
        public static final String LAST_SIGNED_IN="Last signed in";
    }

    /**
     * Two headings of the membership panel. SITE_ROLE matches the title-case form used on the
     * users page.
     */
    public class MembershipPanelColumns {
        public static final String NAME="Name";
        public static final String SITE_ROLE="Site Role";
    }

    /**
     * Role groups shown as permission column headers. Several values equal those in
     * PermissionsRoles below; for example, CONNECTOR equals DATASOURCE_CONNECTOR there.
     */
    public class PermissionsColumnGroups {
        public static final String CONNECTOR="Connector";
        public static final String EDITOR="Editor";
        public static final String INTERACTOR="Interactor";
        public static final String PROJECT_LEADER="Project Leader";
        public static final String PUBLISHER="Publisher";
        public static final String VIEWER="Viewer";
    }

    /**
     * Permission column headings. Several contain a slash with no surrounding spaces, such as
     * "Download Workbook/Save As" and "Download Image/PDF".
     */
    public class PermissionsColumns {
        public static final String ADD_COMMENTS="Add Comments";
        public static final String CONNECT="Connect";
        public static final String DELETE="Delete";
        public static final String DOWNLOAD_WORKBOOK="Download Workbook/Save As";
        public static final String DOWNLOAD_DATASOURCE="Download Data Source";
        public static final String EXPORT_IMAGE="Download Image/PDF";
        public static final String FILTER="Filter";
        public static final String FULL_DATA="Download Full Data";
        public static final String GROUP_OR_USER_RULE="Group or User Rule";
        public static final String MOVE="Move";
        public static final String PROJECT_LEADER="Project Leader";
        public static final String ROLE="Role";
        public static final String SAVE="Save";
        public static final String SET_PERMISSIONS="Set Permissions";
        public static final String SHARE_CUSTOMIZED="Share Customized";
        public static final String SUMMARY_DATA="Download Summary Data";
        public static final String VIEW="View";
        public static final String VIEW_COMMENTS="View Comments";
        public static final String WEB_EDIT="Web Edit";
    }

    /**
     * Headings of the error details table: the item name and the error text for that item.
     */
    public class ErrorDetailsColumns {
        public static final String NAME="Name";
        public static final String ERROR="Error";
    }

    /**
     * Mixes two kinds of value: SELECT_ALL and CLEAR are LocEntry keys, while SELECTED is a plain
     * lower-case String.
     */
    public static class SelectedDropDown{
        public static final LocEntry SELECT_ALL = new LocEntry("selectAll");
        public static final LocEntry CLEAR= new LocEntry("clear");
        public static final String SELECTED = "selected";
    }

    /**
     * Role names for permissions. EDITOR and DATASOURCE_EDITOR both hold "Editor", so a string
     * comparison cannot tell them apart. NONE, DENIED and CUSTOM are states rather than named
     * roles.
     */
    public class PermissionsRoles {
        public static final String PROJECT_LEADER="Project Leader";
        public static final String DATASOURCE_EDITOR="Editor";
        public static final String DATASOURCE_CONNECTOR="Connector";
        public static final String EDITOR="Editor";
        public static final String PUBLISHER="Publisher";
        public static final String INTERACTOR="Interactor";
        public static final String VIEWER="Viewer";
        public static final String NONE="None";
        public static final String DENIED="Denied";
        public static final String CUSTOM="Custom";
    }

    /**
     * Membership filter choices held as LocEntry keys, one for assigned sites and one for all
     * sites.
     */
    public static class SiteMemberships{
        public static final LocEntry ASSIGNED_SITES  = new LocEntry("siteMembershipAssignedSites");
        public static final LocEntry ALL_SITES  = new LocEntry("siteMembershipAllSites");
    }

    /**
     * Site role labels held as LocEntry keys. TieredSiteRoles below reuses every key here and adds
     * "siteRole_SiteAdministratorCreator" as SITE_ADMIN_CREATOR.
     */
    public static class SiteRoles {
        public static final LocEntry MIXED = new LocEntry("siteRole_Mixed");
        public static final LocEntry GUEST = new LocEntry("siteRole_Guest");
        public static final LocEntry SERVER_ADMIN = new LocEntry("siteRole_ServerAdministrator");
        public static final LocEntry SITE_ADMIN_EXPLORER = new LocEntry("siteRole_SiteAdministratorExplorer");
        public static final LocEntry CREATOR = new LocEntry("siteRole_Creator");
        public static final LocEntry EXPLORER_CAN_PUBLISH = new LocEntry("siteRole_ExplorerCanPublish");
        public static final LocEntry EXPLORER = new LocEntry("siteRole_Explorer");
        public static final LocEntry VIEWER = new LocEntry("siteRole_Viewer");
        public static final LocEntry UNLICENSED = new LocEntry("siteRole_Unlicensed");
    }

    /**
     * Tier names, the same as four of the LicenseLevels values. Because this class is static
     * nested, it can be referenced without any reference to an enclosing instance.
     */
    public static class LicenseLevelTier {
        public static final String CREATOR="Creator";
        public static final String EXPLORER="Explorer";
        public static final String VIEWER="Viewer";
        public static final String UNLICENSED="Unlicensed";
    }

    /**
     * EXPLORER_WITH_PUBLISH uses the same key as SiteRoles.EXPLORER_CAN_PUBLISH, so the two
     * constants resolve from one key despite their different names.
     */
    public static class TieredSiteRoles {
        public static final LocEntry MIXED = new LocEntry("siteRole_Mixed");
        public static final LocEntry GUEST = new LocEntry("siteRole_Guest");
        public static final LocEntry SERVER_ADMIN = new LocEntry("siteRole_ServerAdministrator");
        public static final LocEntry SITE_ADMIN_CREATOR = new LocEntry("siteRole_SiteAdministratorCreator");
        public static final LocEntry SITE_ADMIN_EXPLORER = new LocEntry("siteRole_SiteAdministratorExplorer");
        public static final LocEntry EXPLORER = new LocEntry("siteRole_Explorer");
        public static final LocEntry EXPLORER_WITH_PUBLISH = new LocEntry("siteRole_ExplorerCanPublish");
        public static final LocEntry CREATOR = new LocEntry("siteRole_Creator");
        public static final LocEntry VIEWER = new LocEntry("siteRole_Viewer");
        public static final LocEntry UNLICENSED = new LocEntry("siteRole_Unlicensed");
    }

    /**
     * Role identifiers as returned by the API, with no spaces. DisplayedSiteRole gives on-screen
     * text for two of them: "SiteAdministratorExplorer" is shown as "Site Administrator", and
     * "ExplorerCanPublish" as "Explorer (can publish)".
     */
    public static class SiteRoleReturnedFromAPI {
        public static final String SERVER_ADMIN="ServerAdministrator";
        public static final String SITE_ADMIN="SiteAdministratorExplorer";
        public static final String PUBLISHER="ExplorerCanPublish";
        public static final String INTERACTOR="Explorer";
        public static final String VIEWER="Viewer";
        public static final String UNLICENSED="Unlicensed";
    }

    public static class DisplayedSiteRole {
        public static final String SITE_ADMIN="Site Administrator";
        public static final String PUBLISHER="Explorer (can publish)";
    }

    /**
     * Sort suffixes in parentheses. The separator in each is an en dash, not a hyphen, so text
     * typed with a plain hyphen will not compare equal.
     */
    public class CardViewSortDirection {
        public static final String A_TO_Z="(A–Z)";
        public static final String Z_TO_A="(Z–A)";
        public static final String EARLIER_TO_LATER="(Old–New)";
        public static final String LATER_TO_EARLIER="(New–Old)";
        public static final String FEWER_TO_MORE="(Least–Most)";
        public static final String MORE_TO_FEWER="(Most–Least)";
        public static final String LOWER_TO_HIGHER="(First–Last)";
        public static final String HIGHER_TO_LOWER="(Last–First)";
        public static final String SMALLER_TO_LARGER="(Small–Large)";
        public static final String LARGER_TO_SMALLER="(Large–Small)";
    }

    /**
     * TITLE and DELETE_BUTTON share the text "Delete", so a lookup by visible text alone can match
     * either the dialog heading or its button.
     */
    public class DeleteConfirmationDialog {
        public static final String TITLE="Delete";
        public static final String DELETE_BUTTON="Delete";
        public static final String CANCEL_BUTTON="Cancel";
    }

    /**
     * Rename dialog text, where the title and the confirming button again share one string.
     */
    public class RenameConfirmationDialog {
        public static final String TITLE="Rename";
        public static final String RENAME_BUTTON="Rename";
        public static final String CANCEL_BUTTON="Cancel";
    }

    public class UnpublishConfirmationDialog {
        public static final String TITLE="Delete";
        public static final String UNPUBLISH_BUTTON="Unpublish";
        public static final String CANCEL_BUTTON="Cancel";
    }

    /**
     * Change owner dialog, whose title and confirming button share the text "Change Owner".
     */
    public class ChangeOwnerConfirmationDialog {
        public static final String TITLE="Change Owner";
        public static final String CHANGE_OWNER_BUTTON="Change Owner";
        public static final String CANCEL_BUTTON="Cancel";
    }

    public class MoveToProjectConfirmationDialog {
        public static final String TITLE="Move to Project";
        public static final String MOVE_BUTTON="Move";
        public static final String CANCEL_BUTTON="Cancel";
    }

    /**
     * Unlike the other dialogs, this one has two confirming buttons, one to show tabs and one to
     * hide them, next to Cancel.
     */
    public class TabsConfirmationDialog {
        public static final String TITLE="Tabbed Sheets";
        public static final String CANCEL_BUTTON="Cancel";
        public static final String SHOW_TABS_BUTTON="Show Tabs";
        public static final String HIDE_TABS_BUTTON="Hide Tabs";
    }

    /**
     * Capitalised availability labels. ChangeSiteAvailabilityFromAPI holds the same words in lower
     * case, so matching an API value against these requires a case-insensitive comparison or the
     * other constant.
     */
    public class ChangeSiteAvailabilityConfirmationDialog {
        public static final String ACTIVATE="Active";
        public static final String SUSPENDED="Suspended";
    }

    /**
     * Has separate title and button texts for setting a priority and for changing one, so the
     * expected pair depends on which flow opened the dialog.
     */
    public class SetTasksPriorityConfirmationDialog {
        public static final String TITLE="Set Priority";
        public static final String CHANGE_TITLE="Change Priority";
        public static final String SET_PRIORITY_BUTTON="Set Priority";
        public static final String CHANGE_PRIORITY_BUTTON="Change Priority";
        public static final String CANCEL_BUTTON="Cancel";
    }

    public class RunNowConfirmationDialog {
        public static final String TITLE="Run Now";
        public static final String RUN_NOW_BUTTON="Run Now";
        public static final String CANCEL_BUTTON="Cancel";
    }

    /**
     * Remove dialog text, where the title and button share "Remove User".
     */
    public class RemoveConfirmationDialog {
        public static final String TITLE="Remove User";
        public static final String REMOVE_BUTTON="Remove User";
        public static final String CANCEL_BUTTON="Cancel";
    }

    /**
     * The dialog title is "Site Role", while its confirming button reads "Change Site Role".
     */
    public class SetSiteRoleDialog {
        public static final String TITLE="Site Role";
        public static final String SET_SITE_ROLE_BUTTON="Change Site Role";
        public static final String CANCEL_BUTTON="Cancel";
    }

    public class ManualSyncGroupDialog {
        public static final String TITLE="Synchronize";
        public static final String SYNCHRONIZE_BUTTON="Synchronize";
        public static final String CANCEL_BUTTON="Cancel";
    }

    /**
     * Lower-case forms of the availability states, paired with the capitalised labels above.
     */
    public class ChangeSiteAvailabilityFromAPI {
        public static final String ACTIVATE="active";
        public static final String SUSPENDED="suspended";
    }

    /**
     * Text shown for whether a workbook displays its sheets as tabs.
     */
    public class WorkbookDetails {
        public static final String TABSSHOWN="Shown";
        public static final String TABSNOTSHOWN="Not shown";
    }

    /**
     * Display names of test sites. Several map onto SiteURL ids by dropping the spaces; for
     * example, "Site Two With Custom Storage Value" becomes "SiteTwoWithCustomStorageValue". Not
     * every pair follows that rule exactly: the custom user quota pair differs in case.
     */
    public class SiteName {
        public static final String DEFAULT = "Default";
        public static final String ALL_SITES = "All Sites";
        public static final String SITE_WITH_DEFAULT_VALUES = "Site One With Default Values";
        public static final String SITE_WITH_CUSTOM_STORAGE_VALUE = "Site Two With Custom Storage Value";
        public static final String SITE_WITH_CUSTOM_USER_QUOTA = "Site With Custom User QUOTA";
        public static final String SITE_WITH_ONLY_SYSTEMADMIN_CANADDUSER = "Site With Only System Admin Add User";
        public static final String SITE_WITH_WEB_AUTHORING_OFF="Site With Web Authoring On";
        public static final String SITE_WITH_PERFORMANCE_RECORDING_ON="Site With Performance Recording On";
        public static final String SITE_WITH_GUEST_ACCESS_HIDDEN="Site With Guest Access Hidden";
        public static final String SITE_WITH_GUEST_ACCESS_ON="Site With Guest Access On";
        public static final String SITE_WITH_GUEST_ACCESS_OFF="Site With Guest Access Off";
        public static final String SITE_NAME_ALREADY_EXIST="Site Name Already Exists Error";
        public static final String SITE_WITH_WEB_EDITING_ENABLED_OFF ="Site With Web Editing Enabled Off";
        public static final String SITE_WITH_SITE_ROLE_CAPACITY = "Site With Site Role Capacity";
        public static final String SITE_WITH_EVERYTHING_ON="Site With Everything On";
        public static final String SITE_WITH_EVERYTHING_OFF="Site With Everything Off";
    }

    /**
     * Site ids as they appear in URLs, paired by name with the SiteName entries above. Id
     * comparisons should use these exact values rather than values derived from the display names.
     */
    public class SiteURL {
        public static final String SITE_ID_DEFAULT_VALUES = "SiteOneWithDefaultValues";
        public static final String SITE_ID_WITH_CUSTOM_STORAGE_VALUE = "SiteTwoWithCustomStorageValue";
        public static final String SITE_ID_WITH_CUSTOM_USER_QUOTA = "SiteWithCustomUserQuota";
        public static final String SITE_ID_WITH_ONLY_SYSTEM_ADMIN_CANADDUSER = "SiteWIthOnlySystemAdminAddUser";
        public static final String SITE_ID_WITH_WEB_AUTHORING_OFF="SiteWithWebAuthoringOn";
        public static final String SITE_ID_WITH_PERFORMANCE_RECORDING_ON="SiteWithPerformanceRecordingOn";
        public static final String SITE_ID_WITH_GUEST_ACCESS_HIDDEN="SiteWithGuestAccessHidden";
        public static final String SITE_ID_WITH_GUEST_ACCESS_ON="SiteWithGuestAccessOn";
        public static final String SITE_ID_WITH_GUEST_ACCESS_OFF="SiteWithGuestAccessOff";
        public static final String SITE_ID_ALREADY_EXIST="siteIDAlreadyExistError";
        public static final String SITE_ID_WITH_WEB_EDITING_ENABLED_OFF ="SiteWithWebEditingEnabledOff";
        public static final String SITE_ID_WITH_SITE_ROLE_CAPACITY = "SiteWithSiteRoleCapacity";
        public static final String SITE_WITH_EVERYTHING_ON="SiteWithEverythingOn";
        public static final String SITE_WITH_EVERYTHING_OFF="SiteWithEverythingOff";
    }

    /**
     * Mixes short lower-case fragments, full messages and LocEntry keys. The fragments are single
     * words or short phrases suited to checking whether a longer message contains them, rather
     * than to equals checks.
     */
    public static class ErrorMessage {
        public static final String WORKBOOK="workbook";
        public static final String WORKBOOKS="workbooks";
        public static final String OWNER="owner";
        public static final String PROJECT="project";
        public static final String GROUP="Group";
        public static final String DELETE="delete";
        public static final String DELETED="deleted";
        public static final String DATA_SOURCE="data source";
        public static final String ERROR ="error";
        public static final String FAILED ="failed";
        public static final String RENAMING ="renaming";
        public static final String RENAMED ="renamed";
        public static final String UNPUBLISH ="unpublish";
        public static final String TAG ="tag";
        public static final String VIEW ="view";
        public static final String CREATE_SCHEDULE_FAILED ="createScheduleFailed";
        public static final String EXTRACT_REFRESH ="extract refresh";
        public static final String SCHEDULE ="schedule";
        public static final String SUBSCRIPTION ="subscription";
        /**
         * The "\n" separators split each of these messages into three lines: a heading, an
         * explanation and the link text. Comparing against page text needs the same line breaks.
         */
        public static final String NO_FAVORITE_VIEW="That page could not be accessed.\nThis view is no longer available. It has been removed from your favorites.\nBack To Content";
        public static final String NO_FAVORITE_WORKBOOK="That page could not be accessed.\nThis workbook is no longer available. It has been removed from your favorites.\nBack to Content";
        public static final String NO_FAVORITE_DATASOURCE="That page could not be accessed.\nThis data source is no longer available. It has been removed from your favorites.\nBack to Content";
        public static final String NOT_AUTHORIZED ="not authorized";
        public static final String OLD_PASSWORD_INCORRECT ="Old password is incorrect.";
        public static final String PASSWORD_NOT_MATCH ="Passwords do not match";
        public static final String NO_ACCESS = "Either it does not exist, or you do not have the necessary permissions.";
        /**
         * BACK_TO_CONTENT and PAGE_COULD_NOT_BE_ACCESSED are LocEntry keys for two of the lines
         * that the literal messages above also contain.
         */
        public static final LocEntry BACK_TO_CONTENT = new LocEntry("backToContent");
        public static final LocEntry PAGE_COULD_NOT_BE_ACCESSED = new LocEntry("pageCouldNotBeAccessed");
        public static final LocEntry SWITCH_SITE_FAILED_USER_UNLICENSED = new LocEntry("switchSiteFailedUserUnlicensed");
        public static final LocEntry SWITCH_SITE_FAILED = new LocEntry("switchSiteFailedNotMemberOrNotExist");
        public static final LocEntry SWITCH_SITE_FAILED_UNKNOWN = new LocEntry("switchSiteFailedUnknown");
        public static final LocEntry SWITCH_SITE_FAILED_SITE_SUSPENDED = new LocEntry("switchSiteFailedSiteSuspended");
        public static final LocEntry GO_TO_SITE_LIST = new LocEntry("goToSiteList");
        public static final LocEntry DEFAULT_SITE_CANNOT_BE_DELETED = new LocEntry("siteSettingsFailedAttemptedToDeleteDefaultSite");
        public static final LocEntry DEFAULT_SITE_CANNOT_BE_SUSPENDED = new LocEntry("siteSettingsFailedAttemptedToSuspendDefaultSite");
        public static final LocEntry SETTINGS_UPDATE_FAILURE = new LocEntry("settingsUpdateFailure");
        public static final LocEntry TEST_CONNECTION_SUCCESSFUL = new LocEntry("testConnectionSuccess");
        public static final LocEntry INSUFFICIENT_SITE_QUOTA = new LocEntry("errorUserInsufficientSiteQuota");
        /**
         * These four are fragments, not whole messages, so a single error text may contain several
         * of them at once.
         */
        public static final String COULD_NOT_DEMOTE = "Could not demote";
        public static final String FROM_SERVER_ADMIN = "from Server Admin";
        public static final String SETTING_SITE_ROLE_FOR_USER = "Setting site role for user";
        public static final String INVALID_PASSWORD_RESET_LINK = "Invalid password reset link";
        public static final LocEntry USER_NOT_MEMBER_OF_SITE = new LocEntry("signInFailedSiteNotFound");
        public static final LocEntry SIGN_IN_FAILED_USER_NOT_FOUND = new LocEntry("signInFailedSystemUserNotFound");
        public static final LocEntry SIGN_IN_FAILED_SITE_SUSPENDED = new LocEntry("signInFailedSiteSuspended");
    }

    /**
     * Success messages after a user changes language or locale, held as LocEntry keys.
     */
    public static class UserSettings{
        public static final LocEntry SETTINGS_UPDATE_LANGUAGE = new LocEntry("changeLanguageSuccess");
        public static final LocEntry SETTINGS_UPDATE_LOCALE = new LocEntry("changeLocaleSuccess");
    }

    /**
     * ALL_USERS, ASSIGNED_GROUPS and ALL_GROUPS are LocEntry keys. The remaining values are
     * English fragments of group messages, for example "Submitted" together with "for
     * synchronization".
     */
    public static class Groups{
        public static final LocEntry ALL_USERS  = new LocEntry("allUsers");
        public static final LocEntry ASSIGNED_GROUPS  = new LocEntry("groupMembershipAssignedGroups");
        public static final LocEntry ALL_GROUPS  = new LocEntry("groupMembershipAllGroups");
        public static final String GROUP_NAME_NOT_FOUND  = "could not be found";
        public static final String GROUP  = "Group";
        public static final String GROUPS  = "groups";
        public static final String SUBMITTED = "Submitted";
        public static final String SUBMITTED_FOR_SYNC = "for synchronization";
        public static final String CHECK_BACKGROUND_TASKS = "See Background Tasks for more info";
        public static final String ADD_AD_GROUP_SUCCESS = "Completed adding group";
        public static final String SYNC_COMPLETED = "Synchronization completed for group";
        public static final String ADDED_TO_GROUP = "added to the group";
        public static final String ON_DOMAIN = "on domain";
    }

    /**
     * English fragments of user messages. SIGNED_IN_NEVER is the full cell text "Never", while the
     * rest are parts of longer sentences.
     */
    public class Users{
        public static final String USERNAME_AVAILABLE = "Username Available";
        public static final String USER_EXISTS_ON_ANOTHER_SITE = "is a user on another site";
        public static final String USER_CREATED = "created";
        public static final String USER_ADDED = "added";
        public static final String SITE_ROLE_FOR_USER = "Site role for user";
        public static final String SITE_ROLE_SET_TO = "site role set to";
        public static final String SKIPPED = "skipped";
        public static final String SIGNED_IN_NEVER = "Never";
        public static final String USER_PROMOTED = "promoted";
        public static final String NOT_FOUND_IN_AD = "was not found in Active Directory";
    }

    /**
     * Schedule wording. EXTRACT_REFRESH holds the same text as
     * ScheduleTypesDropdownOptions.EXTRACT.
     */
    public class ScheduleStrings{
        public static final String SERIAL  = "Serial";
        public static final String PARALLEL = "Parallel";
        public static final String EXTRACT_REFRESH = "Extract Refresh";
        public static final String SUBSCRIPTION = "Subscription";
        public static final String DAY_OF_THE_MONTH = "day of the month";
    }

    /**
     * Tab labels on content pages, held as LocEntry keys that match the lower-case tab names.
     */
    public static class ContentNavigationTabsStrings{
        public static final LocEntry SETTINGS = new LocEntry("settings");
        public static final LocEntry WORKBOOKS  = new LocEntry("workbooks");
        public static final LocEntry VIEWS  = new LocEntry("views");
        public static final LocEntry DATASOURCES  = new LocEntry("datasources");
        public static final LocEntry SUBSCRIPTIONS  = new LocEntry("subscriptions");
    }

    /**
     * The two connection kinds shown for a data source, held as LocEntry keys.
     */
    public static class DataSource{
        public static final LocEntry LIVE = new LocEntry("live");
        public static final LocEntry EXTRACT = new LocEntry("extract");
    }

    /**
     * Labels on popover cards, held as LocEntry keys. Several of these keys also appear in
     * ContentPageColumns, but with different key strings; for example, "owner" here and
     * "column_owner" there.
     */
    public static class PopoverCardStrings{
        public static final LocEntry WORKBOOK = new LocEntry("workbook");
        public static final LocEntry PROJECT = new LocEntry("project");
        public static final LocEntry OWNER = new LocEntry("owner");
        public static final LocEntry MODIFIED = new LocEntry("modified");
        public static final LocEntry TAGS = new LocEntry("tags");
    }

    /**
     * Identifiers of sort dropdown items, mostly camelCase field names rather than display text.
     * The names do not always match the values: SHEETS_COUNT is "numSheets" and SHEET_INDEX is
     * "index".
     */
    public static class SortDropdownTestId {
        public static final String NAME  = "name";
        public static final String SIZE = "size";
        public static final String OWNER_NAME="ownerName";
        public static final String PROJECT_NAME="projectName";
        public static final String CONTAINER_NAME="containerName";
        public static final String WORKBOOK_NAME="workbookName";
        public static final String WORKBOOK_COUNT="workbookCount";
        public static final String DATASOURCE_COUNT="datasourceCount";
        public static final String VIEW_COUNT="viewCount";
        public static final String SHEETS_COUNT="numSheets";
        public static final String SHEET_INDEX="index";
        public static final String HITS_TOTAL="hitsTotal";
        public static final String HITS_LAST_ONE_MONTH_TOTAL="hitsLastOneMonthTotal";
        public static final String HITS_LAST_THREE_MONTHS_TOTAL="hitsLastThreeMonthsTotal";
        public static final String HITS_LAST_TWELVE_MONTHS_TOTAL="hitsLastTwelveMonthsTotal";
        public static final String ASCENDING_ORDER = "ascendingOrder";
        public static final String DESCENDING_ORDER = "descendingOrder";
        public static final String CREATED_AT="createdAt";
        public static final String UPDATED_AT="updatedAt";
        public static final String LAST_REFRESHED_TIME="lastRefreshedTime";
        public static final String CONNECTION_TYPE="connectionType";
        public static final String HAS_ALERT="hasAlert";
        public static final String RELEVANCY="relevancy";
        public static final String SHEETS="sheets";
        public static final String UPDATED="updated";
    }

    /**
     * EMBEDDED_DATASOURCES is a complete "name=value" pair that can be appended as-is. The other
     * entries are bare parameter names that still need "=" and a value.
     */
    public static class QueryParams {
        public static final String EMBEDDED_DATASOURCES = "showEmbedded=only";
        public static final String METRICS_COL = "metricsCol";
        public static final String MODE = "mode";
        public static final String HITS_COL = "hitsCol";
        public static final String ORDER = "order";
    }

    /**
     * Complete "viewContentType=value" pairs, so either one can be appended directly to a query
     * string.
     */
    public static class ViewContentType {
        public static final String DATASOURCE = "viewContentType=datasources";
        public static final String DATACONNECTION = "viewContentType=connections";
    }

    /**
     * Filter labels for workbook acceleration status. ALL shows every workbook, and the other
     * three are mutually exclusive states.
     */
    public static class WorkbookAccelerationStatusFilter {
        public static final String ALL = "All";
        public static final String ACCELERATED = "Accelerated";
        public static final String CAN_BE_ACCELERATED = "Can Be Accelerated";
        public static final String CANNOT_BE_ACCELERATED = "Cannot Be Accelerated";
    }

    /**
     * Date units offered for extract aggregation, from Year down to Second, all capitalised.
     */
    public static class ExtractAggregationDateUnits {
        public static final String YEAR = "Year";
        public static final String QUARTER = "Quarter";
        public static final String MONTH = "Month";
        public static final String DAY = "Day";
        public static final String HOUR = "Hour";
        public static final String MINUTE = "Minute";
        public static final String SECOND = "Second";
    }

    /**
     * Lower-case unit words for a top filter, choosing between a row count and a percentage.
     */
    public static class ExtractTopUnits {
        public static final String TOPROWS = "rows";
        public static final String TOPPERCENT = "percent";
    }
}
