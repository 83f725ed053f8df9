/*
 * Reads workbook-level facts from the application presentation model: which data sources the
 * worksheets use, and what kind of sheet a name refers to. The static getModel overloads supply
 * the workbook, either from a given application model or from ApplicationUtil, and the instance
 * methods go through the no-argument one.
 */
package com.elverel.test.server.webclientPlatformlib.presmodelextensions;

import com.elverel.presModel.generatedObjs.ApplicationPresModel;
import com.elverel.presModel.generatedObjs.SheetInfoPresModel;
import com.elverel.presModel.generatedObjs.SheetType;
import com.elverel.presModel.generatedObjs.WorkbookPresModel;
import com.elverel.presModel.generatedObjs.WorksheetDataSchemaPresModel;
import com.elverel.test.server.webclientPlatformlib.presmodel.ApplicationUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class WorkbookPresModelExt {
	public static WorkbookPresModel getModel(ApplicationPresModel applicationPresModel) {
		return applicationPresModel.workbook;
	}
	
	public static WorkbookPresModel getModel() {
		ApplicationPresModel applicationPresModel = ApplicationUtil.getPresModel(true);
		return getModel(applicationPresModel);
	}
	
	public ArrayList<String> getUsedDatasources() {
		ArrayList<String> usedDatasources = new ArrayList<String>();
	
		// Schemas are visited in HashMap iteration order, and the list follows that order. Each
		// name is kept once, at its first appearance, with a schema's primary source added before
		// its referenced ones.
		HashMap<String, WorksheetDataSchemaPresModel> worksheetDataSchemas = this.getModel().dataSchema.worksheetsDataSchemas;
		for (WorksheetDataSchemaPresModel value : worksheetDataSchemas.values()) {
			if (!usedDatasources.contains(value.primaryDataSource))
				usedDatasources.add(value.primaryDataSource);
			for (String datasourceName : value.referencedDataSources) {
				if (!usedDatasources.contains(datasourceName))
					usedDatasources.add(datasourceName);
			}
		}				
				
		return usedDatasources;
	}
	
	/**
	 * Get the sheet type of the provided sheet name
	 * ex. Dashboard, Worksheet and Storyboard
	 */
	public SheetType getSheetType(String sheetName)
	{
		SheetType sheetType = null;
		SheetInfoPresModel[] sheetsInfo = this.getModel().sheetsInfos;
		for (SheetInfoPresModel sheetInfoPresModel : sheetsInfo)
		{
			// The first sheet with an exactly equal name decides the result. Storyboard is tested
			// before dashboard, so a sheet flagged as both reports story. When no name matches,
			// null is returned.
			if (sheetInfoPresModel.name.equals(sheetName))
			{
				if (sheetInfoPresModel.isStoryboard) {
					return SheetType.story;
				}
				else if (sheetInfoPresModel.isDashboard){
					return SheetType.dashboard;
				}
				else 
				{
					return SheetType.worksheet;
				}
			}
		}
		return sheetType;
	}
}
