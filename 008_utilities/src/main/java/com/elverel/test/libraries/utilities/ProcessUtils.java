package com.elverel.test.libraries.utilities;

import java.io.ByteArrayOutputStream;

import org.apache.commons.exec.CommandLine;
import org.apache.commons.exec.DefaultExecutor;
import org.apache.commons.exec.ExecuteWatchdog;
import org.apache.commons.exec.PumpStreamHandler;
import org.apache.log4j.Logger;

public class ProcessUtils {

	private static Logger s_logger = Logger.getLogger(ProcessUtils.class);
	
	/**
	 * Executes a command line as a BLOCKING process. This process will wait for the executable to finish before returning.
	 * 
	 * @param command The full command line to execute. This should be the absolute path to the executable, and can include parameters, all wrapped with quotes if necessary.
	 * @param maxRuntimeSeconds If specified, will immediately kill the process after this duration.
	 * @param logOutput Writes the output stream of the executable to the log.
	 * @return The exit code of the process after it completes.
	 * @throws RuntimeException Relays any exception from the underlying command line library.
	 */

	public static int execBlockingProcess(String command, Integer maxRuntimeSeconds, boolean logOutput) {
		
		CommandLine cmdLine = CommandLine.parse(command);
	    
		DefaultExecutor executor = new DefaultExecutor();
	    
	    s_logger.info(String.format("Executing process: %s", command));

	    if (null != maxRuntimeSeconds) {
	    	// The argument is in milliseconds: for example, 30 seconds becomes 30000. A timeout
	    	// kills the process, and execute then throws.
	    	ExecuteWatchdog watchdog = new ExecuteWatchdog(maxRuntimeSeconds * 1000);
	    	executor.setWatchdog(watchdog);
	    }

	    // Get outputStream of process
	    ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
	    PumpStreamHandler streamHandler = new PumpStreamHandler(outputStream);
	    executor.setStreamHandler(streamHandler);
	    
	    // The exit code stays 0 when execution threw, but the exception is rethrown before it can
	    // be returned.
	    int exitCode = 0;
	    RuntimeException ex = null;

    	try {
    		// By default DefaultExecutor throws on any nonzero exit code, so nonzero codes surface
    		// as exceptions rather than return values.
    		exitCode = executor.execute(cmdLine);
    	} catch (Exception e) {
			ex = new RuntimeException(e);
    	}
	    
	    // Print the output
	    if (logOutput) {
	    	// The output is decoded with the default charset. stdout and stderr both go to the
	    	// same buffer.
	    	s_logger.info(outputStream.toString());
	    }
	  
	    // Rethrow any exception from the execution, after the output was logged
	    if (null != ex) {
	    	s_logger.warn("Exception detected. Throwing...");
	    	// The exception is thrown only after the captured output has been logged, so failing
	    	// runs still show their output.
	    	throw ex;
	    } else {
	    	s_logger.info(String.format("Process exited with code: %d", exitCode));
	    }
	    
	    return exitCode;
	    
	}
}
