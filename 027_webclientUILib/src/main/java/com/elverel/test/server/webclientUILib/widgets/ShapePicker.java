/*
 * Controls the shape picker popup. Twenty shape elements, ten outline and ten filled, are located
 * by CSS class through PageFactory, and ShapeName names each of them. selectShape maps a ShapeName
 * to its element through a switch, clicks it while waiting for the setDefaultShape command, then
 * waits for the viz to load. getCurrentSelectedShape works the other way: it reads the selected
 * element's class list and maps its tabShape- token back to a ShapeName through
 * STRING_TO_SHAPENAME. The constructor must bind the fields before the popup is initialised.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.presModel.generatedObjs.DocCommands;
import com.elverel.test.server.webclientPlatformlib.commandAPI.ServerCommandWrapper;
import com.elverel.test.server.webclientUILib.containers.CommonVizContainer;

import java.util.HashMap;
import java.util.Map;

import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.CacheLookup;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.PageFactory;

public class ShapePicker extends UberPopup {

    /**
     * This is the popup root, matched inside .tabUberPopup. The constructor hands it to
     * initUberPopup.
     */
    @FindBy(css = ".tabUberPopup .tabAuthShapePickerRows")
    private WebElement m_shapePickerPopup;

    /**
     * One field per ShapeName constant follows: tabShape-def-* for outline shapes and
     * tabShape-filled-* for filled ones. These class names must stay identical to the keys in
     * STRING_TO_SHAPENAME, or selecting a shape and reading it back will disagree.
     */
    @FindBy(className = "tabShape-def-circle")
    private WebElement m_shapePickerCircle;

    @FindBy(className = "tabShape-def-square")
    private WebElement m_shapePickerSquare;

    @FindBy(className = "tabShape-def-plus")
    private WebElement m_shapePickerPlus;

    @FindBy(className = "tabShape-def-times")
    private WebElement m_shapePickerTimes;

    @FindBy(className = "tabShape-def-asterisk")
    private WebElement m_shapePickerAsterisk;

    @FindBy(className = "tabShape-def-diamond")
    private WebElement m_shapePickerDiamond;

    @FindBy(className = "tabShape-def-triangle")
    private WebElement m_shapePickerTriangle;

    @FindBy(className = "tabShape-def-down-triangle")
    private WebElement m_shapePickerDownTriangle;

    @FindBy(className = "tabShape-def-left-triangle")
    private WebElement m_shapePickerLeftTriangle;

    @FindBy(className = "tabShape-def-right-triangle")
    private WebElement m_shapePickerRightTriangle;

    @FindBy(className = "tabShape-filled-circle")
    private WebElement m_shapePickerFilledCircle;

    @FindBy(className = "tabShape-filled-square")
    private WebElement m_shapePickerFilledSquare;

    @FindBy(className = "tabShape-filled-plus")
    private WebElement m_shapePickerFilledPlus;

    @FindBy(className = "tabShape-filled-times")
    private WebElement m_shapePickerFilledTimes;

    @FindBy(className = "tabShape-filled-asterisk")
    private WebElement m_shapePickerFilledAsterisk;

    @FindBy(className = "tabShape-filled-diamond")
    private WebElement m_shapePickerFilledDiamond;

    @FindBy(className = "tabShape-filled-triangle")
    private WebElement m_shapePickerFilledTriangle;

    @FindBy(className = "tabShape-filled-down-triangle")
    private WebElement m_shapePickerFilledDownTriangle;

    @FindBy(className = "tabShape-filled-left-triangle")
    private WebElement m_shapePickerFilledLeftTriangle;

    @FindBy(className = "tabShape-filled-right-triangle")
    private WebElement m_shapePickerFilledRightTriangle;

    /**
     * The order matches the element fields. shapeNametoWebElement maps each constant to its field,
     * and STRING_TO_SHAPENAME maps class names back to constants.
     */
    public static enum ShapeName {
        CIRCLE, SQUARE, PLUS, TIMES, ASTERISK, DIAMOND, TRIANGLE, DOWN_TRIANGLE, LEFT_TRIANGLE, RIGHT_TRIANGLE,
        FILLED_CIRCLE, FILLED_SQUARE, FILLED_PLUS, FILLED_TIMES, FILLED_ASTERISK, FILLED_DIAMOND, FILLED_TRIANGLE,
        FILLED_DOWN_TRIANGLE, FILLED_LEFT_TRIANGLE, FILLED_RIGHT_TRIANGLE
    }

    /**
     * getCurrentSelectedShape searches this element's class list for a token containing tabShape-.
     */
    @FindBy(className = "tabAuthShapeSelected")
    private WebElement m_shapeSelected;

    @FindBy(className = "tabAuth-shape-encoding")
    @CacheLookup
    private WebElement m_shapePicker;

    private static final Map<String,ShapeName> STRING_TO_SHAPENAME = new HashMap<String, ShapeName>() {
        {
            put("tabShape-def-circle", ShapeName.CIRCLE);
            put("tabShape-def-square", ShapeName.SQUARE);
            put("tabShape-def-plus", ShapeName.PLUS);
            put("tabShape-def-times", ShapeName.TIMES);
            put("tabShape-def-asterisk", ShapeName.ASTERISK);
            put("tabShape-def-diamond", ShapeName.DIAMOND);
            put("tabShape-def-triangle", ShapeName.TRIANGLE);
            put("tabShape-def-down-triangle", ShapeName.DOWN_TRIANGLE);
            put("tabShape-def-left-triangle", ShapeName.LEFT_TRIANGLE);
            put("tabShape-def-right-triangle", ShapeName.RIGHT_TRIANGLE);
            put("tabShape-filled-circle", ShapeName.FILLED_CIRCLE);
            put("tabShape-filled-square", ShapeName.FILLED_SQUARE);
            put("tabShape-filled-plus", ShapeName.FILLED_PLUS);
            put("tabShape-filled-times", ShapeName.FILLED_TIMES);
            put("tabShape-filled-asterisk", ShapeName.FILLED_ASTERISK);
            put("tabShape-filled-diamond", ShapeName.FILLED_DIAMOND);
            put("tabShape-filled-triangle", ShapeName.FILLED_TRIANGLE);
            put("tabShape-filled-down-triangle", ShapeName.FILLED_DOWN_TRIANGLE);
            put("tabShape-filled-left-triangle", ShapeName.FILLED_LEFT_TRIANGLE);
            put("tabShape-filled-right-triangle", ShapeName.FILLED_RIGHT_TRIANGLE);
        }
    };

    /**
     * initElements must run first, because until then m_shapePickerPopup is still null and
     * initUberPopup would receive null.
     */
    public ShapePicker() {
        PageFactory.initElements(getDriver(), this);
        initUberPopup(m_shapePickerPopup);
    }

    /**
     * Example: class "tabAuthShapeSelected tabShape-filled-diamond" splits into two tokens. The
     * first lacks "tabShape-" (the check is case-sensitive), and the second matches and maps to
     * FILLED_DIAMOND.
     */
    public ShapeName getCurrentSelectedShape() {
        // The split is on a single space, so runs of spaces yield empty tokens, which never match.
        String[] parsedLine = m_shapeSelected.getAttribute("class").split(" ");
        for (String s : parsedLine) {
            // The loop stops at the first token containing tabShape-, even if that token is not a
            // map key; get then returns null without checking later tokens.
            if (s.contains("tabShape-")) {
                return STRING_TO_SHAPENAME.get(s);
            }
        }
        return null;
    }

    /**
     * A null name throws NullPointerException at the switch in shapeNametoWebElement.
     */
    public void selectShape(ShapeName name) {
        WebElement shape = shapeNametoWebElement(name);
        // The click runs inside runActionAndWaitForCommand keyed on setDefaultShape, and
        // waitForVizToLoad follows before the method returns.
        ServerCommandWrapper.runActionAndWaitForCommand(() -> shape.click(), DocCommands.setDefaultShape);
        CommonVizContainer.waitForVizToLoad();
    }

    /**
     * The switch has a case for each of the twenty current constants.
     */
    private WebElement shapeNametoWebElement(ShapeName name) {
        switch(name) {
            case CIRCLE:
                return m_shapePickerCircle;
            case SQUARE:
                return m_shapePickerSquare;
            case PLUS:
                return m_shapePickerPlus;
            case TIMES:
                return m_shapePickerTimes;
            case ASTERISK:
                return m_shapePickerAsterisk;
            case DIAMOND:
                return m_shapePickerDiamond;
            case TRIANGLE:
                return m_shapePickerTriangle;
            case DOWN_TRIANGLE:
                return m_shapePickerDownTriangle;
            case LEFT_TRIANGLE:
                return m_shapePickerLeftTriangle;
            case RIGHT_TRIANGLE:
                return m_shapePickerRightTriangle;
            case FILLED_CIRCLE:
                return m_shapePickerFilledCircle;
            case FILLED_SQUARE:
                return m_shapePickerFilledSquare;
            case FILLED_PLUS:
                return m_shapePickerFilledPlus;
            case FILLED_TIMES:
                return m_shapePickerFilledTimes;
            case FILLED_ASTERISK:
                return m_shapePickerFilledAsterisk;
            case FILLED_DIAMOND:
                return m_shapePickerFilledDiamond;
            case FILLED_TRIANGLE:
                return m_shapePickerFilledTriangle;
            case FILLED_DOWN_TRIANGLE:
                return m_shapePickerFilledDownTriangle;
            case FILLED_LEFT_TRIANGLE:
                return m_shapePickerFilledLeftTriangle;
            case FILLED_RIGHT_TRIANGLE:
                return m_shapePickerFilledRightTriangle;
            // This is reached only by a constant added to ShapeName without a case here.
            default:
                return null;
        }
    }
}
