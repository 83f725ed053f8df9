package com.elverel.test.tools.Replay;

import com.elverel.standin.server.ServerState;
import com.elverel.standin.server.StandInServer;
import com.elverel.test.server.configuration.ServerTestConfig;
import com.elverel.test.server.utils.TabHttpRequest;
import com.elverel.vizportal.test.desktopapi.publicApi.DesktopApi;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.junit.rules.ExternalResource;
import org.junit.rules.TemporaryFolder;

/**
 * The stand-in server the replay jobs run against (on a free port), holding the workbook Regions
 * (view Sales, a quick filter on Region) published by admin; the replay files of
 * src/test/resources/replay; and PlayBack's main as the command line calls it, with the
 * result folders it writes (ReplayResults in the working directory, removed after the test).
 */
public class ReplayStandIn extends ExternalResource {

    private final TemporaryFolder m_folder = new TemporaryFolder();
    private final List<File> m_resultFolders = new ArrayList<File>();
    private StandInServer m_server;

    @Override
    protected void before() throws Throwable {
        m_folder.create();
        m_server = new StandInServer("127.0.0.1", 0, new ServerState("admin", "admin"));
        m_server.start();
        // The host URI is pointed at this server so DesktopApi and PlayBack reach it.
        ServerTestConfig.getInstance().setHostUri(getUrl());
        // Cookies are cleared before signing in and again after publishing, so PlayBack starts
        // with no admin session.
        TabHttpRequest.clearCookieStore();
        DesktopApi desktopApi = DesktopApi.getNewInstance();
        desktopApi.userLogin("admin", "admin", "");
        desktopApi.publishWorkbook("Default", "Regions", "file", null, file("Regions.twb"), null, false, true, null,
                null);
        TabHttpRequest.clearCookieStore();
    }

    @Override
    protected void after() {
        TabHttpRequest.clearCookieStore();
        // Null when before() threw before the server was made.
        if (m_server != null) {
            m_server.stop();
        }
        ServerTestConfig.loadConfiguration(null);
        for (File folder : m_resultFolders) {
            FileUtils.deleteQuietly(folder);
        }
        m_folder.delete();
    }

    public String getUrl() {
        return m_server.getUrl();
    }

    public ServerState getState() {
        return m_server.getState();
    }

    /**
     * A copy of a file of src/test/resources/replay, in the temporary folder.
     */
    public String file(String name) throws Exception {
        File copy = new File(m_folder.getRoot(), name);
        try (InputStream in = getClass().getResourceAsStream("/replay/" + name)) {
            // REPLACE_EXISTING lets a test copy the same file twice.
            Files.copy(in, copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        return copy.getPath();
    }

    /**
     * Runs PlayBack's main with these arguments and returns what it printed; the result folder it
     * wrote, if any, is then getResultFolder().
     */
    public String playBack(String... args) throws Exception {
        // Relative to the working directory; folders there before the run are not tracked, so
        // after() never deletes them.
        File results = new File("ReplayResults");
        List<String> before = results.isDirectory() ? Arrays.asList(results.list()) : new ArrayList<String>();
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // The real System.out comes back in finally even if main throws, and what was printed is
        // echoed to it afterwards.
        System.setOut(new PrintStream(printed, true, "UTF-8"));
        try {
            PlayBack.main(args);
        } finally {
            System.setOut(out);
        }
        if (results.isDirectory()) {
            for (String name : results.list()) {
                if (!before.contains(name)) {
                    m_resultFolders.add(new File(results, name));
                }
            }
        }
        String output = new String(printed.toByteArray(), StandardCharsets.UTF_8);
        out.print(output);
        return output;
    }

    /**
     * The result folder of the last run that wrote one, or null.
     */
    public File getResultFolder() {
        return m_resultFolders.isEmpty() ? null : m_resultFolders.get(m_resultFolders.size() - 1);
    }

    /**
     * The lines "name: value" of the last run's summary.txt.
     */
    public Map<String, String> summary() throws Exception {
        Map<String, String> summary = new HashMap<String, String>();
        for (String line : Files.readAllLines(new File(getResultFolder(), "summary.txt").toPath())) {
            // Split at the first ": ", not ":", since values such as the server URL contain
            // colons; a line without it makes substring throw.
            int colon = line.indexOf(": ");
            summary.put(line.substring(0, colon), line.substring(colon + 2));
        }
        return summary;
    }

    /**
     * The rows of the last run's sessionResults.csv, header left out.
     */
    public List<String> sessionResults() throws Exception {
        List<String> rows = Files.readAllLines(new File(getResultFolder(), "sessionResults.csv").toPath());
        // A file holding only the header gives an empty list; an empty file throws.
        return rows.subList(1, rows.size());
    }
}
