package com.elverel.test.shared.testreporting.Utils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;

/**
 * AtomMisc used for various misc functions
 */
public class AtomMisc
{
    private static Logger s_logger = Logger.getLogger(AtomMisc.class);

    /**
     * Finds the newest screenshot and copies it to the destination folder
     * @param testCaseName - test method name
     * @param testCaseId - test case id is used to identify the test on TCM
     * @param testResultId - test result id is used to identify the specific test run on TCM
     * @param sourcePathRoot - root folder containing all the screenshots
     * @param destinationFolder - the result will be copied here
     */
    public static void copyLastScreenshot( String testCaseName, int testCaseId, int testResultId, String sourcePathRoot, String destinationFolder ) {
        copyLastScreenshot(testCaseName, testCaseId, testResultId, sourcePathRoot, destinationFolder, "");
    }

    /**
     * Copy screenshot for an existing test case run
     * @param testCaseName - test method name
     * @param testCaseId - test case id is used to identify the test on TCM
     * @param testResultId - test result id is used to identify the specific test run on TCM
     * @param sourcePathRoot - root folder containing all the screenshots
     * @param destinationFolder - the result will be copied here
     * @param s3Bucket - name of expected ending results bucket
     */
    public static void copyLastScreenshot( String testCaseName, int testCaseId, int testResultId, String sourcePathRoot, String destinationFolder, String s3Bucket )
    {
        // Both paths are required; with either one empty nothing is copied and nothing is logged.
        if ( StringUtils.isEmpty( sourcePathRoot ) || StringUtils.isEmpty( destinationFolder ) )
        {
            return;
        }
        // get the most recent folder with the screenshots
        File[] subfolders = new File( sourcePathRoot ).listFiles( File::isDirectory );
        // listFiles returns null when the root is missing or is not a directory, so this check
        // covers that case as well as an empty root.
        if ( subfolders == null || subfolders.length == 0 )
        {
            s_logger.info( String.format( "No subfolders in %s", sourcePathRoot ) );
            return;
        }
        // Sorting by path name makes the last entry the newest run only if the folder names sort
        // in time order.
        Arrays.sort( subfolders );
        Path sourceFolder = Paths.get( sourcePathRoot, subfolders[subfolders.length - 1].getName() );
        s_logger.debug( String.format( "Screenshot source folder: %s", sourceFolder.toString() ) );
        // get the screenshot for the current test
        Path sourceFile = sourceFolder.resolve( String.format( "%s.png", testCaseName.replaceAll( "\\[.*]", "" ) ) );
        if ( Files.notExists( sourceFile ) )
        {
            s_logger.info( String.format( "Screenshot was not found: %s", sourceFile.toString() ) );
            return;
        }
        Path destinationFolderPath = Paths.get( destinationFolder );
        // A local folder is created only for a disk copy; with an S3 bucket the destination path
        // serves only as the object key.
        if ( Files.notExists( destinationFolderPath ) && s3Bucket.isEmpty())
        {
            try
            {
                Files.createDirectory( destinationFolderPath );
            } catch ( IOException e )
            {
                s_logger.warn( String.format( "Failed creating screenshots folder %s", destinationFolder ), e );
                return;
            }
        }
        // Names the file after the test case and result, e.g. 12 and 345 give "Error-12-345.png",
        // so the same pair always overwrites the same file.
        Path targetFile = destinationFolderPath.resolve( String.format( "Error-%d-%d.png", testCaseId, testResultId ) );
        if(s3Bucket.isEmpty())
        {
            // copy the screenshot and rename to match the test case id and test result id
            try
            {
                Files.copy( sourceFile, targetFile, StandardCopyOption.REPLACE_EXISTING );
            } catch ( IOException e )
            {
                s_logger.warn( String.format( "Failed to copy screenshot file: %s", sourceFile ), e );
                return;
            }

            s_logger.debug( String.format( "Copied screenshot to %s", targetFile.toString() ) );
        }else
        {
            try
            {
                S3Helper.copyFile( sourceFile, s3Bucket, targetFile);
            }catch (Exception e)
            {
                s_logger.warn( String.format( "Failed to copy screenshot file on %s bucket: %s", s3Bucket, sourceFile ), e );
                return;
            }

            s_logger.debug( String.format( "Copied screenshot to %s on %s bucket", targetFile.toString(), s3Bucket ) );
        }
    }

    /**
     * Copies screenshots collected in an archive to a screenshot folder (matches folder used for non-archived tests)
     * @param destinationFolder - the result will be copied here
     * @param s3Bucket - name of expected ending results bucket
     * @param screenshots - list of screenshot Files (archive was extracted)
     */
    public static void copyScreenshots( String destinationFolder, String s3Bucket, List<File> screenshots )
    {
        Path srcScreenshotPath    = null;
        Path destScreenshotPath   = null;


        // Unlike copyLastScreenshot, this does not create the destination folder, so a missing
        // folder makes every local copy fail and log a warning.
        if ( screenshots.isEmpty() || StringUtils.isEmpty( destinationFolder ) )
        {
            return;
        }

        // A failed copy only logs a warning and the loop goes on, so one bad file does not stop
        // the others.
        for (File screenshot : screenshots) {
            srcScreenshotPath = screenshot.toPath();
            s_logger.debug( String.format( "Screenshot source Path: %s", srcScreenshotPath ) );

            destScreenshotPath = Paths.get( destinationFolder ).resolve( srcScreenshotPath.getFileName());
            s_logger.debug( String.format( "Screenshot destination Path: %s", destScreenshotPath ) );

            // Here an empty or null bucket means a local copy; copyLastScreenshot calls isEmpty on
            // the bucket and so needs a non-null value.
            if(StringUtils.isEmpty( s3Bucket ))
            {
                try {
                    Files.copy(srcScreenshotPath, destScreenshotPath, StandardCopyOption.REPLACE_EXISTING);
                    s_logger.debug(String.format("Copied screenshot to %s", destScreenshotPath.toString()));
                } catch (IOException e) {
                    s_logger.warn(String.format("Failed to copy screenshot : %s", srcScreenshotPath.toString()), e);
                }
            } else {
                try
                {
                    S3Helper.copyFile( srcScreenshotPath, s3Bucket, destScreenshotPath);
                    s_logger.debug(String.format("Copied screenshot to %s on %s bucket", destScreenshotPath.toString(), s3Bucket));
                } catch (Exception e)
                {
                    s_logger.warn(String.format("Failed to copy screenshot on %s bucket : %s", s3Bucket, srcScreenshotPath.toString()), e);
                }
            }
        }
    }
}
