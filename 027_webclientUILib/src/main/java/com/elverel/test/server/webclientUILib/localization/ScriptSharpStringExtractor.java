package com.elverel.test.server.webclientUILib.localization;

import com.elverel.test.server.webclientUILib.utils.WebClientUILibConfig;
import com.elverel.vizportal.test.helpers.XmlHelper;
import com.elverel.vizportal.test.serverStateManager.LocaleEnum;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPathExpressionException;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public class ScriptSharpStringExtractor
{
    /**
     * Helps with retrieving string resources in a .resx file, which is an xml file
     * holding the resources for the core client
     */
    private static Logger s_logger = LoggerFactory.getLogger(ScriptSharpStringExtractor.class);

    private static HashMap<String, String> s_cachedSourceStrings = null;

    /**
     * Extract client string from the .net xml resource file
     */
    public static String extractScriptSharpXMLString(String stringID, Document xmlDoc)
    {
        try
        {
            // The id is quoted through toXPathLiteral, so an id containing either kind of quote
            // still produces a valid expression.
            return XmlHelper.evaluateXPathExpr(xmlDoc, "//data[@name=" + toXPathLiteral(stringID) + "]/value");
        }
        catch (XPathExpressionException e)
        {
            // The cause is not attached, so the XPath error detail is lost in this exception.
            throw new RuntimeException("Invalid Xpath Expression when extracting XML String");
        }
    }

    /**
     * Extract client string from Qt .ts resource file
     */
    public static String extractTypeScriptXMLString(String stringID, Document xmlDoc, LocaleEnum locale)
    {
        return ScriptSharpStringExtractor.extractTypeScriptXMLString(stringID, xmlDoc, locale, false);
    }

    public static String extractTypeScriptXMLString(String stringID, Document xmlDoc, LocaleEnum locale, boolean stripAmpersand)
    {
        try
        {
            String xPath = "//context/name[text()=" + toXPathLiteral(stringID) + "]/following-sibling::message/";
            // English US reads the source element and every other locale reads the translation
            // element of the same message.
            if(locale == LocaleEnum.ENGLISH_US)
            {
                xPath += "source";
            }
            else
            {
                xPath += "translation";
            }

            String output = XmlHelper.evaluateXPathExpr(xmlDoc, xPath);

            // XmlHelper yields an empty string when nothing matches, and that case, not null, is
            // what triggers the fallback.
            if (output.isEmpty())
            {
                // for translations, if the string with the given id is not localized, we default to the source
                output = extractEnglishSourceString(stringID);
            }

            // Strings in typescript source can sometimes have & used to designate accelerator keys
            // for buttons, etc. When returning those sources for verification, we should strip them.
            if (stripAmpersand)
            {
                return output.replaceAll("&", "");
            }

            return output;
        }
        catch (XPathExpressionException e)
        {
            throw new RuntimeException("Invalid Xpath Expression when extracting XML String");
        }
    }

    // Quotes a value as an XPath 1.0 string literal, so quotes in it can't alter the expression
    private static String toXPathLiteral(String value)
    {
        // A null id becomes the text "null" here, so the caller gets a lookup for that literal
        // name instead of an exception.
        String text = String.valueOf(value);
        if (!text.contains("'"))
        {
            return "'" + text + "'";
        }
        if (!text.contains("\""))
        {
            return "\"" + text + "\"";
        }
        // Neither kind of quote can wrap the value, so it is split at each apostrophe and joined
        // again with concat(). Each apostrophe is emitted as a double-quoted piece, so "it's"
        // becomes concat('it', "'", 's').
        return "concat('" + text.replace("'", "', \"'\", '") + "')";
    }

    private static String extractEnglishSourceString(String stringID)
    {
        HashMap<String, String> sourceStrings = getSourceDefinitions();
        if (sourceStrings.containsKey(stringID))
        {
            return sourceStrings.get(stringID);
        }

        // An unknown id is logged and returned as "", so callers comparing text will see an empty
        // string rather than an error.
        s_logger.error(String.format("Failed to load source string definition for id: %s", stringID));
        return "";
    }

    public static Document getScriptSharpResourceXML(String language)
    {
        try
        {
            String xml = getSSResourceFileAsString(language);
            return XmlHelper.createXmlDoc(XmlHelper.getDefaultDocumentFactory(), xml);
        }
        catch (IOException | ParserConfigurationException | SAXException e)
        {
            throw new RuntimeException("Error parsing ScriptSharp string resource XML", e);
        }
    }

    public static Document getTypeScriptResourceXML(LocaleEnum locale)
    {
        // The lookup file is chosen by locale. English US reads the source elements of another
        // locale's file, because the en-us file holds no translations of its own.
        LocaleEnum fileSubstringLocale = locale;  // The Qt en-us translation files contain only the source strings
        if (locale == LocaleEnum.ENGLISH_US)
        {
            fileSubstringLocale = LocaleEnum.FRENCH_FR; // use an arbitrary non-en locale to get the typescript sources
        }
        try
        {
            String xml = getTSResourceFileAsString(fileSubstringLocale);
            return XmlHelper.createXmlDoc(XmlHelper.getDefaultDocumentFactory(), xml);
        }
        catch (IOException | ParserConfigurationException | SAXException e)
        {
            throw new RuntimeException("Error parsing ScriptSharp string resource XML", e);
        }
    }

    /**
     * Get the script sharp resource file as string
     */
    private static String getSSResourceFileAsString(String language) throws IOException {
        // filename will look something like Strings.fr-FR.resx
        String filename = "Strings." + language + ".resx";
        // The .resx file comes from the classpath root and is decoded as UTF-8.
        InputStream fileStream = ScriptSharpStringExtractor.class.getClassLoader().getResourceAsStream(filename);
        return IOUtils.toString(fileStream,"UTF-8");
    }

    private static String getTSResourceFileAsString(LocaleEnum locale) throws IOException
    {
        // filename will look something like tabstrings-fr.ts
        Path filePath = Paths.get(WebClientUILibConfig.getInstance().getTsLocalizationResourceFolder() + "/tabstrings-" + locale.apiName() + ".ts");
        byte[] encoded = Files.readAllBytes(filePath);
        String xmlString = new String(encoded, "UTF-8");

        // Trim any UTF-8 definitions that occur before the xml tag for proper parsing into document
        xmlString = xmlString.trim().replaceFirst("^([\\W]+)<","<");

        return xmlString;
    }

    /**
     * The cache is filled lazily on first use and is never refreshed. It is not guarded for
     * concurrent first calls.
     */
    private static HashMap<String, String> getSourceDefinitions()
    {
        if (s_cachedSourceStrings != null)
        {
            return s_cachedSourceStrings;
        }

        HashMap<String, String> sourceStrings = new HashMap<>();
        // If strings.data defines an id more than once, the last line read wins.
        sourceStrings.putAll(ScriptSharpStringExtractor.loadPlatformSourceDefinitions());
        ScriptSharpStringExtractor.s_cachedSourceStrings = sourceStrings;
        return sourceStrings;
    }

    // Parses the strings.data resource by converting contents to map of stringId-to-source pairs
    // File contents look like [ID, "source"]
    private static HashMap<String,String> loadPlatformSourceDefinitions()
    {
        HashMap<String, String> sourceDefs = new HashMap<>();
        String filename = "strings.data";
        // This uses the system class loader, unlike the .resx lookup, which uses this class's
        // loader. If the file is absent, the stream is null.
        InputStreamReader inputStreamReader = new InputStreamReader(ClassLoader.getSystemResourceAsStream(filename));
        BufferedReader reader = new BufferedReader(inputStreamReader);
        reader.lines()
            .map(String::trim)
            .filter(line -> line.startsWith("["))       // Grab only the lines containing source strings
            .map(line -> line.substring(1, line.length() - 1))  // Remove the square brackets
            .map(line -> line.split(",", 2))              // line should NOT contain commas inside the source string, this handles literal strings e.g. "hello, world!" but not "hello, world! and %1".arg("John")
            .forEach(definition -> {
                String id = definition[0].trim();
                String source = definition[1].trim();

                // Remove the quotations around the actual string source
                if (source.startsWith("\"") && source.endsWith("\""))
                {
                    source = source.substring(1, source.length() - 1);
                    sourceDefs.put(id, source);
                }
            });

        return sourceDefs;
    }
}
