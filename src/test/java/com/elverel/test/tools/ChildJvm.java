package com.elverel.test.tools;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Runs a main class as a program of its own: a JVM with the tests' class path, started in a given
 * working folder with the given system properties and environment, its output kept.
 */
public class ChildJvm {
    public final int exitCode;
    public final String output;

    private ChildJvm(int exitCode, String output) {
        this.exitCode = exitCode;
        this.output = output;
    }

    public static ChildJvm run(File workingFolder, Map<String, String> environment, List<String> jvmOptions,
                               Class<?> mainClass, String... args) throws Exception {
        List<String> command = new ArrayList<>();
        // The java of the running JVM, so the child runs the same version.
        command.add(Paths.get(System.getProperty("java.home"), "bin", "java").toString());
        command.add("-cp");
        command.add(System.getProperty("java.class.path"));
        // Options must come before the main class; after it they would be program arguments.
        command.addAll(jvmOptions);
        command.add(mainClass.getName());
        command.addAll(Arrays.asList(args));
        File outputFile = new File(workingFolder, "child-jvm.out");
        // Output goes to a file, not a pipe, so the child never stalls on an unread pipe; each run
        // in the folder overwrites the file.
        ProcessBuilder builder = new ProcessBuilder(command).directory(workingFolder).redirectErrorStream(true)
                .redirectOutput(outputFile);
        // Added to the inherited environment, replacing entries of the same name.
        builder.environment().putAll(environment);
        int exitCode = builder.start().waitFor();
        return new ChildJvm(exitCode, new String(Files.readAllBytes(outputFile.toPath()), StandardCharsets.UTF_8));
    }
}
