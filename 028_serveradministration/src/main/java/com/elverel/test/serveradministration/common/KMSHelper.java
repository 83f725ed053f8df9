/*
 * Drives the key management service and its license through the product-keys and KMS REST wrappers
 * for tests. The activate and deactivate methods first look up the configured license serial in
 * the current product-key list through isLicenseKeyActivated, so calling either one twice just
 * logs and returns. Switching to local mode submits an asynchronous job and blocks until
 * validation reports success. Failures show up as JUnit assertion errors, not return values.
 */
package com.elverel.test.serveradministration.common;

import com.tableau.keymanagement.service.manager.status.KeyManagementDataType;
import com.tableau.keymanagement.service.manager.status.KeyManagementModeType;
import com.elverel.tabadmin.webapp.viewmodels.ProductKeyInfoType;
import com.elverel.tabadmin.webapp.viewmodels.ProductKeysType;
import com.elverel.tabadmin.webapp.viewmodels.TsmResponse;
import com.elverel.test.serveradministration.ServerAdministrationConfig;
import com.elverel.test.serveradministration.api.ProductKeys;
import com.elverel.test.serveradministration.api.ServerAdminRestApiHandler;
import com.elverel.test.serveradministration.api.kms.KMSMode;
import com.elverel.test.serveradministration.api.kms.KMSStatus;

import java.util.Optional;

import org.apache.log4j.Logger;
import org.junit.Assert;
import org.springframework.http.HttpStatus;

/**
 * Helper class for KMS.
 */
public class KMSHelper {
    /**
     * Supplies the KMS license serial, so activation, deactivation and the activation check all
     * compare against the same key.
     */
    private static final ServerAdministrationConfig TEST_CONFIG = ServerAdministrationConfig
            .getInstance();
    private static final ProductKeys PRODUCT_KEYS_API = new ProductKeys();
    private static final Logger LOGGER = Logger.getLogger(KMSHelper.class);

    /**
     * Return true if there is an IT Management Bundle License
     */
    public static boolean hasITMBLicense() {
        ProductKeysType productKeys = PRODUCT_KEYS_API.query().getProductKeys();
        // True as soon as any listed key has the IT Management Bundle enabled; an empty key list
        // yields false.
        return productKeys.getItems().stream()
                .anyMatch(productKeyInfoType -> productKeyInfoType.getITManagementBundleEnabled());
    }

    /**
     * Ensures KMS is in local mode.
     */
    public static void ensureKmsIsInLocalMode() {
        KeyManagementDataType kmsData = new KMSStatus().query().getKeyManagementData();

        // Only a non-local mode triggers the switch; if KMS is already local, no job is submitted
        // and only the validation message is logged.
        if (kmsData.getMode() != KeyManagementModeType.LOCAL) {
            LOGGER.info("KMS needs to be in local mode. Switching mode to local");
            setKmsToLocalMode();
        }

        LOGGER.info("Validated that KMS is in local mode");
    }

    public static void setKmsToLocalMode() {
        TsmResponse job = new KMSMode().set("local", Optional.empty(), Optional.empty());
        ValidationHelper.validateAndWaitForAsyncJobToSucceed(job);
    }

    /**
     * Activates the configured KMS license
     */
    public static void activateKMSLicense() {
        if (isLicenseKeyActivated()) {
            LOGGER.info("The KMS license is already activated");
            return;
        }

        TsmResponse response = PRODUCT_KEYS_API.productKey(TEST_CONFIG.getKmsLicense()).set();
        Assert.assertNull("Activating this key shouldn't return an error", response.getError());
        Assert.assertNotNull("ProductKeys should not be null in the response", response.getProductKeys());

        LOGGER.info("Activated the KMS license");
    }

    /**
     * Deactivates the configured KMS license
     */
    public static void deactivateKMSLicense() {
        if (!isLicenseKeyActivated()) {
            LOGGER.info("The KMS license key is not activated");
            return;
        }

        PRODUCT_KEYS_API.productKey(TEST_CONFIG.getKmsLicense()).delete();
        // delete() gives back nothing that is checked here, so success is read from the status
        // code of the last HTTP response recorded by the default REST handler; this relies on no
        // other request being made in between.
        Assert.assertEquals(HttpStatus.OK.value(),
                ServerAdminRestApiHandler.getDefault().getLastTabHttpResponse().getResponse().getStatusLine()
                        .getStatusCode());

        LOGGER.info("Deactivated the KMS license");
    }

    /**
     * Returns true if the KMS license key is currently activated
     */
    private static boolean isLicenseKeyActivated() {
        // Matches by serial only: the license counts as active when its serial equals the serial
        // of any listed key.
        return PRODUCT_KEYS_API.query().getProductKeys().getItems().stream()
                .map(ProductKeyInfoType::getSerial)
                .anyMatch(TEST_CONFIG.getKmsLicense()::equals);
    }
}
