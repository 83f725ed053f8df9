package com.elverel.test.server.webclientPlatformlib.presmodelextensions;

import com.elverel.presModel.generatedObjs.DataColumnPresModel;

public class DataSegmentsPresModelExt {

    /**
     * Gets a DataColumnPresModel in DataSegmentsPresModel.
     *
     * @param datas An array of DataColumnPresModels in the DataSegmentsPresModel
     * @param dataType The type of DataColumnPresModel to get
     * @return the first DataColumnPresModel with the given data type
     */
    public static DataColumnPresModel getData(DataColumnPresModel[] datas, String dataType) {
        if (dataType == null || dataType.isEmpty()) {
            throw new IllegalArgumentException("Data type is invalid!");
        }

        for (DataColumnPresModel data : datas) {
            // Matching is case-insensitive on the enum name; the first match wins, and no match
            // throws.
            if (data.dataType.name().equalsIgnoreCase(dataType)) {
                return data;
            }
        }

        throw new IllegalStateException(String.format("Given data type(%s) is not found!", dataType));
    }
}
