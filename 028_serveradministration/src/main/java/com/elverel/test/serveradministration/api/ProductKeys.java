/*
 * Root collection at licensing/productKeys. productKey creates a child ProductKey for a given key
 * id.
 */
package com.elverel.test.serveradministration.api;

public class ProductKeys implements IActionResourceBase {

    @Override
    public String getRelativePath() {
        return "licensing/productKeys";
    }

    public ProductKey productKey(String keyId) {
        return new ProductKey(this, keyId);
    }

}
