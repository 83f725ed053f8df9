/*
 * Restores from a fixed backup file by posting to restoreFixedFile with no body; the file name and
 * the flags are sent as query parameters. postNoKeys adds noKeys=true.
 * withSkipIdentityStoreVerification sets a flag that each later call on the same instance adds as
 * a further parameter.
 */
package com.elverel.test.serveradministration.api;

import com.elverel.tabadmin.webapp.viewmodels.TsmResponse;

import java.util.Optional;

import org.springframework.web.util.UriComponentsBuilder;

public class Restore implements IActionResourceBase {

    /**
     * Once set, this flag is never cleared, so every later set or postNoKeys call on the instance
     * includes it.
     */
    private boolean m_skipIdentityStoreVerification = false;

    @Override
    public String getRelativePath() {
        return "restoreFixedFile";
    }

    public TsmResponse set(String filename) {
        UriComponentsBuilder builder = UriComponentsBuilder.fromUriString(getRelativePath());
        // Parameters appear in the order they are added; for example, set("b.tsbak") gives
        // "restoreFixedFile?fixedFile=b.tsbak&no-config=true&no-topology=true".
        builder.queryParam("fixedFile", filename);
        builder.queryParam("no-config", true);
        builder.queryParam("no-topology", true);
        if (m_skipIdentityStoreVerification) {
            builder.queryParam("skipIdentityStoreVerification", true);
        }
        return ServerAdminRestApiHandler.getDefault().post(builder.toUriString(), Optional.empty());
    }

    public TsmResponse postNoKeys(String filename){
        UriComponentsBuilder builder = UriComponentsBuilder.fromUriString(getRelativePath());
        builder.queryParam("fixedFile", filename);
        builder.queryParam("no-config", true);
        builder.queryParam("no-topology", true);
        builder.queryParam("noKeys", true);
        if (m_skipIdentityStoreVerification) {
            builder.queryParam("skipIdentityStoreVerification", true);
        }
        return ServerAdminRestApiHandler.getDefault().post(builder.toUriString(), Optional.empty());
    }

    /**
     * Returns this instance so the flag can be chained before set or postNoKeys.
     */
    public Restore withSkipIdentityStoreVerification() {
        m_skipIdentityStoreVerification = true;
        return this;
    }
}
