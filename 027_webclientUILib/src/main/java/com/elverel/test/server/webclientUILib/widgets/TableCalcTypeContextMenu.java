/*
 * Selects a table calculation type from a context menu by its displayed label. Each type constant
 * turns into its label by looking up a resource id through one shared extractor, and changeType
 * clicks the menu item with that text. TableCalculationEditor reads and sets its type combo box
 * with the same strings, so both places follow whatever the resource strings hold.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.shared.resourceextractor.ResourceExtractor;
import com.elverel.test.shared.resourceextractor.ResourceType;

/**
 * Table calculation type context menu.
 */
public class TableCalcTypeContextMenu extends ContextMenu {
  /**
   * Set once when the class is first used; every constant's toString goes through this search
   * context.
   */
  private static ResourceExtractor s_resourceExtractor = ResourceExtractor.setSearchContext(ResourceType.TS, "TABSTRINGS");

  /**
   * Table calculation type context menu items.
   */
  public enum TableCalcType {
    /**
     * Labels are looked up on each toString call rather than stored, so the enum holds no text of
     * its own.
     */
    DIFFERENCE_FROM {
      @Override
      public String toString() {
        return s_resourceExtractor.extractId("IDS_TABLECALC_TYPE_DIFF");
      }
    },
    PERCENT_DIFFERENCE {
      @Override
      public String toString() {
        return s_resourceExtractor.extractId("IDS_TABLECALC_TYPE_PCTDIFF");
      }
    },
    PERCENT_FROM {
      @Override
      public String toString() {
        return s_resourceExtractor.extractId("IDS_TABLECALC_TYPE_PCT");
      }
    },
    PERCENT_OF_TOTAL {
      @Override
      public String toString() {
        return s_resourceExtractor.extractId("IDS_TABLECALC_TYPE_PCTTOTAL");
      }
    },
    RANK {
      @Override
      public String toString() {
        return s_resourceExtractor.extractId("IDS_TABLECALC_TYPE_RANK");
      }
    },
    PERCENTILE {
      @Override
      public String toString() {
        return s_resourceExtractor.extractId("IDS_TABLECALC_TYPE_PCTRANK");
      }
    },
    RUNNING_TOTAL {
      @Override
      public String toString() {
        return s_resourceExtractor.extractId("IDS_TABLECALC_TYPE_RUNTOTAL");
      }
    },
    MOVING_CALCULATION {
      @Override
      public String toString() {
        return s_resourceExtractor.extractId("IDS_TABLECALC_TYPE_MOVCALC");
      }
    }
  }

  /**
   * Change menu item.
   * @param tableType
   *          the calculation type to select.
   */
  public void changeType(final TableCalcType tableType) {
    // The click matches by text, so it depends on the looked-up label matching the menu item's
    // displayed label.
    clickMenuItem(tableType.toString());
  }
}
