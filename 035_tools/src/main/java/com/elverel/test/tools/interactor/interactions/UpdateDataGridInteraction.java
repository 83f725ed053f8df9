/*
 * Marks a data grid update interaction as requiring both workbook and data source features; it
 * adds no other behaviour.
 */
package com.elverel.test.tools.interactor.interactions;

import com.elverel.test.tools.auditor.features.DatasourceFeature;
import com.elverel.test.tools.auditor.features.WorkbookFeature;

public abstract class UpdateDataGridInteraction extends Interaction
{
    public UpdateDataGridInteraction()
    {
        this.m_requiredFeatures.add(WorkbookFeature.class);
        this.m_requiredFeatures.add(DatasourceFeature.class);
    }
}
