package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.pageObjects.components.PageObjectUtilities;
import com.elverel.test.server.vizportalUILib.pageObjects.components.VizportalPageObjectBase;
import com.elverel.test.server.webclientPlatformlib.commandAPI.ServerCommandWrapper;
import com.elverel.test.shared.webuilib.components.Control;

import java.util.List;

import org.openqa.selenium.TimeoutException;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.pagefactory.DefaultElementLocatorFactory;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.WebDriverWait;

/**
 * Flipboard navigation control.
 */
public class FlipboardNav extends VizportalPageObjectBase
{
	/**
	 * These fields are looked up only within the nav zone passed to the constructor, not across
	 * the whole page.
	 */
	@FindBy(className="iScrollHorizontalScrollbar")  private  WebElement   m_horizontalScrollbar;
	@FindBy(className="tabFlipboardNavPrevious") private  WebElement   m_previousButton;
	@FindBy(className="tabFlipboardNavNext")  private  WebElement   m_nextButton;
	@FindBy(className="tabStoryPoint")  private  List<StoryPoint> m_storyPoints;

	/**
	 * Returns the navigation control only initializes the navigation buttons.
	 * @param navZone flipboard navigation zone.
	 */
	public FlipboardNav(WebElement navZone)
	{
	    // Locating relative to navZone keeps buttons from another flipboard on the same page from
	    // being matched.
	    Control.initElements(new DefaultElementLocatorFactory(navZone), this);
	}
	
	/**
	 * Determines if navigation buttons are visible on Flipboard Navigation.
	 * @return true if visible false for otherwise.
	 */
	public boolean areButtonsVisible()
	{
		WebDriverWait wait = new WebDriverWait(getDriver(), 10);
		try
		{
			// Each wait gets its own 10-second budget, so a false answer can take up to 20
			// seconds.
			wait.until(ExpectedConditions.visibilityOf(m_previousButton));
			wait.until(ExpectedConditions.visibilityOf(m_nextButton));
			
			return true;
		}
		catch(TimeoutException e)
		{
			return false;
		}
	}
	
	/**
	 * Determines if previous navigation button in Flipboard Navigation is enabled.
	 * @return true if enabled or false if not.
	 */
	public boolean isPreviousButtonEnabled()
	{
		// The button is scrolled into view first so the visibility wait does not time out on an
		// off-screen element.
		PageObjectUtilities.scrollElementView(m_previousButton);
		WebDriverWait wait = new WebDriverWait(getDriver(), 10);
		wait.until(ExpectedConditions.visibilityOf(m_previousButton));
		
		// Enabled state comes only from the absence of the tabDisabled class, not from the
		// element's enabled property.
		return !m_previousButton.getAttribute("class").contains("tabDisabled");
	}
	
	/**
	 * Determines if next navigation button in Flipboard Navigation is enabled.
	 * @return true if enabled false if not.
	 */
	public boolean isNextButtonEnabled()
	{
		PageObjectUtilities.scrollElementView(m_nextButton);
		WebDriverWait wait = new WebDriverWait(getDriver(), 10);
		wait.until(ExpectedConditions.visibilityOf(m_nextButton));
		
		return !m_nextButton.getAttribute("class").contains("tabDisabled");
	}
	
	/**
	 * Gets the story points located in flipboard navigation.
	 * @return collection with the story points.
	 */
	public List<StoryPoint> getStoryPoints()
	{
		return m_storyPoints;
	}
	
	/**
	 * Clicks the previous flipboard navigation button.
	 */
	public void clickPreviousButton()
	{
		PageObjectUtilities.scrollElementView(m_previousButton);		
		WebDriverWait wait = new WebDriverWait(getDriver(), 10);
		wait.until(ExpectedConditions.visibilityOf(m_previousButton));
		clickOrTap(m_previousButton);
		
		// Waiting for server commands lets the next check see the new story point rather than the
		// old one.
		ServerCommandWrapper.waitForCommandsToComplete();
	}
	
	/**
	 * Clicks the next flipboard navigation button.
	 */
	public void clickNextButton()
	{
		PageObjectUtilities.scrollElementView(m_nextButton);		
		WebDriverWait wait = new WebDriverWait(getDriver(), 10);
		wait.until(ExpectedConditions.visibilityOf(m_nextButton));
		clickOrTap(m_nextButton);
		
		ServerCommandWrapper.waitForCommandsToComplete();
	}
	
	/**
	 * Calls and click on next button. 
	 * An exception will be throw if the click is intercepted.
	 */
	public void throwIfGlassOverNextButton()
	{
		// Plain click is used here, unlike clickOrTap elsewhere, so that an overlay intercepting
		// it raises an exception.
		click(m_nextButton);
	}
	
