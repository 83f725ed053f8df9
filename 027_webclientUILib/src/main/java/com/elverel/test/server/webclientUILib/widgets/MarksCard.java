package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.pageObjects.components.PageObjectUtilities;
import com.elverel.test.server.webclientPlatformlib.commandAPI.ServerCommandWrapper;
import com.elverel.test.server.webclientUILib.containers.CommonVizContainer;
import com.elverel.test.shared.resourceextractor.ResourceExtractor;
import com.elverel.test.shared.resourceextractor.ResourceType;
import com.elverel.test.shared.webuilib.components.Control;

import java.util.ArrayList;
import java.util.List;

import org.openqa.selenium.By;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.FindBys;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.WebDriverWait;

/**
 * Page object for the Marks card, found by the tabAuthCardType-marks class; most actions go
 * through whichever section is currently active.
 */
public class MarksCard extends Control {
    private static final By S_LOCATOR = By.className("tabAuthCardType-marks");

    @FindBy(className = "tabAccordionItemIcon")
    private List<WebElement> m_iconItemListElements;

    /**
     * Returns the raw class attribute of every accordion item icon, in page order; an empty list
     * when the card shows no icons.
     */
    public List<String> getIcons() {
        List<String> iconList = new ArrayList<>();
        for(WebElement iconElement: m_iconItemListElements) {
            iconList.add(iconElement.getAttribute("Class"));
        }

        return iconList;
    }

    @FindBy(className = "tabAuthLayerEncoding")
    private MarksCardSection m_singleSection;

    @FindBy(className = "tabAccordionActive")
    private MarksCardSection m_activeAccordionElement;

    @FindBy(className = "tabAccordionItemTitle")
    private List<WebElement> m_shelfTitles;

    /**
     * Chained lookup: the title inside the currently active accordion item, so it follows
     * whichever layer is open.
     */
    @FindBys({ @FindBy(className = "tabAccordionActive"), @FindBy(className = "tabAccordionItemTitle")})
    private WebElement m_activeShelfTitle;

    @FindBys({@FindBy(className = "tabAccordionActive"),@FindBy(className = "tabAccordionItemHeader")})
    private WebElement m_activeLaeyrHeader;

    @FindBy(className = "tabAccordionHeader")
    private List<WebElement> m_shelfHeaders;

    public MarksCard() {
        super(S_LOCATOR);
    }

    /**
     * Reads from the active section, so switch the section first with setActiveSection or
     * setActiveLayerByIndex.
     */
    public Shelf getShelf() {
        return getActiveSection().getShelf();
    }

    /**
     * Setting active shelf - this method works for both single layer and multiple layers scenario
     * @param name - the title string of the shelf
     * @return MarksCard
     */
    public MarksCard setActiveSection(String name) {
        // Waiting for pending commands and the viz to settle first keeps the click from landing on
        // a card that is still being rebuilt.
        ServerCommandWrapper.waitForCommandsToComplete();
        CommonVizContainer.waitForVizToLoad();
        // Titles must match exactly, case included; with no match shelfTitle is null and the click
        // below gets null.
        WebElement shelfTitle = m_shelfTitles.stream().
                filter(eachShelfTitle -> eachShelfTitle.getText().equals(name))
                .findFirst().orElse(null);
        clickOrTap(shelfTitle);
        // refreshed re-runs the title check after the accordion re-renders, so a stale active
        // title element is retried until the 15 second timeout.
        WebDriverWait waitTilOpen = new WebDriverWait(getDriver(),15);
        waitTilOpen.until(ExpectedConditions.refreshed(driver -> isSectionOpen(name)));
        // Returning only once the mark type combo box shows lets callers use it straight away.
        getActiveSection().waitForTypeComboBoxDisplayed();
        return this;
    }

    public MarksCard setMarkType(MarksType type) {
        // The enum's text is the localized string, which must equal the combo box item text.
        getActiveSection().setMarkType(type.toString());
        CommonVizContainer.waitForVizToLoad();
        return this;

    }

    public MarksType getMarkType() {
        // Returns null when the combo box text matches none of the MarksType strings.
        return MarksType.fromString(getActiveSection().getMarkType());
    }

    /**
     * Click or tap the color button of the marks card to open the color peek.
     * @return Will be the type of widget based on the platform.
     */
    public <T extends MarksColorPopupBase> T clickOrTapColorButton(Class<T> colorPickerClazz) {
        clickOrTap(getColorButton());
        // Caller picks the popup class; the platform-specific subclass of it is built and awaited
        // before being returned.
        T colorPicker = PageObjectUtilities.getPlatformSpecificWidget(colorPickerClazz);
        colorPicker.waitForVisible();
        return colorPicker;
    }

