// Stand-in for the product's certificate file helper: writes certificate text (PEM) to a file.
package com.elverel.tabadmin.certmanager;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.FileUtils;

public class CertificateFileUtilities {
    public static void writeFile(File file, String content) throws IOException {
        FileUtils.writeStringToFile(file, content, StandardCharsets.UTF_8);
    }
}
