/*
 * Clears the test process's coverage file before each JUnit test and uploads it to S3 after each
 * test, but only while coverage is switched on through an environment variable. testStarted runs
 * the covclear tool on the file named by COVFILE. testFinished builds an S3 key from the branch,
 * build number, run correlation id and the test's class and method names, then POSTs that key to
 * the coverage merge API to learn the target bucket. It then copies the coverage file to a
 * temporary file and puts that copy into the bucket, retrying on failure. The merge API address
 * and role are read from the environment once, at class load, with built-in defaults.
 */
package com.elverel.test.shared.testreporting.RunListeners;

import com.amazonaws.auth.AWSStaticCredentialsProvider;
import com.amazonaws.auth.BasicSessionCredentials;
import com.amazonaws.auth.profile.ProfileCredentialsProvider;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.AmazonS3ClientBuilder;
import com.amazonaws.services.securitytoken.AWSSecurityTokenService;
import com.amazonaws.services.securitytoken.AWSSecurityTokenServiceClientBuilder;
import com.amazonaws.services.securitytoken.model.AssumeRoleRequest;
import com.amazonaws.services.securitytoken.model.Credentials;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;
import org.json.JSONObject;
import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

public class BullseyeCoverageListener extends RunListener {
    private static Logger s_logger = Logger.getLogger(BullseyeCoverageListener.class);
    private static Pattern s_bucketIdPattern = Pattern.compile("(https:\\/\\/)(.*?)(\\..*)(\\/.*)");
    private static Pattern s_plusPattern = Pattern.compile("\\+");

    /**
     * Seconds to wait for covclear before the test goes on without it.
     */
    private static final int BULLSEYE_CLEARCOV_TIMEOUT_S = 30;
    /**
     * Total number of putObject attempts, not the number of repeats after the first one.
     */
    private static final int BULLSEYE_UPLOAD_RETRIES = 3;
    private static final String ENV_BULLSEYE_COVFILE = "COVFILE";

    private static final String DEFAULT_COVMERGE_ROLE_ARN = "arn:aws:iam::ACCOUNT_ID:role/CoverageMergeRole";
    private static final String DEFAULT_COVMERGE_API_GATEWAY_URL = "https://covmerge-api.example";
    private static final String DEFAULT_COVMERGE_API_GATEWAY_STAGE = "Coveragemerge";
    /**
     * System.getenv is read once when the class initialises, so each of these values is fixed for
     * the life of the JVM.
     */
    private static final String COVMERGE_ROLE_ARN = System.getenv("COVMERGE_ROLE_ARN") == null ? DEFAULT_COVMERGE_ROLE_ARN : System.getenv("COVMERGE_ROLE_ARN");
    private static final String COVMERGE_API_GATEWAY_URL = System.getenv("COVMERGE_API_GATEWAY_URL") == null ? DEFAULT_COVMERGE_API_GATEWAY_URL : System.getenv("COVMERGE_API_GATEWAY_URL");
    private static final String COVMERGE_API_GATEWAY_STAGE = System.getenv("COVMERGE_API_GATEWAY_STAGE") == null ? DEFAULT_COVMERGE_API_GATEWAY_STAGE : System.getenv("COVMERGE_API_GATEWAY_STAGE");

    // An optional AWS profile can be supplied to build the AWS S3 client, instead of the default assumed role.
    private static final String COVMERGE_AWS_PROFILE = System.getenv("COVMERGE_AWS_PROFILE");

    /**
     * With the defaults this is the gateway URL plus "/Coveragemerge". getBucketId appends the
     * operation path to it.
     */
    private static final String COVMERGE_API_URL = COVMERGE_API_GATEWAY_URL + "/" + COVMERGE_API_GATEWAY_STAGE;

    private String m_runCorrId;
    /**
     * Null when COVFILE is unset. It is read once per listener, not once per test.
     */
    private String m_covfile;
    private String m_branch;
    private String m_buildNumber;

    public BullseyeCoverageListener(Optional<String> runCorrId, String branch, String buildNumber) {
        s_logger.info("BullseyeCoverageListener is enabled");

        // Get the covfile name from the environment
        m_covfile = System.getenv(ENV_BULLSEYE_COVFILE);

        // Set optional run correlation id, otherwise generate a random one
        m_runCorrId = runCorrId.orElse(UUID.randomUUID().toString());

        m_branch = branch;
        m_buildNumber = buildNumber;
    }

