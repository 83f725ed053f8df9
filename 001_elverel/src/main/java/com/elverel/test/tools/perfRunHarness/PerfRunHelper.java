package com.elverel.test.tools.perfRunHarness;

import java.io.File;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.HashMap;

import org.apache.log4j.Logger;

import uk.co.flamingpenguin.jewel.cli.ArgumentValidationException;
import uk.co.flamingpenguin.jewel.cli.Cli;
import uk.co.flamingpenguin.jewel.cli.CliFactory;

/**
 * Helpers shared by the perf run tools.
 */
public class PerfRunHelper {
    private static Logger s_logger = Logger.getLogger(PerfRunHelper.class);

    /**
     * Parses the command line into the JewelCli option interface. Invalid or missing options print
     * what is wrong and the usage, then exit with 1.
     */
    public static <T> T parseArguments(Class<T> optionsInterface, String[] args) {
        Cli<T> cli = CliFactory.createCli(optionsInterface);
        try {
            return cli.parseArguments(args);
        } catch (ArgumentValidationException e) {
            s_logger.error("Invalid arguments: " + e.getMessage());
            System.err.println(e.getMessage());
            System.err.println(cli.getHelpMessage());
            // exit never returns, so the return below is never reached. Java requires it all the
            // same.
            System.exit(1);
            return null;
        }
    }

    /**
     * The configuration of the machine the harness runs on, by category: "cpu" (processors,
     * architecture), "disk" (total and free bytes of each file system root) and "network" (the
     * addresses of each interface that is up, loopback left out).
     */
    public static HashMap<String, HashMap<String, Object>> getServerInfoFromDisk() throws SocketException {
        HashMap<String, HashMap<String, Object>> serverInfo = new HashMap<>();

        HashMap<String, Object> cpu = new HashMap<>();
        // The processors available to this JVM, which can be fewer than the machine has.
        cpu.put("processors", Runtime.getRuntime().availableProcessors());
        cpu.put("architecture", System.getProperty("os.arch"));
        serverInfo.put("cpu", cpu);

        HashMap<String, Object> disk = new HashMap<>();
        for (File root : File.listRoots()) {
            // Keys join the root path and a suffix, for example "/ total" or "C:\ free". The
            // values are counts of bytes, stored as text by insertServerConfig.
            disk.put(root.getPath() + " total", root.getTotalSpace());
            disk.put(root.getPath() + " free", root.getFreeSpace());
        }
        serverInfo.put("disk", disk);

        HashMap<String, Object> network = new HashMap<>();
        for (NetworkInterface nic : Collections.list(NetworkInterface.getNetworkInterfaces())) {
            if (nic.isUp() && !nic.isLoopback()) {
                // One value per interface: the list text of all its addresses, IPv4 and IPv6
                // alike.
                network.put(nic.getName(), Collections.list(nic.getInetAddresses()).toString());
            }
        }
        serverInfo.put("network", network);

        return serverInfo;
    }
}