    public void openMETETooltipDialog(){
        clickOrTap(getTooltipButton());
    }

    public LineTypePopup openLineTypePopup(){
        // The path encoding maps to the sort button in MarksCardSection.
        clickOrTap(getPathButton());
        LineTypePopup lineTypePopup = PageObjectUtilities.getPlatformSpecificWidget(LineTypePopup.class);
        lineTypePopup.waitForVisible();
        return lineTypePopup;
    }

    public LabelPicker openLabelPopup(){
        clickOrTap(getLabelOrTextButton());
        LabelPicker labelPicker = PageObjectUtilities.getPlatformSpecificWidget(LabelPicker.class);
        labelPicker.waitForVisible();
        return labelPicker;
    }

    public ShapePicker openShapePopup(){
        clickOrTap(getShapeButton());
        ShapePicker shapePicker = PageObjectUtilities.getPlatformSpecificWidget(ShapePicker.class);
        shapePicker.waitForVisible();
        return shapePicker;
    }

    public SizePicker openSizePopup(){
        clickOrTap(getSizeButton());
        SizePicker sizePickerPopup = PageObjectUtilities.getPlatformSpecificWidget(SizePicker.class);
        sizePickerPopup.waitForVisible();
        return sizePickerPopup;
    }

    public MarksCardButton getColorButton() {
        return getActiveSection().getMarksCardButton(Pill.EncodingType.COLOR);
    }

    public MarksCardButton getSizeButton() {
        return getActiveSection().getMarksCardButton(Pill.EncodingType.SIZE);
    }

    public MarksCardButton getLabelOrTextButton() {
        return getActiveSection().getMarksCardButton(Pill.EncodingType.LABEL_OR_TEXT);
    }

    public MarksCardButton getDetailButton() {
        return getActiveSection().getMarksCardButton(Pill.EncodingType.DETAIL);
    }
    
    public MarksCardButton getShapeButton() {
        return getActiveSection().getMarksCardButton(Pill.EncodingType.SHAPE);
    }

    public MarksCardButton getPathButton() {
        return getActiveSection().getMarksCardButton(Pill.EncodingType.PATH);
    }

    public MarksCardButton getAngleButton() {
        return getActiveSection().getMarksCardButton(Pill.EncodingType.ANGLE);
    }

    public MarksCardButton getTooltipButton() {
        return getActiveSection().getMarksCardButton(Pill.EncodingType.TOOLTIP);
    }

    public String getActiveSectionTitle() {
        return m_activeShelfTitle.getText();
    }

    /**
     * With several layers the active accordion item holds the encodings; with a single layer that
     * item is not displayed and the plain layer encoding element is used.
     */
    private MarksCardSection getActiveSection() {
        return m_activeAccordionElement.isElementDisplayed() ? m_activeAccordionElement : m_singleSection;
    }

    public boolean isButtonDisplayed(Pill.EncodingType encodingType) {
        return getActiveSection().isButtonDisplayed(encodingType);
    }

    private boolean isSectionOpen(String name) {
        return getActiveSectionTitle().equals(name);
    }

    /**
     * Each value holds the mark name read from the TABSTRINGS resources, so values follow the
     * resource language, not the constant names.
     */
    public enum MarksType {
        AUTOMATIC(ResourceExtractor.setSearchContext(ResourceType.TS, "TABSTRINGS").extractId("IDS_MARK_AUTO")),
        BAR(ResourceExtractor.setSearchContext(ResourceType.TS, "TABSTRINGS").extractId("IDS_MARK_BAR")),
        LINE(ResourceExtractor.setSearchContext(ResourceType.TS, "TABSTRINGS").extractId("IDS_MARK_LINE")),
        AREA(ResourceExtractor.setSearchContext(ResourceType.TS, "TABSTRINGS").extractId("IDS_MARK_AREA")),
        SQUARE(ResourceExtractor.setSearchContext(ResourceType.TS, "TABSTRINGS").extractId("IDS_MARK_SQUARE")),
        CIRCLE(ResourceExtractor.setSearchContext(ResourceType.TS, "TABSTRINGS").extractId("IDS_MARK_CIRCLE")),
        SHAPE(ResourceExtractor.setSearchContext(ResourceType.TS, "TABSTRINGS").extractId("IDS_MARK_SHAPE")),
        TEXT(ResourceExtractor.setSearchContext(ResourceType.TS, "TABSTRINGS").extractId("IDS_MARK_TEXT")),
        MAP(ResourceExtractor.setSearchContext(ResourceType.TS, "TABSTRINGS").extractId("IDS_MARK_MAP")),
        PIE(ResourceExtractor.setSearchContext(ResourceType.TS, "TABSTRINGS").extractId("IDS_MARK_PIE")),
        GANTT_BAR(ResourceExtractor.setSearchContext(ResourceType.TS, "TABSTRINGS").extractId("IDS_MARK_GANTT_BAR")),
        POLYGON(ResourceExtractor.setSearchContext(ResourceType.TS, "TABSTRINGS").extractId("IDS_MARK_POLYGON"));

