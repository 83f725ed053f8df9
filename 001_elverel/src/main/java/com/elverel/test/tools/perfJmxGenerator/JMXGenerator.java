/*
 * Generates one JMeter .jmx test plan per selected YAML performance test from a template plan.
 * main parses the arguments into static state, loadTestCases turns the YAML tests map into typed
 * test cases (a global entry sets defaults held in static fields), and writeTestplans re-parses
 * the template for each test. For each test it fills the test plan arguments, inserts filled
 * clones of a template thread group and its hashTree, fills their Java samplers, removes the
 * template pair and writes the document. Nodes are found by XPath and by walking to the hashTree
 * that follows each element.
 */
package com.elverel.test.tools.perfJmxGenerator;

import com.elverel.test.server.perfYamlToJmxLib.PerfTestCaseBase;
import com.elverel.test.server.perfYamlToJmxLib.PerfTestInteract;
import com.elverel.test.server.perfYamlToJmxLib.PerfTestMix;
import com.elverel.test.server.perfYamlToJmxLib.PerfTestScenario;
import com.elverel.test.server.perfYamlToJmxLib.PerfTestScenarioMix;
import com.elverel.test.server.perfYamlToJmxLib.PerfTestView;
import com.elverel.test.server.perfYamlToJmxLib.PerfThreadGroup;
import com.elverel.test.tools.perfRunHarness.PerfRunHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.yaml.snakeyaml.Yaml;

/**
 * Holds only static members. The static fields below carry state from argument and YAML parsing
 * into generation, so they must be set before the methods that read them run.
 */
public class JMXGenerator {
    private static Logger s_logger = Logger.getLogger(JMXGenerator.class);
    /**
     * Set in main from the parsed arguments and read later by skipTest and
     * replaceTestplanProperties, so those methods need main to have run first.
     */
    private static IJmxGeneratorCommnadParameters s_params;
    /**
     * Default Java sampler class taken from java_class in the YAML global block; used when a
     * test's own test_config omits java_class.
     */
    private static String s_javaClass = null;
    /**
     * Default think time in seconds from user_sleep in the global block; applied to a test lacking
     * user_sleep only when it is non-null and non-zero.
     */
    private static Integer s_sleepTime = null;
    /**
     * Browser render mode given to view tests whose test_config has no browser_render.
     */
    private static String s_renderMode = "Default";

    public static void main(String[] args) throws Exception {
        try {
            s_params = PerfRunHelper.parseArguments(IJmxGeneratorCommnadParameters.class, args);
            // Any ShowUsage value other than the exact string "false" prints the usage text and
            // generates nothing.
            if (!s_params.getShowUsage().equals("false")) {
                printUsage();
                return;
            }
            String yamlFilePath = s_params.getYamlFilePath();
            String jmxTestPlansOutputFolder = s_params.getTestplanFolderPath();
            String jmxTemplate = s_params.getJmxTemplatePath();
            String generateTestTypes = s_params.getGenerateTestTypes();

            s_logger.info("yamlFilePath=" + yamlFilePath);
            s_logger.info("jmxTestPlansOutputFolder=" + jmxTestPlansOutputFolder);
            s_logger.info("jmxTemplate=" + jmxTemplate);
            s_logger.info("generateTestTypes=" + generateTestTypes);

            // All tests are loaded before any file is written, so a parse error in any one test
            // stops generation entirely.
            List<PerfTestCaseBase> perfTestCases = loadTestCases(yamlFilePath);
            String testPassId = s_params.getTestpassId();
            File jmxFolder = new File(jmxTestPlansOutputFolder);

            // mkdir creates only the last folder level; if a parent folder is missing no folder is
            // made, and writing the plans later fails.
            if (!jmxFolder.exists()) {
                jmxFolder.mkdir();
            }
            writeTestplans(jmxTestPlansOutputFolder, jmxTemplate, generateTestTypes, perfTestCases, testPassId, jmxFolder);

        } catch (Exception ex) {
            s_logger.error("Failed to generate jmx because " + ex.toString());
            throw ex;
        }
    }

    private static void printUsage() {
        System.out.println("Shows how to use the jmx generator");
        System.out.println("--JmxTemplatePath --t:  Required. The path to the jmx template to be used");
        System.out.println("--GenerateTestTypes --g: Optional. Types of tests you want to be generated: These are the valid values: viewonly|interactonly|mixonly|all ;default is all");
        System.out.println("--ShowUsage --h:        Optional. Prints the usage");
        System.out.println("--TestpassId --i:       Optional. The testpassid that needs to be assigned to all generated jmx files");
        System.out.println("--TestplanFolderPath --f: Required. folder you want to put the generated files, if already present the files will be overwritten ");
        System.out.println("--YamlFilePath --y:      Required. The yml file that you want to use");
        System.out.println("Example: java --jar com.elverel.test.tools.perfJmxGenerator.JMXGenerator  --t=c:\\config\\testplan_template.jmx --g=mixonly --f=c:\\testplans --y=c:\\config\\tput_0worker.yml");
    }

