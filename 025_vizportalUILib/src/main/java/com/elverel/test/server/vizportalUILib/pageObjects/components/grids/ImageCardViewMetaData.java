package com.elverel.test.server.vizportalUILib.pageObjects.components.grids;

/**
 * The Thumbnail Meta Data
 * 
 *
 */
public class ImageCardViewMetaData extends CardViewMetaDataBase {
    private String m_imageUrl;

    /**
     * get the thumbnail url of the card view
     * 
     * @return string representing the thumbnail url
     */
    public String getImageUrl() {
        return m_imageUrl;
    }

    /**
     * set the thumbnail url of the card view
     * 
     * @param value - thumbnail url
     */
    void setImageUrl(String value) {
        // Package-private so that only the grid parsing code in this package fills it in.
        m_imageUrl = value;
    }
}
