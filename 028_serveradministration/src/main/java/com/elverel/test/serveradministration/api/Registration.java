package com.elverel.test.serveradministration.api;

import com.elverel.tabadmin.webapp.viewmodels.RegistrationFieldNameType;
import com.elverel.tabadmin.webapp.viewmodels.RegistrationFieldType;
import com.elverel.tabadmin.webapp.viewmodels.RegistrationFormType;
import com.elverel.tabadmin.webapp.viewmodels.RegistrationType;
import com.elverel.tabadmin.webapp.viewmodels.TsmRequest;
import com.elverel.tabadmin.webapp.viewmodels.TsmResponse;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * Reads and writes licensing registration, with a helper that turns a GET response into a map.
 */
public class Registration implements IActionResourceBase {

    /**
     * A read-only view of a registration GET response.
     */
    public static class ParsedRegistration {

        private final boolean m_needToRegister;
        private final Map<RegistrationFieldNameType, String> m_regFields;

        /**
         * Parses the response returned by a GET from the API into a more usable format
         *
         * @param registrationResponse The response returned from a registration GET request
         */
        public ParsedRegistration(TsmResponse registrationResponse) {
            // Rejects null and error responses; other responses are used as they are, so a missing
            // registration body fails on the next lines.
            if (registrationResponse == null || registrationResponse.getError() != null) {
                throw new IllegalArgumentException("Response was either null or an error");
            }

            RegistrationType regType = registrationResponse.getRegistration();

            m_needToRegister = regType.isNeedToRegister();
            // When the server sends no field list, getFields returns null instead of an empty map.
            if (regType.getFields() != null) {
                m_regFields = writeListToMap(regType.getFields());
            } else {
                m_regFields = null;
            }
        }

        public Map<RegistrationFieldNameType, String> getFields() {
            return m_regFields;
        }

        public boolean needToRegister() {
            return m_needToRegister;
        }

        /**
         * Converts the returned response (field type) back into a Map<RegistrationFieldNameType, String><></>
         *
         * @param list List of RegistrationFieldType elements to be parsed into the Map
         * @return The Map created from the provided List of RegistrationFieldType
         */
        private static Map<RegistrationFieldNameType, String> writeListToMap(List<RegistrationFieldType> list) {
            // A duplicate key keeps the last value in the list.
            Map<RegistrationFieldNameType, String> result = new HashMap<RegistrationFieldNameType, String>();
            for (RegistrationFieldType regField : list) {
                result.put(regField.getKey(), regField.getValue());
            }
            return result;
        }
    }

    @Override
    public String getRelativePath() {
        return "licensing/registration";
    }

    /**
     * This API retrieves registration information
     *
     * @param queryParams The query string appended to the request URL.
     * @return The result of the operation from which the registration information can be extracted.
     * @see TsmResponse
     * @see RegistrationFormType
     * @see RegistrationType
     * @see RegistrationFieldType
     */
    public TsmResponse query(String queryParams) {
        // The query string is added as-is; a null or empty queryParams still adds "?", e.g.
        // "licensing/registration?null".
        final String url = getRelativePath() + "?" + queryParams;
        return ServerAdminRestApiHandler.getDefault().get(url);
    }

    /**
     * This API sets registration information
     *
     * @param type The registration form type, from {@link RegistrationFormType}.
     * @param registrationFields The registration details.
     * @return The result of the operation.
     * @see TsmResponse
     * @see RegistrationFormType
     * @see RegistrationType
     * @see RegistrationFieldType
     */
    public TsmResponse set(RegistrationFormType type, Map<RegistrationFieldNameType, String> registrationFields) {
        RegistrationType regType = new RegistrationType();
        regType.setType(type);
        // Fills the list held by regType, relying on getFields returning a live list; if it
        // returns null, no fields are sent.
        writeFieldMapToList(registrationFields, regType.getFields());

        TsmRequest tsmRequest = new TsmRequest();
        tsmRequest.setRegistration(regType);
        return ServerAdminRestApiHandler.getDefault().post(getRelativePath(), Optional.of(tsmRequest));
    }

    /**
     * Converts the provided Map<RegistrationFieldNameType, String><></> into a List<RegistrationFieldType></>
     *
     * @param registrationFieldValues The Map with values to be parsed into the List
     * @param registrationFields The List the fields are added to
     */
    private static void writeFieldMapToList(Map<RegistrationFieldNameType, String> registrationFieldValues, List<RegistrationFieldType> registrationFields) {
        // With a null map or list, nothing is added and no error is raised.
        if (registrationFieldValues == null || registrationFields == null) {
            return;
        }
        // The order of the fields follows the map's iteration order.
        for (Map.Entry<RegistrationFieldNameType, String> kvp : registrationFieldValues.entrySet()) {
            RegistrationFieldType field = new RegistrationFieldType();
            field.setKey(kvp.getKey());
            field.setValue(kvp.getValue());
            registrationFields.add(field);
        }
    }

}