    /**
     * For each selected test, builds a fresh DOM from the template text, fills it and writes
     * <name>.jmx. The template is read once as a string and parsed again per test, so edits made
     * for one test never leak into the next plan.
     */
    private static void writeTestplans(String jmxTestPlansOutputFolder, String jmxTemplate, String generateTestTypes, List<PerfTestCaseBase> perfTestCases, String testPassId, File jmxFolder)
            throws IOException, ParserConfigurationException, SAXException, XPathExpressionException, TransformerFactoryConfigurationError, TransformerConfigurationException, TransformerException {

        File xmlFile = new File(jmxTemplate);
        String jmxTemplateString = JMXGenerator.readFile(xmlFile);

        for (PerfTestCaseBase perfTestCase : perfTestCases) {

            // Tests that do not match the GenerateTestTypes filter produce no file.
            boolean skip = skipTest(perfTestCase);
            if (skip) {
                s_logger.debug(String.format("based on param settings, skipping generation of jmx file for this test %s", perfTestCase.getName()));
                continue;
            }

            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // jmx templates need no DTD; refusing one keeps external entities out
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            factory.setExpandEntityReferences(false);
            DocumentBuilder builder = factory.newDocumentBuilder();
            InputSource is = new InputSource(new StringReader(jmxTemplateString));
            Document templateDoc = builder.parse(is);
            Element documentElement = templateDoc.getDocumentElement();

            // Element 0 is the TestPlan's hashTree, 1 the thread group chosen by the test's load
            // type and run-once flag, and 2 that thread group's hashTree; the thread group pair is
            // null if the template has no match.
            Node[] nodes = getTemplateNodes(documentElement, perfTestCase);
            Node testplanHashtreeNode = nodes[0];
            Node templateThreadGroupNode = nodes[1];
            Node templateThreadGroupHashtreeNode = nodes[2];

            // A second lookup forced to the run-once template, so mix thread groups flagged
            // run-once can switch to it group by group.
            Node[] runOnceNodes = getTemplateNodes(documentElement, perfTestCase, true);
            Node runOnceTemplateThreadGroupNode = runOnceNodes[1];
            Node runOnceTemplateThreadGroupHashtreeNode = runOnceNodes[2];

            replaceTestplanProperties(testplanHashtreeNode, perfTestCase);

            // Only these instanceof branches insert thread groups; a test of any other type still
            // has the template pair removed below, so its plan gets no thread group cloned from
            // it.
            if (perfTestCase instanceof PerfTestMix) {
                PerfTestMix ptm = (PerfTestMix)perfTestCase;
                for (PerfThreadGroup ptg : ptm.getThreadGroups()) {
                    // Deep clones are filled so the template pair stays untouched for the next
                    // group.
                    Node threadGroupNode = templateThreadGroupNode.cloneNode(true);
                    Node threadGroupHashtreeNode = templateThreadGroupHashtreeNode.cloneNode(true);

                    // A group whose run-once value is "true", in any case, uses the run-once
                    // template pair instead.
                    if (ptg.getRunOnce() != null && ptg.getRunOnce().equalsIgnoreCase("true")) {
                        threadGroupNode = runOnceTemplateThreadGroupNode.cloneNode(true);
                        threadGroupHashtreeNode = runOnceTemplateThreadGroupHashtreeNode.cloneNode(true);
                    }

                    // Inserting before the template keeps each new group ahead of it in the order
                    // of getThreadGroups, and placing the thread group right before its own
                    // hashTree keeps JMeter's element-then-hashTree pairing.
                    threadGroupHashtreeNode = testplanHashtreeNode.insertBefore(threadGroupHashtreeNode, templateThreadGroupNode);
                    threadGroupNode = testplanHashtreeNode.insertBefore(threadGroupNode, threadGroupHashtreeNode);
                    
                    updateThreadGroup(ptm, threadGroupNode, ptg);
                    // The group's test names are resolved against all loaded test cases to fill
                    // its samplers.
                    updateSamplerNodes(threadGroupHashtreeNode, ptg.getTests(), perfTestCases, perfTestCase);
                }
            } else if (perfTestCase instanceof PerfTestInteract || perfTestCase instanceof PerfTestView || perfTestCase instanceof PerfTestScenario) {
                Node threadGroupNode = templateThreadGroupNode.cloneNode(true);
                Node threadGroupHashtreeNode = templateThreadGroupHashtreeNode.cloneNode(true);

                threadGroupHashtreeNode = testplanHashtreeNode.insertBefore(threadGroupHashtreeNode, templateThreadGroupNode);
                threadGroupNode = testplanHashtreeNode.insertBefore(threadGroupNode, threadGroupHashtreeNode);

                updateThreadGroup(perfTestCase, threadGroupNode);
                // Element 0 is the template Java sampler; only the sampler is filled here, and its
                // hashTree keeps the template's timer values.
                Node[] samplerNodes = getSamplerNodes(threadGroupHashtreeNode);
                updateSamplerNode(perfTestCase, samplerNodes[0]);
            }

            // The template pair is removed only after all copies are placed, because it serves as
            // the insertion anchor above.
            testplanHashtreeNode.removeChild(templateThreadGroupNode);
            testplanHashtreeNode.removeChild(templateThreadGroupHashtreeNode);

            TransformerFactory transformerFactory = TransformerFactory.newInstance();
            Transformer transformer = transformerFactory.newTransformer();
            DOMSource source = new DOMSource(templateDoc);
            // An existing file of the same name is overwritten.
            File outFile = new File(jmxTestPlansOutputFolder, perfTestCase.getName() + ".jmx");
            s_logger.info("writing test plan to : " + outFile.getAbsolutePath());
            StreamResult result = new StreamResult(outFile);
            transformer.transform(source, result);
        }

    }

