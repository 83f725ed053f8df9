package com.elverel.test.server.webclientUILib.widgets;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elverel.presModel.generatedObjs.RectanglePresModel;
import com.elverel.test.server.vizportalUILib.utils.BrowserUtils;
import com.elverel.test.server.vizportalUILib.utils.WebDriverInstance;

import java.lang.reflect.Type;
import java.time.Duration;
import java.util.HashMap;

import org.openqa.selenium.JavascriptExecutor;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebDriverException;
import org.openqa.selenium.support.ui.FluentWait;

public class BoundingBox
{

    /**
     * Matched case-insensitively against the frame URL; if present, the client has no scene info
     * to read boxes from.
     */
    private static final String FLAG_SERVER_REDNERING = "render=False";
    /**
     * JavaScript path into the client view model; the box field name is appended directly, so this
     * must end with a dot.
     */
    private static final String SCENE_INFO_PATH = "tab.Application.get_instance().$1$ClientField." +
            "get_$contentDashboardViewModel().viewControllers[0].$viewWidget.$viewModel.$sceneInfo.";
    private static final String MARKS_BOUNDING_BOXES = "$markBoundingBoxes";
    private static final String LABEL_BOUNDING_BOXES = "$labelBoundingBoxes";

    /**
     * Looks up all the bounding boxes a given viz
     * Has a 5 second timeout incase the bounding boxes never show up
     * 
     * @param boxType - the type of the bounding box
     * @return map of the viz bounding boxes returns an empty map if no viz bounding boxes are found
     */
    public static HashMap<Integer, RectanglePresModel> getBoundingBoxes(final BoundingBoxType boxType)
    {
        // Driver and frame URL are read before any check, so the current frame context decides
        // which viz is inspected.
        final WebDriver currentInstance = WebDriverInstance.getDriver();
        final String url = BrowserUtils.getURLForCurrentFrameContext();
        BrowserUtils.verifyDebugState();

        if (url.toLowerCase().contains(FLAG_SERVER_REDNERING.toLowerCase()))
        {
            throw new IllegalArgumentException("Unable to fetch bounding boxes while in server rendering mode!");
        }

        // Polls every 20ms for up to 5 seconds; if the boxes never appear, the wait throws a
        // timeout rather than returning an empty map.
        new FluentWait<WebDriver>(currentInstance).withTimeout(Duration.ofSeconds(5)) // Max amount of time to wait on the page
                .pollingEvery(Duration.ofMillis(20)) // get the latest every 20ms
                .until(d -> areBoundingBoxesReady(currentInstance, boxType));  // search for element

        String boxString = getBoundingBoxString(boxType);
        // The JS map is copied into a plain object because JSON.stringify of a Map yields "{}";
        // keys become strings, which Gson converts back to Integer.
        String scriptFormat = "var boxObj = {};"
                        + "function getBoxObj(value, key) {\n"
                        + "    boxObj[key] = value;\n"
                        + "}\n"
                        + "var boxMap = %s%s;"
                        + "boxMap.forEach(getBoxObj);"
                        + "return JSON.stringify(boxObj)";
        String getBoxScript = String.format(scriptFormat, SCENE_INFO_PATH, boxString);

        String map = (String) ((JavascriptExecutor) currentInstance).executeScript(getBoxScript);
        Gson g = new Gson();
        Type myType = new TypeToken<HashMap<Integer, RectanglePresModel>>()
        {
        }.getType();
        HashMap<Integer, RectanglePresModel> presmodelMap = g.fromJson(map, myType);
        // Gson returns null for a "null" or empty result, so callers always get a non-null map.
        presmodelMap = presmodelMap == null ? new HashMap<Integer, RectanglePresModel>() : presmodelMap;
        return presmodelMap;
    }

    /**
     * Returns boolean defining if the bounding boxes present on page
     * 
     * @param currentInstance - the webdriver we are interested in getting our data from
     * @param boxType - the type of information that wants to be retrieved
     * @return such a Boolean
     */
    private static boolean areBoundingBoxesReady(WebDriver currentInstance, BoundingBoxType boxType)
    {
        JavascriptExecutor jse = (JavascriptExecutor) currentInstance;
        // Readiness means the stringified field is not the literal "null".
        String scriptFormat = "var mbb = %s%s; return JSON.stringify(mbb)";
        String boxString = getBoundingBoxString(boxType);

        try
        {
            String response = (String) jse.executeScript(String.format(scriptFormat, SCENE_INFO_PATH, boxString));
            return response != null && !response.equals("null");
        }
        catch (WebDriverException e)
        {
            return false;
        }
    }

    private static String getBoundingBoxString(BoundingBoxType boxType)
    {
        // Any value other than MARKS selects label boxes.
        return boxType == BoundingBoxType.MARKS ? MARKS_BOUNDING_BOXES : LABEL_BOUNDING_BOXES;
    }

}
