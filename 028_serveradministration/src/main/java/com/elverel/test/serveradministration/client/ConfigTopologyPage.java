/*
 * Page object for the topology configuration page at configuration/topology. Element IDs for the
 * per-service controls come from a ServiceNames value through three static helpers. All three are
 * fixed to the node1 row of the topology grid, so the dropdowns and checkboxes address only that
 * node. Remove buttons exist for node1 and node2. The render and load checks rely on the page
 * container alone.
 */
package com.elverel.test.serveradministration.client;

import com.elverel.test.server.enums.ServiceNames;
import com.elverel.test.server.vizportalUILib.utils.CustomElementLocatorFactory;
import com.elverel.test.serveradministration.client.components.Button;
import com.elverel.test.serveradministration.client.components.CheckBox;
import com.elverel.test.serveradministration.client.components.Container;
import com.elverel.test.serveradministration.client.components.Dropdown;
import com.elverel.test.serveradministration.client.components.TextBlock;

import org.openqa.selenium.support.PageFactory;

/**
 * Topology
 *
 * The Topology page ID is "Config-Topology-Page".
 *
 */
public final class ConfigTopologyPage extends AdminPageBase<ConfigTopologyPage>
{
    public static final String RELATIVE_URL = "configuration/topology";

    public enum Status
    {
        ADDED, REMOVED, STAYING
    }

    public ConfigTopologyPage()
    {
        super(RELATIVE_URL, null);
        PageFactory.initElements(new CustomElementLocatorFactory(getDriver()), this); // Wires up all of the @FindBy annotations
    }

    /**
     * Returns a new NavigationBar on each call instead of keeping one.
     */
    public NavigationBar navBar()
    {
        return new NavigationBar();
    }

    public final Container pageContainer = new Container("Config-Topology-Page");

    private static final String REMOVE_NODE_2 = "RemoveNode-node2-Button";
    /**
     * The unsuffixed removeNodeButton targets node2, while removeNodeButton1 targets node1.
     */
    public final Button removeNodeButton = new Button(REMOVE_NODE_2);

    private static final String REMOVE_NODE_1 = "RemoveNode-node1-Button";
    public final Button removeNodeButton1 = new Button(REMOVE_NODE_1);

    public final Button downloadInstallerButton = new Button("AddNodeView-Install-Button");
    public final Button createConfigurationFile = new Button("AddNodeView-Bootstrap-Button");

    /**
     * Service-count controls use the dropdown ID form
     * "Topology-ServiceCount-TopologyGrid-node1-<name>-Dropdown", where <name> is whatever getName
     * returns for the service.
     */
    public final Dropdown vizPortalSelect = new Dropdown(dropdown(ServiceNames.VIZPORTAL));
    public final Dropdown vizQLServerSelect = new Dropdown(dropdown(ServiceNames.VIZQL));
    public final Dropdown cacheServerSelect = new Dropdown(dropdown(ServiceNames.CACHESERVER));
    public final Dropdown searchServerSelect = new Dropdown(dropdown(ServiceNames.SEARCHSERVER));
    public final Dropdown backgrounderSelect = new Dropdown(dropdown(ServiceNames.BACKGROUNDER));
    public final Dropdown dataServerSelect = new Dropdown(dropdown(ServiceNames.DATASERVER));

    public final CheckBox hyperCheckBox = new CheckBox(checkbox(ServiceNames.HYPER));
    /**
     * Only the file store and gateway checkboxes also get a label ID. The others are built from
     * the checkbox ID alone.
     */
    public final CheckBox fileStoreCheckBox = new CheckBox(checkbox(ServiceNames.FILESTORE), checkboxLabel(ServiceNames.FILESTORE));
    public final CheckBox gatewayCheckBox = new CheckBox(checkbox(ServiceNames.GATEWAY), checkboxLabel(ServiceNames.GATEWAY));
    /**
     * The repository checkbox ID is also a static constant, so callers can use the raw ID without
     * a page instance. It is computed once, when the class is initialized.
     */
    public final static String TOPOLOGY_CHECKBOX_REPOSITORY = checkbox(ServiceNames.REPOSITORY);
    public final CheckBox repositoryCheckBox = new CheckBox(TOPOLOGY_CHECKBOX_REPOSITORY);
    public final CheckBox controllerCheckBox = new CheckBox(checkbox(ServiceNames.ADMINISTRATIONCONTROLLER));

    /**
     * These text blocks read the node ID and nickname cells of the node1 row.
     */
    public final TextBlock nodeIdText = new TextBlock("TopologyGrid-nodeid-node1");
    public final TextBlock nicknameText = new TextBlock("TopologyGrid-nickname-node1");

    /**
     * determine if the page render is complete
     *
     * @return true if the page is rendered
     */
    @Override
    public boolean atPage()
    {
        return atPage(pageContainer);
    }

    /**
     * wait for the page to load
     *
     * @param timeoutInSeconds timeout in seconds
     */
    @Override
    public void waitForPageToLoad(int timeoutInSeconds)
    {
        waitForPageToLoad(pageContainer, (long) timeoutInSeconds);
    }

    /**
     * The three helpers share the "Topology-" start and the "-TopologyGrid-node1-<name>-" part.
     * They differ only in the ServiceEnabled or ServiceCount segment and in the CheckBox, Label or
     * Dropdown suffix.
     */
    private static String checkbox(final ServiceNames serviceName)
    {
        return "Topology-ServiceEnabled-TopologyGrid-node1-" + serviceName.getName() + "-CheckBox";
    }

    private static String checkboxLabel(final ServiceNames serviceName)
    {
        return "Topology-ServiceEnabled-TopologyGrid-node1-" + serviceName.getName() + "-Label";
    }

    private static String dropdown(final ServiceNames serviceName)
    {
        return "Topology-ServiceCount-TopologyGrid-node1-" + serviceName.getName() + "-Dropdown";
    }
}
