package com.elverel.test.shared.commonutils;

import au.com.bytecode.opencsv.CSVReader;

import java.io.FileReader;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Common Reader using the CSVReader Java library
 */
public class CsvReader {

	private static Logger s_logger = Logger.getLogger(CsvReader.class);

	/**
	 * Read the provided CSV file and turn it into a map.
	 *
	 * @param csvFileName path of the CSV file
	 * @return Map mapping columnHeader to array of values from the column
	 * @throws IOException re-thrown from openCSV
	 *
	 */
	public static Map<String, List<String>> readInCsvFile(Path csvFileName) throws IOException {
		String csvName = csvFileName.toString();
		// We assume each header is unique.
		Map<String, List<String>> entries = new HashMap<String, List<String>>();
		// FileReader here uses the platform default charset, unlike readCSVFile, which defaults to
		// UTF-8.
		try (CSVReader reader = new CSVReader(new FileReader(csvName))) {
			s_logger.debug(String.format("Reading in CSV file: %s", csvName));

			// An empty file yields no lines, so an empty map is returned.
			List<String[]> allLines = reader.readAll();
			for (int i = 0; i < allLines.size(); i++) {
				String[] currLine = allLines.get(i);
				// first let's verify this is a complete row we're dealing with
				int headerColCount = allLines.get(0).length;
				if (currLine.length < headerColCount) {
					// we can only handle complete rows
					break;
				}
				if (i == 0) {
					// first line we populate the map with all empty entries
					for (String header : currLine) {
						// A duplicate header replaces the earlier list, so both columns' values
						// are added to the same list.
						entries.put(header, new ArrayList<String>());
					}
				} else {
					for (int j = 0; j < headerColCount; j++) {
						String[] headerColumns = allLines.get(0);
						entries.get(headerColumns[j]).add(currLine[j]);
					}
				}
			}
		} catch (IOException e) {
			s_logger.error(String.format("Something happened when trying to open the file: %s", csvFileName));
			throw e;
		}
		return entries;
	}

	/**
	 * Read in a plain '.csv' file and return contents
	 *
	 * @param csvFilePath
	 * @return list of lines from file
	 * @throws IOException
	 */
	public static List<String[]> readCSVFile(Path csvFilePath) throws IOException {
		// Defaults to UTF-8, comma separators and double-quote quoting.
		return readCSVFile(csvFilePath, StandardCharsets.UTF_8, ',', '"');
	}

	/**
	 * Read decoded csv from properly encoded csv file
	 *
	 * @param csvFilePath
	 * @param charset encoding charset to use
	 * @param separator
	 * @param quote
	 * @return list of lines from file
	 * @throws IOException
	 */
	public static List<String[]> readCSVFile(Path csvFilePath, Charset charset, char separator, char quote) throws IOException {
		List<String[]> allLines = null;

		try (CSVReader csvReader = new CSVReader(new FileReader(csvFilePath.toString(), charset), separator, quote)) {
			s_logger.info("Start reading CSV File..." + csvFilePath);
			allLines = csvReader.readAll();

		} catch (IOException ex) {
			s_logger.error(String.format("Something happened when trying to open the file: %s", csvFilePath));
			throw ex;
		}
		return allLines;
	}
}