    /**
     * Fills the test plan's user-defined arguments from the test case; each XPath is relative to
     * the TestPlan hashTree and targets the value of one named Arguments entry.
     */
    private static void replaceTestplanProperties(Node testplanHashtreeNode, PerfTestCaseBase perfTestCase) throws XPathExpressionException {
        String expression = "./Arguments/collectionProp/elementProp[@name='TotalThreads']/stringProp[@name='Argument.value']";
        updateArgumentProperty(testplanHashtreeNode, expression, "${__P(threadCount,", perfTestCase.getClients());

        expression = "./Arguments/collectionProp/elementProp[@name='Duration']/stringProp[@name='Argument.value']";
        updateArgumentProperty(testplanHashtreeNode, expression, "${__P(duration,", perfTestCase.getRunTime());

        expression = "./Arguments/collectionProp/elementProp[@name='SleepTime']/stringProp[@name='Argument.value']";
        // Think time is given in seconds and written in milliseconds, e.g. a think time of 3
        // becomes "3000"; it is parsed before the blank check in updateArgumentProperty, so it
        // must be an integer string.
        updateArgumentProperty(testplanHashtreeNode, expression, "SleepTime", Integer.toString(Integer.parseInt(perfTestCase.getThinkTime()) * 1000));

        expression = "./Arguments/collectionProp/elementProp[@name='TestPassId']/stringProp[@name='Argument.value']";
        // The test pass id comes from the command line rather than the test case, so every
        // generated plan gets the same value.
        updateArgumentProperty(testplanHashtreeNode, expression, "${__P(testPassId,", s_params.getTestpassId());

        expression = "./Arguments/collectionProp/elementProp[@name='RampUp']/stringProp[@name='Argument.value']";
        updateArgumentProperty(testplanHashtreeNode, expression, "${__P(rampUp,", perfTestCase.getRampUp());
    }

    /**
     * A blank value leaves the template text alone. If the text has the form property, digits,
     * ")}", only the digits are swapped: with property "${__P(threadCount," and text
     * "${__P(threadCount,10)}", value "50" gives "${__P(threadCount,50)}". Any other text, such as
     * a plain number, is replaced by the value whole.
     */
    private static void updateArgumentProperty(Node testplanHashtreeNode, String xpathExpression, String property, String value) throws XPathExpressionException {
        if (StringUtils.isBlank(value)) {
            return;
        }
        String expression = xpathExpression;
        XPath xPath = XPathFactory.newInstance().newXPath();
        // The template must contain the entry whenever the value is non-blank; a missing node
        // yields null here and the next line throws.
        Node temp = (Node) xPath.compile(expression).evaluate(testplanHashtreeNode, XPathConstants.NODE);
        String txt = temp.getTextContent();
        Pattern pattern = Pattern.compile(Pattern.quote(property) + "\\s*(\\d+)\\)\\}");
        Matcher matcher = pattern.matcher(txt);
        if (matcher.matches()) {
            // Only the captured default between the comma and ")}" changes; the property function
            // around it is kept.
            txt = txt.replace(matcher.group(1), value);
        }
        else {
            txt = value;
        }
        temp.setTextContent(txt);
    }

    /**
     * Filters by substring of the lowercased GenerateTestTypes value, so "viewonly" selects view
     * tests, "mixonly" mix tests, and any value containing "all" selects everything; a value
     * holding several keywords selects several types. A test matching none of these types, such as
     * the base class used for mobile tests, is skipped unless "all" is present.
     */
    private static boolean skipTest(PerfTestCaseBase perfTestCase) {
        if (s_params.getGenerateTestTypes().toLowerCase().contains("all")) {
            return false;
        }
        if (perfTestCase instanceof PerfTestView && s_params.getGenerateTestTypes().toLowerCase().contains("view")) {
            return false;
        }
        if (perfTestCase instanceof PerfTestInteract && s_params.getGenerateTestTypes().toLowerCase().contains("interact")) {
            return false;
        }
        if (perfTestCase instanceof PerfTestScenario && s_params.getGenerateTestTypes().toLowerCase().contains("scenario")) {
            return false;
        }
        if (perfTestCase instanceof PerfTestMix && s_params.getGenerateTestTypes().toLowerCase().contains("mix")) {
            return false;
        }
        return true;
    }

    /**
     * Fills a thread group's samplers from its list of test names. The first matched non-scenario
     * test fills the template JavaSampler in place; each later one appends a deep copy of that
     * sampler and its hashTree at the end of the thread group hashTree and fills the copy. In a
     * scenario mix, scenario tests add no sampler and are instead gathered into one map written
     * into a single sampler at the end.
     */
    private static void updateSamplerNodes(Node threadGroupHashtreeNode, List<String> tests, List<PerfTestCaseBase> perfTestCases, PerfTestCaseBase perfTestThreadGroupMix) throws XPathExpressionException {
        Node[] nodes = getSamplerNodes(threadGroupHashtreeNode);
        Node samplerNode = nodes[0];
        Node samplerNodeHashTree = nodes[1];
        boolean makeCopies = false;
        boolean scenarioMixNeedsUpdated = false;
        Map<String, Object> scenarioMixMap = new HashMap<>();

        // Names with no matching test case are passed over silently; each occurrence of a repeated
        // name is handled again.
        for(String test : tests) {
            for(PerfTestCaseBase perfTestCase : perfTestCases) {
                // The value stored per scenario name is [params map or null, scenario array]; a
                // repeated name overwrites its earlier entry.
                if(perfTestCase.getName().equals(test) && perfTestCase instanceof PerfTestScenario && perfTestThreadGroupMix instanceof PerfTestScenarioMix) {

                    Object scenarioMix = JMXGenerator.getScenarioMix((PerfTestScenario)perfTestCase);
                    scenarioMixMap.put(test, scenarioMix);
                    scenarioMixNeedsUpdated = true;
                    break;
                }
                else if(perfTestCase.getName().equals(test)) {
                    // Copies are cloned from nodes[0] and nodes[1], which the first match has
                    // already filled, so any field updateSamplerNode does not set, such as
                    // Workbook for a non-view test, carries over from the first test.
                    if(makeCopies) {
                        samplerNode = nodes[0].cloneNode(true);
                        // Inserting before null appends at the end of the thread group hashTree,
                        // so samplers appear in the order of the test list.
                        samplerNode = threadGroupHashtreeNode.insertBefore(samplerNode, null);
                        samplerNodeHashTree = nodes[1].cloneNode(true);
                        samplerNodeHashTree = threadGroupHashtreeNode.insertBefore(samplerNodeHashTree, null);
                    }
                    updateSamplerNode(perfTestCase, samplerNode);
                    updateSamplerNodeHashtree(perfTestCase, samplerNodeHashTree);
                    makeCopies = true;
                    break;
                }
            }
        }

        // The combined scenarios go into samplerNode, which is the template sampler unless an
        // earlier non-scenario test made copies; then it is the last copy, and its name, class and
        // Scenario argument are overwritten.
        if (scenarioMixNeedsUpdated) {
            updateSamplerNode(scenarioMixMap, samplerNode, perfTestThreadGroupMix);
        }
    }

