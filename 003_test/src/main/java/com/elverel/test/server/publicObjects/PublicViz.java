package com.elverel.test.server.publicObjects;

/**
 * A public viz on its own, without its viz home: /views/workbook/view?:showVizHome=no.
 */
public class PublicViz extends AbstractPublicBaseObject {

    public PublicViz(String hostUrl, String workbookName, String vizName) {
        super(hostUrl, null, workbookName, vizName);
    }

    @Override
    protected String getUrl() {
        // No SEO form here: this page has no "#!" part. Names go into the path unencoded.
        return String.format("%s/views/%s/%s?:embed=y&:showVizHome=no", m_hostUrl, getWorkbookName(), getVizName());
    }
}
