/*
 * Reads size facts about a workbook file, with the kind chosen by its extension. For .twbx it
 * opens the file as a zip and records the uncompressed sizes of the first .tde and .twb entries;
 * for .twb it records the file length and no extract. All fields are set once in the constructor,
 * and any other extension throws RuntimeException.
 */
package com.elverel.test.server.utils;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class WorkbookFileHelper
{
    enum Type
    {
        TWB,
        TWBX;
    }

    /**
     * Null for a plain .twb or a .twbx with no .tde entry; hasExtract tests exactly this.
     */
    final Long m_extractSize;
    final long m_twbSize;
    final Type m_type;

    public WorkbookFileHelper(File workbookFile) throws IOException
    {
        if (workbookFile.getName().endsWith(".twbx"))
        {
            m_type = Type.TWBX;
            m_extractSize = findExtractSize(workbookFile);
            m_twbSize = findTwbSize(workbookFile);
        }
        else if (workbookFile.getName().endsWith(".twb"))
        {
            m_type = Type.TWB;
            m_extractSize = null;
            m_twbSize = workbookFile.length();
        }
        else
        {
            throw new RuntimeException("Unknown file type " + workbookFile.getName());
        }
    }

    public Long getExtractSize()
    {
        return m_extractSize;
    }

    public long getTwbSize()
    {
        return m_twbSize;
    }

    public Type getType()
    {
        return m_type;
    }

    public boolean hasExtract()
    {
        return m_extractSize != null;
    }

    private Long findExtractSize(File file) throws IOException
    {
        return findSize(file, ".tde");
    }

    private long findTwbSize(File file) throws IOException
    {
        return findSize(file, ".twb");
    }

    /**
     * Returns ZipEntry.getSize of the first entry whose lower-cased name ends with suffix, which
     * is -1 when the size is unknown, or null when none matches; the finally block closes the zip
     * on every path.
     */
    private Long findSize(File file, String suffix) throws IOException
    {
        ZipFile zipFile = null;
        try
        {
            zipFile = new ZipFile(file);
            for (ZipEntry z : Collections.list(zipFile.entries()))
            {
                if (z.getName().toLowerCase().endsWith(suffix))
                {
                    return z.getSize();
                }
            }
        }
        finally
        {
            if (zipFile != null)
            {
                zipFile.close();
            }
        }
        return null;
    }
}
