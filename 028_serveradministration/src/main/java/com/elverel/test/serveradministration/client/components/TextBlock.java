package com.elverel.test.serveradministration.client.components;

import org.openqa.selenium.SearchContext;

/**
 * TextBlock is text content inside a component or container, in which an id is not specifically assigned.
 * TextBlock class is introduced to either avoid creating meaning less ids or turning an ineffective test to be unreliable locating by xpath
 */
public class TextBlock extends AdminComponentBase
{

	/**
	 * Located from the whole page by data-tb-test-id.
	 */
	public TextBlock(String dataTestId)
	{
		super(dataTestId);
	}

	public TextBlock(SearchContext context, String dataTestId)
	{
		// Searched inside the given context.
		super(context, dataTestId);
	}

	public String getText()
	{
		return getElement().getText();
	}

}
