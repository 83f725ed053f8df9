package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.shared.sharedwidgets.RadioButtonWidget;
import com.elverel.test.shared.sharedwidgets.TextLinkWidget;
import com.elverel.test.shared.webuilib.components.Control;

import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;

/**
 * A UI component that allows selection between Live and Extract modes in the
 * tabQuery UI.
 */
public class LiveExtractToggleFilter extends Control
{
    /**
     * Locator for the container element that callers pass to the constructor.
     */
    public static final String LOCATOR = "tabAuthDSHeader";
    /**
     * Matches by class prefix because the class name carries a generated suffix.
     */
    @FindBy(css = "div[class^=ExtractInformationWebAuthComponent__headerExtractToggleLabel]")
    private WebElement m_liveExtractToggleHeaderLabel;

    /**
     * Same test id as the Live radio button below; one targets the label text, the other the
     * widget.
     */
    @TabFindBy(dataTbTestId = "tabDataTabLiveToggleTestId-Label")
    private WebElement m_liveToggleLabel;

    @TabFindBy(dataTbTestId = "tabDataTabExtractToggleTestId-Label")
    private WebElement m_extractToggleLabel;

    /**
     * Shares its test id with the Extract label, so both fields resolve to the same element.
     */
    @TabFindBy(dataTbTestId = "tabDataTabExtractToggleTestId-Label")
    private RadioButtonWidget m_extractToggleRadioButton;

    @TabFindBy(dataTbTestId = "tabDataTabLiveToggleTestId-Label")
    private RadioButtonWidget m_liveToggleRadioButton;

    @TabFindBy(dataTbTestId = "extract-create-button-TextLink")
    private TextLinkWidget m_extractCreateTextLink;

    @TabFindBy(dataTbTestId = "extract-settings-button-TextLink")
    private TextLinkWidget m_extractSettingsTextLink;

    /**
     * This xpath starts with "//", so it searches the whole document rather than only inside this
     * component.
     */
    @FindBy(xpath = "//div[contains(@class, 'DataSourceHeaderComponent__headerFilterInfo')]")
    private WebElement m_filterLabel;

    /**
     * Also document-wide; the first match on the page is used.
     */
    @FindBy(xpath = "//div[contains(@class, 'DataSourceHeaderComponent__headerFilterInfoText')]")
    private WebElement m_filterInfo;

    /**
     * Constructor.
     */
    public LiveExtractToggleFilter(WebElement element)
    {
        super(element);
    }

    /**
     * Returns the radio button for the Extract option.
     */
    public RadioButtonWidget getExtractRadioButton()
    {
        return m_extractToggleRadioButton;
    }

    /**
     * Returns the radio button for the Live option.
     */
    public RadioButtonWidget getLiveRadioButton()
    {
        return m_liveToggleRadioButton;
    }

    /**
     * Returns the link widget for "Create extract".
     */
    public TextLinkWidget getCreateExtractTextLink()
    {
        return m_extractCreateTextLink;
    }

    /**
     * Returns the link widget for "Extract setting".
     */
    public TextLinkWidget getExtractSettingsTextLink()
    {
        return m_extractSettingsTextLink;
    }

    /**
     * Gets the header label of the Live/Extract toggle.
     */
    public String getLiveExtractToggleHeaderLabel()
    {
        return m_liveExtractToggleHeaderLabel.getText();
    }

    /**
     * Gets the label for the Live option.
     */
    public String getLiveToggleLabel()
    {
        return m_liveToggleLabel.getText();
    }

    /**
     * Gets the label for the Extract option.
     */
    public String getExtractToggleLabel()
    {
        return m_extractToggleLabel.getText();
    }

    /**
     * Gets the selection state for the Live radio button.
     */
    public boolean isLiveToggleButtonSelected() {
        return m_liveToggleRadioButton.isSelected();
    }

    /**
     * Gets the selection state for the Extract radio button.
     */
    public boolean isExtractToggleButtonSelected() {
        return m_extractToggleRadioButton.isSelected();
    }

    /**
     * Gets the enable state for the Live radio button.
     */
    public boolean isLiveToggleButtonEnabled() {
        return m_liveToggleRadioButton.isEnabled();
    }

    /**
     * Gets the enable state for the Extract radio button.
     */
    public boolean isExtractToggleButtonEnabled() {
        return m_extractToggleRadioButton.isEnabled();
    }

    /**
     * Returns the filter label if any is displayed, empty string otherwise.
     */
    public String getFilterLabel()
    {
        // getText returns empty only if the element exists; if it is absent the lookup throws
        // NoSuchElementException.
        return m_filterLabel.getText();
    }

    /**
     * Returns the filter info if any is displayed, empty string otherwise.
     */
    public String getFilterInfo()
    {
        return m_filterInfo.getText();
    }
}