        private String m_name;

        private MarksType(final String name) {
            m_name = name;
        }

        @Override
        public String toString() {
            return m_name;
        }

        /**
         * Comparison ignores case; returns null for no match, including a null str.
         */
        public static MarksType fromString(String str) {
            for(MarksType mt : MarksType.values()) {
                if(mt.m_name.equalsIgnoreCase(str)) {
                    return mt;
                }
            }

            return null;
        }
    }

    /** Get the shelf title under the layer
     *
     * @param header Marks Card header element of specified layer  
     * @return WebElement - the shelf title element
     */
    public WebElement getShelfHeaderTitle(WebElement header) {
        return header.findElement(By.className("tabAccordionItemTitle"));
    }

    /** Get the hidden action - invisible button under the layer 
     * the layer index was counting from zero
     *
     * @param layerIndex - specifies which layer to get the hidden button
     * @return List <WebElement> - list of hidden button elements
     */
    public List<WebElement> getLayerHeaderHiddenButtonList(int layerIndex) {
        WebElement layerHeader = m_shelfHeaders.get(layerIndex);
        return layerHeader.findElements(By.className("tabLayerVisibilityButton-hidden"));
    }

    /** Setting active layer. Layer index is counting from zero
     *
     * @param layerIndex - layer to activate
     * @param layerTitle - specifies the title of the layer to activate
     * @return MarksCard
     */
    public MarksCard setActiveLayerByIndex(int layerIndex, String layerTitle) {
        ServerCommandWrapper.waitForCommandsToComplete();
        CommonVizContainer.waitForVizToLoad();
        // Headers are clicked by position, while the wait checks the title, so layerTitle must be
        // the title at that index or the 10 second wait times out.
        clickOrTap(m_shelfHeaders.get(layerIndex));
        WebDriverWait wait = new WebDriverWait(getDriver(), 10);
        wait.until(d -> isSectionOpen(layerTitle));
        return this;
    }

    /** Get the dropdown menu button on the layer
     *
     * @param layerHeader - specifies the header the dropdown menu locate at
     * @return WebElement - dropdown menu button
     */
    public WebElement getLayerDropdownMenuBtn(WebElement layerHeader) {
        return layerHeader.findElement(By.className("tabAccordionDropdownMenu"));
    }

    /**
     * Open the active layer dropdown menu
     * @return dropdown menu instance of MarksCardLayerDropdownMenu type
     */
    public MarksCardLayerDropdownMenu openActiveLayerDropdownMenu() {
        ServerCommandWrapper.waitForCommandsToComplete();
        CommonVizContainer.waitForVizToLoad();
        // Only one layer can be active; this uses the header inside that active accordion item.
        WebElement layerHeader = m_activeLaeyrHeader;
        clickOrTap(getLayerDropdownMenuBtn(layerHeader));
        // The menu object is built right after the click, without waiting for the menu to show.
        return new MarksCardLayerDropdownMenu();

    }

    /**
     * Open the specified layer dropdown menu
     * @param layerIndex - layer index to open the dropmenu
     * @return dropdown menu instance of MarksCardLayerDropdownMenu type
     */
    public MarksCardLayerDropdownMenu openLayerDropdownMenuByIndex(int layerIndex) {
        ServerCommandWrapper.waitForCommandsToComplete();
        CommonVizContainer.waitForVizToLoad();
        WebElement layerHeader = m_shelfHeaders.get(layerIndex);
        clickOrTap(getLayerDropdownMenuBtn(layerHeader));
        return new MarksCardLayerDropdownMenu();
    }

    /** Get the layer title under the layer - the layer index was counting from zero
     *
     * @param layerIndex layer index of the layer to get title
     * @return String - specifies the title of the layer
     */
    public String getLayerTitleByIndex(int layerIndex) {
        WebElement layer = m_shelfHeaders.get(layerIndex);
        return getShelfHeaderTitle(layer).getText();
    }


}
