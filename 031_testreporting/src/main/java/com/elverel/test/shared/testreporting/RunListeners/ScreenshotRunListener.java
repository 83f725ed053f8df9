package com.elverel.test.shared.testreporting.RunListeners;

import com.elverel.test.shared.testreporting.Utils.AtomMisc;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;

import org.apache.commons.io.filefilter.AgeFileFilter;
import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.junit.runner.Description;
import org.junit.runner.Result;
import org.junit.runner.notification.RunListener;

/*
 * RunListener that monitors the beginning and end times of a test run
 * and copies over the screenshots between those timestamps 
 * to screenshots folder
 *
 */
public class ScreenshotRunListener extends RunListener
{
	private static Logger s_logger = Logger.getLogger(ScreenshotRunListener.class);
	
	private String m_srcDir;
	private String m_destDir;
    private String m_s3Bucket;
	private long m_runStartTime;
	
	/**
	 * @param srcDir
	 * 			the home diretory of where to expect to find the
	 * 			screenshots, required argument
	 * @param destDir
	 * 			the screenshots folder, optional argument, screenshots 
	 * 			won't be generated if unspecified
	 * @param s3Bucket
	 * 			the s3 bucket where screen shots should be put, optional argument
	 */
	public ScreenshotRunListener(Optional<String> srcDir, Optional<String> destDir, Optional<String> s3Bucket)
	{
		m_srcDir = srcDir.orElse(null);
		m_destDir = destDir.orElse(null);
		// Only the bucket defaults to an empty string; the directories stay null when absent, and
		// testRunFinished then returns without copying anything.
		m_s3Bucket = s3Bucket.orElse("");
	}
	
	@Override
	public void testRunStarted(Description description)
	{
		m_runStartTime = System.currentTimeMillis();
		s_logger.debug("Start time of the run " + new SimpleDateFormat("HH:mm").format(m_runStartTime));
	}
	
	@Override
	public void testRunFinished(Result result)
	{
		// Check that the destDir and srcDir aren't empty or null
		if (StringUtils.isEmpty(m_destDir) || StringUtils.isEmpty(m_srcDir))
		{
			return;
		}

		// Check that the dest directory exists or needs to be created
		Path destDir = Paths.get(m_destDir);
		// The screenshots folder is created only when no bucket is set, so with a bucket a missing
		// destDir is left for AtomMisc.copyScreenshots to handle.
		if (Files.notExists(destDir) && m_s3Bucket.isEmpty())
		{
			// Create directory and report to the user if it was not created
			try
			{
				Files.createDirectory(destDir);
			}
			catch (IOException e)
			{
				s_logger.warn("Failed creating screenshots folder " + m_destDir, e);
				return;
			}
		}

		s_logger.debug("End time of the run in hours and minutes " + new SimpleDateFormat("HH:mm").format(System.currentTimeMillis()));

		// Timestamp Calculations
        long cutOff = System.currentTimeMillis() - (System.currentTimeMillis() - getRunStartTime());
        
    	// A null result (missing source directory or no subfolders) and an empty list are both
    	// treated as nothing to copy.
    	List<File> screenshots = getScreenshots(cutOff);
    	if (screenshots == null || screenshots.size() == 0)
    	{
    		s_logger.debug("Can't copy screenshots, no screenshots found");
    		return;
    	}
    	
    	AtomMisc.copyScreenshots(m_destDir, m_s3Bucket, screenshots);
	} 
	
	/**
	 * Only files directly inside each immediate subfolder of srcDir are collected; loose files in
	 * srcDir and deeper levels are not searched.
	 */
	private List<File> getScreenshots(long cutoff)
	{
		s_logger.debug("Looking for screenshots to copy newer than " 
						+ new SimpleDateFormat("HH:mm").format(cutoff) + " under source directory " + m_srcDir);

		File srcDir = new File(m_srcDir);
		if (!srcDir.exists())
		{
			s_logger.debug("Source directory doesn't exist: " + srcDir.getPath());
			return null;
		}
		
    	// get all the subfolders underneath srcDir
    	File[] subfolders = new File(m_srcDir).listFiles(File::isDirectory);
    	if (subfolders == null || subfolders.length == 0)
    	{
    		s_logger.info(String.format("No subfolders in %s", m_srcDir));
    		return null;
    	}
    	
    	List<File> screenshots = new ArrayList<File>();
    	File[] screenshotsUnderSubFolder = null;
    	
    	for (File subfolder: subfolders)
    	{
    		Path sourceFolder = Paths.get(m_srcDir, subfolder.getName());
    		s_logger.debug(String.format("Screenshot source folder: %s", sourceFolder.toString()));
    		// AgeFileFilter with acceptOlder false keeps files modified after the cutoff, so only
    		// screenshots written during this run are taken.
    		screenshotsUnderSubFolder = new File(sourceFolder.toString()).listFiles((FileFilter) new AgeFileFilter(cutoff, false));
    		if (screenshotsUnderSubFolder != null && screenshotsUnderSubFolder.length != 0)
    		{
    			screenshots.addAll(Arrays.asList(screenshotsUnderSubFolder));
    		}
    	}
    	
    	return screenshots;
	}
	
	public long getRunStartTime()
	{
		return m_runStartTime;
	}
	
	public String getSrcDir()
	{
		return m_srcDir;
	}

	public String getDestDir()
	{
		return m_destDir;
	}

	public String getS3Bucket()
	{
		return m_s3Bucket;	
	}
}
