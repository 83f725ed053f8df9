package com.elverel.test.tools.perfRunHarness;

import java.io.File;

import org.apache.log4j.Logger;

/**
 * This wrapper class facilitates checking if a launched process is running,
 * and logs whether it has written to the specified output file.
 * This allows using customized process name (for the purposes of differentiating between the same process
 * that is being launched for different reasons).
 */
public class CustomProcess {
    private Process m_process;
    private String m_processName;
    private String m_outputFile;

    private static Logger s_logger = Logger.getLogger(CustomProcess.class);

    /**
     * outputFile may be null, but getIsProcessStarted then throws.
     */
    public CustomProcess(Process process, String processName, String outputFile){
        m_process = process;
        m_processName = processName;
        m_outputFile = outputFile;
    }

    public Process getProcess() {
        return m_process;
    }

    public String getProcessName() {
        return m_processName;
    }

    /**
     * @return whether the process is running. Whether it wrote content into the output file is only logged.
     */
    public boolean getIsProcessStarted(){
        // Without an output path there is nothing to inspect, so the check refuses instead of
        // answering.
        if (m_outputFile == null) {
            throw new IllegalStateException(
                    "Can't determine if " + m_processName + " has started since no output file path was used.");
        }
        File file = new File(m_outputFile);
        boolean isProcessStarted = getProcess().isAlive();
        // The output file only affects the log line. The result depends solely on isAlive, so a
        // process that already exited reports false even if it wrote output.
        boolean hasContent = file.exists() && file.length() > 0;
        s_logger.info(String.format("%s %s, and %s written to its output file.",
                getProcessName(), isProcessStarted ? "is running" : "is not running",
                        hasContent ? "has" : "has not"));

        return isProcessStarted;
    }
}
