/*
 * Models the relationships canvas: the object pills, the curves linking them, the empty-graph
 * prompt and the join area that opens for an object. Pills are looked up by display name or by id,
 * and link ends are compared against pill ids, so each link query first turns a name into its pill
 * id through getStringTokenForObject. On top of that lookup it builds directed queries: links out
 * of and into an object, immediate children, and all descendants found by repeatedly expanding
 * children. The waits poll these same lookups, most of them every 20 ms through a FluentWait on
 * the shared driver, for 5 to 30 seconds.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.utils.WebDriverInstance;
import com.elverel.test.shared.webuilib.components.Control;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.openqa.selenium.By;
import org.openqa.selenium.TimeoutException;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.FluentWait;
import org.openqa.selenium.support.ui.WebDriverWait;

/**
 * Control class representing the object pills and links in the relationships view
 */

public class ObjectGraphBox extends Control {

    public final static String LOCATOR = "tabAuthDSJoinBox";

    /**
     * One entry per element whose id starts with "objectNode-"; the list order is the page order
     * that every first-match search below relies on.
     */
    @FindBy(css = "div[id^=objectNode-]")
    private List<ObjectGraphPillContainer> m_oMPillContainers;

    /**
     * Curves whose id starts with the CurveId prefix; each one exposes the from and to tokens used
     * by the link queries.
     */
    @FindBy(css = "g[id^=tableau_data-modeling-hybrid-ui__-CurveId]")
    private List<ObjectGraphLink> m_allObjectLinks;

    /**
     * Kept as a list so an absent prompt image gives an empty list instead of an exception.
     */
    @FindBy(css = "svg[class^=Widget__objectGraphHelpImg__]")
    private List<WebElement> m_graphPromptImage;

    @FindBy(css = "div[class^=Widget__objectGraphHelpText__]")
    private WebElement m_graphPromptText;

    @FindBy(css = "div[class^=Widget__objectGraphHelpTextSmall__]")
    private WebElement m_graphPromptTextSmall;

    /**
     * A list for the same reason: its size tells whether the join area is present.
     */
    @FindBy(css = "div[class^=Widget__joinarea__]")
    private List<WebElement> m_joinArea;

    public ObjectGraphBox(By locator) {
        super(locator);
    }

    public ObjectGraphBox(By locator, WebDriver containingDriver) {
        super(locator, containingDriver);
    }

    ObjectGraphBox(WebElement webElement) {
        super(webElement);
    }

    public List<ObjectGraphPillContainer> getAllPills() {
        return m_oMPillContainers;
    }

    public List<String> getAllPillTableNames() {
        List<String> pillNamesList = new ArrayList<>();
        List<ObjectGraphPillContainer> pillsList = getAllPills();
        for (ObjectGraphPillContainer pill : pillsList) {
            pillNamesList.add(pill.getObjectName());
        }
        return pillNamesList;
    }

    public boolean isGraphPromptImageDisplayed() {
        return !m_graphPromptImage.isEmpty();
    }

    public String getGraphPromptText() {
        return m_graphPromptText.getText();
    }

    public String getGraphPromptTextSmall() {
        return m_graphPromptTextSmall.getText();
    }

    /**
     * Returns the first selected pill, or null when none is selected or there are no pills.
     */
    public ObjectGraphPillContainer getActiveObject() {

        for (ObjectGraphPillContainer pill : m_oMPillContainers) {
            if (pill.isSelected()) {
                return pill;
            }
        }
        return null;
    }

    public boolean isObjectSelected(String name) {
        for (ObjectGraphPillContainer pill : m_oMPillContainers) {
            // Names are compared ignoring case, so "orders" matches a pill named "Orders".
            if (pill.getObjectName().equalsIgnoreCase(name) && pill.isSelected()) {
                return true;
            }
        }
        return false;
    }

    public void waitUntilObjectIsSelected(String name) {
        // Polls isObjectSelected every 20 ms and throws TimeoutException if the pill is not
        // selected within 30 seconds.
        FluentWait<WebDriver> wait = new FluentWait(WebDriverInstance.getDriver())
                .withTimeout(Duration.ofSeconds(30))
                .pollingEvery(Duration.ofMillis(20));
        wait.until(d -> isObjectSelected(name));
    }

    public boolean isJoinAreaVisible() {
        // Counts matching elements only; it does not check whether they are displayed.
        if (m_joinArea.size() > 0) {
            return true;
        }
        return false;
    }

    public JoinGraph getJoinArea() {
        if (isJoinAreaVisible()) {
           // The join graph is awaited for up to 30 seconds; when no join area element exists,
           // this returns null without waiting.
           return (JoinGraph) new JoinGraph().waitForDialogToAppear(30);
        }
        return null;
    }