	/**
	 * Calls and click on previous button. 
	 * An exception will be throw if the click is intercepted.
	 */
	public void throwIfGlassOverPreviousButton()
	{
		click(m_previousButton);
	}
	
	/**
	 * Gets the index of the currently selected story point.
	 * @return index of the currently selected story point.
	 */
	public int getCurrentStoryPointIndex()
	{	
		for(int i=0 ; i < m_storyPoints.size() ; i++)
		{
			if(m_storyPoints.get(i).isCurrentPoint())
			{
				return i;
			}
		}
		
		// -1 means no story point is marked current; callers that navigate treat this as an error.
		return -1;
	}
	
	/**
	 * Navigates to the story point located at the given index.
	 * Clicks on the story point nav if necessary.
	 * @param index story point navigation array index
	 */
	public void gotoStoryPoint(int index)
	{
		int currentIndex = getCurrentStoryPointIndex();
		
		// The current point is checked before the argument, so an unmarked nav fails even for a
		// valid index.
		if (currentIndex == -1)
		{
			throw new IllegalStateException("Could not get index of current story point");
		}
		
		if ((index < 0) || (index >= m_storyPoints.size()))
		{
			throw new IllegalArgumentException("index argument should be 0 <= index < [number of story points]");	
		} 
		
		// Clicking the point that is already current is skipped.
		if (index != currentIndex)
		{
			m_storyPoints.get(index).clickOnPoint();
		}
	}
	
	/**
	 * Navigates to the index story point using the navigate previous/next button.
	 * @param index - story point in the flipboard navigation array.
	 */
	public void gotoStoryPointViaButtons(int index)
	{
		int currentIndex = getCurrentStoryPointIndex();
		
		if (currentIndex == -1)
		{
			throw new IllegalStateException("Could not get index of current story point");
		}
		
		if ((index < 0) || (index >= m_storyPoints.size()))
		{
			throw new IllegalArgumentException("index argument should be 0 <= index < [number of story points]");	
		} 
		
		// The index is tracked locally rather than re-read after each click. For example, going
		// from 1 to 4 clicks Next three times.
		while(index != currentIndex)
		{
			if(index > currentIndex)
			{
				clickNextButton();
				currentIndex++;
			}
			else
			{
				clickPreviousButton();
				currentIndex--;
			}
		}
		
	}
	
	/**
	 * Navigates to story point that has given caption.
	 * @param caption story point caption
	 */
	public void gotoStoryPoint(String caption)
	{		
		gotoStoryPoint(getTargetStoryPointIndex(caption));
	}
	
	/**
	 * Gotos the story point by clicking the prev/next buttons.
	 * @param caption story point caption
	 */
	public void gotoStoryPointViaButton(String caption)
	{
		gotoStoryPointViaButtons(getTargetStoryPointIndex(caption));
	}
	
	/**
	 * Search the story point that is identified by the caption
	 * @param caption story point caption
	 * @return index of the target story point.
	 */
	private int getTargetStoryPointIndex(String caption)
	{
		List<StoryPoint> storyPoints = getStoryPoints();
		int targetStoryPontIndex = -1;
		for(int i=0 ; i < storyPoints.size() ; i++)
		{
			StoryPoint storyPoint = storyPoints.get(i);
			// The caption must match exactly, and the first match wins when captions repeat.
			if(storyPoint.getCaptionText().equals(caption))
			{
				targetStoryPontIndex = i;
				break;
			}
		}
		
		if(targetStoryPontIndex == -1)
		{
			throw new IllegalStateException("Could not find story point with given caption");
		}
		
		return targetStoryPontIndex;
	}
	
	/**
	 * Flipboard navigation object is returned.
	 * This will help to chain mouse over actions.
	 * @return flipboard nav object.
	 */
	public FlipboardNav hoverMouseOverActiveStoryPoint()
	{
		getActiveStoryPoint().mouseOver();
		// Returning this lets further calls be chained after the hover.
		return this;
	}

	/**
	 * Gets current or active story point.
	 * @return active story point.
	 */
	public StoryPoint getActiveStoryPoint()
	{
		for(int i=0 ; i < m_storyPoints.size() ; i++)
		{
			if(m_storyPoints.get(i).isCurrentPoint())
			{
				return m_storyPoints.get(i);
			}
		}
		
		// Unlike getCurrentStoryPointIndex, this throws instead of returning a sentinel.
		throw new IllegalStateException("Could not find an active story point");
	}
	
	/**
	 * Returns true if the horizontal scroll bar is displayed at the bottom of the control.
	 * @return - True if the scroll bar is displayed, false otherwise
	 */
	public boolean isHorizontalScrollbarDisplayed()
	{
		return m_horizontalScrollbar.isDisplayed();
	}
}
