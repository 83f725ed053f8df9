package com.elverel.test.server.tabObjects.filters;

import com.elverel.presModel.generatedObjs.QuickFilterPresModel;
import com.elverel.presModel.generatedObjs.RelativeDateQuickFilterPresModel;

/**
 * Adds no commands or accessors; only type and field name from QuickFilter are available.
 */
public class RelativeDateQuickFilter extends QuickFilter {

    public RelativeDateQuickFilter(RelativeDateQuickFilterPresModel presModel) {
        // The pres model type is not statically a QuickFilterPresModel, so it is cast through Object
        super((QuickFilterPresModel) (Object) presModel);
    }

}
