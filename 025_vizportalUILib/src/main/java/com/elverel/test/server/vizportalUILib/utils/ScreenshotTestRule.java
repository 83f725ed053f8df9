/*
 * JUnit method rule and static helpers that save PNG screenshots, taken either from the whole
 * desktop or from the WebDriver browser. When a wrapped test throws, the rule saves a screenshot
 * named after the test method into a folder stamped once per run, then rethrows the error.
 * Localization captures instead go to a separate configured folder and take their names from the
 * current class, test and either a running counter or the calling source line. Capture failures
 * are logged and never thrown, so a test's own error is never replaced by a screenshot error.
 */
package com.elverel.test.server.vizportalUILib.utils;

import com.elverel.test.server.configuration.ServerTestConfig;
import com.elverel.test.server.configuration.SkuType;
import com.elverel.test.server.vizportalUILib.perfUtils.PerfUtilsConfig;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.imageio.ImageIO;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.Logger;
import org.joda.time.DateTime;
import org.junit.rules.MethodRule;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.Statement;
import org.openqa.selenium.OutputType;
import org.openqa.selenium.TakesScreenshot;

/**
 * Methods to capture screenshots of failed tests and for localization.
 * <p>
 * Web screenshots get the current URL written onto the image before they are saved.
 */
public class ScreenshotTestRule implements MethodRule
{
    /**
     * Evaluated once at class load, so every screenshot in one JVM run lands in the same
     * year-month-day_hour-minute-second folder.
     */
    private static final String TIMESTAMP_FOLDER = DateTime.now().toString("y-MM-dd_HH-mm-ss") + "/";

    private static Logger s_logger = Logger.getLogger(ScreenshotTestRule.class);

    public Statement apply(final Statement statement, final FrameworkMethod frameworkMethod, final Object target)
    {
        return new Statement()
        {
            @Override
            public void evaluate() throws Throwable
            {
                try
                {
                    statement.evaluate();
                }
                catch (Throwable t)
                {
                    // The original Throwable is rethrown after capture, so the test still fails
                    // with its own error.
                    captureScreenshot(frameworkMethod.getName());
                    throw t;
                }
            }
        };
    }

    /**
     * Capture a screenshot. Only do this when a test failed.
     */
    public static void captureScreenshot(String fileName)
    {
        String screenshotFolder = String.format("%s%s", VizportalUILibConfig.getInstance().getScreenshotsFolder(), TIMESTAMP_FOLDER);

        // concatenate the folder so multiple screenshots of the same case will be saved to different folders
        if(PerfUtilsConfig.getInstance().isPerfRun()) {
            // In perf runs the iteration number becomes a subfolder, keeping repeated captures of
            // the same test from overwriting each other.
            screenshotFolder = screenshotFolder.concat(PerfUtilsConfig.getInstance().getCurrentIteration() + "/");
        }

        captureScreenshot(fileName, screenshotFolder);
    }

    /**
     * capture a desktop or WebDriver screenshot into the given folder
     */
    private static void captureScreenshot(String fileName, String folder)
    {
        // The file name gets ".png" appended; a fileName of "testLogin" is saved as
        // "testLogin.png" under the folder.
        Path saveFile = Paths.get(folder, fileName + ".png");

        if (isDesktop())
        {
            captureDesktopScreenshot(saveFile);
        }
        else
        {
            captureWebScreenshot(saveFile);
        }
    }

    private static boolean isDesktop()
    {
        // Either a desktop SKU in the server config or a "browser" system property of QWebEngine
        // selects the desktop capture path.
        boolean isDesktopServerConfig = ServerTestConfig.getInstance().getEnvSku().equals(SkuType.DESKTOP.toString());
        boolean isDesktopBrowserConfig = false;
        String browserProperty = System.getProperty("browser");
        if (null != browserProperty)
        {
            isDesktopBrowserConfig = browserProperty.equals(BrowserType.QWebEngine.toString());
        }

        return isDesktopServerConfig || isDesktopBrowserConfig;
    }

    private static void captureWebScreenshot(Path saveFile)
    {
        try
        {
            File screenshot = ((TakesScreenshot)WebDriverInstance.getDriver()).getScreenshotAs(OutputType.FILE);
            String currentUrl = WebDriverInstance.getDriver().getCurrentUrl();
            s_logger.info("Current url when screenshot is taken: " + currentUrl);

            // write URL to image
            writeStringToImageFile(currentUrl, screenshot, "png", 200, 25, 16f, Color.YELLOW);

            // save screenshot image
            s_logger.info("Screenshot is saving to " + saveFile);
            // FileUtils.copyFile creates missing parent folders, so the web path needs no explicit
            // mkdirs.
            FileUtils.copyFile(screenshot, saveFile.toFile());
        }
        catch (Exception ex)
        {
            // Exceptions are logged at info level and swallowed so the caller's test outcome is
            // untouched.
            s_logger.info("Failed to take or save screenshot!", ex);
        }
    }

