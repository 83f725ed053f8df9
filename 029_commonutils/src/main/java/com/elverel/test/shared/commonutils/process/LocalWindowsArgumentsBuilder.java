/*
 * Local Windows commands get no wrapping: addArgs returns the caller's list object itself, so
 * changing the result also changes the input.
 */
package com.elverel.test.shared.commonutils.process;

import java.util.List;

public class LocalWindowsArgumentsBuilder implements IArgumentsBuilder {

    @Override
    public void setBaseProcessRunner(BaseProcessRunner newBaseProcessRunner) {
        // this class does not care about a BaseProcessRunner
    }

    @Override
    public List<String> addArgs(List<String> args, final List<String> redactList, IBaseProcessRunner.LogFileManager logFileManager,
            boolean privCheckDisabledOnRemoteHost) {
        return args;
    }

}
