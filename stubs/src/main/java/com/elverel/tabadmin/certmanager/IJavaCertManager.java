// Stand-in for the product's certificate manager interface: builds Java key stores with the
// keytool and openssl programs.
package com.elverel.tabadmin.certmanager;

import java.io.IOException;
import java.nio.file.Path;

public interface IJavaCertManager {
    void createEmptyKeystoreFile(String storeType, Path keystore, String storePassword) throws IOException;

    void convertPkcs10CertFromPEMToDER(Path pemCert, Path derCert) throws IOException;

    void importDERCertIntoJavaKeystore(Path derCert, String alias, Path keystore, String storePassword) throws IOException;
}
