package com.elverel.test.server.configuration;

/**
 * The S3 bucket settings of a server test config. No caller reads a setting of it yet.
 */
public class S3BucketConfig
{
}
