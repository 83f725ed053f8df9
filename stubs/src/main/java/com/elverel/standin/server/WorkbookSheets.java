// Stand-in for the product's server: what its viz service reads from a published workbook file (the
// .twb XML, also inside a .twbx): the worksheets with their quick filters, and the dashboards with
// the worksheets of their zones. A filter is a <filter column='[ds].[Field]'> of a worksheet; its
// members are the member attributes of the <groupfilter> elements in it (quotes around them dropped).
package com.elverel.standin.server;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class WorkbookSheets
{
    /** worksheet name: its filters, field name: members, in document order */
    private final Map<String, Map<String, List<String>>> m_worksheets = new LinkedHashMap<String, Map<String, List<String>>>();
    /** dashboard name: the worksheets of its zones */
    private final Map<String, List<String>> m_dashboards = new LinkedHashMap<String, List<String>>();

    /**
     * Reads a workbook file as published; a .twbx is a zip holding the .twb.
     */
    public WorkbookSheets(byte[] file, String fileName) throws IOException
    {
        byte[] twb = fileName.toLowerCase().endsWith(".twbx") ? unzipTwb(file) : file;
        Document doc;
        try
        {
            doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(twb));
        }
        catch (Exception e)
        {
            throw new IOException(fileName + " is no workbook: " + e.getMessage(), e);
        }
        for (Element worksheet : elements(doc.getDocumentElement(), "worksheet"))
        {
            Map<String, List<String>> filters = new LinkedHashMap<String, List<String>>();
            for (Element filter : elements(worksheet, "filter"))
            {
                List<String> members = new ArrayList<String>();
                for (Element group : elements(filter, "groupfilter"))
                {
                    if (group.hasAttribute("member"))
                    {
                        members.add(group.getAttribute("member").replaceAll("^\"|\"$", ""));
                    }
                }
                filters.put(filter.getAttribute("column"), members);
            }
            m_worksheets.put(worksheet.getAttribute("name"), filters);
        }
        for (Element dashboard : elements(doc.getDocumentElement(), "dashboard"))
        {
            List<String> zones = new ArrayList<String>();
            for (Element zone : elements(dashboard, "zone"))
            {
                if (m_worksheets.containsKey(zone.getAttribute("name")) && !zones.contains(zone.getAttribute("name")))
                {
                    zones.add(zone.getAttribute("name"));
                }
            }
            m_dashboards.put(dashboard.getAttribute("name"), zones);
        }
    }

    private static List<Element> elements(Element parent, String tag)
    {
        List<Element> elements = new ArrayList<Element>();
        NodeList nodes = parent.getElementsByTagName(tag);
        for (int i = 0; i < nodes.getLength(); i++)
        {
            elements.add((Element) nodes.item(i));
        }
        return elements;
    }

    static byte[] unzipTwb(byte[] twbx) throws IOException
    {
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(twbx)))
        {
            for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry())
            {
                if (entry.getName().toLowerCase().endsWith(".twb"))
                {
                    return zip.readAllBytes();
                }
            }
        }
        throw new IOException("The .twbx holds no .twb");
    }

    /**
     * The worksheets, then the dashboards, in document order.
     */
    public List<String> sheets()
    {
        List<String> sheets = new ArrayList<String>(m_worksheets.keySet());
        sheets.addAll(m_dashboards.keySet());
        return sheets;
    }

    public boolean isDashboard(String sheet)
    {
        return m_dashboards.containsKey(sheet);
    }

    public boolean hasSheet(String sheet)
    {
        return m_worksheets.containsKey(sheet) || m_dashboards.containsKey(sheet);
    }

    /**
     * The worksheets shown on a sheet: a worksheet itself, a dashboard the worksheets of its zones.
     */
    public List<String> worksheetsOf(String sheet)
    {
        return m_dashboards.containsKey(sheet) ? m_dashboards.get(sheet) : Collections.singletonList(sheet);
    }

    public Map<String, List<String>> filtersOf(String worksheet)
    {
        return m_worksheets.getOrDefault(worksheet, Collections.<String, List<String>>emptyMap());
    }
}
