// Stand-in for the key management service's mode: where the server keeps its encryption keys.
package com.tableau.keymanagement.service.manager.status;

public enum KeyManagementModeType {
    LOCAL
}
