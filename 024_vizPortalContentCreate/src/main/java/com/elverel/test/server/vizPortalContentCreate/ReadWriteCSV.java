/*
 * Reads and writes the two CSV files in the working directory's config folder. Their names come
 * from LoadConfiguration when the class loads. The site file is written through one shared static
 * writer: writeHeaderToFile opens it and writes the header row, writeRecordToFile appends one row
 * per SiteRecord, and closeFile flushes and closes it. Both of those later calls throw unless the
 * writer fields are already set. Each read skips the header line and turns every comma-split line
 * into a SiteRecord or a UserpoolRecord.
 */
package com.elverel.test.server.vizPortalContentCreate;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

import org.joda.time.DateTime;

public class ReadWriteCSV {
	
	static String s_csvFileName = "SiteInfo.csv";
	static String s_userPoolCsvFileName = "UserPool.csv";
	/**
	 * Writer state shared by the write and close calls; writeHeaderToFile sets it and nothing
	 * resets it to null.
	 */
	static FileWriter s_fstream;
	static BufferedWriter s_out;
	
	static {
		// Get path of config file 
		s_csvFileName = LoadConfiguration.GeneralSettings.CONFIGFILENAME;
		// The name comes from LoadConfiguration, overriding the default above.
		s_csvFileName =  System.getProperty("user.dir").concat("/config/").concat(s_csvFileName);
		s_userPoolCsvFileName = LoadConfiguration.GeneralSettings.USERPOOL_CONFIGFILENAME;
		s_userPoolCsvFileName =  System.getProperty("user.dir").concat("/config/").concat(s_userPoolCsvFileName);
	}
	
	public static ArrayList<SiteRecord> readCsvFile() throws Exception {
		int i = 0;
		ArrayList<SiteRecord> records = new ArrayList<SiteRecord>();
		BufferedReader br = null;
		String record = "";
		String recordSplitter = ",";
		br = new BufferedReader(new FileReader(s_csvFileName));
	    while ((record = br.readLine()) != null) { 
	    	if(i++ == 0) { continue;} // do not read first line - header row
	    	 // split drops trailing empty fields, so a row with fewer than 15 values makes
	    	 // getRecord throw ArrayIndexOutOfBoundsException.
	    	 String[] elements = record.split(recordSplitter);
	    	 records.add(getRecord(elements));
		}
		br.close();
		return records;
	}
	
	
	public static ArrayList<UserpoolRecord> readUserPoolCsvFile () throws Exception {
		int i = 0;
		ArrayList<UserpoolRecord> records = new ArrayList<UserpoolRecord>();
		BufferedReader br = null;
		String record = "";
		String recordSplitter = ",";
		br = new BufferedReader(new FileReader(s_userPoolCsvFileName));
	    while ((record = br.readLine()) != null) { 
	    	// Same header skip as the site file; the remaining lines must each have four
	    	// comma-separated values.
	    	if(i++ == 0) { continue;} // do not read first line - header row
	    	 String[] elements = record.split(recordSplitter);
	    	 records.add(getUserPoolRecord(elements));
		}
		br.close();
		return records;
	}
	
		public static void backupExistingFile() {
		File csvFile = new File(s_csvFileName);
		if (csvFile.exists() && !csvFile.isDirectory()) {
			// The new name is relative, so the backup lands in the working directory, not in
			// config, named SiteInfo followed by the current epoch milliseconds.
			csvFile.renameTo(new File("SiteInfo" + DateTime.now().getMillis() + ".csv"));
		}
	}