    /**
     * Turns a sampler into the scenario-mix sampler: it takes the mix's name and Java class, and
     * its Scenario argument receives the whole name-to-[params, steps] map as one YAML text.
     */
    private static void updateSamplerNode(Map<String, Object> scenarioMixMap, Node samplerNodeCopy, PerfTestCaseBase perfTestThreadGroupMix) throws XPathExpressionException {

        XPath xPath = XPathFactory.newInstance().newXPath();

        samplerNodeCopy.getAttributes().getNamedItem("testname").setNodeValue(perfTestThreadGroupMix.getName());

        String expression = "./stringProp[@name='classname']";
        Node temp = (Node) xPath.compile(expression).evaluate(samplerNodeCopy, XPathConstants.NODE);
        temp.setTextContent(perfTestThreadGroupMix.getJavaTestClassname());

        // The template sampler must contain a Scenario argument; otherwise this lookup returns
        // null and setTextContent throws.
        expression = "./elementProp/collectionProp/elementProp[@name='Scenario']/stringProp[@name='Argument.value']";
        temp = (Node) xPath.compile(expression).evaluate(samplerNodeCopy, XPathConstants.NODE);
        Yaml y = new Yaml();
        String yamlTemp = y.dump(scenarioMixMap);
        y.load(yamlTemp);
        temp.setTextContent(yamlTemp);
    }

    /**
     * Builds the two-element list stored per scenario in a scenario mix: index 0 is the test
     * params YAML parsed back into a map, or null when the test has none, and index 1 is the
     * scenario steps array.
     */
    private static Object getScenarioMix(PerfTestScenario perfTestCase) {
        ArrayList<Object> scenarioMix = new ArrayList<>();
        Yaml yml = new Yaml();
        HashMap<String, Object> temp = perfTestCase.getTestParams() == null ? null : (HashMap<String, Object>) yml.load(perfTestCase.getTestParams());
        scenarioMix.add(temp);
        scenarioMix.add(perfTestCase.getScenario());
        return scenarioMix;
    }

    /**
     * Single-group overload for non-mix tests: the thread group takes the test's name and a weight
     * of "1.0".
     */
    private static void updateThreadGroup(PerfTestCaseBase perfTestCase, Node threadGroupNode) throws XPathExpressionException {
        updateThreadGroup(perfTestCase, threadGroupNode, null);
    }

    /**
     * Names and enables a cloned thread group. Step-load mix groups get their child property
     * values overwritten from the PerfThreadGroup; every other group only has the ${LogInWeight}
     * placeholder inside ThreadGroup.num_threads replaced by the weight.
     */
    private static void updateThreadGroup(PerfTestCaseBase perfTestCase, Node threadGroupNode, PerfThreadGroup ptg) throws XPathExpressionException {
        String tgName = ptg == null? perfTestCase.getName() : ptg.getName();
        String weight = ptg == null? "1.0" : ptg.getWeight();
        XPath xPath = XPathFactory.newInstance().newXPath();

        threadGroupNode.getAttributes().getNamedItem("testname").setNodeValue(tgName);
        threadGroupNode.getAttributes().getNamedItem("enabled").setNodeValue("true");

        // ptg is null for single tests, so they always take the weight path; step settings apply
        // only to mix groups.
        if(ptg != null && ptg.getIsStepLoad()) {

            NodeList nl = threadGroupNode.getChildNodes();
            // Children without attributes, such as whitespace text nodes, are skipped; each
            // element child is matched by its name attribute, and names not listed keep the
            // template's value.
            for(int i = 0; i < nl.getLength(); i++) {
                if(nl.item(i).hasAttributes()) {
                    switch(nl.item(i).getAttributes().getNamedItem("name").getNodeValue()) {
                        case "ThreadGroup.num_threads":
                            nl.item(i).setTextContent(ptg.getMaxClients());
                            break;
                        case "Start users period":
                            nl.item(i).setTextContent(ptg.getStepDuration());
                            break;
                        case "Start users count":
                            nl.item(i).setTextContent(ptg.getStepClients());
                            break;
                        case "Threads initial delay":
                            nl.item(i).setTextContent(ptg.getInitialWaitTime());
                            break;
                        case "Start users count burst":
                            nl.item(i).setTextContent(ptg.getInitialClients());
                            break;
                        case "rampUp":
                            nl.item(i).setTextContent(ptg.getStepRamp());
                            break;
                        case "Stop users count":
                            nl.item(i).setTextContent(ptg.getRampDownClientsPerStep());
                            break;
                        case "Stop users period":
                            nl.item(i).setTextContent(ptg.getRampDownStepDuration());
                            break;
                        case "flighttime":
                            nl.item(i).setTextContent(ptg.getFinalStepDuration());
                            break;
                        default:
                            break;
                    }
                }
            }
        }
        else {
            String expression = "./stringProp[@name='ThreadGroup.num_threads']";
            Node temp = (Node) xPath.compile(expression).evaluate(threadGroupNode, XPathConstants.NODE);
            String txt = temp.getTextContent();
            // With weight "0.25", the text "${LogInWeight}" inside the value becomes "0.25"; text
            // without the placeholder stays the same.
            txt = txt.replace("${LogInWeight}", weight);
            temp.setTextContent(txt);
        }
    }

