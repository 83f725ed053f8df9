/*
 * Names one product key by id under ProductKeys. The id is its only path segment, and it sends no
 * requests itself.
 */
package com.elverel.test.serveradministration.api;

public class ProductKey extends SubResource implements IActionResourceBase{

    private final String m_productKeyId;

    public ProductKey(ProductKeys parent, String productKeyId) {
        super(parent);
        m_productKeyId = productKeyId;
    }

    @Override
    public String getSubpath() {
        return m_productKeyId;
    }

}
