/*
 * Exercises RemoteLinuxFile on a temporary folder with the host "localhost", checking file listing
 * by extension, modification time and writing against what java.io.File and java.nio see on disk.
 * Each test gets a fresh folder from the TemporaryFolder rule.
 */
package com.elverel.test.shared.commonutils;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collection;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertEquals;

/**
 * RemoteLinuxFile on this (Linux) machine, whose commands run through the local process runner.
 */
public class CommonUtilsJobsTest
{
    @Rule
    public TemporaryFolder m_folder = new TemporaryFolder();

    @Test
    public void findsTheFilesOfAnExtension() throws Exception
    {
        File log = m_folder.newFile("server.log");
        m_folder.newFile("server.txt");

        // server.txt is there to show that the extension filter drops other files; only server.log
        // is expected back, with the same full path.
        Collection<File> logs = new RemoteLinuxFile(m_folder.getRoot().getPath(), "localhost").listFiles("log");

        assertEquals(1, logs.size());
        assertEquals(log.getPath(), logs.iterator().next().getPath());
    }

    @Test
    public void readsTheModificationTimeOfAFile() throws Exception
    {
        File log = m_folder.newFile("server.log");
        // The time keeps its milliseconds (…123), so lastModified is expected to return full
        // millisecond precision rather than whole seconds.
        log.setLastModified(1700000000123L);

        assertEquals(1700000000123L, new RemoteLinuxFile(log.getPath(), "localhost").lastModified());
    }

    @Test
    public void appendsTextToAFile() throws Exception
    {
        File log = m_folder.newFile("server.log");

        new RemoteLinuxFile(log.getPath(), "localhost").writeText("service started");

        // The file starts empty and the expected content ends in a newline, so writeText is
        // expected to add the text as one whole line.
        assertEquals("service started\n", new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8));
    }
}
