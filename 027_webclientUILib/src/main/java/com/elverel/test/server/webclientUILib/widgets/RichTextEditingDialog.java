/*
 * Drives the rich text editing dialog in browser tests: the toolbar buttons, dropdowns, colour
 * picker and keyword menu sit in the main page, while the text itself sits in an editor body
 * inside an iframe. Every method that reads or types text switches the driver into that iframe
 * and, in a finally block, back to the page, so that later toolbar and tooltip lookups still
 * resolve. Most actions return the dialog so calls can be chained. The hyperlink helpers first
 * hover over text inside the frame and then work the tooltip from the page. Calls that change the
 * visualization wait for it to reload, or for server commands to finish, before they return.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.ImageCompareLib.Comparer.ApplitoolsImageComparer;
import com.elverel.test.server.vizportalUILib.utils.CssMatchType;
import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.server.webclientPlatformlib.commandAPI.ServerCommandWrapper;
import com.elverel.test.server.webclientUILib.containers.CommonVizContainer;
import com.elverel.test.shared.sharedwidgets.ButtonWidget;
import com.elverel.test.shared.sharedwidgets.DialogWidget;
import com.elverel.test.shared.sharedwidgets.ListMenuWidget;
import com.elverel.test.shared.sharedwidgets.SingleSelectDropdownWidget;

import java.awt.Color;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.openqa.selenium.By;
import org.openqa.selenium.Keys;
import org.openqa.selenium.NoSuchElementException;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.interactions.Actions;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.WebDriverWait;

public class RichTextEditingDialog extends DialogWidget {
    private static final String LOCATOR = "richtexteditor-dialog";
    private static final String OK = "ok_button";
    private static final String APPLY = "apply_button";
    private static final String RESET = "reset_button";
    private static final String CLEAR = "clearformatting";
    /**
     * Id of the iframe that holds the editor; m_iFrame is found by this id, and
     * switchToTextInputInteractions enters the frame through that element.
     */
    private static final String IFRAME_ID = "richTextEditorHybridPlugin_ifr";
    /**
     * XPath of the editor body inside the iframe; it resolves only after switching into the frame,
     * and getWebElementViaText uses it as the prefix for its text searches.
     */
    private static final String TINYMCE = "//*[@id='tinymce']";
    private static final String INSERT_MENU = "tableaukeywords";
    private static final String SHEETS_SUBMENU = INSERT_MENU + "-Sheets";
    /**
     * HTML-escaped id format for an item in the sheets submenu; %s takes the sheet name, so
     * insertSheet("Sales") selects the item whose id embeds name=&quot;Sales&quot; together with
     * the fixed 300 by 300 limits and the all-fields filter.
     */
    private static final String SHEETS_MENU_ITEM
            = "tableaukeywords-Sheets-&lt;Sheet name=&quot;%s&quot; maxwidth=&quot;300&quot; maxheight=&quot;300&quot; filter=&quot;&lt;All Fields&gt;&quot;&gt;";

    /**
     * Alignment values whose lowercase strings are what getCurrentAlignment returns.
     */
    public enum Alignment {
        LEFT("left"),
        RIGHT("right"),
        CENTER("center");

        private final String m_value;

        private Alignment(final String value) {
            m_value = value;
        }

        public String toString() {
            return m_value;
        }
    }

    /**
     * Display names of the keywords that can be inserted; toString gives the plain name that
     * insertKeyword escapes and brackets, and asKeyword gives the unescaped bracketed form.
     */
    public enum Keywords {
        MISSING_FIELD("!Missing Field!"),
        DATA_SOURCE_NAME("Data Source Name"),
        DATA_UPDATE_TIME("Data Update Time"),
        SHEET_NAME("Sheet Name"),
        WORKBOOK_NAME("Workbook Name"),
        PAGE_COUNT("Page Count"),
        PAGE_NAME("Page Name"),
        PAGE_NUMBER("Page Number"),
        DEFAULT_CAPTION("Default Caption"),
        DEFAULT_TITLE("Default Title"),
        FULL_NAME("Full Name"),
        USER_NAME("User Name");

        private final String m_value;

        private Keywords(final String value) {
            m_value = value;
        }

        public String toString() {
            return m_value;
        }

        public String asKeyword() {
            return asKeyword(m_value);
        }

        /**
         * Wraps any name in plain angle brackets, so SHEET_NAME yields "<Sheet Name>"; unlike
         * insertKeyword, it does no HTML escaping.
         */
        public static String asKeyword(final String value) {
            return("<" + value + ">");
        }
    }

    @TabFindBy(dataTbTestId = OK + "-Button")
    private ButtonWidget m_okButton;

    @TabFindBy(dataTbTestId = APPLY + "-Button")
    private ButtonWidget m_applyButton;

    @TabFindBy(dataTbTestId = RESET + "-Button")
    private ButtonWidget m_resetButton;

    @TabFindBy(dataTbTestId = "fontfamily")
    private SingleSelectDropdownWidget m_fontFamilyDropdown;

    @TabFindBy(dataTbTestId = "fontsize")
    private SingleSelectDropdownWidget m_fontSizeDropdown;

    @TabFindBy(dataTbTestId = "colorpickerwidget-ColorPicker")
    private METEColorPicker m_colorPicker;

    @TabFindBy(dataTbTestId = RichTextEditingStyleButtonGroup.LOCATOR_SUFFIX, matchType = CssMatchType.ENDS_WITH)
    private RichTextEditingStyleButtonGroup m_styleGroup;

    @TabFindBy(dataTbTestId = "group-alignment", matchType = CssMatchType.ENDS_WITH)
    private RichTextEditingAlignmentButtonGroup m_alignmentGroup;

    @TabFindBy(dataTbTestId = INSERT_MENU + "-MenuButton")
    private InsertKeywordMenuButton m_keywordsDropdown;
    /**
     * Not bound by an annotation; insertSheet creates it after opening the submenu, and it is null
     * until then.
     */
    private ListMenuWidget m_sheetsMenu;

    @TabFindBy(dataTbTestId = CLEAR + "-Button")
    private ButtonWidget m_clearButton;

    @FindBy(id = IFRAME_ID)
    private WebElement m_iFrame;

    /**
     * Used only while the driver is inside the iframe; every use sits between
     * switchToTextInputInteractions and the finally block that switches back.
     */
    private By m_tinyMCE = By.xpath(TINYMCE);

    /**
     * Tooltip for a link in the text; it is located in the page, so it is used only after
     * hoverOverText has switched back out of the iframe.
     */
    @TabFindBy(dataTbTestId = "hyperlink-Tooltip", matchType = CssMatchType.ENDS_WITH)
    private METEHyperlinkTooltip m_hyperlinkTooltip;

    public RichTextEditingDialog() {
        super(LOCATOR);
    }

    /**
     * Waits for this dialog to appear and for its editor iframe to become visible
     */
    @Override
    public RichTextEditingDialog waitForDialogToAppear() {
        super.waitForDialogToAppear();

        // Waits up to five seconds; if the iframe stays hidden a TimeoutException escapes, because
        // the text methods cannot work without the frame.
        WebDriverWait wait = new WebDriverWait(getDriver(), 5);
        wait.until(ExpectedConditions.visibilityOf(m_iFrame));

        return this;
    }

    /**
     * Does nothing when Apply is disabled, so a call with no pending change returns at once
     * without waiting for the viz.
     */
    public RichTextEditingDialog apply() {
        if (m_applyButton.isEnabled()) {
            m_applyButton.clickButton();
            CommonVizContainer.waitForVizToLoad();
        }
        return this;
    }

    public boolean isApplyEnabled() {
        return m_applyButton.isEnabled();
    }

    /**
     * Waits first for the dialog to disappear and then for the viz to reload; when OK is disabled
     * nothing happens and the dialog stays open.
     */
    public void ok() {
        if (m_okButton.isEnabled()) {
            m_okButton.clickButton();

            waitForDialogToDisappear();
            CommonVizContainer.waitForVizToLoad();
        }
    }

    /**
     * Like clearFormatting, it waits for pending server commands rather than for the viz; a
     * disabled Reset is skipped.
     */
    public RichTextEditingDialog reset() {
        if (m_resetButton.isEnabled()) {
            m_resetButton.clickButton();
            ServerCommandWrapper.waitForCommandsToComplete();
        }
        return this;
    }

    /**
     * Clicks the iframe element from the page context without switching into the frame.
     */
    public RichTextEditingDialog focusTextArea() {
        clickOrTap(m_iFrame);
        return this;
    }

    @Override
    public RichTextEditingDialog close() {
        // Unlike ok, it closes unconditionally through the dialog's close button, then waits for
        // the dialog to go and the viz to reload.
        click(getCloseButton());

        waitForDialogToDisappear();
        CommonVizContainer.waitForVizToLoad();

        return this;
    }

    public RichTextEditingDialog clearFormatting() {
        if (m_clearButton.isEnabled()) {
            m_clearButton.clickButton();
            ServerCommandWrapper.waitForCommandsToComplete();
        }
        return this;
    }

    public RichTextEditingDialog selectFont(final String font) {
        m_fontFamilyDropdown.open().selectItem(font);
        return this;
    }

    public String getCurrentFont() {
        return m_fontFamilyDropdown.getCurrentItem();
    }

    public RichTextEditingDialog selectFontSize(final String size) {
        m_fontSizeDropdown.open().selectItem(size);
        return this;
    }

    public String getCurrentFontSize() {
        return m_fontSizeDropdown.getCurrentItem();
    }

    /**
     * Opens the menu only to read the item names and closes it again before returning them.
     */
    public List<String> getAvailableKeywords() {
        final List<String> keywords = m_keywordsDropdown.open().getItemNames();
        m_keywordsDropdown.close();
        return keywords;
    }
    
    public RichTextEditingDialog insertKeyword(final String keyword) {
        // Menu item ids carry the HTML-escaped angle brackets, so "Sheet Name" selects the item
        // for "&lt;Sheet Name&gt;".
        m_keywordsDropdown.open().selectItem("&lt;" + keyword + "&gt;");
        return this;
    }

    public RichTextEditingDialog insertKeyword(Keywords keyword) {
        return insertKeyword(keyword.toString());
    }

    /**
     * Works in two steps: choosing the submenu entry in the keyword menu opens the sheets submenu,
     * which is then wrapped as its own menu so the formatted sheet item can be chosen from it.
     */
    public RichTextEditingDialog insertSheet(final String sheetName) {
        m_keywordsDropdown.open().selectItem(SHEETS_SUBMENU);
        m_sheetsMenu = new ListMenuWidget(SHEETS_SUBMENU);
        m_sheetsMenu.selectItem(String.format(SHEETS_MENU_ITEM, sheetName));
        return this;
    }

    public boolean compareKeywordMenuWithApplitools(ApplitoolsImageComparer imageComparer, final String imageDescription) {
        return m_keywordsDropdown.open().compareWithApplitools(imageComparer, imageDescription);
    }

    public Color getCurrentColor() {
        return m_colorPicker.getCurrentSelectedColor();
    }

    public Color getCurrentColorPreview() {
        return m_colorPicker.getCurrentColorPreview();
    }

    public RichTextEditingDialog selectColorFromGrid(final Color color) {
        m_colorPicker.selectColorFromGrid(color);
        return this;
    }

    /**
     * Uses the Custom Color picker to select a custom color
     * @param color the color value we wish to set
     * @return this dialog
     */
    public RichTextEditingDialog setCustomColorByEnter(final Color color) {
        m_colorPicker.setCustomColorViaEnter(color);
        return this;
    }

    /**
     * Types a custom color into the color picker and confirms it with Enter
     * @param color the color we wish to enter
     * @return this dialog
     */
    public RichTextEditingDialog typeCustomColorWithEnter(final String color) {
        m_colorPicker.typeCustomColorWithEnter(color);
        return this;
    }


    public boolean compareColorPickerWithApplitools(ApplitoolsImageComparer imageComparer, final String imageDescription) {
        return m_colorPicker.compareWithApplitools(imageComparer, imageDescription);
    }

    /**
     * Maps formatting types to style buttons: FONT_WEIGHT is bold, FONT_DECORATION is underline
     * and FONT_STYLE is italics; any other type throws UnsupportedOperationException.
     */
    public RichTextEditingDialog changeStyle(TextZone.TextFormattingType type) {
        switch (type) {
            case FONT_WEIGHT:
                m_styleGroup.toggleBold();
                break;
            case FONT_DECORATION:
                m_styleGroup.toggleUnderline();
                break;
            case FONT_STYLE:
                m_styleGroup.toggleItalics();
                break;
            default:
                throw new UnsupportedOperationException("Can't toggle " + type.toString());
        }
        return this;
    }

    /**
     * Uses the same type-to-button mapping as changeStyle, and reads each state from whether the
     * toggled button is shown.
     */
    public boolean isStyleApplied(TextZone.TextFormattingType type) {
        switch (type) {
            case FONT_WEIGHT:
                return m_styleGroup.isBoldOn();
            case FONT_DECORATION:
                return m_styleGroup.isUnderlineOn();
            case FONT_STYLE:
                return m_styleGroup.isItalicsOn();
            default:
                throw new UnsupportedOperationException("Can't determine if " + type.toString() + " is applied");
        }
    }

    public RichTextEditingDialog changeAlignment(Alignment align) {
        switch (align) {
            case LEFT:
                m_alignmentGroup.switchToLeftAlign();
                break;
            case CENTER:
                m_alignmentGroup.switchToCenterAlign();
                break;
            case RIGHT:
                m_alignmentGroup.switchToRightAlign();
                break;
            default:
                throw new UnsupportedOperationException("Can't align to the " + align.toString());
        }
        return this;
    }

    /**
     * Checks left, then right, then center, and returns the first one that is on as its lowercase
     * name, for example "center"; if none reports on, it throws.
     */
    public String getCurrentAlignment() {
        if (m_alignmentGroup.isLeftAlignOn()) {
            return Alignment.LEFT.toString();
        } else if (m_alignmentGroup.isRightAlignOn()) {
            return Alignment.RIGHT.toString();
        } else if (m_alignmentGroup.isCenterAlignOn()) {
            return Alignment.CENTER.toString();
        } else {
            throw new UnsupportedOperationException("Can't determine current alignment");
        }
    }

    /**
     * Passes the formatting type's string form as the CSS property name, and reads the value from
     * the element that getWebElementViaText finds for the text.
     */
    public String getTextSpecificFormatting(final String text, TextZone.TextFormattingType formatting) {
        try {
            switchToTextInputInteractions();
            return getWebElementViaText(text).getCssValue(formatting.toString());
        } finally {
            switchToPageInteractions();
        }
    }

    /**
     * Finds the specified text and checks whether it is underlined, walking up through each parent element
     * until the body is reached.
     * @param text text that is potentially underlined
     * @return underline if part of the HTML hierarchy is underline, otherwise none
     */
    public String getTextUnderline(final String text) {
        final String underline = "underline";
        try {
            switchToTextInputInteractions();
            WebElement textElement = getWebElementViaText(text);

            // Stops at body without checking it, so underline set only on body counts as none;
            // text in a span inside an underlined element is found on the second pass.
            while (!textElement.getTagName().equals("body")) {
                if (textElement.getCssValue(TextZone.TextFormattingType.FONT_DECORATION.toString()).contains(underline)) {
                    return(underline);
                }
                // not underlined: loop upward to check parent element
                textElement = textElement.findElement(By.xpath(".."));
            }

            return "none";
        } finally {
            switchToPageInteractions();
        }
    }

    public String getAllTextInEditor() {
        try {
            switchToTextInputInteractions();
            // getText on the editor body returns the visible text of the whole editor, without
            // markup.
            return getDriver().findElement(m_tinyMCE).getText();
        } finally {
            switchToPageInteractions();
        }
    }

    public RichTextEditingDialog enterStringIntoTextArea(final String enterText) {
        return sendKeysToEditor(enterText);
    }

    public RichTextEditingDialog highlightAllText() {
        // Keys.chord releases Control after the key, so the modifier is not held for later input.
        return sendKeysToEditor(Keys.chord(Keys.CONTROL, "a"));
    }

    public RichTextEditingDialog undoInEditor() {
        return sendKeysToEditor(Keys.chord(Keys.CONTROL, "z"));
    }

    public RichTextEditingDialog redoInEditor() {
        return sendKeysToEditor(Keys.chord(Keys.CONTROL, "y"));
    }

    public RichTextEditingDialog copyAllText() {
        // Sends two chords in one call, select all and then copy, so the text stays selected
        // afterwards.
        return sendKeysToEditor(Keys.chord(Keys.CONTROL, "a") + Keys.chord(Keys.CONTROL, "c"));
    }

    public RichTextEditingDialog paste() {
        return sendKeysToEditor(Keys.chord(Keys.CONTROL, "v"));
    }

    public RichTextEditingDialog deselectText() {
        // Sends a single left arrow, which ends any selection; with no selection it moves the
        // caret one place left.
        return sendKeysToEditor(Keys.ARROW_LEFT);
    }

    public RichTextEditingDialog highlightNCharacters(final int characters) {
        // Sends HOME and then holds Shift over n right arrows, so for 3 it selects the first three
        // characters of the current line; the chord releases Shift at the end.
        return sendKeysToEditor(Keys.HOME + Keys.chord(Keys.SHIFT + repeatKeyNTimes(Keys.RIGHT, characters)));
    }

    public RichTextEditingDialog moveCursorToBeginningOfLine() {
        return sendKeysToEditor(Keys.HOME);
    }

    public RichTextEditingDialog moveCursorToEndOfLine() {
        return sendKeysToEditor(Keys.END);
    }

    public RichTextEditingDialog moveCursorToBeginningOfText() {
        // Pairs a page jump with HOME, since HOME alone only reaches the start of the current
        // line.
        return sendKeysToEditor(Keys.PAGE_UP.toString() + Keys.HOME.toString());
    }

    public RichTextEditingDialog moveCursorToEndOfText() {
        return sendKeysToEditor(Keys.PAGE_DOWN.toString() + Keys.END.toString());
    }

    public RichTextEditingDialog moveCursorLeftNPositions(final int positions) {
        return sendKeysToEditor(repeatKeyNTimes(Keys.LEFT, positions));
    }

    public RichTextEditingDialog moveCursorRightNPositions(final int positions) {
        // Starts from HOME, so the position counts from the start of the line and not from the
        // caret: 2 puts the caret after the second character. moveCursorLeftNPositions moves
        // relative to the caret instead.
        return sendKeysToEditor(Keys.HOME + repeatKeyNTimes(Keys.RIGHT, positions));
    }

    public RichTextEditingDialog deleteNCharacters(final int numberOfCharacters) {
        // Each backspace removes the character left of the caret; 0 sends an empty string.
        return sendKeysToEditor(repeatKeyNTimes(Keys.BACK_SPACE, numberOfCharacters));
    }

    public RichTextEditingDialog clearText() {
        try {
            switchToTextInputInteractions();
            // clear() empties the editor body element in one step instead of deleting characters.
            getDriver().findElement(m_tinyMCE).clear();
            return this;
        } finally {
            switchToPageInteractions();
        }
    }

    public RichTextEditingDialog hoverOverText(final String text) {
        Actions mouseAction = new Actions(getDriver());

        // move to the dialog's corner first, away from the text
        mouseAction.moveToElement(this, 0, 0).perform();

        // The move to the dialog corner happens in page context; the same action chain is then
        // used inside the frame, and the finally block returns to the page before any tooltip is
        // used.
        try {
            switchToTextInputInteractions();
            final WebElement textElement = getWebElementViaText(text);
            mouseAction.moveToElement(textElement).perform();
            return this;
        } finally {
            switchToPageInteractions();
        }
    }

    /**
     * Each hyperlink helper hovers first and waits for the tooltip before acting on it, so a hover
     * that shows no tooltip ends in the wait failing.
     */
    public RichTextEditingDialog unlinkHyperlink(final String link) {
        hoverOverText(link);

        m_hyperlinkTooltip.waitForVisible();
        m_hyperlinkTooltip.clickUnlink();

        return this;
    }

    public boolean isHyperlinkTooltipVisible() {
        return m_hyperlinkTooltip.isVisible();
    }

    public String getURLTooltipText(final String link) {
        hoverOverText(link);

        m_hyperlinkTooltip.waitForVisible();
        return m_hyperlinkTooltip.getUrlLabelText();
    }

    public void openHyperlinkFromTooltip(final String link) {
        hoverOverText(link);

        m_hyperlinkTooltip.waitForVisible();
        m_hyperlinkTooltip.openHyperlink();
    }

    /**
     * Returns the edit dialog that the tooltip's edit action opens.
     */
    public METEEditHyperlinkDialog getEditHyperlinkDialog(final String link) {
        hoverOverText(link);

        m_hyperlinkTooltip.waitForVisible();
        return m_hyperlinkTooltip.editHyperlink();
    }

    /**
     * For RIGHT and 3 it returns three right-arrow key codes in one string; StringUtils.repeat
     * gives an empty string for 0 or a negative n.
     */
    private String repeatKeyNTimes(final Keys key, final int n) {
        return StringUtils.repeat(key.toString(), n);
    }

    /**
     * The shared path for all key input: enter the frame, send the keys to the editor body, and
     * switch back even if the send throws.
     */
    private RichTextEditingDialog sendKeysToEditor(final CharSequence keysToSend) {
        try {
            switchToTextInputInteractions();
            getDriver().findElement(m_tinyMCE).sendKeys(keysToSend);
            return this;
        } finally {
            switchToPageInteractions();
        }
    }

    /**
     * Callers must already be inside the iframe. It first looks under the editor body for an
     * element with a text node that contains the text. Failing that, it scans every element that
     * has text for an exact getText match, and throws NoSuchElementException if there is none.
     */
    private WebElement getWebElementViaText(final String text) {
        try {
            // Quoting through toXPathLiteral stops text with apostrophes, such as "it's", from
            // breaking the expression.
            final By textby = By.xpath(TINYMCE + "//*[text()[contains(.," + toXPathLiteral(text) + ")]]");
            return getDriver().findElement(textby);
        } catch (NoSuchElementException e) {
            List<WebElement> allText = getDriver().findElements(By.xpath("//*[text()]"));
            for (WebElement element : allText) {
                if (element.getText().equals(text)) {
                    return element;
                }
            }
            throw new NoSuchElementException("Can't find \"" + text + "\" anywhere in the iframe as an element");
        }
    }

    // quotes a value as an XPath string literal, even if it contains quote characters
    private static String toXPathLiteral(final String value) {
        // String.valueOf turns null into the text "null" instead of throwing.
        final String literal = String.valueOf(value);
        if (!literal.contains("'")) {
            return "'" + literal + "'";
        }
        if (!literal.contains("\"")) {
            return "\"" + literal + "\"";
        }
        // When both quote types occur, each ' is split out as a double-quoted piece, so a'b"c
        // becomes concat('a', "'", 'b"c').
        return "concat('" + literal.replace("'", "', \"'\", '") + "')";
    }

    /**
     * Returns the driver to the top-level page, where the dialog, its toolbar and the tooltip are
     * found.
     */
    private void switchToPageInteractions() {
        getDriver().switchTo().defaultContent();
    }

    private void switchToTextInputInteractions() {
        WebDriver driver = getDriver();
        // Enters the editor iframe; lookups through m_tinyMCE succeed only after this.
        driver.switchTo().frame(m_iFrame);
    }
}
