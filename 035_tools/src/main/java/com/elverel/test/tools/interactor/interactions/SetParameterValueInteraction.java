package com.elverel.test.tools.interactor.interactions;

import com.elverel.test.tools.auditor.features.ParameterControlFeature;
import com.elverel.test.tools.commands.Command;
import com.elverel.test.tools.commands.SetParameterValueCommand;

import java.io.IOException;

/**
 * Sets a parameter by its fully qualified name, with the value given as a string.
 */
@IFlowExecutableInteraction
public class SetParameterValueInteraction extends Interaction {

	/**
	 * Fully qualified name of the parameter
	 */
	private String m_globalFieldName;

	/**
	 * String of new value to set
	 */
	private String m_valueString;

	/**
	 * Specifies whether parsing of the value string should expect US locale
	 * format or not
	 */
	private boolean m_useUSLocale = false;

	/**
	 * Constructor
	 */
	public SetParameterValueInteraction() {
		// Requires the parameter control feature, so the interaction applies only where that
		// feature is present.
		m_requiredFeatures.add(ParameterControlFeature.class);
	}

	/**
	 * Executes the interaction coming from the IFlowInteractor and way to
	 * execute Interaction.
	 * 
	 * @exception IOException
	 *                -When drivers throw an IO exception it bubbles to caller.
	 *                The caller of interactions need to deal with transient
	 *                errors.
	 */
	@Override
	protected void executeInteraction() throws IOException {
		// Values left unset are sent as null, or as false for the locale flag, because this method
		// does not validate them.
		executePlatformSpecificCommand(getTabCommand());
	}

	/**
	 * Return the right command to be executed for this interaction
	 * 
	 * @return SetParameterValueCommand to be executed
	 */
	@Override
	public Command getTabCommand() {
		// The locale flag tells the command whether to parse the string in US format, for example
		// "1,234.5".
		return new SetParameterValueCommand(m_globalFieldName, m_valueString, m_useUSLocale);
	}

	/**
	 * Sets the name of the field that should have its value changed
	 * 
	 * @param globalFieldName
	 *            - Field name
	 */
	public void setGlobalFieldName(String globalFieldName) {
		// Expects the fully qualified parameter name.
		m_globalFieldName = globalFieldName;
	}

	/**
	 * Sets the value to set
	 * 
	 * @param value
	 *            - Field value
	 */
	public void setValueString(String value) {
		// Stored as text; the command does the parsing.
		m_valueString = value;
	}

	/**
	 * Sets whether the value string has US locale
	 * 
	 * @param useUsLocale
	 *            - True if the value is formatted in US locale, false otherwise
	 */
	public void setUseUSLocale(boolean useUsLocale) {
		// Defaults to false when this setter is never called.
		m_useUSLocale = useUsLocale;
	}

}
