/*
 * Builds a truststore file in the local temp directory that holds one certificate read from a
 * server setting, for JMX or search-server SSL clients. Each factory method sets the setting key,
 * the alias kind and the file name, then runs createTruststore; the private constructor has
 * already located keytool and openssl. When the configured host is "localhost", the certificate is
 * converted and imported locally. Otherwise the PEM is copied to the host, converted and imported
 * there, and the truststore is copied back. Callers read the path and password, then remove the
 * file with deleteTruststoreFile.
 */
package com.elverel.test.server.utils;

import com.elverel.tabadmin.certmanager.CertificateFileUtilities;
import com.elverel.tabadmin.certmanager.IJavaCertManager;
import com.elverel.tabadmin.certmanager.JavaCertManager;
import com.elverel.test.server.commands.TabAdmin;
import com.elverel.test.server.configuration.ServerTestConfig;
import com.elverel.test.server.utils.process.ServerProcessRunner;
import com.elverel.test.shared.commonutils.OSUtils;
import com.elverel.test.shared.commonutils.RemoteUtils;
import com.elverel.test.shared.commonutils.process.IBaseProcessRunner;

import edu.emory.mathcs.backport.java.util.Arrays;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;

/**
 * Utility helper class to create truststore using cert from 
 * "jmx.ssl.cert.bytes" (for hosted.system or ts)
 * and "searchserver.ssl.cert.bytes" option (for searchserver).
 */

public final class JmxTruststoreUtil {
    /**
     * Set by the factory methods before createTruststore runs; deleteTruststoreFile nulls it,
     * after which getTruststorePath returns "".
     */
    private Path m_truststorePath;
    /**
     * The same fixed password creates the store, imports into it and is returned by
     * getTruststorePassword.
     */
    private String m_truststorePassword = "testPassword";
    /**
     * PEM text; for the search server it is first base64-decoded by getCertBytes.
     */
    private String m_certBytes;
    private boolean m_isLocal = false;
    /**
     * Picks the alias "solr-ssl" instead of "jmx-ssl" at import.
     */
    private boolean m_isSearchServer = false;

    private String m_keytoolPath;
    /**
     * On a Linux server this stays the bare name "openssl", so the command is found through PATH.
     */
    private String m_opensslPath;

    /**
     * Creates a JmxTruststoreUtil for "jmx.ssl.cert.bytes" (hosted.system or ts).
     */
    public static JmxTruststoreUtil getTruststoreUtil() throws Exception {
        JmxTruststoreUtil jmxTruststore = new JmxTruststoreUtil();
        jmxTruststore.m_certBytes =
                getCertBytes("jmx.ssl.cert.bytes");
        // Each factory uses a fixed name, "truststore.ts" here and "sstruststore.ts" for search,
        // so the two kinds can coexist, but two instances of one kind overwrite the same file.
        jmxTruststore.m_truststorePath = Paths.get(System.getProperty("java.io.tmpdir"),
                "truststore.ts");
        jmxTruststore.createTruststore();
        return jmxTruststore;

    }
    /**
     * Creates a JmxTruststoreUtil for "searchserver.ssl.cert.bytes" (searchserver).
     */
    public static JmxTruststoreUtil getSearchServerTruststoreUtil() throws Exception {
        JmxTruststoreUtil jmxTruststore = new JmxTruststoreUtil();
        jmxTruststore.m_isSearchServer = true;
        jmxTruststore.m_certBytes = getCertBytes("searchserver.ssl.cert.bytes");
        jmxTruststore.m_truststorePath = Paths.get(System.getProperty("java.io.tmpdir"),
                "sstruststore.ts");
        jmxTruststore.createTruststore();
        return jmxTruststore;
    }

    private JmxTruststoreUtil() {
        // Exact, case-sensitive match: any other host string, even another name for this machine,
        // takes the remote path.
        m_isLocal = ServerTestConfig.getInstance().getHost().equals("localhost");
        m_keytoolPath = findFile("keytool");
        m_opensslPath = findFile("openssl");
    }

