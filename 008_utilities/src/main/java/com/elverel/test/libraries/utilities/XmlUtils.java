package com.elverel.test.libraries.utilities;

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
	
	/**
	 * Converts a string of data in XML format into a w3c Document object.
	 * 
	 * @param xmlString The string to parse.
	 * @return The w3c Document object.
	 * @throws RuntimeException on parser configuration or parse errors.
	 */
	
	public static Document getXmlDoc(String xmlString) throws RuntimeException {
		
		try {
			
			DocumentBuilderFactory docBuildFactory = DocumentBuilderFactory.newInstance();
			// Do not resolve external entities
			docBuildFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			docBuildFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			docBuildFactory.setXIncludeAware(false);
			DocumentBuilder docBuilder = docBuildFactory.newDocumentBuilder();
	        InputSource inputSource = new InputSource(new StringReader(xmlString));
	        Document doc = docBuilder.parse(inputSource);
	        // normalize merges adjacent text nodes, so XPath string values are not split.
	        doc.getDocumentElement().normalize();
	        return doc;
	        
		} catch (ParserConfigurationException e) {
			s_logger.error("XML Exception", e);
			throw new RuntimeException(e);
		} catch (SAXException | IOException e) {
			s_logger.error("XML Exception", e);
			throw new RuntimeException(e);
		}
		
	}
	
	/**
	 * Queries a W3C Document object and returns a single node using an XPath.
	 * 
	 * @param doc The w3c Document object.
	 * @param expression The XPath expression to search for a node.
	 * @return The text value contained in the node.
	 * @throws RuntimeException on invalid Xpath query.
	 */
	
	public static String getNodeValueByXpath(Document doc, String expression) throws RuntimeException {
		
		XPath xPath =  XPathFactory.newInstance().newXPath();
		String value;
		
		try {
			// The string value of the first matching node is returned. When nothing matches, the
			// result is an empty string, not an error.
			value = xPath.compile(expression).evaluate(doc);
		} catch (XPathExpressionException e) {
			s_logger.error("XML Exception", e);
			throw new RuntimeException(e);
		}
		
		return value;
	}
}