    /**
     * Default lookup that uses the test's own load type and run-once setting.
     */
    private static Node[] getTemplateNodes(Element documentElement, PerfTestCaseBase perfTestCase) throws ParserConfigurationException, IOException, SAXException {
        return getTemplateNodes(documentElement, perfTestCase, false);
    }

    /**
     * Finds the test plan hashTree and the thread group to clone, chosen by testname:
     * "TemplateThreadGroup" by default, "TemplateThreadGroupStep" when the load type is step in
     * any case, and "RunOnceTemplateThreadGroup" when runOnce is passed or the test's run-once
     * value is "true", which wins over step.
     */
    private static Node[] getTemplateNodes(Element documentElement, PerfTestCaseBase perfTestCase, boolean runOnce) throws ParserConfigurationException, IOException, SAXException {
        String threadGroupName = "TemplateThreadGroup";
        if (StringUtils.isNotBlank(perfTestCase.getLoadType()) && perfTestCase.getLoadType().equalsIgnoreCase("step")) {
            threadGroupName = "TemplateThreadGroupStep";
        }
        // When runOnce is true the test's own run-once value is not read; otherwise it must be
        // non-null.
        if (runOnce || perfTestCase.getRunOnce().equalsIgnoreCase("true")) {
            threadGroupName = "RunOnceTemplateThreadGroup";
        }

        // Uses the first TestPlan element and walks its following siblings past text nodes to the
        // hashTree JMeter pairs with it.
        Node testplanNode = documentElement.getElementsByTagName("TestPlan").item(0);
        Node testplanHashtreeNode = testplanNode.getNextSibling();
        while (!testplanHashtreeNode.getNodeName().equals("hashTree")) {
            testplanHashtreeNode = testplanHashtreeNode.getNextSibling();
        }

        Node threadGroupNode = null;
        Node threadGroupHashtreeNode = null;
        NodeList nl = testplanHashtreeNode.getChildNodes();

        for (int i = 0; i < nl.getLength(); i++) {
            // The first attributed child with the chosen testname wins; if none matches, the
            // thread group and its hashTree come back null. Every attributed child is expected to
            // carry a testname attribute.
            if (nl.item(i).hasAttributes() && nl.item(i).getAttributes().getNamedItem("testname").getNodeValue().equals(threadGroupName)) {
                threadGroupNode = nl.item(i);
                threadGroupHashtreeNode = JMXGenerator.getHashtreeNode(threadGroupNode);
                break;
            }
        }
        return new Node[] {testplanHashtreeNode, threadGroupNode, threadGroupHashtreeNode};
    }

    /**
     * Returns the first hashTree sibling after the node, skipping whitespace text and any other
     * nodes; if none follows, the walk reaches null and throws NullPointerException.
     */
    private static Node getHashtreeNode(Node node) {
        Node temp = node.getNextSibling();
        while (!temp.getNodeName().equals("hashTree")) {
            temp = temp.getNextSibling();
        }
        return temp;
    }

    /**
     * Finds, among the direct children of a thread group hashTree, the Java sampler element (node
     * type 1 is ELEMENT_NODE) whose testname is still "InteractVizNonRandomTest", plus its
     * hashTree; both are null if absent. It is called on freshly cloned thread group hashTrees,
     * before any sampler there has been renamed.
     */
    private static Node[] getSamplerNodes(Node threadGroupHashtreeNode) {
        NodeList tghtChildren = threadGroupHashtreeNode.getChildNodes();
        Node samplerNode = null;
        Node sampleHashtreeNode = null;
        for (int i=0; i < tghtChildren.getLength(); i++) {
            Node n = tghtChildren.item(i);
            if(n.getNodeType() == 1 && n.getNodeName().equals("JavaSampler") &&
                    n.getAttributes().getNamedItem("testname").getNodeValue().equals("InteractVizNonRandomTest")) {
                samplerNode = n;
                sampleHashtreeNode = JMXGenerator.getHashtreeNode(n);
                break;
            }
        }
        return new Node[] {samplerNode, sampleHashtreeNode};
    }

    /**
     * Sets the sampler's ConstantTimer delay to the think time in milliseconds, e.g. 2 seconds
     * becomes "2000"; a hashTree without that timer is left alone. Only mix samplers go through
     * here.
     */
    private static void updateSamplerNodeHashtree(PerfTestCaseBase perfTestCase, Node samplerNodeHashTree) throws XPathExpressionException {
        XPath xPath = XPathFactory.newInstance().newXPath();

        String expression = "./ConstantTimer/stringProp[@name='ConstantTimer.delay']";
        Node temp = (Node) xPath.compile(expression).evaluate(samplerNodeHashTree, XPathConstants.NODE);
        if (temp != null) {
            temp.setTextContent(Integer.toString(Integer.parseInt(perfTestCase.getThinkTime()) * 1000));
        }
    }