    /**
     * Only the exact value "ON" enables coverage. "on", an empty value or an unset variable all
     * disable it.
     */
    public static boolean isCoverageEnabled() {
        String bullseyeEnabled = System.getenv("TABNINJA_CODE_COVERAGE");
        return bullseyeEnabled != null && bullseyeEnabled.equals("ON");
    }

    private String urlEncode(String str) {
        try {
            // this uri encoder does space as +, but thats not how we want to name files.
            // instead we need it to be %20.
            String s = URLEncoder.encode(str, "UTF-8");
            // A literal '+' in the input has already become "%2B", so only encoded spaces are
            // touched. For example, "my test" encodes to "my+test" and ends as "my%20test".
            return s_plusPattern.matcher(s).replaceAll("%20");
        } catch (Exception ex) {
            throw new RuntimeException("Unable to URL encode str '" + str + "' for encoding UTF-8", ex);
        }
    }

    private String getBucketId(String key) throws IOException {
        // The request body is {"key": <key>}. The API is asked where this exact key should go.
        String postParams = new JSONObject().put("key", key).toString();

        URL url = new URL(COVMERGE_API_URL + "/FetchCovmergeUploadUri");
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "application/json");
        connection.setDoOutput(true);

        OutputStream os = connection.getOutputStream();

        os.write(postParams.getBytes());
        os.flush();
        os.close();

