package com.elverel.test.shared.testreporting.Utils;

import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.AmazonS3Exception;

import java.nio.file.Path;

import org.apache.log4j.Logger;

/**
 * S3Helper is used for misc operations with AWS S3
 */
public class S3Helper
{
    protected static Logger s_logger = Logger.getLogger(S3Helper.class);
    /**
     * The client is built once for the class, with the SDK's default credential and region lookup.
     */
    private static AmazonS3 s_s3client = new AmazonS3Client(); // using defaults for credentials etc.

    /**
     * Copy file from src to dst folder in an S3 bucket
     * @param originalFile - src folder
     * @param bucket       - name of the expected bucket
     * @param destinationPath - dst folder
     */
    public static void copyFile( Path originalFile, String bucket, Path destinationPath )
    {
        final int maxRetries = 3;
        int retriesRemaining = maxRetries;
        boolean isSuccessful = false;
        // Up to 3 attempts; only general exceptions use one up, and the last one is thrown again
        // to the caller.
        while(retriesRemaining > 0 && !isSuccessful)
        {
            // sometimes upload gets into a bad state, retry a certain number of times
            try
            {
                // Windows separators are changed to '/', because S3 keys use forward slashes.
                s_s3client.putObject( bucket, destinationPath.toString().replace('\\','/'), originalFile.toFile() );
                isSuccessful = true;
            }
            catch( AmazonS3Exception e )
            {
                // A BadDigest error counts as success and is not retried; any other S3 service
                // error is thrown at once with no retry.
                if ( e.getMessage().contains( "BadDigest" ) )
                {
                    // generates a "bad digest" error, but seems to work correctly anyway
                    s_logger.debug( "Ignorable error copying file", e );
                    isSuccessful = true;
                }
                else
                {
                    throw e;
                }
            }
            catch( Exception e )
            {
                retriesRemaining--;
                if ( retriesRemaining <= 0 )
                {
                    throw e;
                }

                s_logger.info( "Copy to AWS failed, retrying", e );
            }
        }
    }

}
