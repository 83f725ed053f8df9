/*
 * Holds the string constants shared by the JMX generator: JMeter property-function prefixes and a
 * regex tail, test-type names, lower-case configuration keys, and XPath expressions that locate
 * elements and argument values inside a JMeter .jmx test plan. Several entries are fragments meant
 * to be joined to other text rather than used alone, so changing one affects every expression
 * built from it.
 */
package com.elverel.test.tools.perfJmxGenerator;

public class Constants {
    /**
     * Distinct from RAMP_UP further down: this is the Pascal-case name "RampUp", while RAMP_UP is
     * the snake_case key "ramp_up".
     */
    public final static String RAMP_UP2 = "RampUp";
    public final static String TEST_PASS_ID = "TestPassId";
    public final static String DURATION = "Duration";
    public final static String TOTAL_THREADS = "TotalThreads";
    public final static String STRING_PROP_NAME_ARGUMENT_VALUE = "']/stringProp[@name='Argument.value']";
    public final static String ARGUMENTS_COLLECTION_PROP_ELEMENT_PROP_NAME = "./Arguments/collectionProp/elementProp[@name='";
    /**
     * Opening text of JMeter's ${__P(name,default)} property function; whatever follows the comma
     * is the default value used when the property is not set.
     */
    public final static String P_RAMP_UP = "${__P(rampUp,";
    public final static String P_TEST_PASS_ID = "${__P(testPassId,";
    public final static String P_DURATION = "${__P(duration,";
    public final static String P_THREAD_COUNT = "${__P(threadCount,";
    /**
     * Regex fragment: optional whitespace, a run of digits captured as group 1, then a literal ')'
     * and '}', which is the shape of a numeric default closing a __P call.
     */
    public final static String SPACE_DIGITS = "\\s*(\\d+)\\)}";
    /**
     * Test-type names; ALL is the same text as the default of the generator's -g option.
     */
    public final static String MIXONLY = "mixonly";
    public final static String INTERACTONLY = "interactonly";
    public final static String VIEWONLY = "viewonly";
    public final static String ALL = "all";
    /**
     * Lower-case snake_case key names, as opposed to the Pascal-case JMX element and argument
     * names used in the XPaths below.
     */
    public final static String JAVA_CLASS = "java_class";
    public final static String USER_SLEEP = "user_sleep";
    public final static String VIEW = "view";
    public final static String WORKBOOK = "workbook";
    public final static String FILENAME = "filename";
    public final static String DESCRIPTION = "description";
    public final static String RESULT_CONFIG = "result_config";
    public final static String THREAD_GROUPS = "thread_groups";
    public final static String RAMP_UP = "ramp_up";
    public final static String NAME = "name";
    public final static String RUN_TIME = "run_time";
    public final static String CLIENTS = "clients";
    public final static String MIX = "mix";
    public final static String SCENARIO_MIX = "scenario_mix";
    public final static String ACTIONS = "actions";
    public final static String SCENARIO = "scenario";
    public final static String TEST_CONFIG = "test_config";
    public final static String TEST_TYPE = "test_type";
    public final static String CLIENT_WIDTH = "client_width";
    public final static String CLIENT_HEIGHT = "client_height";
    public final static String LOAD_TYPE = "load_type";
    /**
     * XPaths relative to a sampler element, each reading the Argument.value of one named argument;
     * the constant names do not always spell the argument name, e.g. the LOGIN one selects
     * 'MustLogin' and the CLWIDTH one selects 'ClientWidth'.
     */
    public final static String ELEMENT_PROP_COLLECTION_PROP_ELEMENT_PROP_NAME_ACTIONS_STRING_PROP_NAME_ARGUMENT_VALUE = "./elementProp/collectionProp/elementProp[@name='Actions']/stringProp[@name='Argument.value']";
    public final static String ELEMENT_PROP_COLLECTION_PROP_ELEMENT_PROP_NAME_SCENARIO_STRING_PROP_NAME_ARGUMENT_VALUE = "./elementProp/collectionProp/elementProp[@name='Scenario']/stringProp[@name='Argument.value']";
    public final static String ELEMENT_PROP_COLLECTION_PROP_ELEMENT_PROP_NAME_VIEW_STRING_PROP_NAME_ARGUMENT_VALUE = "./elementProp/collectionProp/elementProp[@name='View']/stringProp[@name='Argument.value']";
    public final static String ELEMENT_PROP_COLLECTION_PROP_ELEMENT_PROP_NAME_RENDERMODE_STRING_PROP_NAME_ARGUMENT_VALUE = "./elementProp/collectionProp/elementProp[@name='RenderMode']/stringProp[@name='Argument.value']";
    public final static String ELEMENT_PROP_COLLECTION_PROP_ELEMENT_PROP_NAME_LOGIN_STRING_PROP_NAME_ARGUMENT_VALUE = "./elementProp/collectionProp/elementProp[@name='MustLogin']/stringProp[@name='Argument.value']";
    public final static String ELEMENT_PROP_COLLECTION_PROP_ELEMENT_PROP_NAME_LOGINONCE_STRING_PROP_NAME_ARGUMENT_VALUE = "./elementProp/collectionProp/elementProp[@name='LoginOnce']/stringProp[@name='Argument.value']";
    public final static String ELEMENT_PROP_COLLECTION_PROP_ELEMENT_PROP_NAME_WORKBOOK_STRING_PROP_NAME_ARGUMENT_VALUE = "./elementProp/collectionProp/elementProp[@name='Workbook']/stringProp[@name='Argument.value']";
    public final static String ELEMENT_PROP_COLLECTION_PROP_ELEMENT_PROP_NAME_CLWIDTH_STRING_PROP_NAME_ARGUMENT_VALUE = "./elementProp/collectionProp/elementProp[@name='ClientWidth']/stringProp[@name='Argument.value']";
    public final static String ELEMENT_PROP_COLLECTION_PROP_ELEMENT_PROP_NAME_CLHEIGHT_STRING_PROP_NAME_ARGUMENT_VALUE = "./elementProp/collectionProp/elementProp[@name='ClientHeight']/stringProp[@name='Argument.value']";
    /**
     * XPaths relative to a single JMX element: the sampler's classname, the delay of a
     * ConstantTimer child, and a thread group's thread count.
     */
    public final static String STRING_PROP_NAME_CLASSNAME = "./stringProp[@name='classname']";
    public final static String STRING_PROP_NAME_CONSTANT_TIMER_DELAY = "./ConstantTimer/stringProp[@name='ConstantTimer.delay']";
    public final static String STRING_PROP_NAME_THREAD_GROUP_NUM_THREADS = "./stringProp[@name='ThreadGroup.num_threads']";
    /**
     * A JMeter variable reference in ${name} form, so it is replaced at run time rather than being
     * a literal weight.
     */
    public final static String LOG_IN_WEIGHT = "${LogInWeight}";
    public final static String INTERACT_VIZ_NON_RANDOM_TEST = "InteractVizNonRandomTest";
    public final static String JAVA_SAMPLER = "JavaSampler";
    public final static String TESTNAME = "testname";
    public final static String THREAD_GROUP = "ThreadGroup";
    /**
     * Pattern with an asterisk on both sides, unlike THREAD_GROUP, which is the exact name.
     */
    public final static String THREAD_GROUP_ALL = "*ThreadGroup*";
    /**
     * In the .jmx format each element's children are held in the hashTree that follows it as a
     * sibling.
     */
    public final static String HASH_TREE = "hashTree";
    public final static String TEST_PLAN = "TestPlan";
    /**
     * Names of the template thread groups: plain, step and run-once variants.
     */
    public final static String TEMPLATE_THREAD_GROUP = "TemplateThreadGroup";
    public final static String TEMPLATE_THREAD_GROUP_STEP = "TemplateThreadGroupStep";
    public final static String TEMPLATE_THREAD_GROUP_RUNONCE = "RunOnceTemplateThreadGroup";
    public final static String RENDER_MODE = "RenderMode";
    public final static String BROWSER_RENDER = "browser_render";
    public final static String SLEEP_TIME = "SleepTime";
    /**
     * Snake_case keys, distinct from the XPaths above that read the 'MustLogin' and 'LoginOnce'
     * arguments.
     */
    public final static String MUST_LOGIN = "must_login";
    public final static String LOGIN_ONCE = "login_once";
    public final static String RUN_ONCE = "run_once";
}
