package com.elverel.test.online.site.client;

import com.cyberark.conjur.api.Conjur;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;
import javax.ws.rs.ProcessingException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Reads secrets from a Conjur vault over TLS, trusting only the certificates bundled in
 * certchain.pem.
 */
public class CyberArkHelper {
  private static final Logger LOGGER = LoggerFactory.getLogger(CyberArkHelper.class);

  private static final String CONJUR_APPLIANCE_URL = "https://vault.internal.example/";
  private static final String CONJUR_ACCOUNT = "prod";

  private static final String OASM_SAFE_NAME = "SERV_OASM";
  private static final String OASM_USERNAME = "host/SERV_OASM_HOST";
  private static final String OASM_API_KEY = "<OASM_API_KEY>";

  private static final String OARSAUTO_SAFE_NAME = "SERV_OARSAUTO";
  private static final String OARSAUTO_USERNAME = "host/SERV_OARSAUTO_HOST";
  private static final String OARSAUTO_API_KEY = "<OARSAUTO_API_KEY>";

  /**
   * Generate the SSL context from the SSL cert chain.
   *
   * @return the SSL context trusting the bundled certificates
   */
  private static SSLContext getConjurSSLContext() {
    try {
      CertificateFactory cf = CertificateFactory.getInstance("X.509");
      // The resource must contain three PEM certificates in this order; each generateCertificate
      // call consumes the next one from the stream.
      InputStream certIs = CyberArkHelper.class.getResourceAsStream("/certchain.pem");
      X509Certificate conjurServerCertificate = (X509Certificate) cf.generateCertificate(certIs);
      // Each certificate's subject name is used as its keystore alias, so two certificates with
      // the same subject would overwrite one another.
      String conjurServerCertificateAlias = conjurServerCertificate.getSubjectX500Principal().getName();
      X509Certificate tableauRootCertificate = (X509Certificate) cf.generateCertificate(certIs);
      String tableauRootCertificateAlias = tableauRootCertificate.getSubjectX500Principal().getName();
      X509Certificate corpITIssuingCertificate = (X509Certificate) cf.generateCertificate(certIs);
      String corpITIssuingAlias = corpITIssuingCertificate.getSubjectX500Principal().getName();

      KeyStore javaKeyStore = KeyStore.getInstance("JKS");
      // Loading with null creates an empty in-memory keystore that holds only the three entries
      // below.
      javaKeyStore.load(null);
      javaKeyStore.setCertificateEntry(conjurServerCertificateAlias, conjurServerCertificate);
      javaKeyStore.setCertificateEntry(tableauRootCertificateAlias, tableauRootCertificate);
      javaKeyStore.setCertificateEntry(corpITIssuingAlias, corpITIssuingCertificate);

      TrustManagerFactory tmf = TrustManagerFactory.getInstance("SunX509");
      tmf.init(javaKeyStore);

      SSLContext conjurSSLContext = SSLContext.getInstance("TLS");
      // A null key manager means no client certificate is presented; trust comes only from the
      // keystore built above.
      conjurSSLContext.init(null, tmf.getTrustManagers(), null);

      return conjurSSLContext;
    } catch (CertificateException | KeyStoreException | IOException | NoSuchAlgorithmException | KeyManagementException ee) {
      throw new RuntimeException(ee);
    }
  }

  /**
   * Retrieve a secret from the given safe, retrying a few times on failure.
   *
   * @return the secret value
   */
  private static String retrieveSecret(String safeUsername, String safeApiKey,
                                       String secretSafe, String secretAccountName, String secretAttribute) {
    // set properties required by CyberArk's Conjur PKD; a CONJUR_APPLIANCE_URL system property
    // given to the JVM names another vault
    System.setProperty("CONJUR_APPLIANCE_URL", System.getProperty("CONJUR_APPLIANCE_URL", CONJUR_APPLIANCE_URL));
    // These are JVM-wide system properties, so they affect every Conjur client in the process.
    System.setProperty("CONJUR_ACCOUNT", CONJUR_ACCOUNT);

    SSLContext conjurSSLContext = getConjurSSLContext();
    Conjur conjurManager = new Conjur(safeUsername, safeApiKey, conjurSSLContext);

    // get the secret from CyberArk's Conjur server
    String secretPath = String.format("%s_vault/%s/%s/%s/%s",
        "prod", "Prod", secretSafe, secretAccountName, secretAttribute);

    String secretInfo = null;
    // Up to three attempts are made; the last failure is rethrown wrapped in a RuntimeException.
    int retry = 3;
    while (secretInfo == null && retry > 0) {
      try {
        secretInfo = conjurManager
            .variables()
            .retrieveSecret(secretPath);
        // After a successful read the loop still sleeps two seconds before it exits, because the
        // non-null secret ends it on the next check.
        retry--;
        Thread.sleep(2000);
      } catch (ProcessingException | InterruptedException ee) {
        retry--;
        if (retry > 0) {
          LOGGER.info("Failed to retrieve secret from CyberArk, will try again");
        } else {
          throw new RuntimeException(ee);
        }
      }
    }

    // May still be null if every attempt returned null without throwing.
    return secretInfo;
  }

  /**
   * Retrieve a secret from the OASM safe.
   *
   * @param secretAccountName account name of the secret
   * @param secretAttribute attribute of the secret
   * @return the secret value
   */
  public static String getOASMSecret(String secretAccountName, String secretAttribute) {
    return retrieveSecret(OASM_USERNAME, OASM_API_KEY, OASM_SAFE_NAME, secretAccountName, secretAttribute);
  }

  /**
   * Retrieve a secret from the OARSAUTO safe.
   *
   * @param secretAccountName account name of the secret
   * @param secretAttribute attribute of the secret
   * @return the secret value
   */
  public static String getOARSAUTOSecret(String secretAccountName, String secretAttribute) {
    return retrieveSecret(OARSAUTO_USERNAME, OARSAUTO_API_KEY, OARSAUTO_SAFE_NAME, secretAccountName, secretAttribute);
  }
}