    /**
     * Fills a sampler from one test case: testname and Java class always, then the type-specific
     * arguments, then the optional login and client-size arguments. Each type-specific argument
     * must exist in the template sampler, since its lookup result is used without a null check.
     */
    private static void updateSamplerNode(PerfTestCaseBase perfTestCase, Node samplerNodeCopy) throws XPathExpressionException {

        XPath xPath = XPathFactory.newInstance().newXPath();

        samplerNodeCopy.getAttributes().getNamedItem("testname").setNodeValue(perfTestCase.getName());

        String expression = "./stringProp[@name='classname']";
        Node temp = (Node) xPath.compile(expression).evaluate(samplerNodeCopy, XPathConstants.NODE);
        temp.setTextContent(((PerfTestView)perfTestCase).getJavaTestClassname());

        // View tests write workbook, view, render mode and the test params YAML text as separate
        // arguments.
        if (perfTestCase instanceof PerfTestView) {
            expression = "./elementProp/collectionProp/elementProp[@name='Workbook']/stringProp[@name='Argument.value']";
            temp = (Node) xPath.compile(expression).evaluate(samplerNodeCopy, XPathConstants.NODE);
            temp.setTextContent(((PerfTestView)perfTestCase).getWorkbook());

            expression = "./elementProp/collectionProp/elementProp[@name='View']/stringProp[@name='Argument.value']";
            temp = (Node) xPath.compile(expression).evaluate(samplerNodeCopy, XPathConstants.NODE);
            temp.setTextContent(((PerfTestView)perfTestCase).getView());

            expression = "./elementProp/collectionProp/elementProp[@name='RenderMode']/stringProp[@name='Argument.value']";
            temp = (Node) xPath.compile(expression).evaluate(samplerNodeCopy, XPathConstants.NODE);
            temp.setTextContent(((PerfTestView)perfTestCase).getRenderMode());

            expression = "./elementProp/collectionProp/elementProp[@name='ParamsKeyValue']/stringProp[@name='Argument.value']";
            temp = (Node) xPath.compile(expression).evaluate(samplerNodeCopy, XPathConstants.NODE);
            temp.setTextContent(((PerfTestView)perfTestCase).getTestParams());
        }

        if(perfTestCase instanceof PerfTestInteract) {
            expression = "./elementProp/collectionProp/elementProp[@name='Actions']/stringProp[@name='Argument.value']";
            temp = (Node) xPath.compile(expression).evaluate(samplerNodeCopy, XPathConstants.NODE);
            // Actions are stored as the YAML dump of the array, so nested maps and lists keep
            // their structure inside one string argument.
            Object[] actions = ((PerfTestInteract)perfTestCase).getActions();
            Yaml y = new Yaml();
            String yamlTemp = y.dump(actions);
            y.load(yamlTemp);
            temp.setTextContent(yamlTemp);
        }

        if(perfTestCase instanceof PerfTestScenario) {
            expression = "./elementProp/collectionProp/elementProp[@name='Scenario']/stringProp[@name='Argument.value']";
            temp = (Node) xPath.compile(expression).evaluate(samplerNodeCopy, XPathConstants.NODE);
            // Scenario steps are likewise stored as one YAML text in the Scenario argument.
            Object[] actions = ((PerfTestScenario)perfTestCase).getScenario();

            Yaml y = new Yaml();
            String yamlTemp = y.dump(actions);
            y.load(yamlTemp);
            temp.setTextContent(yamlTemp);
        }

        // MustLogin and LoginOnce are written only when the template sampler has those arguments.
        expression = "./elementProp/collectionProp/elementProp[@name='MustLogin']/stringProp[@name='Argument.value']";
        temp = (Node) xPath.compile(expression).evaluate(samplerNodeCopy, XPathConstants.NODE);
        if (temp != null) {
            temp.setTextContent(((PerfTestView)perfTestCase).getMustLogin());
        }
        expression = "./elementProp/collectionProp/elementProp[@name='LoginOnce']/stringProp[@name='Argument.value']";
        temp = (Node) xPath.compile(expression).evaluate(samplerNodeCopy, XPathConstants.NODE);
        if (temp != null) {
            temp.setTextContent(((PerfTestView)perfTestCase).getLoginOnce());
        }

        // Client width and height come from the test case; a null dimension clears the argument to
        // an empty string.
        updateSamplerNodeForClientDimension(samplerNodeCopy, "./elementProp/collectionProp/elementProp[@name='ClientWidth']/stringProp[@name='Argument.value']", ((PerfTestView)perfTestCase).getClientWidth());

        updateSamplerNodeForClientDimension(samplerNodeCopy, "./elementProp/collectionProp/elementProp[@name='ClientHeight']/stringProp[@name='Argument.value']", ((PerfTestView)perfTestCase).getClientHeight());
    }



    /**
     * Writes one optional numeric argument: no matching node means nothing is written, and a null
     * dimension writes an empty string.
     */
    private static void updateSamplerNodeForClientDimension(Node samplerNodeCopy, String key, Integer dimension) throws XPathExpressionException {
        XPath xPath = XPathFactory.newInstance().newXPath();
        Node temp = (Node) xPath.compile(key).evaluate(samplerNodeCopy, XPathConstants.NODE);

        if (temp != null) {
            temp.setTextContent(dimension != null? dimension.toString() : "");
        }
    }