	public static void writeHeaderToFile () throws Exception {
		 try{
		        // FileWriter truncates an existing file at this path, which is why callers back it
		        // up first.
		        s_fstream = new FileWriter(s_csvFileName);
		  } catch (IOException e) {
			  e.printStackTrace();
		  }
		  s_out = new BufferedWriter(s_fstream);
		
		if(s_fstream == null || s_out == null) {
			throw new Exception("Can't write to CSV file");
		}
		// The fifteen column names are read from SiteRecord's public fields by reflection index,
		// not written out by hand.
		String header = String.format ("%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s", 
					SiteRecord.class.getFields()[0].getName(),
					SiteRecord.class.getFields()[1].getName(),
					SiteRecord.class.getFields()[2].getName(),
					SiteRecord.class.getFields()[3].getName(),
					SiteRecord.class.getFields()[4].getName(),
					SiteRecord.class.getFields()[5].getName(),
					SiteRecord.class.getFields()[6].getName(),
					SiteRecord.class.getFields()[7].getName(),
					SiteRecord.class.getFields()[8].getName(),
					SiteRecord.class.getFields()[9].getName(),
					SiteRecord.class.getFields()[10].getName(),
					SiteRecord.class.getFields()[11].getName(),
					SiteRecord.class.getFields()[12].getName(),
					SiteRecord.class.getFields()[13].getName(),
					SiteRecord.class.getFields()[14].getName());
		s_out.write(header);
		s_out.newLine();
	}
	
	public static void writeRecordToFile (SiteRecord sr) throws Exception {
		if(s_fstream == null || s_out == null) {
			throw new Exception("Can't write to CSV file");
		}
		// Values are written in the same column order that getRecord parses back, comma-joined
		// with no quoting.
		String record = String.format ("%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s", 
					sr.siteName,
					sr.userPrefix,
					sr.adminStartIndex,
					sr.adminCount,
					sr.userStartIndex,
					sr.userPublisherInteractorCount,
					sr.userInteractorCount,
					sr.userPublisherViewerCount,
					sr.userViewerCount,
					sr.userPublisherCount,
					sr.groupPrefix,
					sr.groupStartIndex,
					sr.groupCount,
					sr.projectCount,
					sr.wbCount);
		s_out.write(record);
		s_out.newLine();
	}
	
	public static void closeFile () throws Exception {
		if(s_fstream == null || s_out == null) {
			throw new Exception("Can't write to CSV file");
		}
		// Closing the BufferedWriter flushes the buffered rows and also closes the underlying
		// FileWriter.
		s_out.close();
	}
	
	private static SiteRecord getRecord (String[] elements) {
		SiteRecord sr = new SiteRecord();
		sr.siteName = elements[0];
		sr.userPrefix = elements[1];
		// Row "Site1,up,100,5,105,10,10,10,10,10,group,0,5,20,25" gives adminStartIndex 100,
		// adminCount 5; any non-integer text here throws NumberFormatException.
		sr.adminStartIndex = Integer.parseInt(elements[2]);
		sr.adminCount = Integer.parseInt(elements[3]);
		sr.userStartIndex = Integer.parseInt(elements[4]);
		sr.userPublisherInteractorCount = Integer.parseInt(elements[5]);
		sr.userInteractorCount = Integer.parseInt(elements[6]);
		sr.userPublisherViewerCount = Integer.parseInt(elements[7]);
		sr.userViewerCount = Integer.parseInt(elements[8]);
		sr.userPublisherCount = Integer.parseInt(elements[9]);
		sr.groupPrefix = elements[10];
		sr.groupStartIndex = Integer.parseInt(elements[11]);
		sr.groupCount = Integer.parseInt(elements[12]);
		sr.projectCount = Integer.parseInt(elements[13]);
		sr.wbCount = Integer.parseInt(elements[14]);
		return sr;
	}
	
private static UserpoolRecord getUserPoolRecord (String[] elements) {
	UserpoolRecord ur = new UserpoolRecord();
	// valueOf needs the exact, case-sensitive constant name such as SiteAdmin; any other text
	// throws IllegalArgumentException.
	ur.userType = UserpoolRecord.UserType.valueOf(elements[0]);
	ur.siteName = elements[1];
	ur.userName = elements[2];
	ur.password = elements[3];
	
	return ur;
}
	
	
}
