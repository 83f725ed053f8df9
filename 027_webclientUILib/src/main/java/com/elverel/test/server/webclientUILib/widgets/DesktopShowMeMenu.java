package com.elverel.test.server.webclientUILib.widgets;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.elverel.commands.generatedObjs.Doc.GetShowMeCommand;
import com.elverel.presModel.generatedObjs.UIAutomationPresModel;
import com.elverel.test.desktop.DesktopBasics;
import com.elverel.test.desktop.desktopUILib.widgets.Button;
import com.elverel.test.desktop.desktopUILib.widgets.GenericWidget;
import com.elverel.test.desktop.desktopUILib.widgets.QWidget;
import com.elverel.test.server.webclientUILib.containers.CommonVizContainer;
import com.elverel.test.server.webclientUILib.widgets.interfaces.IShowMeMenu;
import com.elverel.test.shared.commands.LegacyCommandResponse;

/**
 * Desktop specific implementation of ShowMeMenu
 */
public class DesktopShowMeMenu implements IShowMeMenu
{
	public DesktopShowMeMenu()
	{
	}

	/**
	 * Returns the number of 'Applicable' Visualizations
	 */
	@Override
	public int getNumberOfApplicableVisualizations()
	{
		// The count is the number of enabled buttons among all ShowMeButton values; each check is
		// a separate widget query.
		int countEnabled = 0;

		for (final ShowMeButton showMeButton : ShowMeButton.values())
		{
			if (isButtonEnabled(showMeButton))
			{
				++countEnabled;
			}
		}

		return countEnabled;
	}

	/**
	 * Clicks a button in the Show Me menu
	 *
	 * @param button the type of button to click
	 * @return a reference to this ShowMe menu
	 */
	@Override
	public IShowMeMenu clickButton(final ShowMeButton button)
	{
		// Buttons are found by their Qt id in the main window; the wait keeps callers from seeing
		// the viz as it was before the chart change.
		final Button btn = new Button("TMainWindow", getQTIdForShowMeButton(button),
					DesktopBasics.getCommandDispatcher());
		btn.click();
		CommonVizContainer.waitForVizToLoad();
		return this;
	}

	/**
	 * @param button a button of the ShowMe Menu
	 * @return True if the button is enabled, false if not
	 */
	@Override
	public boolean isButtonEnabled(final ShowMeButton button)
	{
		final QWidget widgetBubbles = new GenericWidget("TMainWindow", getQTIdForShowMeButton(button),
					DesktopBasics.getCommandDispatcher());
		// Enabled state is read from the widget's full automation state.
		final UIAutomationPresModel pm = widgetBubbles.getAllState();

		return pm.isEnabled;
	}

	/**
	 * Detects whether the button is one of the 'recommended' buttons.
	 *
	 * @param button button type we want to detect
	 * @return whether or not this is a 'recommended' button
	 */
	@Override
	public boolean isRecommended(final ShowMeButton button)
	{
		final String qtID = getQTIdForShowMeButton(button);

		// The id must have at least three dash-separated parts: "showMe-2-1" gives row 2 and
		// column 1.
		final String[] tokens = qtID.split("-");
		if (tokens.length < 3)
		{
			throw new RuntimeException("The Qt Id for the ShowMe button has an unexpected pattern.");
		}

		final int desiredRowIndex = Integer.parseInt(qtID.split("-")[1]);
		final int desiredColIndex = Integer.parseInt(qtID.split("-")[2]);

		final GetShowMeCommand command = new GetShowMeCommand();
		// The double cast goes through Object because the declared result type is not statically a
		// LegacyCommandResponse.
		final LegacyCommandResponse response = (LegacyCommandResponse) (Object) command.invoke(DesktopBasics.getCommandDispatcher()).get();
		final JsonObject json = response.asJsonObject();

		// The default row is the command's "defaultItem"; the default column is the "defaultItem"
		// inside that row's "commands".
		final int actualRowIndex = json.getAsJsonObject("showMeCommands").get("defaultItem").getAsInt();

		final JsonArray array = json.getAsJsonObject("showMeCommands").getAsJsonArray("commandItems");
		final int actualColIndex = ((JsonObject) array.get(actualRowIndex)).getAsJsonObject("commands")
					.get("defaultItem").getAsInt();

		// Exactly one button, the one at the default row and column, counts as recommended.
		return desiredRowIndex == actualRowIndex && desiredColIndex == actualColIndex;
	}

	@Override
	public boolean isVisible()
	{
		// Visibility means the dropdown pane contents exist, not that any button is enabled.
		final QWidget showMe = new GenericWidget("TMainWindow", "dropdown-pane-contents",
					DesktopBasics.getCommandDispatcher());
		return showMe.guiExists();
	}

	/**
	 * Returns the Qt Id ("showMe-row-column") for the given ShowMe button.
	 */
	private String getQTIdForShowMeButton(final ShowMeButton button)
	{
		// The ids form a grid of eight rows and three columns; isRecommended parses the row and
		// column from these strings, so they must keep the "showMe-row-column" form.
		switch (button)
		{
			case TEXT_TABLE:
				return "showMe-0-0";

			case HEAT_MAP:
				return "showMe-0-1";

			case HIGHLIGHT_TABLE:
				return "showMe-0-2";

			case SYMBOL_MAP:
				return "showMe-1-0";

			case AREA_MAP:
				return "showMe-1-1";

			case PIE:
				return "showMe-1-2";

			case HORIZONTAL_BARS:
				return "showMe-2-0";

			case STACKED_BARS:
				return "showMe-2-1";

			case SIDE_BY_SIDE_BARS:
				return "showMe-2-2";

			case TREE_MAP:
				return "showMe-3-0";

			case CIRCLES:
				return "showMe-3-1";

			case SIDE_BY_SIDE_CIRCLES:
				return "showMe-3-2";

			case LINES_CONTINUOUS:
				return "showMe-4-0";

			case LINES_DISCRETE:
				return "showMe-4-1";

			case DUAL_LINE:
				return "showMe-4-2";

			case AREA_CONTINUOUS:
				return "showMe-5-0";

			case AREA_DISCRETE:
				return "showMe-5-1";

			case DUAL_COMBINATION:
				return "showMe-5-2";

			case SCATTER:
				return "showMe-6-0";

			case HISTOGRAM:
				return "showMe-6-1";

			case BOX_AND_WHISKER:
				return "showMe-6-2";

			case GANTT:
				return "showMe-7-0";

			case BULLET:
				return "showMe-7-1";

			case BUBBLE:
				return "showMe-7-2";

			default:
				// An enum value added without a case here fails at runtime.
				throw new java.lang.NoSuchFieldError("Non-expected ShowMeButton enum value: " + button.toString());
		}
	}
}