    public List<String> getTableNamesInJoinArea() {
        if (isJoinAreaVisible()) {
            JoinGraph jGraph = (JoinGraph) new JoinGraph().waitForDialogToAppear(30);
            FluentWait<WebDriver> wait = new FluentWait(WebDriverInstance.getDriver())
                    .withTimeout(Duration.ofSeconds(30))
                    .pollingEvery(Duration.ofMillis(20));
            // Waits until the join graph has rows with pills before reading names, so the names
            // are not read while the graph is still filling.
            wait.until(d -> !jGraph.getRowsWithPills().isEmpty());
            return jGraph.getAllTableNames();
        }
        // With no join area the result is an empty list, which waitForObjectsToLoad treats as not
        // yet loaded.
        return new ArrayList<>();
    }

    public void waitUntilJoinAreaVisible() {
        FluentWait<WebDriver> wait = new FluentWait(WebDriverInstance.getDriver())
                .withTimeout(Duration.ofSeconds(30))
                .pollingEvery(Duration.ofMillis(20));
        wait.until(d -> isJoinAreaVisible());
    }

    public ObjectGraphPillContainer waitUntilObjectToAppear(String objectName){
        WebDriverWait wait =  new WebDriverWait(getDriver(), 10);
        // The pill is searched twice, once in the wait and once for the result, so a pill removed
        // in between yields null.
        wait.until(d ->  getPillContainerByName(objectName) != null);
        return getPillContainerByName(objectName);
    }

    public boolean hasPillByName(String name) {
        List<String> pillNames = getAllPillTableNames();
        // This is an exact, case-sensitive match, unlike getPillContainerByName, which ignores
        // case.
        return pillNames.contains(name);
    }

    public ObjectGraphPillContainer getPillContainerByName(String name) {
        for (ObjectGraphPillContainer pill : m_oMPillContainers) {
            if (pill.getObjectName().equalsIgnoreCase(name)){
               return pill;
            }
        }
        return null;
    }

    public ObjectGraphPillContainer getPillContainerById(String id) {
        for (ObjectGraphPillContainer pill : m_oMPillContainers) {
            if (pill.getObjectId().equalsIgnoreCase(id)){
               return pill;
            }
        }
        return null;
    }

    public List<ObjectGraphLink> getAllLinksDisplayed() {
        return m_allObjectLinks;
    }

    private String getStringTokenForObject(String objectName) {
        // Turns a display name into the id of the pill with that name, e.g. "Orders" becomes that
        // pill's id. When no pill has that name, the input is returned as is, so callers may also
        // pass an id directly.
        ObjectGraphPillContainer pill = getPillContainerByName(objectName);
        if (pill != null) {
            return getPillContainerByName(objectName).getObjectId();
        } else {
            return objectName;
        }
    }

    public ObjectGraphLink getLink(String fromObj, String toObj) {
        for (ObjectGraphLink link : m_allObjectLinks) {

            // The tokens are recomputed for each link, and a link matches only when both of its
            // ends equal them, ignoring case.
            if (link.getFromName().equalsIgnoreCase(getStringTokenForObject(fromObj)) &&
                    link.getToName().equalsIgnoreCase(getStringTokenForObject(toObj))) {
                FluentWait<WebDriver> wait = new FluentWait(WebDriverInstance.getDriver())
                        .withTimeout(Duration.ofSeconds(10))
                        .pollingEvery(Duration.ofMillis(20));
                // The first matching link is returned once it is clickable; if that does not
                // happen within 10 seconds, the wait throws TimeoutException rather than returning
                // null.
                wait.until(ExpectedConditions.elementToBeClickable(link));
                return link;
            }
        }
        return null;
    }

    public ObjectGraphLink waitLink(String from, String to) {
        WebDriverWait wait = new WebDriverWait(getDriver(), 5);
        try {
            // Waits up to 5 seconds for the link to exist, after which getLink may still wait for
            // it to be clickable; a link that never appears gives null.
            wait.until(d -> hasLink(from, to));
            return getLink(from, to);
        } catch (TimeoutException e) {
            return null;
        }
    }

    public boolean hasLink(String fromObj, String toObj) {
        for (ObjectGraphLink link : m_allObjectLinks) {
            if (link.getFromName().equalsIgnoreCase(getStringTokenForObject(fromObj)) &&
                    link.getToName().equalsIgnoreCase(getStringTokenForObject(toObj))) {
                return true;
            }
        }
        return false;
    }

