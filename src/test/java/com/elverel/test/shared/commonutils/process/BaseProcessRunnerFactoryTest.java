/*
 * Checks the process runner that the factory returns for a local host name. It must run a command,
 * feed lines to its input and report the exit code and output. It must put sudo in front of
 * commands unless told not to, and a run over its time limit must fail the call.
 */
package com.elverel.test.shared.commonutils.process;

import java.util.Arrays;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/**
 * Runs local processes through the runner the factory builds for this (Linux) machine; commands
 * run under sudo, as on a server host.
 */
public class BaseProcessRunnerFactoryTest
{
    @Test
    public void runsALocalProcessAndFeedsItsInput() throws Exception
    {
        IBaseProcessRunner runner = BaseProcessRunnerFactory.createBaseProcessRunner("localhost");

        // The script reads one line from the fed input, echoes it with the effective user name and
        // exits 3, so one run checks input, output, user and exit code together.
        IBaseProcessRunner.Result result = runner.runProcess(Arrays.asList("sh", "-c", "read line; echo \"got $line as $(id -un)\"; exit 3"),
                null, Arrays.asList("hello\n"), 10000);

        assertEquals(3, result.exitValue);
        // 'root' is expected because local commands run under sudo; trim drops the newline that
        // echo adds.
        assertEquals("got hello as root", result.output.trim());
    }

    @Test
    public void localLinuxCommandsArePrefixedWithSudoForTheConfiguredUser()
    {
        IBaseProcessRunner runner = BaseProcessRunnerFactory.createBaseProcessRunner("127.0.0.1");
        runner.setSudoUserAndGroup("postgres", "");

        // An empty group adds only -u and the user; after setAddSudoArguments(false), the same
        // command is expected back unchanged.
        assertEquals(Arrays.asList("sudo", "-u", "postgres", "ls"), runner.addArgsForRemoteHost(Arrays.asList("ls"), null));
        runner.setAddSudoArguments(false);
        assertEquals(Arrays.asList("ls"), runner.addArgsForRemoteHost(Arrays.asList("ls"), null));
    }

    @Test(expected = RuntimeException.class)
    public void processOverTheTimeoutIsAnError() throws Exception
    {
        // sleep 5 outlasts the 500 limit, which the test expects to end in a RuntimeException.
        BaseProcessRunnerFactory.createBaseProcessRunner("localhost").runProcess(500, "sleep", "5");
    }
}
