/*
 * Page object for the explore page, whose only action creates a virtual connection through the
 * new-content menu button. Both constructors call Control.initElements on this page after the base
 * constructor has run, which is how the TabFindBy-annotated button field gets bound before
 * createNewVirtualConnection uses it.
 */
package com.elverel.test.server.vizportalUILib.pageObjects.stylingPages;

import com.elverel.test.server.vizportalUILib.pageObjects.components.NewContentButton;
import com.elverel.test.server.vizportalUILib.pageObjects.pages.VizportalPageBase;
import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.server.vizportalUILib.utils.UrlModel;
import com.elverel.test.shared.webuilib.components.Control;

public class ExplorePage extends VizportalPageBase<ExplorePage>
{
    private static final String RELATIVE_URL = "/#/explore";
    
    @TabFindBy(dataTbTestId = "explorer-create-content-MenuButton")
    private NewContentButton m_newContentButton;

    public ExplorePage()
    {
        super(RELATIVE_URL, null);
        Control.initElements(getDriver(), this);
    }

    public ExplorePage(UrlModel urlModel)
    {
        // The given model gets the explore path set as its relative URL before it reaches the base
        // class, and the site is added to that URL afterwards.
        super(urlModel.setRelativeUrl(RELATIVE_URL));
        addSiteToRelativeUrl();
        Control.initElements(getDriver(), this);
    }
    
    public void createNewVirtualConnection()
    {
        m_newContentButton.newVirtualConnection();
    }
}
