package com.elverel.test.tools.interactor.screenshots;

import com.elverel.test.scout.configuration.ScoutExecutionSettings;
import com.elverel.test.server.vizportalUILib.utils.WebDriverInstance;
import com.elverel.test.tools.interactionlogger.InteractionLogger;
import com.elverel.test.tools.interactor.interactions.Interaction;
import com.elverel.test.tools.interactor.interactions.InteractionCategories;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.apache.commons.io.FilenameUtils;
import org.apache.log4j.Logger;
import org.openqa.selenium.OutputType;
import org.openqa.selenium.TakesScreenshot;

public class ScreenshotHelper
{
    /**
     * A plain logger is used for file errors, while screenshot-capture failures go to the
     * interaction logger.
     */
    private static Logger s_logger = Logger.getLogger(ScreenshotHelper.class);
    private static final String NOT_APPLICABLE = "Not Applicable";
    private static final String SCREENSHOT_FOLDER_NAME = "S";

    /**
     * take a screenshot of the interaction
     * 
     * @param interaction
     *            the interaction the screenshot is taken for
     * @return the screenshot bytes, or null if the screenshot could not be taken
     */
    public static byte[] takeScreenshot(Interaction interaction)
    {
        byte[] screenshot = null;
        try
        {
            // Any failure, including a driver that cannot take screenshots and throws
            // ClassCastException, is caught and turned into a null return.
            screenshot = ((TakesScreenshot) WebDriverInstance.getDriver()).getScreenshotAs(OutputType.BYTES);
        }
        catch (Exception ex)
        {
            InteractionLogger.logWarning("Screenshot was not taken. Exception occured: ",
                    ex, interaction.getClass());
        }
        return screenshot;
    }

    /**
     * Save screenshots information in a file on disk and returns the screenshots filename
     * 
     * @param interaction the executed interaction
     * @param screenshotsCount the screenshot counter
     * @param iteration the current iteration number
     * @param screenshot the screenshot image, used when the interaction has no screenshot data of its own
     * @return the filename under which the screenshot is saved
     */
    public static String saveScreenshots(Interaction interaction, long screenshotsCount, int iteration, byte[] screenshot)
    {
        // The UUID, index and counter together make the file name unique across interactions in
        // one iteration.
        UUID uuid = interaction.getUUID();
        int index = interaction.getIndex();

        // This sentinel is returned whenever no file is written, so callers never receive null.
        String screenshotFullFileName = NOT_APPLICABLE;

        String screenshotFoldername;
        // Example: count 3, index 2, friendly name "Zoom In" gives "3_<uuid>_2_Zoom In.jpg" before
        // encoding.
        String screenshotFilename = String.format("%s_%s_%s_%s.jpg", screenshotsCount, uuid, index,
                interaction.getFriendlyName());
        try
        {
            // encode filename
            screenshotFilename = URLEncoder.encode(screenshotFilename, StandardCharsets.UTF_8.toString());
        }
        catch (UnsupportedEncodingException ex)
        {
            // UTF-8 is always available, so this branch should not run; if it does, the unencoded
            // name is kept.
            s_logger.warn(StandardCharsets.UTF_8.toString() + " encoding is not supported", ex);
        }
        // Each iteration gets its own folder, for example iteration 4 gives "S4" under the log
        // path.
        screenshotFoldername = FilenameUtils.concat(ScoutExecutionSettings.getInstance().getLogPath()
                , SCREENSHOT_FOLDER_NAME + iteration);
        File screenshotFolder = new File(screenshotFoldername);

        // Create the directory if it does not exist
        if (!screenshotFolder.exists())
        {
            // mkdir creates only the last level, so the log path must already exist; a failure
            // shows up later as an IOException on write.
            screenshotFolder.mkdir();
        }

        try
        {
            // We only generate screenshots when the interaction needs it
            if (InteractionCategories.isScreenshotRequiredInteraction(interaction))
            {
                // Save the screenshot from the interaction
                byte[] screenshotBytes = interaction.getScreenshotData();
                // Data stored on the interaction takes precedence over the screenshot argument.
                if (null != screenshotBytes)
                {
                    screenshotFullFileName = FilenameUtils.concat(screenshotFoldername, screenshotFilename);
                    writeFile(screenshotFoldername, screenshotFilename, screenshotBytes);
                }
                else
                {
                    // Fall back to the screenshot passed in by the caller
                    if (screenshot != null)
                    {
                        screenshotFullFileName = FilenameUtils.concat(screenshotFoldername, screenshotFilename);
                        writeFile(screenshotFoldername, screenshotFilename, screenshot);
                    }
                    else
                    {
                        s_logger.warn("Screenshot data not available, screenshot will not be generated");
                    }
                }
            }
        }
        catch (IOException e)
        {
            // Write failures are logged and swallowed, but the full file name has already been
            // set, so the returned name may point to a missing file.
            s_logger.warn("Exception in storing results: " + e);
        }
        return screenshotFullFileName;
    }

    private static void writeFile(String screenshotFoldername, String screenshotFilename, byte[] screenshotBytes)
            throws IOException
    {
        String screenshotFullFileName = FilenameUtils.concat(screenshotFoldername, screenshotFilename);
        // The stream is not closed if write throws.
        FileOutputStream fos = new FileOutputStream(screenshotFullFileName);
        fos.write(screenshotBytes);
        fos.close();
    }
}
