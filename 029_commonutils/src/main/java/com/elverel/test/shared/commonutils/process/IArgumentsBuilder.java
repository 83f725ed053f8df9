/*
 * Contract for turning a plain command into the argument list actually run, wrapped for sudo, ssh
 * or docker.
 */
package com.elverel.test.shared.commonutils.process;

import java.util.List;

public interface IArgumentsBuilder {
    void setBaseProcessRunner(BaseProcessRunner baseProcessRunner);

    public List<String> addArgs(List<String> args, List<String> redactList,
            IBaseProcessRunner.LogFileManager logFileManager, boolean privCheckDisabledOnRemoteHost);
}
