// Stand-in for the server administration API's view model of the same name (the request and
// response data that the admin client and its mock exchange, as JSON through Jackson and as XML
// through JAXB). Only the members the callers use.
package com.elverel.tabadmin.webapp.viewmodels;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

@XmlAccessorType(XmlAccessType.FIELD)
public class OfflineLicensingPropertiesType {
    private Boolean m_trustedStorageInitialized;
    private Boolean m_activationFileCreated;
    private Boolean m_deactivationFileCreated;

    public OfflineLicensingPropertiesType setTrustedStorageInitialized(Boolean trustedStorageInitialized) {
        m_trustedStorageInitialized = trustedStorageInitialized;
        return this;
    }

    public OfflineLicensingPropertiesType setActivationFileCreated(Boolean activationFileCreated) {
        m_activationFileCreated = activationFileCreated;
        return this;
    }

    public OfflineLicensingPropertiesType setDeactivationFileCreated(Boolean deactivationFileCreated) {
        m_deactivationFileCreated = deactivationFileCreated;
        return this;
    }
}
