/*
 * Reads a CSV file of slash-separated viz paths and turns each line into a two-element array
 * holding the line's third and fourth segments, for use as test data. Reading stops at the first
 * blank line or at end of file.
 */
package com.elverel.test.server.publicLib.utils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;

public class VizDataUtils
{
    protected static Logger s_logger = Logger.getLogger(TestUtils.class);

    /**
     * Returns a collection of vizes to be used as test data
     *
     * @param String csvFilePath
     * @return collection of vizes
     */
    public static Collection populateVizFromCSV(String csvFilePath) throws IOException
    {
        BufferedReader br = null;
        List<String[]> vizes = new ArrayList<String[]>();

        try
        {
            s_logger.debug(String.format("Reading in vizes CSV file: %s", csvFilePath));
            br = new BufferedReader(new FileReader(csvFilePath));

            String line = br.readLine();
            // isBlank is true for null, so end of file ends the loop. A blank or whitespace-only
            // line also ends it, and any later lines are never read.
            while (!StringUtils.isBlank(line))
            {
                String[] tokens = line.split("/");
                // "x/y/wb/sheet" gives {"wb", "sheet"}; a line with fewer than four segments
                // throws ArrayIndexOutOfBoundsException.
                String[] vizData = { tokens[2], tokens[3] };
                vizes.add(vizData);
                line = br.readLine();
            }

        }
        finally
        {
            if (br != null)
            {
                br.close();
                s_logger.debug("Finished reading in vizes from CSV file");
            }
        }
        return vizes;
    }

}
