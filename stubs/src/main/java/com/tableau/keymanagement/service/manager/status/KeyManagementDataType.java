// Stand-in for the key management service's status as the server administration API reports it
// (inside a TsmResponse, as JSON or XML).
package com.tableau.keymanagement.service.manager.status;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

@XmlAccessorType(XmlAccessType.FIELD)
public class KeyManagementDataType {
    private KeyManagementModeType m_mode;

    public KeyManagementModeType getMode() {
        return m_mode;
    }

    public KeyManagementDataType setMode(KeyManagementModeType mode) {
        m_mode = mode;
        return this;
    }
}
