// Stands in for the product's portal client library: XML parsing helpers.
package com.elverel.vizportal.test.helpers;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class XmlHelper
{
    /**
     * A namespace-unaware factory with the platform's defaults.
     */
    public static DocumentBuilderFactory getDefaultDocumentFactory()
    {
        return DocumentBuilderFactory.newInstance();
    }

    public static Document createXmlDoc(DocumentBuilderFactory factory, String xml)
            throws ParserConfigurationException, SAXException, IOException
    {
        return factory.newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
    }

    /**
     * The text of what the expression selects ("" when it selects nothing).
     */
    public static String evaluateXPathExpr(Document doc, String expression) throws XPathExpressionException
    {
        return XPathFactory.newInstance().newXPath().evaluate(expression, doc);
    }

    /**
     * The attribute of the first element of this name in an XML text; null when the text is not
     * XML or has no such element or attribute.
     */
    public static String getAttribute(String xml, String elementName, String attributeName)
    {
        if (xml == null)
        {
            return null;
        }
        try
        {
            NodeList elements = createXmlDoc(getDefaultDocumentFactory(), xml).getElementsByTagName(elementName);
            if (elements.getLength() == 0 || !((Element) elements.item(0)).hasAttribute(attributeName))
            {
                return null;
            }
            return ((Element) elements.item(0)).getAttribute(attributeName);
        }
        catch (ParserConfigurationException | SAXException | IOException e)
        {
            return null;
        }
    }
}
