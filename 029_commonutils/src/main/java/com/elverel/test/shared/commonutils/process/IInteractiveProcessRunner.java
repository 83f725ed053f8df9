/*
 * Contract for the component a runner hands interactive execution to; the factory picks a
 * separate-window variant for remote Windows when getUseNewPsexec is set, otherwise the standard
 * one.
 */
package com.elverel.test.shared.commonutils.process;

import java.io.IOException;
import java.util.List;
import java.util.Map;

public interface IInteractiveProcessRunner {
    void setBaseProcessRunner(BaseProcessRunner baseProcessRunner);

    IBaseProcessRunner.Result runInteractiveProcess(
            List<String> args,
            Map<String, String> env,
            List<String> redactList,
            long timeoutInMs,
            List<String> extraFiles,
            boolean privCheckDisabledOnRemoteHost)
            throws IOException, InterruptedException, IBaseProcessRunner.RetryableException;
}
