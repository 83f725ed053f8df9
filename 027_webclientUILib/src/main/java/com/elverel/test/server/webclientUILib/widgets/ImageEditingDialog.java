/*
 * Page object for the image object dialog, whose widgets are found by test ids built from base
 * names plus suffixes such as "-Button" or "-TextInput". Apply and OK check that their button is
 * enabled and throw IllegalStateException if it is not. Apply and the Fit and Center toggles then
 * wait for the viz to reload, and OK waits for the dialog to close. The find method leaves the
 * browser: it opens the native file chooser, pastes the path through the system clipboard with an
 * AWT Robot and waits until the picker label changes from its default text.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.server.webclientUILib.containers.CommonVizContainer;
import com.elverel.test.shared.sharedwidgets.ButtonWidget;
import com.elverel.test.shared.sharedwidgets.CheckBoxWidget;
import com.elverel.test.shared.sharedwidgets.DialogWidget;
import com.elverel.test.shared.sharedwidgets.TextFieldInputWidget;

import java.awt.AWTException;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.KeyEvent;

import org.openqa.selenium.Keys;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.ui.ExpectedCondition;
import org.openqa.selenium.support.ui.WebDriverWait;

public class ImageEditingDialog extends DialogWidget {

	/**
	 * Passed to the DialogWidget constructor to locate the dialog root.
	 */
	private static final String LOCATOR = "image-object-config";
	private final static String OK = "button-object-ok-button";
	private final static String APPLY = "image-object-apply-button";
	private static final String FIND = "choose-image";
	private final static String FIT = "toggle-fit";
	private final static String CENTER = "toggle-center";
	private final static String URL_INPUT = "url-text-input";
	private final static String ALTTEXT_INPUT = "alt-text-input";

	/**
	 * Label text shown while no image is picked; waitForImageFileNameToAppear treats any other
	 * text as a picked file.
	 */
	private static final String CHOOSE_IMAGE_DEFAULT_TEXT = "Choose an image...";

	/**
	 * The id is built by concatenation: OK + "-Button" gives "button-object-ok-button-Button".
	 */
	@TabFindBy(dataTbTestId = OK + "-Button")
	private ButtonWidget m_okButton;

	@TabFindBy(dataTbTestId = APPLY + "-Button")
	private ButtonWidget m_applyButton;

	@TabFindBy(dataTbTestId = FIND + "-Button")
	private ButtonWidget m_findButton;

	@TabFindBy(dataTbTestId = FIT + "-Label")
	private CheckBoxWidget m_fitCheckbox;

	@TabFindBy(dataTbTestId = CENTER + "-Label")
	private CheckBoxWidget m_centerCheckbox;

	@TabFindBy(dataTbTestId = URL_INPUT + "-TextInput")
	private TextFieldInputWidget m_urlTextInput;

	@TabFindBy(dataTbTestId = ALTTEXT_INPUT + "-TextInput")
	private TextFieldInputWidget m_altTextInput;

	@TabFindBy(dataTbTestId = "image-picker-Label")
	private WebElement m_imageFileName;

	public ImageEditingDialog() {
		super(LOCATOR);
	}

	/**
	 * The enabled check comes first, so a disabled Apply button fails fast instead of being
	 * clicked.
	 */
	public ImageEditingDialog apply() {
		if (isApplyEnabled()) {
			m_applyButton.clickButton();
			CommonVizContainer.waitForVizToLoad();
		} else {
			throw new IllegalStateException("Apply button isn't enabled");
		}
		return this;
	}

	/**
	 * The Robot sends real OS key events to whatever window has focus, so this only works with a
	 * desktop session and an open chooser, and it overwrites the system clipboard.
	 */
	public void find(String filePath) {
		m_findButton.click();
		CommonVizContainer.waitForVizToLoad();

		Robot robot;
		try {
			robot = new Robot();
		} catch (AWTException e) {
			throw new IllegalStateException("Failed to load Robot class");
		}

		/* Copy filePath to clipboard */
		StringSelection stringSelection = new StringSelection(filePath);
		Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
		clipboard.setContents(stringSelection, stringSelection);

		/* Paste the path into the file chooser and confirm */
		robot.setAutoDelay(200);
		robot.keyPress(KeyEvent.VK_CONTROL);
		robot.keyPress(KeyEvent.VK_V);
		robot.keyRelease(KeyEvent.VK_V);
		robot.keyRelease(KeyEvent.VK_CONTROL);
		robot.keyPress(KeyEvent.VK_ENTER);

		// Blocks for up to 10 seconds until the picker label shows a file name.
		waitForImageFileNameToAppear();
	}

	public ImageEditingDialog toggleFit() {
		m_fitCheckbox.toggle();
		CommonVizContainer.waitForVizToLoad();
		return this;
	}

	public ImageEditingDialog toggleCenter() {
		m_centerCheckbox.toggle();
		CommonVizContainer.waitForVizToLoad();
		return this;
	}

	public boolean isFitChecked() {
		return m_fitCheckbox.isSelected();
	}

	public boolean isCenterChecked() {
		return m_centerCheckbox.isSelected();
	}

	public boolean isApplyEnabled() {
		return m_applyButton.isEnabled();
	}

	/**
	 * Unlike apply, this waits for the dialog to disappear rather than for the viz to load.
	 */
	public void ok() {
		if (isOkEnabled()) {
			m_okButton.clickButton();
			waitForDialogToDisappear();
		} else {
			throw new IllegalStateException("Ok button isn't in enabled");
		}
	}

	public boolean isOkEnabled() {
		return m_okButton.isEnabled();
	}

	public String getURL() {
		return m_urlTextInput.getText();
	}

	public ImageEditingDialog setURL(String urlToSet) {
		// DELETE is sent after the text is entered; setAltText follows the same pattern.
		m_urlTextInput.enterText(urlToSet).sendKeys(Keys.DELETE);
		return this;
	}

	public String getAltText() {
		return m_altTextInput.getText();
	}

	public ImageEditingDialog setAltText(String altTextToSet) {
		m_altTextInput.enterText(altTextToSet).sendKeys(Keys.DELETE);
		return this;
	}

	public String getImageFileName() {
		return m_imageFileName.getText();
	}

	/**
	 * The lambda ignores its driver argument and polls the label text; if the label still shows
	 * the default after 10 seconds, WebDriverWait throws a TimeoutException.
	 */
	private void waitForImageFileNameToAppear() {
		WebDriverWait wait = new WebDriverWait(getDriver(), 10);
		ExpectedCondition<Boolean> condition = c -> !isImagePickerLabelDefault();
		wait.until(condition);
	}

	private boolean isImagePickerLabelDefault() {
		// Exact, case-sensitive comparison with the default label.
		return m_imageFileName.getText().equals(CHOOSE_IMAGE_DEFAULT_TEXT);
	}
}
