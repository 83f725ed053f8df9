// Stand-in for the product's lookup of the certificate tools that ship with a server install: the
// first keytool or openssl program found under the given directory.
package com.elverel.tabadmin.certmanager;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

public class CertPathResolver {
    public static Path getKeytoolPathFromServiceDir(Path serviceDir) throws IOException {
        return find(serviceDir, "keytool");
    }

    public static Path getOpenSSLPathFromServiceDir(Path serviceDir) throws IOException {
        return find(serviceDir, "openssl");
    }

    private static Path find(Path serviceDir, String tool) throws IOException {
        try (Stream<Path> files = Files.walk(serviceDir)) {
            return files.filter(f -> Files.isRegularFile(f)
                    && (f.getFileName().toString().equals(tool) || f.getFileName().toString().equals(tool + ".exe")))
                .findFirst()
                .orElseThrow(() -> new IOException("No " + tool + " under " + serviceDir));
        }
    }
}