    /**
     * Creates a truststore to be used by jmx over ssl communication
     * Creates the truststore based on the certbytes
     * Interacts with m_isLocal to handle client or host based truststore creation
     */
    private void createTruststore()
    {
        String tempCerFileName = "temp.cer";
        String tempDerFileName = "temp.der";
        String localTempDir = System.getProperty("java.io.tmpdir");
        // Local path: the cert manager writes the empty pkcs12 store, converts PEM to DER and
        // imports the certificate, all on this machine.
        if (m_isLocal) {
            final Path tempCerPath = Paths.get(localTempDir, tempCerFileName);
            final Path tempDerPath = Paths.get(localTempDir, tempDerFileName);
            try {
                IJavaCertManager javaCertManager = new JavaCertManager(
                            Paths.get(m_keytoolPath),
                            Paths.get(m_opensslPath));

                // Creating an initial empty keystore file.
                javaCertManager.createEmptyKeystoreFile(
                        "pkcs12", m_truststorePath, m_truststorePassword);

                // Writing the test certbytes in a test certificate file
                CertificateFileUtilities.writeFile(tempCerPath.toFile(), m_certBytes);

                // Converting test certificate file from PEM to DER format
                javaCertManager.convertPkcs10CertFromPEMToDER(tempCerPath, tempDerPath);

                // Importing DER certificate to Java keystore
                javaCertManager.importDERCertIntoJavaKeystore(
                        tempDerPath,
                        m_isSearchServer ? "solr-ssl" : "jmx-ssl",
                        m_truststorePath,
                        m_truststorePassword);
            } catch(Exception e) {
                // Any checked failure is rethrown unchecked; the finally block still removes the
                // temp files.
                throw new RuntimeException(e);
            } finally {
                // cleaning up temporary files
                FileUtils.deleteQuietly(tempCerPath.toFile());
                // deleteQuietly does not throw on a missing file, so cleanup works even when an
                // earlier step never created the file.
                FileUtils.deleteQuietly(tempDerPath.toFile());
            }
        }
        else
        {
            String serverHost = ServerTestConfig.getInstance().getHost();
            String remoteTempDir = ServerRemoteUtils.getTempDirOnHost();
            // With a remote temp dir of "/tmp" on a Linux host, remoteCerPath becomes
            // "/tmp/temp.cer".
            String pathSeparator = OSUtils.getHostOS(serverHost) == OSUtils.OSType.WINDOWS
                                    ? "\\" : "/";
            final String localCerPath = Paths.get(localTempDir, tempCerFileName).toString();
            final String remoteCerPath = remoteTempDir + pathSeparator + tempCerFileName;
            final String remoteDerPath = remoteTempDir + pathSeparator + tempDerFileName;
            // The host-side store gets the local file name, for example "truststore.ts", so the
            // copy back arrives under the name m_truststorePath expects.
            final String remoteTruststorePath =
                    remoteTempDir + pathSeparator
                            + Paths.get(getTruststorePath()).getFileName().toString();
            // The copy-back target is the local parent directory; for a non-Windows host it is
            // passed through getCygdrivePathOnWindows first.
            final String localTruststorePath = OSUtils.getHostOS(serverHost) ==
                    OSUtils.OSType.WINDOWS ? m_truststorePath.getParent().toString() :
                    RemoteUtils.getCygdrivePathOnWindows(m_truststorePath.getParent().toString());

            try {
                // Writing the test certbytes in a test certificate file
                CertificateFileUtilities.writeFile(new File(localCerPath), m_certBytes);

                // Copying cert to tableau server host
                List<String> files = Arrays.asList( new String[] {
                        localCerPath.toString() });
                ServerRemoteUtils.copyFilesToRemoteHost(
                        files, "localhost", serverHost, remoteTempDir);

                // Converting test certificate file from PEM to DER format
                IBaseProcessRunner runner = new ServerProcessRunner();
                // 60 * 5 * 1000 = 300000 ms, a five-minute limit for each tool run.
                runner.runProcess(60 * 5 * 1000L, m_opensslPath, "x509",
                        "-in", remoteCerPath, "-out", remoteDerPath.toString(),
                        "-outform", "der");

                // Importing DER certificate to Java keystore
                runner.runProcess(60 * 5 * 1000L, m_keytoolPath,
                        "-import",
                        "-noprompt",
                        "-alias", m_isSearchServer ? "solr-ssl" : "jmx-ssl",
                        "-keystore", remoteTruststorePath,
                        "-file", remoteDerPath.toString(),
                        "-storepass", m_truststorePassword);

                // Copying truststore to local client host
                files = Arrays.asList( new String[] {
                        remoteTruststorePath });
                // Reverses the earlier copy: the finished store goes from the host into the local
                // temp directory.
                ServerRemoteUtils.copyFilesToRemoteHost(
                        files, serverHost, "localhost", localTruststorePath);
            } catch(IOException | InterruptedException e) {
                // Only IO and interrupt failures are wrapped here; runtime exceptions pass through
                // unchanged.
                throw new RuntimeException(e);
            } finally {
                // cleaning up temporary files
                FileUtils.deleteQuietly(new File(localCerPath));
                // All three host temp files are removed, including the host copy of the store; the
                // local copy stays.
                RemoteUtils.deleteFileOnHost(serverHost, remoteCerPath);
                RemoteUtils.deleteFileOnHost(serverHost, remoteDerPath);
                RemoteUtils.deleteFileOnHost(serverHost, remoteTruststorePath);
            }

        }
    }

