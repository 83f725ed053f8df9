// Stand-in for the product's certificate manager: runs the given keytool and openssl programs to
// convert certificates and to fill Java key stores.
package com.elverel.tabadmin.certmanager;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.io.IOUtils;

public class JavaCertManager implements IJavaCertManager {
    protected final Path m_keytool;
    protected final Path m_openssl;

    public JavaCertManager(Path keytool, Path openssl) {
        m_keytool = keytool;
        m_openssl = openssl;
    }

    @Override
    public void createEmptyKeystoreFile(String storeType, Path keystore, String storePassword) throws IOException {
        try (OutputStream out = Files.newOutputStream(keystore)) {
            KeyStore store = KeyStore.getInstance(storeType);
            store.load(null, null);
            store.store(out, storePassword.toCharArray());
        } catch (GeneralSecurityException e) {
            throw new IOException("Cannot create an empty " + storeType + " key store at " + keystore, e);
        }
    }

    @Override
    public void convertPkcs10CertFromPEMToDER(Path pemCert, Path derCert) throws IOException {
        run(m_openssl, "x509", "-in", pemCert.toString(), "-out", derCert.toString(), "-outform", "der");
    }

    @Override
    public void importDERCertIntoJavaKeystore(Path derCert, String alias, Path keystore, String storePassword) throws IOException {
        run(m_keytool, "-importcert", "-noprompt", "-alias", alias, "-file", derCert.toString(),
            "-keystore", keystore.toString(), "-storepass", storePassword);
    }

    /**
     * Runs the tool and waits for it; a non-zero exit code throws with the tool's output.
     */
    protected static String run(Path tool, String... args) throws IOException {
        List<String> command = new ArrayList<>();
        command.add(tool.toString());
        command.addAll(Arrays.asList(args));
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String output = IOUtils.toString(process.getInputStream(), StandardCharsets.UTF_8);
        try {
            if (process.waitFor() != 0) {
                throw new IOException(tool.getFileName() + " " + args[0] + " failed: " + output);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IOException(tool.getFileName() + " was interrupted", e);
        }
        return output;
    }
}
