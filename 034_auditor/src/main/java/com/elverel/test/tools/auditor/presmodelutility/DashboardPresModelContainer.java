/*
 * Holds a dashboard pres model together with a map from each visual's ID to a list of filter field
 * names, using plain getters and setters. Setters store the references they are given. Both fields
 * stay null until their setters are called.
 */
package com.elverel.test.tools.auditor.presmodelutility;

import com.elverel.presModel.generatedObjs.DashboardPresModel;
import com.elverel.presModel.generatedObjs.VisualIDPresModel;

import java.util.HashMap;
import java.util.List;

/**This is a wrapper around DashboardPresModel that also holds a HashMap of filter fields per visual
 * @see com.elverel.presModel.generatedObjs.DashboardPresModel
 */
public class DashboardPresModelContainer {

    public DashboardPresModelContainer()
    {
    }
    
    public HashMap<VisualIDPresModel, List<String>> getFilterFields() 
    {
      return this.m_filterFields;
    }
    
    public void setFilterFields(HashMap<VisualIDPresModel, List<String>> filters) 
    {
      this.m_filterFields = filters;
    }
    
    public DashboardPresModel getPresModel()
    {
        return this.m_presModel;
    }
    
    public void setPresModel(DashboardPresModel presModel)
    {
        this.m_presModel = presModel;
    }

    /**
     * Keyed by VisualIDPresModel, so lookups depend on how that class defines equality and
     * hashing.
     */
    private HashMap<VisualIDPresModel, List<String>> m_filterFields;

    private DashboardPresModel m_presModel;
}
