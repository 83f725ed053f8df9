/*
 * Reads column data out of the viz data of the current visual presentation model, so callers can
 * find a viz column by field name or caption and turn its index arrays into actual values. Column
 * lookups scan paneColumnData.vizDataColumns. The value step follows the column's columnIndexs
 * into the first pane's columns and resolves each collected index against value lists from a new
 * data dictionary extension. The by-name and by-caption entry points chain the lookup and the
 * value step, and return null when no column matches.
 */
package com.elverel.test.server.webclientPlatformlib.presmodelextensions;

import com.google.common.base.Objects;
import com.elverel.presModel.generatedObjs.DataType;
import com.elverel.presModel.generatedObjs.PaneColumnsDataPresModel;
import com.elverel.presModel.generatedObjs.PaneColumnsPresModel;
import com.elverel.presModel.generatedObjs.VisualPresModel;
import com.elverel.presModel.generatedObjs.VizDataColumnPresModel;
import com.elverel.presModel.generatedObjs.VizDataPresModel;
import com.elverel.presModel.generatedObjs.VizPaneColumnPresModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Extension to the generated VizDataPresModel
 */

public class VizDataPresModelExt extends BasePresModelExt
{
    
    public VizDataPresModel getModel()
    {
        // A missing visual model yields null rather than an exception, but the public lookups
        // below dereference the result directly and so need it to be present.
        VisualPresModel presmodel = getVisualPresModel();
        return ((presmodel == null) ? null : presmodel.vizData);

    }

    public DataDictionaryPresModelExt getDataModel()
    {
        // A new extension object is built on every call, and nothing is cached here.
        return new DataDictionaryPresModelExt();
    }
    
    /**
     * get the Alias index for each vizPane and id
     */
    public int[] getAliasIndices(int vizPane, String fieldCaption)
    {
        VizDataPresModel dataPresModel = this.getModel();
        if (dataPresModel == null)
        {
            return null;
        } 
        int index = getColumnIndex(fieldCaption);
        // A caption that matches no column gives null, the same as a missing model.
        if (index < 0)
        {
            return null; 
        }    
        // Only the first entry of the data column's columnIndexs is used: it selects a pane column
        // inside the requested vizPane, and that column's aliasIndexs array is returned as is.
        int paneColumnIndex = dataPresModel.paneColumnData.vizDataColumns[index].columnIndexs[0];
        return ((dataPresModel.paneColumnData.vizPaneColumns[vizPane].columns[paneColumnIndex]).aliasIndexs);  
    }
    
    /**
     * get column index for the provided caption
     */
    private int getColumnIndex(String fieldCaption)
    {
        VizDataPresModel dataPresModel = this.getModel();
        int columnIndex = -1;
        // Matching ignores case and stops at the first hit, so of two captions that differ only in
        // case the lower index wins; no match leaves -1.
        for (int i =0; i < dataPresModel.paneColumnData.vizDataColumns.length;i++)
        {
            if (fieldCaption.equalsIgnoreCase(dataPresModel.paneColumnData.vizDataColumns[i].fieldCaption))
            {
                columnIndex = i;
                break;  
            }
        }
        return columnIndex; 
    }
    
    /**
     * Get viz data column by fieldName
     */
    public VizDataColumnPresModel getVizColumnByFieldName(String fieldName)
    {
        PaneColumnsDataPresModel vizColumns = this.getModel().paneColumnData;
        VizDataColumnPresModel vizDataColumn = null;
        VizDataColumnPresModel[]  vizDataColumns = vizColumns.vizDataColumns;
        for (int i=0; i<vizDataColumns.length;i++)
        {
            // Objects.equal is null-safe, so a null fieldName matches a column whose fieldName is
            // null; the first equal column is returned, or null if none is equal.
            if (Objects.equal(fieldName, vizDataColumns[i].fieldName))
            {
                vizDataColumn = vizDataColumns[i];
                break;
            }
        }
        return vizDataColumn;
    }
    
