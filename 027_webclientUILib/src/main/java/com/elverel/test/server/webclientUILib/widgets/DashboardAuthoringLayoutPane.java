/*
 * Wraps the dashboard authoring layout pane as a Selenium control: it reads and toggles the
 * floating and show-title checkboxes, walks and queries the layout tree, and opens the zone layout
 * info dropdowns. Tree queries such as selectTreeNode, hoverOverTreeNode and getListOfSubNode
 * first call expandLayoutTree(true) so nested nodes are in the page, then find a node by its title
 * attribute through findNodeElement. openSpecifiedDropdown finds a section by its visible title
 * text through getSpecifiedDropdown, opens it, and returns the page object that matches the chosen
 * LayoutInfoItems value. Actions that change the document wait for server commands or for the viz
 * to load before they return.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.pageObjects.components.PageObject;
import com.elverel.test.server.vizportalUILib.pageObjects.components.PageObjectUtilities;
import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.server.webclientPlatformlib.commandAPI.ServerCommandWrapper;
import com.elverel.test.server.webclientUILib.containers.CommonVizContainer;
import com.elverel.test.shared.sharedwidgets.CheckBoxWidget;
import com.elverel.test.shared.webuilib.components.Control;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.openqa.selenium.By;
import org.openqa.selenium.NoSuchElementException;
import org.openqa.selenium.Point;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.interactions.Actions;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.ui.ExpectedCondition;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.FluentWait;
import org.openqa.selenium.support.ui.WebDriverWait;

@SuppressWarnings({"squid:S1200","squid:S1448","squid:S1192"})
public class DashboardAuthoringLayoutPane extends Control {

    // Class name of the pane's root element; DashboardAuthoringLeftPanel uses it in its FindBy to
    // locate this control.
    public static final String LOCATOR = "tabAuthLayoutPane";

    @FindBy(className = "tab-LayoutTreeSubtitle")
    private WebElement m_subtitleInLayoutTreeSection;

	@FindBy(className = "tab-LayoutLeftSpinnermarginUber")
	private WebElement m_leftMarginUber;

	@FindBy(className = "tab-LayoutToptSpinnermarginUber")
	private WebElement m_topMarginUber;

	@FindBy(className = "tab-LayoutRightSpinnermarginUber")
	private WebElement m_rightMariginUber;
	
	@FindBy(className = "tab-LayoutBottomSpinnermarginUber")
	private WebElement m_bottomMarginUber;

	@FindBy(className = "tab-LayoutLeftSpinnerpaddingUber")
	private WebElement m_leftPaddingUber;

	@FindBy(className = "tab-LayoutToptSpinnerpaddingUber")
	private WebElement m_topPaddingUber;

	@FindBy(className = "tab-LayoutRightSpinnerpaddingUber")
	private WebElement m_rightPaddingUber;

	@FindBy(className = "tab-LayoutBottomSpinnerpaddingUber")
	private WebElement m_bottomPaddingUber;

    @FindBy(className = "tab-LayoutTree")
    private WebElement m_layoutTree;
    
	// Matches elements whose class attribute starts with this exact text, so the match depends on
	// the order of classes in the markup.
	@FindBy(css = "*[class^='tab-LayoutTreeExpandButton collapsed']")
	private List<WebElement> m_collapsedTreeNodeList;
	
	@FindBy(css = "*[class^='tab-LayoutTreeExpandButton expanded']")
	private List<WebElement> m_expandedTreeNodeList;
	
	private CheckBoxWidget m_floatingCheckbox;
	private CheckBoxWidget m_showTitleCheckbox;

	@FindBy(className = "tab-DownArrowButton")
	private List<WebElement> m_dropDownArrowButtons;

	@TabFindBy(dataTbTestId = "LayoutMarginSpinners-Dialog-Content")
	private WebElement m_marginSizePopup;

	@TabFindBy(dataTbTestId = "LayoutPaddingSpinners-Dialog-Content")
	private WebElement m_paddingSizePopup;

	@TabFindBy(dataTbTestId = "LayoutPaddingSpinners-Dialog-Glass")
	private WebElement m_paddingGlass;

	@TabFindBy(dataTbTestId = "LayoutMarginSpinners-Dialog-Glass")
	private WebElement m_marginGlass;

	@FindBy(className = "tab-GenericDropdownButton")
	private List<WebElement> m_spacingDropDownList;

	@FindBy(className = "tab-ZoneLayoutInfoTitle")
	private List<WebElement> m_zoneLayoutTitles;

	private WebDriver m_driver;

	private Actions m_action;

	// Ten-second wait shared by the checkbox readers and the subtitle reader; it is built as a
	// field initializer, which runs after the superclass constructor.
	WebDriverWait m_mediumWait = new WebDriverWait(getDriver(), 10);

	// Each constant carries the visible title text of a zone layout info section;
	// getSpecifiedDropdown compares toString against the title elements.
	public enum LayoutInfoItems {
		MARGIN("Outer Padding"), BORDER("Border"), PADDING("Inner Padding"),
		POSITION("Position"), SIZE("Size"), BACKGROUND("Background");

		private final String m_text;

		LayoutInfoItems(String text) {
			this.m_text = text;
		}

		@Override
		public String toString() {
			return m_text;
		}
	}

	// Select the dropdown according to the item enum
	@SuppressWarnings("unchecked")
	public <T extends PageObject> T openSpecifiedDropdown(
			LayoutInfoItems item) {
		// If no title matches, getSpecifiedDropdown returns null and the openDropdown call throws
		// a NullPointerException.
		GenericDropdownButton dropdown = getSpecifiedDropdown(item);
		dropdown.openDropdown();
		// The item picks the page object type: margin and padding share SpinnersDialogContent with
		// different prefixes, as do position and size, while border and background have their own
		// dialog classes. The cast to T is unchecked, so if a caller assigns the result to the
		// wrong type it fails with ClassCastException at the call site.
		switch (item) {
			case MARGIN:
				return (T) new SpinnersDialogContent("LayoutMarginSpinners");
			case BORDER:
				return (T) new DashboardBorderDialogContent();
			case PADDING:
				return (T) new SpinnersDialogContent("LayoutPaddingSpinners");
			case POSITION:
				return (T) new SpinnersDialogContent("PositionSpinners");
			case SIZE:
				return (T) new SpinnersDialogContent("SizeSpinners");
			case BACKGROUND:
				return (T) new DashboardBackgroundDialogContent();
			default:
				throw new IllegalArgumentException(
						"Wrong input in switch statement");
		}
	}

	// Get the corresponding dropdown button's GenericDropdownButton object
	// according to the item enum
	public GenericDropdownButton getSpecifiedDropdown(LayoutInfoItems item) {
		// Scans the title elements in page order and uses the first whose text equals the enum's
		// title exactly; e.g. PADDING matches a title reading "Inner Padding" but not one reading
		// "Inner padding".
		for (WebElement titles : m_zoneLayoutTitles) {
			String title = titles.getText();
			if (title.equals(item.toString())) {
				// The dropdown button sits beside the title, so the search moves up to the title's
				// parent and looks for the button there.
				WebElement root = titles.findElement(By.xpath(".."));
				WebElement targetElement = root
						.findElement(By.className("tab-GenericDropdownButton"));
				// Scrolls the button into view before it is wrapped, so the later click in
				// openDropdown can reach it.
				PageObjectUtilities.scrollElementView(targetElement);
				return new GenericDropdownButton(targetElement);
			}
		}
		// Null means no section title matched the item's text.
		return null;
	}

    public DashboardAuthoringLayoutPane(WebElement root) {
        super(root);
        m_driver = getDriver();
        m_action = new Actions(m_driver);
        m_floatingCheckbox = new CheckBoxWidget("layout-zone-floating-checkbox");
        m_showTitleCheckbox = new CheckBoxWidget("layout-zone-title-checkbox");
    }
    
    public boolean isFloatingCheckboxChecked() {
    	// Waits up to ten seconds for the checkbox to be visible; if it never shows, a
    	// TimeoutException is thrown instead of a value being returned.
    	m_mediumWait.until(ExpectedConditions.visibilityOf(m_floatingCheckbox));
        return m_floatingCheckbox.isSelected();
    }

    public boolean isShowZoneTitleCheckboxChecked() {
    	m_mediumWait.until(ExpectedConditions.visibilityOf(m_showTitleCheckbox));
    	return m_showTitleCheckbox.isSelected();
    }

    public boolean isFloatingCheckboxEnabled() {
    	m_mediumWait.until(ExpectedConditions.visibilityOf(m_floatingCheckbox));
        return m_floatingCheckbox.isEnabled();
    }

    public boolean isShowTitleCheckboxEnabled() {
    	m_mediumWait.until(ExpectedConditions.visibilityOf(m_showTitleCheckbox));
        return m_showTitleCheckbox.isEnabled();
    }

    public void toggleShowTitleCheckbox() {
        clickOrTap(m_showTitleCheckbox);
        // Blocks until the server finishes the commands the click set off, so a following read
        // sees the new checkbox state.
        ServerCommandWrapper.waitForCommandsToComplete();
    }

    public void toggleFloatingCheckbox() {
        clickOrTap(m_floatingCheckbox);
        ServerCommandWrapper.waitForCommandsToComplete();
    }

    public String getLayoutTreeSubtitle() {
    	m_mediumWait.until(ExpectedConditions.visibilityOf(m_subtitleInLayoutTreeSection));
        return m_subtitleInLayoutTreeSection.getText();
    }

    /**
     * Expands collapsed elements of the layout tree; only the first one
     * unless fullyExpand is set.
     */
    public void expandLayoutTree(boolean fullyExpand) {
		// The outer loop checks the collapsed-node list again after each pass and keeps going
		// until it is empty. With fullyExpand false it returns right after the first click. If
		// nothing is collapsed, it returns at once without clicking.
		while (m_collapsedTreeNodeList.size() != 0) {
			for (WebElement treeNode: m_collapsedTreeNodeList) {
				clickOrTap(treeNode);
				// Each click waits for the viz to load, so the next node is clicked only after the
				// tree has redrawn.
				CommonVizContainer.waitForVizToLoad();
				if (!fullyExpand) {
					return;
				}
			}
		}
    }
    
	public boolean isLayoutTreeExpanded() {
		// True as soon as any one node is expanded, not only when the whole tree is.
		if (m_expandedTreeNodeList.size() > 0) {
			return true;
		} else {
			return false;
		}
	}

    public boolean isZoneExistingInLayoutTree(String zoneName) {
        List<WebElement> treeNodeList;
        // Expands fully first, so zones nested in collapsed containers are present to be found.
        expandLayoutTree(true);
        try {
            treeNodeList = m_layoutTree.findElements(By.className("tab-LayoutTreeNode"));
        } catch(NoSuchElementException e) {
            return false;
        }

        for (WebElement treeNode : treeNodeList) {
            // The match is on the exact, case-sensitive title attribute.
            if (treeNode.getAttribute("title").equals(zoneName)) {
                return true;
            }
        }
        return false;
    }

    public void selectTreeNode(final String nodeName) {
        expandLayoutTree(true);
        final WebElement treeNode = findNodeElement(nodeName);
        clickOrTap(treeNode);
    }

    public void dragTreeNodeByOffset(final String nodeName, final int offsetX, final int offsetY) {
        hoverOverTreeNode(nodeName);
        // The hover leaves the pointer on the node, then the press and move run without a release,
        // so the drag stays in progress until the caller releases the mouse.
        new Actions(getDriver()).clickAndHold().moveByOffset(offsetX, offsetY).perform();
    }

    public void hoverOverTreeNode(final String nodeName) {
        expandLayoutTree(true);
        final WebElement treeNode = findNodeElement(nodeName);
        new Actions(getDriver()).moveToElement(treeNode).perform();
    }

    public String getNodeBackgroundColor(String nodeName) {
        final WebElement treeNode = findNodeElement(nodeName);
        // Returns the computed CSS value as the browser reports it, as a color string.
        return treeNode.getCssValue("background-color");
    }

    // Pixel offset, on both axes, that rightClickOn passes to moveToElement before the context
    // click.
    private static final int RIGHT_CLICK_OFFSET = 4;

    public WebElement findNodeElement(final String nodeName) {
        // Builds a selector on class and exact title; e.g. nodeName Sheet 1 gives
        // .tab-LayoutTreeNode[title="Sheet 1"]. findElement throws NoSuchElementException when no
        // node has that title.
        final String selector = String.format(".%s[title=\"%s\"]", "tab-LayoutTreeNode", nodeName);

        return m_layoutTree.findElement(By.cssSelector(selector));
    }

    public ContextMenu rightClickOn(final String nodeName) {
        final Actions builder = new Actions(getDriver());
        builder.moveToElement(findNodeElement(nodeName), RIGHT_CLICK_OFFSET, RIGHT_CLICK_OFFSET).contextClick().perform();
        // Waits for server commands before building ContextMenu, so the menu has had time to
        // appear.
        ServerCommandWrapper.waitForCommandsToComplete();
        return new ContextMenu();
    }
    
    public boolean isNodeVisible(final String nodeName) {
    	return findNodeElement(nodeName).isDisplayed();
    }

    public String getSelectedTreeNodeTitle(boolean expandLayoutTree) {
        if (expandLayoutTree) {
            expandLayoutTree(true);
        }
        try {
            // This first lookup only tests whether a node is selected, so that no selection yields
            // null instead of an exception; the second lookup then reads the title.
            m_layoutTree.findElement(By.className("selected"));
        } catch (NoSuchElementException e){
            return null;
        }
        return m_layoutTree.findElement(By.className("selected")).getAttribute("title");
    }

    public boolean isNodeSelected() {
        try {
            m_layoutTree.findElement(By.className("selected"));
            return true;
        } catch (NoSuchElementException e){
            return false;
        }
    }

    // Polls every millisecond for up to five seconds; while nothing is selected the lookup throws,
    // and the wait ignores that exception and polls again.
    public void waitTillNodeBecomesSelected(final String nodeName) {
        FluentWait<WebDriver> wait = new FluentWait<WebDriver>(getDriver())
                .withTimeout(Duration.ofSeconds(5))
                .pollingEvery(Duration.ofMillis(1))
                .ignoring(NoSuchElementException.class);
        wait.until(new ExpectedCondition<Boolean>() {
            @Override
            public Boolean apply(WebDriver driver) {
                String selectedNodeName = DashboardAuthoringLayoutPane.this.m_layoutTree
                        .findElement(By.className("selected"))
                        .getAttribute("title");
                // Exact, case-sensitive comparison; if five seconds pass without a match, until
                // throws a TimeoutException.
                return selectedNodeName.equals(nodeName);
            }
        });
    }

    public List<String> getListOfSubNode(final String zoneName) {
        expandLayoutTree(true);

        final List<String> treeNodeTitleList = new ArrayList<String>();

        // The zone's container is three levels above its tree node.
        WebElement parent = findNodeElement(zoneName).findElement(By.xpath("..")).findElement(By.xpath(".."))
                .findElement(By.xpath(".."));

		// Collects every tree node inside that container in document order, including the zone's
		// own node as well as its nested descendants.
		List<WebElement> treeNodes = parent.findElements(By.
				className("tab-LayoutTreeNode"));

		for (WebElement treeNode : treeNodes) {
			treeNodeTitleList.add(treeNode.getAttribute("title"));
		}

		return treeNodeTitleList;
    }

    public String[] getZoneSpacingMarginInfo() {
		// Fills exactly eight slots from the first eight spacing value elements in page order; if
		// fewer than eight exist, get throws IndexOutOfBoundsException.
		String[] layoutInfo = new String[8];

		List<WebElement> layout = this
				.findElements(By.className("tab-LayoutSpacingButtonValue"));
		for (int i = 0; i < layoutInfo.length; i++) {
			// Strips everything except digits and dots, so e.g. a label "12 px" becomes "12".
			layoutInfo[i] = layout.get(i).getText().replaceAll("[^\\d.]", "");
		}
		return layoutInfo;
	}
    
    public Point getTreeNodeLocation(String treeNodeName) {
    	// Page coordinates of the node's top-left corner; the node must exist, or findElement
    	// throws.
    	return this.findNodeElement(treeNodeName).getLocation();
    }
}