    private static void arrayToYamlString(Object[] list, StringBuffer buffer) {
        buffer.append("[");
        for (int i = 0; i < list.length; i++) {
            if (list[i] instanceof java.util.List) {
                arrayToYamlString(((java.util.List)list[i]).toArray(), buffer);
            }
            else if (list[i] instanceof Object[]) {
                arrayToYamlString((Object[])list[i], buffer);
            }
            else {
                buffer.append("\'" + list[i] + "\'");
            }
            if (i != list.length - 1) {
                buffer.append(", ");
            }
        }
        buffer.append("]");
    }

    /**
     * Reads the YAML file into a map and builds test cases from its tests section. Errors are
     * printed and rethrown, and the stream is closed in the finally block whether or not parsing
     * succeeded.
     */
    private static List<PerfTestCaseBase> loadTestCases(String testCasePath) throws Exception {
        File ymlFile = new File(testCasePath);
        List<PerfTestCaseBase> testCases = new ArrayList<PerfTestCaseBase>();

        InputStream input = null;
        try {
            try {
                input = new FileInputStream(ymlFile);

                Yaml yaml = new Yaml();
                Map<String, Object> ymlMap = (Map<String, Object>) yaml.load(input);
                testCases.addAll(createTestCases(ymlMap));

            } catch (Exception e) {
                e.printStackTrace();
                throw e;
            }
        } finally {
            try {
                if (input != null) {
                    input.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
        return testCases;
    }

    /**
     * Reads the template text line by line and joins the lines with '\n', so CRLF endings become
     * LF and a non-empty result always ends with a newline; an empty file gives an empty string.
     */
    private static String readFile(File file) throws IOException
    {
        StringBuilder sb = new StringBuilder();
        try(BufferedReader br = new BufferedReader(new FileReader(file)))
        {
            for(String line; (line = br.readLine()) != null; )
            {
                sb.append(line);
                sb.append('\n');
            }
        }
        return sb.toString();
    }

    /**
     * Builds one test case from a tests entry. The class is chosen first: test_type "mix" gives
     * PerfTestMix, "scenario_mix" PerfTestScenarioMix, "mobile" the base class; otherwise
     * test_config decides, where a scenario key gives PerfTestScenario, a non-empty actions list
     * PerfTestInteract, and an empty actions list or neither key PerfTestView. Properties are then
     * copied key by key onto that object.
     */
    private static PerfTestCaseBase parsePerfTestCase(Map.Entry<String, Object> ymlEntry) throws Exception {
        Map<String, Object> testCaseProperties = (Map<String, Object>) ymlEntry.getValue();
        PerfTestCaseBase o = new PerfTestCaseBase();
        if (testCaseProperties.get("test_type") != null && testCaseProperties.get("test_type").equals("mix")) {
            o = new PerfTestMix();
        }
        else if (testCaseProperties.get("test_type") != null && testCaseProperties.get("test_type").equals("scenario_mix")) {
            o = new PerfTestScenarioMix();
        }
         else if (testCaseProperties.get("test_type") != null && testCaseProperties.get("test_type").equals("mobile")) {
            // mobile tests keep the base test case type
        }
         else if (((Map<String, Object>)testCaseProperties.get("test_config")).containsKey("scenario")) {
            o = new PerfTestScenario();
        }
        else if (((Map<String, Object>)testCaseProperties.get("test_config")).containsKey("actions")) {
            List<Object> actions = (List<Object>)((Map<String, Object>)testCaseProperties.get("test_config")).get("actions");
            if (actions.size() > 0) {
                o = new PerfTestInteract();
            } else {
                o = new PerfTestView();
            }
        }
        else {
            o = new PerfTestView();
        }
        // Properties are applied in the YAML map's order; the type checks inside test_config
        // depend on the class chosen above.
        for(Map.Entry<String, Object> property : testCaseProperties.entrySet()) {
            try {
                switch(property.getKey())
                {
                    case "clients":
                        // Scalars are stored as strings via toString, so a YAML number such as
                        // clients: 20 becomes "20".
                        o.setClients(property.getValue().toString());
                        break;
                    case "run_time":
                        o.setRunTime(property.getValue().toString());
                        break;
                    case "name":
                        // The name set here is later replaced by the tests-map key in
                        // createTestCases.
                        o.setName((String) property.getValue());
                        break;
                    case "ramp_up":
                        o.setRampUp(property.getValue().toString());
                        break;
                    case "test_type":
                        o.setTestType(property.getValue().toString());
                        break;
                    case "load_type":
                        o.setLoadType(property.getValue().toString());
                        break;
                    case "test_config":
                        Map<String, Object> testConfig = (Map<String, Object>)property.getValue();
                        // Per-test user_sleep wins over the global default; with neither, or a
                        // global default of 0, the think time is not set here.
                        if (testConfig.get("user_sleep") != null) {
                            o.setThinkTime(testConfig.get("user_sleep").toString());
                        }
                        else {
                            if (s_sleepTime != null && s_sleepTime != 0) {
                                o.setThinkTime(s_sleepTime.toString());

                            }
                        }

                        // java_class falls back to the global value; if both are missing,
                        // getOrDefault yields null and toString throws, so one of them must be
                        // given.
                        o.setJavaTestClassname(testConfig.getOrDefault("java_class",s_javaClass).toString());
                        // View defaults: empty workbook and view, render mode from s_renderMode,
                        // must_login "false" and login_once "true". client_width and client_height
                        // must be YAML integers or absent, because they are cast to Integer.
                        if (o instanceof PerfTestView) {
                            ((PerfTestView)o).setWorkbook(testConfig.getOrDefault("workbook", "").toString());
                            ((PerfTestView)o).setView(testConfig.getOrDefault("view", "").toString());
                            ((PerfTestView)o).setRenderMode(testConfig.getOrDefault("browser_render", s_renderMode).toString());
                            if (testConfig.get("must_login") != null) {
                                ((PerfTestView)o).setMustLogin(testConfig.get("must_login").toString());
                            }
                            else {
                                ((PerfTestView)o).setMustLogin("false");
                            }
                            if (testConfig.get("login_once") != null) {
                                ((PerfTestView)o).setLoginOnce(testConfig.get("login_once").toString());
                            }
                            else {
                               ((PerfTestView)o).setLoginOnce("true");
                            }
                            ((PerfTestView)o).setClientWidth((Integer) testConfig.get("client_width"));

                            ((PerfTestView)o).setClientHeight((Integer) testConfig.get("client_height"));

                            // Key/value test params are kept as the YAML text produced by dumping
                            // the map.
                            if (testConfig.get("test_params_key_value") != null) {
                                Map<String,Object> testParamsMap = (Map<String, Object>)testConfig.get("test_params_key_value");
                                o.setTestParams(new Yaml().dump(testParamsMap));
                            }
                        }
                        // The actions or scenario list is copied into an array for the sampler
                        // writer.
                        if (o instanceof PerfTestInteract) {
                            Object[] actions = ((java.util.List)testConfig.get("actions")).toArray();
                            ((PerfTestInteract)o).setActions(actions);
                        }
                        if (o instanceof PerfTestScenario) {
                            Object[] scenario = ((java.util.List)testConfig.get("scenario")).toArray();
                            ((PerfTestScenario)o).setScenario(scenario);
                        }
                        // Mix thread groups come from the thread_groups list inside this same
                        // test_config map.
                        if (o instanceof PerfTestMix) {
                            List<PerfThreadGroup> threadGroups = parseThreadGroups(property.getValue());
                            ((PerfTestMix)o).setThreadGroups(threadGroups);
                        }
                        break;
                    // result_config must be a map; description and filename stay null when absent.
                    case "result_config":
                        Map<String, String> resultConfig = (Map<String,String>)property.getValue();
                        o.setDescription(resultConfig.get("description"));
                        o.setResultsFilename(resultConfig.get("filename"));
                        break;
                    // Unknown keys are only logged at debug level, so misspelled keys are silently
                    // ignored.
                    default:
                        s_logger.debug("Yaml Test Block contains unknown item: " + property.getKey());
                }
            } catch (Exception e) {
                // The message is logged and the exception rethrown, so one bad property fails the
                // whole load.
                s_logger.error(e.getMessage());
                throw e;
            }
        }
        return o;
    }

    /**
     * Builds all test cases from the tests map. Entries are visited in the map's order, and the
     * global entry sets static defaults only for tests parsed after it; SnakeYAML's default map
     * keeps file order, so global must come first to apply to every test.
     */
    private static List<PerfTestCaseBase> createTestCases(Map<String, Object> ymlMap) throws Exception {
        Map<String, Object> testCaseMaps = (Map<String, Object>) ymlMap.get("tests");
        // Cases are collected in a HashSet, so the returned list does not follow YAML order, and
        // cases the set treats as equal are kept once.
        Set<PerfTestCaseBase> testCases = new HashSet<>();

        for (Map.Entry<String, Object> testCaseMap : testCaseMaps.entrySet()) {
            try {
                String testName = testCaseMap.getKey();
                if (testName.equals("global")) {
                    parseGlobalSettings(testCaseMap);
                }
                else {
                    PerfTestCaseBase testcase = parsePerfTestCase(testCaseMap);
                    // The map key becomes the test name, overriding any name property, and also
                    // names the output file.
                    testcase.setName(testName);

                    testCases.add(testcase);
                }
            } catch (Exception e) {
                e.printStackTrace();
                throw e;
            }
        }

        return new ArrayList<PerfTestCaseBase>(testCases);
    }

    /**
     * Reads the default java_class and user_sleep from the global block's test_config; user_sleep
     * must parse as an integer, and a global block without test_config throws here.
     */
    private static void parseGlobalSettings(Map.Entry<String, Object> testCaseMap) {
        Map<String, String> testConfig = (Map<String, String>)((Map<String, Object>)testCaseMap.getValue()).get("test_config");
        s_javaClass = testConfig.get("java_class");
        Object sleepObj = testConfig.get("user_sleep");
        if (sleepObj != null) {
            s_sleepTime = Integer.parseInt(sleepObj.toString());
        }
    }

    /**
     * Wraps each map in the thread_groups list as a PerfThreadGroup, keeping the list's order,
     * which is also the order the groups take in the plan.
     */
    private static List<PerfThreadGroup> parseThreadGroups(Object value) throws Exception {
        Map<String, Object> threadGroupsNode = (Map<String, Object>) value;
        List<Map<String, Object>> threadGroups = (List<Map<String, Object>>)threadGroupsNode.get("thread_groups");
        List<PerfThreadGroup> rval = new ArrayList<>();
        for(Map<String, Object> tg : threadGroups) {
            PerfThreadGroup ptg = new PerfThreadGroup(tg, tg.toString());
            rval.add(ptg);
        }
        return rval;
    }
}
