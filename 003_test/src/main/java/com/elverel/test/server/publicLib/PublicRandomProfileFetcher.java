package com.elverel.test.server.publicLib;

import com.elverel.test.server.configuration.ServerTestConfig;
import com.elverel.test.server.publicObjects.AbstractPublicBaseObject;
import com.elverel.test.server.publicObjects.PublicProfile;
import com.elverel.test.server.publicObjects.PublicViz;
import com.elverel.test.server.publicObjects.PublicVizHome;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;

/**
 * Hands out random public site pages (profiles, viz homes, vizzes) drawn from the top rows of the
 * viz homes CSV of PublicTestConfig. Each line is the path of a viz home under /profile/:
 * "profile/vizhome/workbook/view", most viewed first.
 */
public class PublicRandomProfileFetcher {
    protected static Logger s_logger = Logger.getLogger(PublicRandomProfileFetcher.class);

    /**
     * Replaced by each successful initialize; getInstance hands out the latest one.
     */
    private static PublicRandomProfileFetcher s_fetcher;

    /** {profile, workbook, view} of each row read. */
    private final List<String[]> m_vizHomes = new ArrayList<String[]>();
    private final Random m_random = new Random();

    private PublicRandomProfileFetcher() {
    }

    /**
     * Reads the first numTopRows rows of the CSV (all of them when there are fewer).
     */
    public static synchronized PublicRandomProfileFetcher initialize(int numTopRows) throws IOException {
        PublicRandomProfileFetcher fetcher = new PublicRandomProfileFetcher();
        String csvFilePath = PublicTestConfig.getInstance().getVizHomesCsvFilePath();
        s_logger.debug(String.format("Reading public viz homes from %s", csvFilePath));
        for (String line : Files.readAllLines(Paths.get(csvFilePath), StandardCharsets.UTF_8)) {
            // Checked before each line, so numTopRows 0 reads no row and a negative value reads
            // all of them.
            if (fetcher.m_vizHomes.size() == numTopRows) {
                break;
            }
            // Blank lines are skipped and do not count toward numTopRows.
            if (StringUtils.isBlank(line)) {
                continue;
            }
            // A trailing slash is dropped by split, so "p/vizhome/wb/view/" still gives {"p",
            // "wb", "view"}.
            String[] tokens = line.trim().split("/");
            if (tokens.length != 4 || !tokens[1].equals("vizhome")) {
                // A malformed line stops initialize; s_fetcher keeps its earlier value.
                throw new IllegalArgumentException(String.format("Malformed viz home in %s: %s", csvFilePath, line));
            }
            fetcher.m_vizHomes.add(new String[] { tokens[0], tokens[2], tokens[3] });
        }
        s_fetcher = fetcher;
        return s_fetcher;
    }

    public static PublicRandomProfileFetcher getInstance() throws IllegalStateException {
        if (s_fetcher == null) {
            throw new IllegalStateException("The class needs to be initialized first!");
        }
        return s_fetcher;
    }

    /**
     * A random row among the first topRows (all rows when there are fewer).
     */
    private synchronized String[] getRandomRow(int topRows) {
        // Example: topRows 10 with 4 rows read picks among all 4. With no rows, or topRows 0 or
        // less, nextInt throws IllegalArgumentException.
        return m_vizHomes.get(m_random.nextInt(Math.min(topRows, m_vizHomes.size())));
    }

    private static String getHostUrl() {
        return ServerTestConfig.getInstance().getHostUri();
    }

    public AbstractPublicBaseObject getRandomProfile(int topRows, String seoFlag) {
        String[] row = getRandomRow(topRows);
        return new PublicProfile(getHostUrl(), row[0], seoFlag);
    }

    public AbstractPublicBaseObject getRandomVizHome(int topRows, String seoFlag) {
        String[] row = getRandomRow(topRows);
        return new PublicVizHome(getHostUrl(), row[0], row[1], row[2], seoFlag);
    }

    public AbstractPublicBaseObject getRandomPublicViz(int topRows) {
        String[] row = getRandomRow(topRows);
        return new PublicViz(getHostUrl(), row[1], row[2]);
    }
}
