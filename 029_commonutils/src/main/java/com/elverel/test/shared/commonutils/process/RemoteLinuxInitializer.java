package com.elverel.test.shared.commonutils.process;

import com.google.common.base.Strings;

import java.nio.file.Paths;

/**
 * Readies runners for remote Linux hosts: ssh signs in with the shared private key, which is the
 * user's default key (~/.ssh/id_rsa) unless one was set before.
 */
public class RemoteLinuxInitializer implements IInitializer {
    @Override
    public void setBaseProcessRunner(BaseProcessRunner baseProcessRunner) {
        // this class does not care about a BaseProcessRunner
    }

    @Override
    public void initialize() {
        // Only an unset or empty key path is replaced, so a key set before initialize is kept.
        if (Strings.isNullOrEmpty(BaseProcessRunner.s_sharedPrivateKeyConfig)) {
            BaseProcessRunner.s_sharedPrivateKeyConfig = Paths.get(System.getProperty("user.home"), ".ssh", "id_rsa").toString();
        }
    }
}
