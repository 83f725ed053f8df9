package com.elverel.test.alpo.vizCrawler;

import com.elverel.test.server.utils.FilePathHelper;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.apache.log4j.Logger;

/**
 * This class creates a file that will store the status of Viz Crawler. It will write success or failure into this file depending on the test result.
 */
public class VizStatusWriter
{
    protected static Logger s_logger = Logger.getLogger(VizStatusWriter.class);
    
    /**
     * Both writers are shared by every thread. The synchronized write methods keep entries from
     * interleaving.
     */
    private static BufferedWriter s_failureWriter;
    private static BufferedWriter s_successWriter;

    static {
    	// The folder is three levels above the code location. For example, a jar at
    	// /a/b/c/lib/x.jar gives /a/b/VizStatus.
    	String folderPath = FilePathHelper.getCodeSourcePath(VizStatusWriter.class);
    	folderPath = new File(folderPath).getParentFile().getParent();
    	folderPath = new File(folderPath).getParent() + "/VizStatus";
    	// The timestamp gives each class load its own pair of files, such as
    	// failureyyyyMMdd_HHmmss.log.
    	String fileName = new SimpleDateFormat("yyyyMMdd_HHmmss").format(Calendar.getInstance().getTime()) + ".log";
    	
    	File folder = new File(folderPath);
		if (!folder.exists()) {
			// mkdir creates only the last folder, so the parent must already exist.
			folder.mkdir();
        }

    	File failureLogFile = new File(String.format("%s/failure%s", folderPath, fileName));
    	File successLogFile = new File(String.format("%s/success%s", folderPath, fileName));
    	try {
			s_failureWriter = new BufferedWriter(new FileWriter(failureLogFile));
			s_successWriter = new BufferedWriter(new FileWriter(successLogFile));
		} catch (IOException e) {
            s_logger.error("Unable to create buffered writer", e);
		}
    }

    public synchronized static void writeFailureToFile(String log)
    {
    	if (s_failureWriter == null) {
    		// The file could not be opened at class load; that failure was already logged.
    		return;
    	}
    	try
    	{
	    	s_failureWriter.write("------------------------------------------------------------\r\n");
	    	s_failureWriter.write(log + "\r\n");
	    	// Each entry is flushed right away, so the file stays complete if the run is stopped.
	    	s_failureWriter.flush();
    	} catch(IOException e) {
            s_logger.error("Unable to write log to failing viz file", e);
    	}
    }

    public synchronized static void writeSuccessToFile(String log)
    {
    	if (s_successWriter == null) {
    		// The file could not be opened at class load; that failure was already logged.
    		return;
    	}
    	try
    	{
	    	s_successWriter.write(log + "\r\n");
	    	s_successWriter.flush();
    	} catch(IOException e) {
            s_logger.error("Unable to write log to successful viz file", e);
    	}
    }
}
