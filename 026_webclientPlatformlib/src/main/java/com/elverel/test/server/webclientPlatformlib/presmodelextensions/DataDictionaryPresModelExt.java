package com.elverel.test.server.webclientPlatformlib.presmodelextensions;

import com.elverel.presModel.generatedObjs.ApplicationPresModel;
import com.elverel.presModel.generatedObjs.DataColumnPresModel;
import com.elverel.presModel.generatedObjs.DataDictionaryPresModel;
import com.elverel.presModel.generatedObjs.DataSegmentPresModel;
import com.elverel.presModel.generatedObjs.DataType;
import com.elverel.test.server.webclientPlatformlib.presmodel.ApplicationUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DataDictionaryPresModelExt extends BasePresModelExt {
    public DataDictionaryPresModel getModel() {
        ApplicationPresModel model = ApplicationUtil.getPresModel();
        return model.dataDictionary;
    }

    /**
     * 1. Get all {@link DataColumnPresModel} from {@link DataSegmentPresModel#datas} of {@link DataDictionaryPresModel}
     * 2. Filter those {@link DataColumnPresModel} by the given data type
     * 3. Return a list of dataValues of those {@link DataColumnPresModel}
     * @param dataType the type of data
     * @return the list of dataValues for the given type of data
     */
    public List<Object> getDataValuesByType(DataType dataType) {
        DataDictionaryPresModel model = getModel();
        List<Object> result = new ArrayList<>();
        // Columns from all data segments are searched; values of every matching column are
        // concatenated in segment order.
        for(DataColumnPresModel d : getDataColumns(model)){
            if(d.dataType == dataType){
                result.addAll(Arrays.asList(d.dataValues));
            }
        }
        return result;
    }

    /**
     * flat map from:
     * dataSegments.values.DataSegmentPresModel.datas
     *
     * to:
     * list of DataColumnPresModel
     */
    private List<DataColumnPresModel> getDataColumns(DataDictionaryPresModel model) {
        List<DataColumnPresModel> result = new ArrayList<>();
        for (String key : model.dataSegments.keySet()) {
            result.addAll(Arrays.asList(model.dataSegments.get(key).datas));
        }
        return result;
    }
}