    private static String getCertBytes(String key) throws Exception
    {
        String value = TabAdmin.get(key);
        // The search server certificate is stored base64 encoded
        if(key.equals("searchserver.ssl.cert.bytes"))
        {
            // trim strips surrounding whitespace, which the basic Base64 decoder would reject; the
            // bytes become text in the platform default charset.
            return new String(Base64.getDecoder().decode(value.trim()));
        }
        return value;
    }
    private String findFile(String file) {
        String fileLocation;
        // This checks the server OS even when the host is local.
        if(ServerRemoteUtils.isLinuxServer())
        {
            if (file.equals("openssl"))
            {
                return file;
            }
            // Searches the packages folder under a fixed install root on the host;
            // separatorsToUnix keeps forward slashes even when the client runs on Windows.
            fileLocation = LinuxHelper.searchFile(file,
                    FilenameUtils.separatorsToUnix(
                            String.valueOf(Paths.get("/opt/tableau/tableau_server", "packages"))),
                    ServerTestConfig.getInstance().getHost());
        }
        else
        {
            try
            {
                // The install directory comes from this JVM's environment when local, and from the
                // host's environment otherwise; name + ".exe" is searched there.
                final String lookupDirectory =
                        m_isLocal ?
                                System.getenv("TABLEAU_SERVER_INSTALL_DIR") :
                                RemoteUtils.getEnvironmentVariable(ServerTestConfig.getInstance().getHost(),
                                        "TABLEAU_SERVER_INSTALL_DIR");
                fileLocation = WindowsHelper.searchFile(file+".exe",
                        lookupDirectory,
                        ServerTestConfig.getInstance().getHost());
            }
            catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        return fileLocation;
    }

    public String getTruststorePath() {
        return m_truststorePath != null ? m_truststorePath.toString() : "";
    }

    public String getTruststorePassword() {
        return m_truststorePassword;
    }

    public void deleteTruststoreFile() {
        // deleting truststore file
        if (m_truststorePath != null) {
            // Only the local file is removed, and nulling the path makes a second call a no-op.
            FileUtils.deleteQuietly(m_truststorePath.toFile());
            m_truststorePath = null;
        }
    }
}