    public ObjectGraphLink getUnparentedLink() {
        for (ObjectGraphLink link : m_allObjectLinks) {
            // Both ends being empty marks a link not attached to any pill; the first such link is
            // returned, else null.
            if (link.getFromName().isEmpty() && link.getToName().isEmpty()) {
                return link;
                }
            }
        return null;
    }
    public List<ObjectGraphLink> getLinksFromObject(String objName) {
        List<ObjectGraphLink> linksFromObject = new ArrayList<ObjectGraphLink>();
        for (ObjectGraphLink link : m_allObjectLinks) {
            if (link.getFromName().equalsIgnoreCase(getStringTokenForObject(objName))) {
                linksFromObject.add(link);
            }
        }
        return linksFromObject;
    }

    public List<ObjectGraphLink> getLinksToObject(String objName) {
        List<ObjectGraphLink> linksToObject = new ArrayList<ObjectGraphLink>();
        for (ObjectGraphLink link : m_allObjectLinks) {
            if (link.getToName().equalsIgnoreCase(getStringTokenForObject(objName))) {
                linksToObject.add(link);
            }
        }
        return linksToObject;
    }

    public List<ObjectGraphLink> getAllObjectLinks(String objName) {
        List<ObjectGraphLink> allLinksObject = new ArrayList<ObjectGraphLink>();
        // Incoming links come first, then outgoing ones, so a link from the object to itself is
        // listed twice.
        allLinksObject.addAll(getLinksToObject(objName));
        allLinksObject.addAll(getLinksFromObject(objName));
        return allLinksObject;
    }

    public List<ObjectGraphPillContainer> getImmediateObjectDescendants(String objName) {
        List<ObjectGraphLink> descendants = getLinksFromObject(objName);
        // Each outgoing link's target id is resolved to its pill; a target with no matching pill
        // id appears as a null entry.
        return descendants.stream()
                .map(link -> this.getPillContainerById(link.getToName()))
                .collect(Collectors.toList());
    }

    public List<String> getImmediateObjectDescendantNames(String objName) {
        List<ObjectGraphPillContainer> descendantObjects = getImmediateObjectDescendants(objName);
        List<String> pillNames = new ArrayList<>();
        for (ObjectGraphPillContainer pill : descendantObjects) {
            pillNames.add(pill.getObjectName());
        }
        return pillNames;
    }

    public List<ObjectGraphPillContainer> getAllObjectDescendants(String objName) {
        List<ObjectGraphPillContainer> descendantObjects = getImmediateObjectDescendants(objName);
        for (int i=0; i<descendantObjects.size(); i++) {
            // The list grows while it is walked, so the children of newly added pills are expanded
            // too, in breadth-first order: with links A→B and B→C, asking for A yields [B, C], and
            // a pill reached by two paths appears twice.
            descendantObjects.addAll(getImmediateObjectDescendants(descendantObjects.get(i).getObjectName()));
        }
        return descendantObjects;
    }

    public List<String> getAllObjectDescendantNames(String objName) {
        List<ObjectGraphPillContainer> descendantObjects = getAllObjectDescendants(objName);
        List<String> pillNames = new ArrayList<>();
        for (ObjectGraphPillContainer pill : descendantObjects) {
            pillNames.add(pill.getObjectName());
        }
        return pillNames;
    }

    public RelationshipEditor getRelationEditor() {
        return new RelationshipEditor();
    }

    public RelationshipEditor getRelationEditor(int timeout) {
        return new RelationshipEditor();
    }

    public ObjectGraphPillContainer waitForActiveObjectToAppear() {
        FluentWait<WebDriver> wait = new FluentWait(WebDriverInstance.getDriver())
                .withTimeout(Duration.ofSeconds(10))
                .pollingEvery(Duration.ofMillis(20));
        // Polls every 20 ms for up to 10 seconds until some pill is selected, then looks it up
        // again for the result.
        wait.until(d -> getActiveObject() != null);
        return getActiveObject();
    }

    public JoinGraph getFirstObjectsJoinGraph() {
        // The objects must be loaded before the active pill is looked for; that pill's menu then
        // opens the join graph.
        waitForObjectsToLoad();
        return waitForActiveObjectToAppear().openJoinGraphUsingMenu();
    }

    public DropTarget getDropTarget() {
        return new DropTarget(this);
    }

    public ObjectGraphBox waitForObjectsToLoad() {
        FluentWait<WebDriver> wait = new FluentWait(WebDriverInstance.getDriver())
                .withTimeout(Duration.ofSeconds(10))
                .pollingEvery(Duration.ofMillis(20));
        // The join-area check runs only when no pills are found, and when a join area exists it
        // can itself wait up to 30 seconds within one poll, so a single poll may run past the
        // 10-second timeout.
        wait.until(d -> getAllPills().size() > 0 || !getTableNamesInJoinArea().isEmpty());
        return this;
    }
}