    private static void captureDesktopScreenshot(Path saveFile)
    {
        Rectangle screenRect = new Rectangle(Toolkit.getDefaultToolkit().getScreenSize());
        BufferedImage capture;
        try
        {
            capture = new Robot().createScreenCapture(screenRect);
        }
        catch (Exception ex)
        {
            s_logger.error("Failed to capture screenshot", ex);
            return;
        }

        try
        {
            // ImageIO.write does not create directories, so the folder tree is made first.
            saveFile.getParent().toFile().mkdirs();
            ImageIO.write(capture, "png", saveFile.toFile());
        }
        catch (Exception ex)
        {
            s_logger.error("Failed to save screenshot", ex);
        }
    }

	public static void triggerLocalizationScreenshot() 
	{
		VizportalUILibConfig vizportalConfig = VizportalUILibConfig.getInstance();
		// Runs only when the user-triggered localization setting is the string "true", in any
		// letter case, and a current test class is known.
		if (vizportalConfig.getIsLocalizationScreenshotEnabledForUserTriggered().equalsIgnoreCase("true")) {
			String className = vizportalConfig.getCurrentClassName();
			if (null != className) {
				String testMethodName = vizportalConfig.getCurrentTestName();
				captureScreenshot(String.format("%s.%s#%s", vizportalConfig.getCurrentClassName(), vizportalConfig.getCurrentTestName(), getTestCodeLineNumber(testMethodName)),
								    		vizportalConfig.getLocalizationScreenshotsFolder());
			}
		}
	}

	public static void captureLocalizationScreenshot() 
	{
		VizportalUILibConfig vizportalConfig = VizportalUILibConfig.getInstance();
		if (vizportalConfig.getIsLocalizationScreenshotEnabled().equalsIgnoreCase("true")) {
			String className = vizportalConfig.getCurrentClassName();
			if (null != className) {
				int count = vizportalConfig.getLocalizationScreenshotCount();
				// Names look like evt_Class.test#N; the stored counter starts from its configured
				// value and goes up by one after each capture, giving #0, #1 and so on when it
				// starts at zero.
				captureScreenshot(String.format("evt_%s.%s#%d", vizportalConfig.getCurrentClassName(), vizportalConfig.getCurrentTestName(), count),
								    		vizportalConfig.getLocalizationScreenshotsFolder());
				count += 1;
				vizportalConfig.setLocalizationScreenshotCount(count);
			}
		}
	 }

    /**
     * Reads an image file into an Image object, write a String onto it at the specified location, and write the Image back to file.
     */
  private static void writeStringToImageFile(String stringInput, File fileToWriteTo, String fileFormat, int xOffset, int yOffset, float fontSize, Color fontColor)
  {   try
      {
          // The file is read, drawn on and written back to the same path, overwriting the original
          // image.
          BufferedImage image = ImageIO.read(fileToWriteTo);//can throw an IOException
          Graphics graph = image.getGraphics();
          graph.setColor(fontColor);
          graph.setFont(graph.getFont().deriveFont(fontSize));
          graph.drawString(stringInput, xOffset, yOffset);

          graph.dispose();
          ImageIO.write(image, fileFormat, fileToWriteTo);//can throw an IOException
      } 
	  catch(Exception e) 
	  {
		  s_logger.info("Failed to open image file for editing!", e);
      }
    }
    
	/**
	 * Returns the test method's source line for naming localization screenshots, or an empty
	 * string if the method is not on the stack.
	 */
	private static String getTestCodeLineNumber(String testMethodName) 
	{
	    StackTraceElement[] stackElements = Thread.currentThread().getStackTrace();
	    // Index 0 is getStackTrace and index 1 this method, so index 2 is
	    // triggerLocalizationScreenshot and index 3 is whoever called it.
	    if (stackElements[3].getMethodName().equals(testMethodName))
	    {
	       	return String.format("%d", stackElements[3].getLineNumber());
	    }
	    else
	    {
	    	StackTraceElement methodElement = null;
	    	for (StackTraceElement stackElement : stackElements)
		    {
	    		methodElement = stackElement;
	    		if (stackElement.getMethodName().equals(testMethodName))
		        {
		    	   return String.format("%d(%s#%d)", methodElement.getLineNumber(), stackElements[3].getMethodName(), stackElements[3].getLineNumber());
		        }
		    }
	    }
		return "";
	}
}
