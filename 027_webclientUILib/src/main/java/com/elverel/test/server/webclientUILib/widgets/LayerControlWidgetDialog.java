/*
 * Reads and sets the visibility and selectability of each layer in the layer control dialog. Each
 * layer is addressed by its zero-based position in two element lists: the checkboxes whose test id
 * ends in "-Label" and the buttons whose test id ends in "-Button". The same index is used for
 * both lists. The setters compare the wanted state with the current one, act only on a mismatch,
 * and return the state read back from the page.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.utils.TabBy;
import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.shared.sharedwidgets.ButtonWidget;
import com.elverel.test.shared.sharedwidgets.CheckBoxWidget;
import com.elverel.test.shared.sharedwidgets.DialogWidget;

import java.util.List;

import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;

public class LayerControlWidgetDialog extends DialogWidget {

    private static final By S_LOCATOR = TabBy.dataTbTestId("LayerControlWidget-Dialog-Content");

    /**
     * The suffix selector collects one entry per layer in page order; an index past the end makes
     * List.get throw IndexOutOfBoundsException.
     */
    @FindBy(css = "[data-tb-test-id$='-Button']")
    private List<ButtonWidget> m_lcwSelectabilityButtonList;
    @FindBy(css = "[data-tb-test-id$='-Label']")
    private List<CheckBoxWidget> m_lcwVisibilityCheckboxList;
    @TabFindBy(dataTbTestId = "LayerControlWidget-Dialog-CloseButton")
    private WebElement m_closeBtn;

    LayerControlWidgetDialog() {
        super(S_LOCATOR);
    }

    public boolean getLayerVisibility(int layerIndex) {
        int layerIndexVis = (layerIndex);
        return m_lcwVisibilityCheckboxList.get(layerIndexVis).isSelected();
    }

    public boolean checkLayerVisibilityBtn(int layerIndex, boolean isVisible) {
        int layerIndexVis = (layerIndex);
        CheckBoxWidget checkboxVis = m_lcwVisibilityCheckboxList.get(layerIndexVis);

        // Toggling only on a mismatch keeps repeated calls with the same value idempotent.
        if (isVisible != checkboxVis.isSelected()) {
            checkboxVis.toggle();
        }

        return checkboxVis.isSelected();
    }

    public boolean getLayerSelectability(int layerIndex) {
        int layerIndexSel = (layerIndex);
        // Returns true when the button offers "Enable interaction", meaning interaction is
        // currently disabled for that layer.
        return m_lcwSelectabilityButtonList.get(layerIndexSel).getTitle().equals("Enable interaction");
    }

    public boolean clickLayerSelectabilityBtn(int layerIndex, boolean isLayerSelectionDisabled) {
        int layerIndexSel = (layerIndex);

        // isLayerSelectionDisabled uses the same sense as getLayerSelectability. For example,
        // passing true while the title reads "Enable interaction" clicks nothing, and passing
        // false clicks once to enable interaction.
        if (isLayerSelectionDisabled != getLayerSelectability(layerIndex)) {
            m_lcwSelectabilityButtonList.get(layerIndexSel).clickButton();
        }

        return getLayerSelectability(layerIndex);
    }
}
