package com.elverel.test.server.vizportalUILib.pageObjects.components.grids;

import com.elverel.test.server.vizportalUILib.utils.CustomByAnyTestId;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.CacheLookup;
import org.openqa.selenium.support.FindBy;

/**
 * ImageCardViewCell class represents thumbnail at the grid views
 *
 */
public class ImageCardViewCell extends GridDataCardViewCellBase {
    /**
     * The class names here are shared with the static jsoup parser below, so live Selenium lookups
     * and parsed HTML snapshots locate the same elements.
     */
    private static final String THUMBNAIL_CLASS = "tb-thumbnail-slide";
    private static final String THUMBNAIL_CAPTION_CLASS = "tb-thumbnail-caption-link";
    private static final String THUMBNAIL_IMAGE_CLASS = "tb-thumbnail-slide-image";
    private static final String FAVORITE_VALUE = "tb-selected";

    @CacheLookup
    @FindBy(className = THUMBNAIL_CLASS)
    private WebElement m_cardView;

    @CacheLookup
    @FindBy(className = THUMBNAIL_CAPTION_CLASS)
    private WebElement m_caption;

    @CacheLookup
    @FindBy(className = "tb-thumbnail-favorite")
    private WebElement m_favorite;

    @CacheLookup
    @CustomByAnyTestId("thumbnail-favorites-total")
    private WebElement m_favoritesTotal;

    @CacheLookup
    @CustomByAnyTestId("thumbnail-hits-count")
    private WebElement m_hitsCount;

    /**
     * Group 1 captures the text inside url(...), which can still carry surrounding double quotes;
     * getImageUrl strips them.
     */
    private static Pattern s_imageUrlPattern = Pattern.compile("'background-image'\\s?:\\s?'url\\((\\S*)\\)'");

    public ImageCardViewCell(WebElement el) {
        super(el);
    }

    @Override
    protected WebElement getCardViewElement() {
        return m_cardView;
    }

    @Override
    protected WebElement getCaptionElement() {
        return m_caption;
    }

    /**
     * get the thumbnail url
     * 
     * @return the thumbnail url
     */
    public String getThumbnailUrl() {
        // This matches against the card view's outer HTML, which includes the thumbnail image
        // markup that carries the background-image url.
        return getImageUrl(m_cardView.getAttribute("outerHTML"));
    }

    /**
     * hover over the card view cell
     * 
     * @return ImageCardViewPopover object
     */
    public ImageCardViewPopover mouseOver() {
        // The popover is built only after the data request finishes, so its lookups run against
        // the revealed popover.
        mouseOverElement(m_cardView);
        // mouseOver will initiate a thumbnail data request and then reveals popover
        waitForAxiosRequestToFinish();
        return new ImageCardViewPopover();
    }

    /**
     * move the mouse away from card view
     */
    public void mouseOut() {
        mouseOutElement(m_cardView);
        waitForAxiosRequestToFinish();

        // mouseout may initiate a thumbnail data request to update caches
        waitForAxiosRequestToFinish();
    }

    public boolean isFavoriteChecked() {
        // A favorited star carries the extra class, so the check is a substring test on the whole
        // class list.
        return m_favorite.getAttribute("class").contains(FAVORITE_VALUE);
    }

    public void clickFavorite() {
        // Hovering first brings up the favorite control so that the click can reach it.
        mouseOverElement(getCardViewElement());
        click(m_favorite);
        waitForAxiosRequestToFinish();
    }

    public int getFavoritesCount() {
        // Throws NumberFormatException if the total text is empty or not a plain integer.
        return Integer.parseInt(m_favoritesTotal.getText());
    }

    public String getHitsCountText() {
        return m_hitsCount.getText();
    }

    /**
     * Works on a parsed snapshot rather than live elements, so it does no waiting; get(0) throws
     * if the slide or image class is absent.
     */
    static ImageCardViewMetaData getMetaDataFromElement(Element cardViewElement) {
        ImageCardViewMetaData meta = new ImageCardViewMetaData();
        // get the caption
        Elements element = cardViewElement.getElementsByClass(THUMBNAIL_CAPTION_CLASS);
        meta.setCaption(element.text());

        // get the url of the card view
        Element thumbnail = cardViewElement.getElementsByClass(THUMBNAIL_CLASS).get(0);
        meta.setUrl(thumbnail.attr("href"));

        // get the image url from the thumbnail
        Element img = cardViewElement.getElementsByClass(THUMBNAIL_IMAGE_CLASS).get(0);
        meta.setImageUrl(getImageUrl(img.toString()));

        return meta;
    }

    private static String getImageUrl(String style) {
        // example style: style='background-image:url("\/thumb\/layouts\/65293fb2-7417-4816-9c0c-13c52w6e79c9\/6bc94db7-5babaf23e1fd4")'
        // convert to example thumbnail url: /thumb/layouts/65293fb2-7417-4816-9c0c-13c52w6e79c9/6bc94db7-5babaf23e1fd4
        Matcher matcher = s_imageUrlPattern.matcher(style);
        // The result of find() is ignored; when nothing matches, group(1) throws
        // IllegalStateException.
        matcher.find();
        String url = matcher.group(1);
        // Removes only one leading and one trailing double quote, so url("/thumb/a") gives
        // /thumb/a, and an unquoted url is returned unchanged.
        return url.replaceAll("^\"|\"$", "");
    }
}
