/*
 * Server parameter-value setting; inherits SetParameterValueInteraction with nothing overridden.
 */
package com.elverel.test.tools.interactor.interactions;

public class ServerSetParameterValueInteraction extends SetParameterValueInteraction {
}