    /**
     * Get viz data column by fieldCaption
     */
    public VizDataColumnPresModel getVizColumnByFieldCaption(String fieldCaption)
    {
        PaneColumnsDataPresModel vizColumns = this.getModel().paneColumnData;
        VizDataColumnPresModel vizDataColumn = null;
        VizDataColumnPresModel[]  vizDataColumns = vizColumns.vizDataColumns;
        for (int i=0; i<vizDataColumns.length;i++)
        {
            // Unlike getColumnIndex, this comparison is case-sensitive, so a caption that
            // getAliasIndices finds may not be found here.
            if (Objects.equal(fieldCaption, vizDataColumns[i].fieldCaption))
            {
                vizDataColumn = vizDataColumns[i];
                break;
            }
        }
        return vizDataColumn;
    }
    
    /**
     * Get all data values for the viz column
     * TODO: Need to reduce the number of loops in this function
     */
    public List<Object>getVizColumnDataByVizColumn(VizDataColumnPresModel vizColumn, boolean ignoreAliasIndices)
    {
        DataType dataType = vizColumn.dataType;
        List<Integer> dataIndices = new ArrayList<Integer>();
        PaneColumnsDataPresModel paneColumns = this.getModel().paneColumnData;
        PaneColumnsPresModel[] vizPaneColumns = paneColumns.vizPaneColumns;
        // Indices are always read from the first pane's columns, whichever pane is of interest.
        VizPaneColumnPresModel[] columns = vizPaneColumns[0].columns;
        //Locate the indices used to refer and load the data
        // 0 vizPaneColumns
        for (int index = 0; index < vizColumn.columnIndexs.length; index++)
        {
            int columnIndex = vizColumn.columnIndexs[index];
            // The flag picks which index array of each pane column feeds the list: valueIndexs
            // when true, aliasIndexs otherwise. The arrays are appended in columnIndexs order.
            if (ignoreAliasIndices){
                for (int valueIndex = 0; valueIndex < columns[columnIndex].valueIndexs.length; valueIndex++)
                {
                    dataIndices.add(columns[columnIndex].valueIndexs[valueIndex]);  
                }
            }     
            else
            {    
                for (int aliasIndex = 0; aliasIndex < columns[columnIndex].aliasIndexs.length; aliasIndex++)
                {
                    dataIndices.add(columns[columnIndex].aliasIndexs[aliasIndex]);  
                }
            }  
        }
        List<Object> listOfValues = new ArrayList<Object>();
        DataDictionaryPresModelExt dataModel = this.getDataModel();
        // Both lists are fetched once before the loop. Negative indices resolve into the string
        // list, and all others into the list for the column's own data type.
        List<Object> stringValues = dataModel.getDataValuesByType(DataType.cstring);
        List<Object> dataValues = dataModel.getDataValuesByType(dataType);
        for (int i = 0; i < dataIndices.size(); i++)
        {
            // For example, collected indices [2, -1, -3] give dataValues[2], stringValues[0] and
            // stringValues[2].
            if (dataIndices.get(i) < 0)
            {
                // the string values are 1 based
                int dataIndex = Math.abs(dataIndices.get(i) )-1;
                listOfValues.add(stringValues.get(dataIndex));
                continue;
            }
            listOfValues.add(dataValues.get(dataIndices.get(i)));
        }
        return listOfValues;

    }
    
    /** 
     * Get Data values by fieldCaption
     */
    public List<Object> getDataValuesByFieldCaption(String fieldCaption, boolean ignoreIndices)
    {
        List<Object> values = null;
        VizDataColumnPresModel vizColumn =  getVizColumnByFieldCaption(fieldCaption);
        // When no column has this caption, the result stays null rather than becoming an empty
        // list.
        if (vizColumn != null)
        {
            values = getVizColumnDataByVizColumn(vizColumn, ignoreIndices);
        }
        return values;
    }

    /** Get Data values by fieldname
     */
    public List<Object> getDataValuesByFieldName(String fieldName, boolean ignoreIndices)
    {
        List<Object> values = null;
        VizDataColumnPresModel vizColumn =  getVizColumnByFieldName(fieldName);
        // A field name that matches no column likewise returns null.
        if (vizColumn != null)
        {
            values = getVizColumnDataByVizColumn(vizColumn, ignoreIndices);
        }
        return values;
    }

}
