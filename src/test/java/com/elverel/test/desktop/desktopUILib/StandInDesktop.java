package com.elverel.test.desktop.desktopUILib;

import com.elverel.commands.generatedObjs.UI.ExitApplicationCommand;
import com.elverel.presModel.generatedObjs.UIParams;
import com.elverel.test.desktop.desktopUILib.driver.DesktopDriver;
import com.elverel.test.desktop.desktopUILib.driver.commands.servers.MacSocketWrapper;
import com.elverel.test.desktop.desktopUILib.driver.commands.servers.ManySocketCommandServer;
import com.elverel.test.desktop.desktopUILib.driver.events.TabEventServer;
import com.elverel.test.shared.commands.CommandParameter;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Test setup for the desktop driver on this machine: the AF_UNIX sockets (MacSocketWrapper) live in
 * a folder of the test, and the executable the driver launches is a script that starts the
 * stand-in desktop client (stubs/, com.elverel.standin.desktop) with that folder as its
 * java.io.tmpdir.
 */
public final class StandInDesktop {
    private StandInDesktop() {
    }

    /**
     * Writes the launcher into the folder: this JVM's java and class path, the stand-in's main, and
     * the arguments the driver passes; the stand-in's output goes to desktop-standin.log there.
     */
    public static Path writeLauncher(Path socketFolder) throws IOException {
        Path launcher = socketFolder.resolve("desktop-standin.sh");
        String java = Paths.get(System.getProperty("java.home"), "bin", "java").toString();
        // exec makes the started process the java process itself, and "$@" passes the driver's
        // arguments on unchanged; paths are single-quoted so spaces in them survive the shell.
        Files.write(launcher, Arrays.asList("#!/bin/sh",
            String.format("exec '%s' -Djava.io.tmpdir='%s' -cp '%s' com.elverel.standin.desktop.DesktopStandIn \"$@\" >'%s' 2>&1",
                java, socketFolder, System.getProperty("java.class.path"), socketFolder.resolve("desktop-standin.log"))));
        // The driver runs the file directly, so it needs the executable bit.
        launcher.toFile().setExecutable(true);
        return launcher;
    }

    /**
     * A driver whose command and event sockets are in the folder (MacSocketWrapper reads
     * java.io.tmpdir when it is made).
     */
    public static DesktopDriver newDriver(Path socketFolder) {
        String tmpdir = System.getProperty("java.io.tmpdir");
        // Set only while the servers are built and restored in finally, even if building throws,
        // so the rest of the JVM sees its own tmpdir again.
        System.setProperty("java.io.tmpdir", socketFolder.toString());
        try {
            return new DesktopDriver(new ManySocketCommandServer(MacSocketWrapper::new),
                new TabEventServer(MacSocketWrapper::new, new LinkedBlockingQueue<>()));
        } finally {
            System.setProperty("java.io.tmpdir", tmpdir);
        }
    }

    /**
     * Ends the client with its exit command and stops the driver's servers. (closeAllClients finds
     * clients by the product's process name, which the stand-in's java process does not have.)
     */
    public static void exit(DesktopDriver driver) {
        // A client that is already gone gets no exit command.
        if (driver.isAlive()) {
            driver.endProcessWith(() -> new ExitApplicationCommand()
                .setParameters(new CommandParameter(UIParams.showSaveDialog, Boolean.toString(false)))
                .invoke(driver.getAsyncDispatcher()));
        }
        // Runs whether or not the client was still alive, so the driver's servers always stop.
        driver.closeAllClients();
    }
}
