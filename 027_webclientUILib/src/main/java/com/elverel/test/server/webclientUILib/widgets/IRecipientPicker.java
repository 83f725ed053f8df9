package com.elverel.test.server.webclientUILib.widgets;

import java.util.List;

/**
 * Page object contract for picking email recipients; every mutator returns the picker so calls can
 * be chained.
 */
public interface IRecipientPicker {

    /**
     * fill the search input field and press "Enter".
     */
    IRecipientPicker searchForUser(String emailAddress);

    /**
     * Searches for a user with a known name and selects it.
     */
    IRecipientPicker selectUserFromSearchResults(String emailAddress);

    /**
     * remove a configured user from Reciepient picker
     */
    IRecipientPicker removeUser(String emailAddress);

    /**
     * Users currently shown as selected in the picker.
     */
    List<String> getAllSelectedUsers();

    /**
     * Users the picker flagged with an error.
     */
    List<String> getAllErrorUsers();
}
