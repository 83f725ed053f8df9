/*
 * Models a dashboard page element as a set of zone lists, each filled from the root by Selenium
 * FindBy locators keyed on the zone's CSS class. getAllZones concatenates those lists into one
 * ordered list. The typed lookups (by class, id, extra identification or selection) all scan that
 * list and return the first match or null. getAllZonesByType with a minimum count repeats the scan
 * until enough zones appear. getDashboardSize derives usable dashboard space from the element
 * size, less a border when a tiled gutter is present.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.google.common.collect.Sets;
import com.elverel.presModel.generatedObjs.ZoneType;
import com.elverel.test.shared.webuilib.components.Control;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;

import org.openqa.selenium.By;
import org.openqa.selenium.Dimension;
import org.openqa.selenium.InvalidArgumentException;
import org.openqa.selenium.NoSuchElementException;
import org.openqa.selenium.TimeoutException;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindAll;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.FluentWait;
import org.openqa.selenium.support.ui.WebDriverWait;

@SuppressWarnings({
        "PMD.GodClass", "PMD.AvoidFieldNameMatchingMethodName", "PMD.AvoidDuplicateLiterals"
})
public class Dashboard extends Control {

    static final String CLASS_LOCATOR = "tab-dashboard";
    static final String TAB_GUTTER_CLASS = "tab-gutter";
    static final String EMPTY_DASHBOARD_MESSAGE = "Add sheets here";
    static final String EMPTY_DASHBOARD_SUBMESSAGE = "Drag and drop or double-click from the list on the left.";
    // Subtracted twice on each axis in getDashboardSize, once per side, so a tiled dashboard loses
    // 2 px in width and 2 px in height.
    public static final Dimension UNIFICATION_VIZ_BORDER = new Dimension(1, 1);
    // Same four types that the m_legendZones locator matches by class; getLegendZonesByType
    // rejects any other non-null type.
    static final Set<ZoneType> LEGEND_TYPES = Sets.newHashSet(ZoneType.color, ZoneType.shape, ZoneType.size, ZoneType.map);
    public static final String DASHBOARD_REGION_ID = "tab-dashboard-region";

    Dashboard(final WebElement rootElement) {
        super(rootElement);

    }

    @FindBy(className = "tabEmptyDashboardMessage")
    private WebElement m_emptyDashboardMessage;

    @FindBy(className = "tabEmptyDashboardSubMessage")
    private WebElement m_emptyDashboardSubMessage;

    // The "./div" prefix restricts each zone locator to direct child divs of the root, and
    // contains() is a substring test on the class attribute.
    @FindBy(xpath = "./div[contains(@class, 'tabZone-viz')]")
    private List<WorksheetZone> m_worksheetZones;

    @FindBy(xpath = "./div[contains(@class, 'tabZone-color') or contains(@class, 'tabZone-shape') or contains(@class, 'tabZone-size') or contains(@class, 'tabZone-map')]")
    private List<LegendZone> m_legendZones;

    @FindBy(xpath = "./div[contains(@class, 'tabZone-filter')]")
    private List<FilterZone> m_filterZones;

    @FindBy(xpath = "./div[contains(@class, 'tabZone-highlighter')]")
    private List<HighlighterZone> m_highlighterZones;

    @FindBy(xpath = "./div[contains(@class, 'tabZone-current-page')]")
    private List<PageZone> m_pageZones;

    @FindBy(xpath = "./div[contains(@class, 'tabZone-title')]")
    private List<TitleZone> m_titleZones;

    @FindBy(xpath = "./div[contains(@class, 'tabZone-text')]")
    private List<TextZone> m_textZones;

    @FindBy(xpath = "./div[contains(@class, 'tabZone-bitmap')]")
    private List<ImageZone> m_imageZones;

    @FindBy(xpath = "./div[contains(@class, 'tabZone-web')]")
    private List<WebZone> m_webZones;

    @FindBy(xpath = "./div[contains(@class, 'tabZone-paramctrl')]")
    private List<ParameterZone> m_parameterZones;

    @FindBy(xpath = "./div[contains(@class, 'tabZone-flipboard-nav')]")
    private List<FlipboardNavZone> m_flipboardNavZones;

    // matches the whole class tabZone-flipboard only, not e.g. tabZone-flipboard-nav
    @FindBy(xpath = "./div[contains(concat(' ', @class, ' '), ' tabZone-flipboard ')]")
    private List<FlipboardZone> m_flipboardZones;

    @FindBy(xpath = "./div[contains(@class, 'tabZone-empty')]")
    private List<BlankZone> m_blankZones;

    @FindBy(xpath = "//div[contains(@class, 'tabZone-dashboard-object')]")
    private List<DashboardObjectZone> m_dashboardObjectZones;

    @FindBy(className = "tabZoneReadyParent")
    private ZoneReadinessChrome m_zoneReadinessChrome;

    // FindAll returns the union of the three locators, so this list holds flow, free-form and
    // basic layouts together.
    @FindAll({
            @FindBy(xpath = "./div[contains(@class, 'tabZone-layout-flow')]"),
            @FindBy(xpath = "./div[contains(@class, 'tabZone-layout-free-form')]"),
            @FindBy(xpath = "./div[contains(@class, 'tabZone-layout-basic')]")
    })
    private List<LayoutZone> m_layoutZones;

    // Only basic layouts; deselectAllZones uses the first of these as its click anchor.
    @FindBy(xpath = "./div[contains(@class, 'tabZone-layout-basic')]")
    private List<LayoutZone> m_basicLayouts;

    @FindBy(className = "tab-dashboard-grid-overlay")
    private DashboardGrid m_dashboardGrid;

    // Builds a new list on every call, in the fixed order below. That order decides which zone
    // getFirstZoneByType, getZoneById and getSelectedZone return when several match.
    public List<Zone> getAllZones() {
        final List<Zone> allZoneList = new ArrayList<>();
        allZoneList.addAll(m_worksheetZones);
        allZoneList.addAll(m_legendZones);
        allZoneList.addAll(m_filterZones);
        allZoneList.addAll(m_highlighterZones);
        allZoneList.addAll(m_pageZones);
        allZoneList.addAll(m_titleZones);
        allZoneList.addAll(m_textZones);
        allZoneList.addAll(m_imageZones);
        allZoneList.addAll(m_webZones);
        allZoneList.addAll(m_parameterZones);
        allZoneList.addAll(m_flipboardNavZones);
        allZoneList.addAll(m_flipboardZones);
        allZoneList.addAll(m_layoutZones);
        allZoneList.addAll(m_blankZones);
        allZoneList.addAll(m_dashboardObjectZones);
        return allZoneList;
    }

    // Throws IndexOutOfBoundsException when the dashboard has no flipboard zone.
    public FlipboardZone getFlipboardZone() {
        return m_flipboardZones.get(0);
    }

    public FlipboardNavZone getFlipboardNavZone() {
        return m_flipboardNavZones.get(0);
    }

    @SuppressWarnings("unchecked")
    public <T extends Zone> List<T> getAllZonesByType(final Class<T> clazz) {
        return getAllZones().stream()
                .filter(zone -> zone.getClass().equals(clazz))
                .map(zone -> (T) zone)
                .collect(Collectors.toList());
    }

    // Polls every millisecond for up to 10 seconds until at least minRequired zones of exactly
    // clazz exist. If the count is never reached, FluentWait throws TimeoutException. A
    // minRequired of 0 succeeds on the first poll.
    public <T extends Zone> List<T> getAllZonesByType(final Class<T> clazz, final int minRequired) {
        final AtomicReference<List<T>> atomicZones = new AtomicReference<>();

        final FluentWait<WebDriver> wait = new FluentWait<>(getDriver()).withTimeout(Duration.ofSeconds(10))
                .pollingEvery(Duration.ofMillis(1))
                .ignoring(NoSuchElementException.class);

        // The lambda cannot assign a local variable, so each poll stores its latest list in the
        // AtomicReference. The list from the successful poll is the one returned.
        wait.until((WebDriver d) -> {
            atomicZones.set(getAllZonesByType(clazz));
            return atomicZones.get().size() >= minRequired;
        });

        return atomicZones.get();
    }

    // A null type returns every legend zone without filtering. Example: ZoneType.color keeps only
    // the color legends, while a type outside LEGEND_TYPES throws InvalidArgumentException before
    // any zone is read.
    public List<LegendZone> getLegendZonesByType(final ZoneType type) {
        if (type == null) {
            return m_legendZones;
        } else if (!LEGEND_TYPES.contains(type)) {
            throw new InvalidArgumentException("type does not describe a Legend object");
        } else {
            return m_legendZones.stream()
                    .filter(zone -> zone.getZoneType().equals(type))
                    .collect(Collectors.toList());
        }
    }

    // Returns null rather than throwing when no zone of exactly that class exists.
    public <T extends Zone> T getFirstZoneByType(final Class<T> clazz) {
        final List<T> allZonesByType = getAllZonesByType(clazz);
        return allZonesByType.size() > 0 ? allZonesByType.get(0) : null;
    }

    /**
     * @param clazz               zone type to match
     * @param extraIdentification if present, find by this extra ID. Useful when there are multiple zones.
     */
    public <T extends Zone> T getZoneByTypeAndExtraIdentification(final Class<T> clazz, final String extraIdentification) {

        final List<T> zonesOfCertainType = getAllZonesByType(clazz);

        if (extraIdentification == null) {
            return zonesOfCertainType.isEmpty() ? null : zonesOfCertainType.get(0);
        }

        // Compares with equals and skips zones whose extra identification is null. If no zone
        // matches, the method returns null.
        for (final T z : zonesOfCertainType) {
            final String zoneExtraIdentification = z.getZoneExtraIdentification();

            if (zoneExtraIdentification != null
                    && zoneExtraIdentification.equals(extraIdentification)) {
                return z;
            }
        }

        return null;
    }

    // Returns the first zone, in getAllZones order, whose id equals zoneId. The result type T is
    // whatever the caller expects, and no runtime check is made on it.
    public <T extends Zone> T getZoneById(final String zoneId) {
        if (zoneId == null) {
            return null;
        }

        final List<Zone> zones = getAllZones();

        for (final Zone z : zones) {
            if (z.getZoneId().equals(zoneId)) {
                return (T) z;
            }
        }

        return null;
    }

    // Acts only on the first basic layout, because the loop body returns after one click. With no
    // basic layouts, nothing is clicked.
    public void deselectAllZones() {
        for (final LayoutZone basicLayout : m_basicLayouts) {
            // Click just past the right edge of the first basic layout so that no zone, title toolbar or sub-zone is hit.
            basicLayout.clickOnZone(basicLayout.getLocation().getX() + basicLayout.getSize().getWidth() + 1,
                    basicLayout.getLocation().getY());
            return;
        }
    }

    /**
     * Gets a drop target covering the whole dashboard
     */
    public DropTarget dropTargetDefault() {
        return new DropTarget(getWrappedElement());
    }

    // Returns the first zone reporting isSelected in getAllZones order, or null when none is
    // selected.
    public <T extends Zone> T getSelectedZone() {
        final List<Zone> zones = getAllZones();

        for (final Zone zone : zones) {
            if (zone.isSelected()) {
                return (T) zone;
            }
        }

        return null;
    }

    public String getSelectedZoneId() {
        return (getSelectedZone() == null) ? null : getSelectedZone().getZoneId();
    }

    public ZoneReadinessChrome getZoneReadinessChrome() {
        return m_zoneReadinessChrome;
    }

    public DashboardGrid getDashboardGrid() {
        return m_dashboardGrid;
    }

    public Dimension getDashboardSize() {
        // We aren't sure dashboards have gutters. Optimistically beginning from the size of the element from html. Later we will check if there are gutters and if yes will subtract if from the dashboard space.
        Dimension tabDashboardActualSize = getSize();

        // The wait looks for the gutter class anywhere on the page. A dashboard without a gutter
        // therefore spends the full 10 seconds before the raw size is used.
        final WebDriverWait wait = new WebDriverWait(getDriver(), 10);
        try {
            wait.until(ExpectedConditions.presenceOfElementLocated(By.className(TAB_GUTTER_CLASS)));
            // manual tiled dashboard may contain gutter (1px by 1px - as in manual tiled auto-sized and fixed size). So, we add a corresponding offset here
            tabDashboardActualSize = new Dimension(tabDashboardActualSize.width - 2 * UNIFICATION_VIZ_BORDER.width, tabDashboardActualSize.height - 2 * UNIFICATION_VIZ_BORDER.height);
        } catch (TimeoutException | NoSuchElementException e) {
            // no tiled objects/gutter found, so the default tabDashboardActualSize is used
        }

        return tabDashboardActualSize;
    }

    // Reads the element directly with no wait.
    public boolean isEmptyDashboardMessageDisplayed() {
        return m_emptyDashboardMessage.isDisplayed();
    }

    public boolean isEmptyDashboardSubMessageDisplayed() {
        return m_emptyDashboardSubMessage.isDisplayed();
    }
}
