// Stand-in for the administration controller's certificate manager: makes a certificate authority
// and an SSL certificate signed by it with keytool, and adds the authority to (or removes it from)
// the trusted certificates of this Java runtime.
package com.elverel.tabadmin.certmanager;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.util.Set;
import java.util.stream.Collectors;

public class ControllerCertManager extends JavaCertManager {
    private static final String CA_ALIAS = "ca";
    private static final String SSL_ALIAS = "ssl";
    /** The password a Java runtime's trusted certificates are kept with. */
    private static final String TRUSTED_STORE_PASSWORD = "changeit";

    private final Path m_workDir;

    public ControllerCertManager(Path workDir, Path keytool, Path openssl) {
        super(keytool, openssl);
        m_workDir = workDir;
    }

    public Certificate generateCACertificate(String keyPassword, Path caKeyStore, String storePassword) throws IOException {
        run(m_keytool, "-genkeypair", "-alias", CA_ALIAS, "-keyalg", "RSA", "-keysize", "2048", "-validity", "365",
            "-dname", "CN=Mock Server Manager CA", "-ext", "bc:c", "-storetype", "JKS", "-keystore", caKeyStore.toString(),
            "-storepass", storePassword, "-keypass", keyPassword);
        try (InputStream in = Files.newInputStream(caKeyStore)) {
            KeyStore store = KeyStore.getInstance("JKS");
            store.load(in, storePassword.toCharArray());
            return store.getCertificate(CA_ALIAS);
        } catch (GeneralSecurityException e) {
            throw new IOException("Cannot read the CA certificate from " + caKeyStore, e);
        }
    }

    public void generateAndSignSSLCertificate(String hostname, Set<String> machineNames, Path caKeyStore, Path sslKeyStore,
                                              String storePassword, String keyPassword) throws IOException {
        String san = "SAN=" + machineNames.stream().map(name -> "dns:" + name).collect(Collectors.joining(","));
        Path request = m_workDir.resolve("ssl.csr");
        Path signed = m_workDir.resolve("ssl.cer");
        Path caCert = m_workDir.resolve("ca.cer");
        String ssl = sslKeyStore.toString();
        run(m_keytool, "-genkeypair", "-alias", SSL_ALIAS, "-keyalg", "RSA", "-keysize", "2048", "-dname", "CN=" + hostname,
            "-ext", san, "-storetype", "JKS", "-keystore", ssl, "-storepass", storePassword, "-keypass", keyPassword);
        run(m_keytool, "-certreq", "-alias", SSL_ALIAS, "-keystore", ssl, "-storepass", storePassword, "-keypass", keyPassword,
            "-file", request.toString());
        run(m_keytool, "-gencert", "-alias", CA_ALIAS, "-keystore", caKeyStore.toString(), "-storepass", storePassword,
            "-keypass", keyPassword, "-infile", request.toString(), "-outfile", signed.toString(), "-ext", san, "-validity", "365");
        run(m_keytool, "-exportcert", "-alias", CA_ALIAS, "-keystore", caKeyStore.toString(), "-storepass", storePassword,
            "-file", caCert.toString());
        importDERCertIntoJavaKeystore(caCert, CA_ALIAS, sslKeyStore, storePassword);
        run(m_keytool, "-importcert", "-noprompt", "-alias", SSL_ALIAS, "-file", signed.toString(), "-keystore", ssl,
            "-storepass", storePassword, "-keypass", keyPassword);
    }

    /**
     * @param replace whether an entry already kept under the alias is replaced
     */
    public void addCertificateToTrustedStore(Certificate certificate, String alias, boolean replace) throws IOException {
        if (replace) {
            removeCertificateFromTrustedStore(certificate, alias);
        }
        Path certFile = m_workDir.resolve(alias + ".cer");
        try {
            Files.write(certFile, certificate.getEncoded());
        } catch (GeneralSecurityException e) {
            throw new IOException("Cannot encode the certificate " + alias, e);
        }
        run(m_keytool, "-importcert", "-noprompt", "-cacerts", "-storepass", TRUSTED_STORE_PASSWORD, "-alias", alias,
            "-file", certFile.toString());
    }

    public void removeCertificateFromTrustedStore(Certificate certificate, String alias) throws IOException {
        String listed = run(m_keytool, "-list", "-cacerts", "-storepass", TRUSTED_STORE_PASSWORD);
        if (listed.toLowerCase().contains(alias.toLowerCase() + ",")) {
            run(m_keytool, "-delete", "-cacerts", "-storepass", TRUSTED_STORE_PASSWORD, "-alias", alias);
        }
    }
}
