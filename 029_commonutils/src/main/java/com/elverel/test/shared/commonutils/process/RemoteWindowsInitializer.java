package com.elverel.test.shared.commonutils.process;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Readies a runner for a remote Windows host: PsExec is copied once from the tools share into the
 * temp folder, and the expected PsExec footer is filled in with the host name.
 */
public class RemoteWindowsInitializer implements IInitializer {
    private BaseProcessRunner m_baseProcessRunner = null;

    @Override
    public void setBaseProcessRunner(BaseProcessRunner baseProcessRunner) {
        m_baseProcessRunner = baseProcessRunner;
    }

    @Override
    public void initialize() {
        // A fixed name in the temp folder, so all runners on this machine share one copy.
        Path psexecPath = Paths.get(System.getProperty("java.io.tmpdir"), BaseProcessRunner.EXE_NAME);
        // An existing copy is reused and never refreshed from the share.
        if (!psexecPath.toFile().exists()) {
            try {
                Files.copy(BaseProcessRunner.PSEXEC_PATH_ON_SHARE, psexecPath);
            } catch (IOException e) {
                // A failed copy stops initialization. The runner gets no PsExec path.
                throw new IBaseProcessRunner.RunException("Failed to copy PsExec from '" + BaseProcessRunner.PSEXEC_PATH_ON_SHARE
                        + "' to '" + psexecPath + "', so commands can't be run on the remote host", e);
            }
        }
        m_baseProcessRunner.m_psexecPath = psexecPath;

        String host = m_baseProcessRunner.m_config.m_host;
        // The footer must hold exactly three %s placeholders, and each receives the host name.
        m_baseProcessRunner.m_psexecOutputFooter = String.format(m_baseProcessRunner.m_psexecOutputFooter, host, host, host);
    }
}
