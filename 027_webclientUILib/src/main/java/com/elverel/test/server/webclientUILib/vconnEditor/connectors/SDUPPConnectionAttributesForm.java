package com.elverel.test.server.webclientUILib.vconnEditor.connectors;

import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.shared.sharedwidgets.TextFieldInputWidget;

import java.util.Map;

import org.openqa.selenium.WebElement;

/**
 * Attributes form for connections that contain 'port' in the connection string.
 */
public class SDUPPConnectionAttributesForm extends SDUPConnectionAttributesForm {
	/**
	 * Port field that exists only in this variant of the relational dialog.
	 */
	@TabFindBy(dataTbTestId = "relational-dialog-port-text-field-TextInput")
	private TextFieldInputWidget m_port;

	SDUPPConnectionAttributesForm(WebElement rootElement) {
		super(rootElement);
	}

	@Override
	public void connect(Map<String, String> para) {
		// Port is optional; a missing or empty value leaves the field untouched. It is typed first,
		// since the parent signs in before returning.
		if (para.containsKey("port") && !para.get("port").isEmpty()) {
			m_port.setText(para.get("port"));
		}
		super.connect(para);
	}
}
