/*
 * Fixed error texts that Interaction passes to addError, so each kind of failure reports one known
 * string.
 */
package com.elverel.test.tools.interactor.interactions;

public final class InteractionErrorMessages {

    public static final String INTERNAL_ERROR_MESSAGE = "Internal Error";

    public static final String INTERNAL_ERROR_DIALOG_BOX = INTERNAL_ERROR_MESSAGE + " - " +"Dialog box detected";

    public static final String INTERNAL_ERROR_NO_DIALOG_BOX = INTERNAL_ERROR_MESSAGE + " - " +"No Dialog box detected";

    public static final String ERROR_IN_GET_STATE = "Error while getting State for the interaction";

    public static final String INTERACTION_TIMED_OUT = "Interaction timed out";

    public static final String UNHANDLED_ALERT = "Unhandled alert exception";

    public static final String INTERACTION_WCI_MISSING = "Web Client Metrics missing for interaction";

    /**
     * Set as the error message once a second error arrives; both errors and any later ones are
     * kept in getErrorList instead.
     */
    public static final String MULTIPLE_ERRORS = "Multiple errors occured while executing interaction";

    /**
     * Only this case marks the dialog as dismissable, so execute closes it after the screenshot
     * and metrics steps.
     */
    public static final String TABLEAU_ERROR_DIALOG = "Tableau error dialog encountered";

    public static final String TABLEAU_SERVER_UNEXPECTED_ERROR = "Tableau Server unexpected error encoutered";

    public static final String DATA_SOURCE_ERROR = "Data source error encountered";
}
