/*
 * Base class for the quick-filter wrappers. It holds the pres model, exposes its filter type and
 * field name, and shares one Gson instance that subclasses use to write enums as command
 * parameters.
 */
package com.elverel.test.server.tabObjects.filters;

import com.google.gson.Gson;
import com.elverel.presModel.generatedObjs.QuickFilterPresModel;
import com.elverel.presModel.generatedObjs.QuickFilterType;

public abstract class QuickFilter {

    protected static final Gson GSON = new Gson();

    protected QuickFilterPresModel m_presModel;
    
    public QuickFilter(QuickFilterPresModel presModel) {
        m_presModel = presModel;
    }

    public QuickFilterType getType() {
        return m_presModel.quickFilterType;
    }
    
    public String getGlobalFieldName() {
        return m_presModel.fieldName;
    }
}
