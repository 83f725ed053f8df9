/*
 * Parses XML from a string or a file into a DOM Document and reads values by XPath. Both parse
 * methods take a factory from newDocBuildFactory, parse the input and normalize the root element.
 * Parser, SAX and IO errors are logged and rethrown as RuntimeException. getNodeValueByXpath
 * evaluates an expression against an already parsed Document and returns the result as a string.
 */
package com.elverel.test.libraries.utilities;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class XmlUtils {

    protected static Logger s_logger = Logger.getLogger(XmlUtils.class);

    // Builder factory that does not resolve external entities or DTDs
    private static DocumentBuilderFactory newDocBuildFactory() throws ParserConfigurationException {
        DocumentBuilderFactory docBuildFactory = DocumentBuilderFactory.newInstance();
        // setFeature throws ParserConfigurationException if the underlying parser does not
        // recognise a feature name, and that exception surfaces from both parse methods as a
        // RuntimeException.
        docBuildFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
        docBuildFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        docBuildFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        // With expansion off, entity references stay in the tree as EntityReference nodes instead
        // of being replaced by their text.
        docBuildFactory.setExpandEntityReferences(false);
        return docBuildFactory;
    }

    public static Document getXmlDoc(String xmlString) throws RuntimeException {

        try {
            DocumentBuilderFactory docBuildFactory = newDocBuildFactory();
            DocumentBuilder docBuilder = docBuildFactory.newDocumentBuilder();
            InputSource inputSource = new InputSource(new StringReader(xmlString));
            Document doc = docBuilder.parse(inputSource);
            // normalize merges adjacent text nodes and removes empty ones beneath the root, so
            // later XPath reads see one text node per run of text.
            doc.getDocumentElement().normalize();
            return doc;
        }
        catch (ParserConfigurationException | SAXException | IOException e) {
            s_logger.error("XML Exception", e);
            throw new RuntimeException(e);
        }
    }

    /**
     * Same steps as getXmlDoc, except the builder reads the file directly instead of a string
     * reader.
     */
    public static Document getXmlDocFromFile(File file) throws RuntimeException {

        try {
            DocumentBuilderFactory docBuildFactory = newDocBuildFactory();
            DocumentBuilder docBuilder = docBuildFactory.newDocumentBuilder();
            Document doc = docBuilder.parse(file);
            doc.getDocumentElement().normalize();
            return doc;
        }
        catch (ParserConfigurationException | SAXException | IOException e) {
            s_logger.error("XML Exception", e);
            throw new RuntimeException(e);
        }
    }

    /**
     * Creates a new XPath on every call and evaluates the expression to a string: the text of the
     * first matching node, or "" when nothing matches. For example, "/config/port" on
     * <config><port>8080</port></config> gives "8080".
     */
    public static String getNodeValueByXpath(Document doc, String expression) throws RuntimeException {

        XPath xPath = XPathFactory.newInstance().newXPath();
        try {
            return xPath.compile(expression).evaluate(doc);
        }
        catch (XPathExpressionException e) {
            s_logger.error("XML Exception", e);
            throw new RuntimeException(e);
        }
    }
}