        int responseCode = connection.getResponseCode();
        // Any 2xx status is treated as success; every other status throws with the status code and
        // message.
        if (responseCode >= 200 && responseCode <= 299) {
            BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream()));

            StringBuilder response = new StringBuilder();
            String inputLine;
            while ((inputLine = in.readLine()) != null) {
                response.append(inputLine);
            }
            in.close();

            // The response must be JSON with a string "url" field; getString throws if the field
            // is absent.
            JSONObject responseJSON = new JSONObject(response.toString());
            String urlString = responseJSON.getString("url");
            Matcher matcher = s_bucketIdPattern.matcher(urlString);
            if (matcher.matches()) {
                return matcher.group(2);
            } else {
                throw new RuntimeException(String.format("Unable to parse URI %s", urlString));
            }
        } else {
            throw new RuntimeException(String.format("POST Failed. Response Code: %d, Message: %s", responseCode,
                connection.getResponseMessage()));
        }
    }

    private String getCurrentRegionName() {
        // Uses the SDK's fixed default-region constant rather than a region looked up at run time,
        // so STS and S3 always use that same region.
        return Regions.DEFAULT_REGION.getName();
    }

    private AmazonS3 getS3ClientForAssumedRole() {
        String currentRegion = getCurrentRegionName();
        AWSSecurityTokenService stsClient =  AWSSecurityTokenServiceClientBuilder.standard()
                .withRegion(currentRegion)
                .build();

        AssumeRoleRequest roleRequest = new AssumeRoleRequest()
                .withRoleArn(COVMERGE_ROLE_ARN)
                .withRoleSessionName("BullseyeCoverageListener");
        // A new role session is assumed on every upload. The STS client itself authenticates with
        // the SDK's default credential chain.
        Credentials sessionCredentials = stsClient.assumeRole(roleRequest).getCredentials();

        BasicSessionCredentials basicSessionCredentials = new BasicSessionCredentials(
                sessionCredentials.getAccessKeyId(),
                sessionCredentials.getSecretAccessKey(),
                sessionCredentials.getSessionToken());

        return AmazonS3ClientBuilder.standard()
                .withRegion(currentRegion)
                .withCredentials(new AWSStaticCredentialsProvider(basicSessionCredentials))
                .build();
    }

    /**
     * Used instead of the assumed role whenever COVMERGE_AWS_PROFILE is set. No STS call is made
     * on this path.
     */
    private AmazonS3 getS3ClientFromProfile(String profileName) {
        // Reads the named profile from the AWS credentials file.
        ProfileCredentialsProvider profileCredentialsProvider = new ProfileCredentialsProvider(profileName);
        return AmazonS3ClientBuilder
                .standard()
                .withCredentials(profileCredentialsProvider)
                .withRegion(getCurrentRegionName())
                .build();
    }

    private void clearCovfile() {
        try {
            s_logger.info(String.format("Clearing covfile %s with covclear", m_covfile));

            // inheritIO sends covclear's output to the test process's own console.
            ProcessBuilder pb = new ProcessBuilder("covclear", "--no-banner", "--quiet", "--file", m_covfile);
            pb.inheritIO();

            Process p = pb.start();
            // On timeout the process is left running and the test starts anyway. The exit code is
            // never checked.
            if (!p.waitFor(BULLSEYE_CLEARCOV_TIMEOUT_S, TimeUnit.SECONDS)) {
                s_logger.debug(String.format("clearing covfile did not finish before %d second timeout", BULLSEYE_CLEARCOV_TIMEOUT_S));
            }
        } catch (Exception e) {
            // Errors are logged and swallowed, so a failed clear never stops the test from
            // running.
            s_logger.error("failed to clear covfile with exception: " + e.getMessage());
        }
    }

    private void uploadCovfile(String bucketId, String key) throws IOException {

        AmazonS3 s3client;
        // A named profile takes precedence over the assumed role.
        if (COVMERGE_AWS_PROFILE != null) {
            s3client = getS3ClientFromProfile(COVMERGE_AWS_PROFILE);
            s_logger.info("Using S3 client from SAML profile");
        } else {
            s3client = getS3ClientForAssumedRole();
            s_logger.info("Using S3 client from assumed IAM role");
        }
        final String tmpDir = System.getProperty("java.io.tmpdir");
        // Each upload copies the coverage file to its own random name in the JVM temp directory,
        // and the S3 object is read from that copy.
        final String tmpFilename = String.format("%s/%s.cov", tmpDir, UUID.randomUUID().toString());
        Files.copy(Paths.get(m_covfile), Paths.get(tmpFilename), StandardCopyOption.REPLACE_EXISTING);
        File localCopy = new File(tmpFilename);

        s_logger.info(String.format("Attempting to upload covfile %s to S3 bucket %s with key %s",
                localCopy.toString(), bucketId, key));

        // Trace with three attempts: the first failure leaves 2 remaining, the second leaves 1,
        // and the third drops the count to 0 and rethrows the S3 exception out of testFinished.
        int retriesRemaining = BULLSEYE_UPLOAD_RETRIES;
        boolean isSuccessful = false;
        while (isSuccessful == false) {
            try {
                s3client.putObject(bucketId, key, localCopy);
                isSuccessful = true;
            } catch (Exception e) {
                if (--retriesRemaining == 0) {
                    s_logger.info(String.format("Upload failed after %d retries.  Giving Up", BULLSEYE_UPLOAD_RETRIES));
                    throw e;
                }
                s_logger.info("Upload to S3 failed, retrying", e);
            } finally {
                // Delete temp file once no further attempt needs it
                if (isSuccessful || retriesRemaining == 0) {
                    localCopy.delete();
                }
            }
        }

        // Delete temp file
        localCopy.delete();

        s_logger.info("Upload successful.");
    }

    @Override
    public void testStarted(org.junit.runner.Description description) {
        // Clearing before each test leaves the file holding only this test's coverage when
        // testFinished uploads it.
        if (isCoverageEnabled()) {
            clearCovfile();
        }
    }

    @Override
    public void testFinished(org.junit.runner.Description description) throws IOException {
        // Example key: branch "main", build "42", id "r1", class "com.x.FooTest" and method "run
        // all" give "upload/main/42/r1/com.x.FooTest/run%20all.cov".
        if (isCoverageEnabled()) {
            // Upload the coverage file to the s3 bucket returned by the covmerge API
            String key = String.format(
                    "upload/%s/%s/%s/%s/%s.cov",
                    m_branch,
                    m_buildNumber,
                    m_runCorrId,
                    urlEncode(description.getClassName()),
                    urlEncode(description.getMethodName())
            );

            // The bucket is asked for on every test. An HTTP or parse failure throws out of
            // testFinished before any upload is tried.
            String bucketId = getBucketId(key);
            uploadCovfile(bucketId, key);
        }
    }
}
