package com.elverel.test.libraries.utilities;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;

public class FileReadWriteUtils {

	protected static Logger s_logger = Logger.getLogger(FileReadWriteUtils.class);
	
	/**
	 * Reads the contents of the first line in a text file.
	 * 
	 * @param filePath Full path name of the file to read.
	 * @return The first line as a string.
	 * @throws RuntimeException Any I/O exception that occurs during the read.
	 */

	public static String readFirstLineText(String filePath) throws RuntimeException {
		
		s_logger.info(String.format("Reading text file: %s", filePath));
		
		BufferedReader input = null;
		
		try {
		
			// FileReader uses the platform default charset, not a fixed encoding.
			input = new BufferedReader(new FileReader(filePath));
			
			// Returns null when the file is empty, and the line comes back without its terminator.
			// Only the first line is read, so the file is never loaded whole.
			return input.readLine();
			
		} catch (FileNotFoundException e) {
			
			s_logger.error(String.format("File %s not found", filePath), e);
			throw new RuntimeException(e);
			
		} catch (IOException e) {
			
			s_logger.error("IOException", e);
			throw new RuntimeException(e);
			
		} finally {
			
			// input stays null if the FileReader constructor threw, so close is skipped in that
			// case.
			if (null != input) {
				
				try {
					
					input.close();
					
				} catch (IOException e) {
				
					// Ignore exception
					s_logger.warn(String.format("Ignoring exception when closing file %s", filePath), e);
					
				}
				
			}
		}
	} 
	
	/**
	 * Writes the contents of a string to the top of a text file, inserting a line break after the string.
	 * This method can either replace the existing first line in the file, or write the string on a new line before the current first line.
	 * 
	 * @param filePath Full path name of the file to write.
	 * @param text Text contents to add to the top of the file.
	 * @param replaceFirstLine If true, will replace the current first line of the file.  If false, will insert the new text as a new line before the current first line.
	 * @throws RuntimeException Any I/O exception that occurs during the read/write.
	 */
	
	public static void writeStringToTopOfFile(String filePath, String text, boolean replaceFirstLine) throws RuntimeException {
		
		s_logger.info(String.format("Writing to text file: %s", filePath));
		
		FileInputStream inputStream = null;
		try {
			inputStream = new FileInputStream(new File(filePath));
		} catch (FileNotFoundException e) {
			s_logger.error(String.format("File %s not found", filePath), e);
			throw new RuntimeException(e);
		}
		
		String content;
		try {
			// The whole file is read into memory with the platform default charset. If toString
			// throws, the stream is left open.
			content = IOUtils.toString(inputStream);
			inputStream.close();
		} catch (IOException e) {
			s_logger.error("IOException", e);
			throw new RuntimeException(e);
		}
		
		if (replaceFirstLine) {
			// substringAfter returns an empty string when there is no newline, so a one-line file
			// without a trailing break ends up as just the text plus "\n". A file whose lines end
			// in "\r\n" keeps its first "\r\n" pair split, but only up to the "\n".
			content = StringUtils.join(new String[]{ text, "\n", StringUtils.substringAfter(content, "\n") });
		} else {
			// A bare "\n" is inserted whatever line endings the file already uses.
			content = StringUtils.join(new String[]{ text, "\n", content });
		}
		
		BufferedWriter bw = null;
		
		try {
		   // FileWriter truncates the file before writing. A failure after this point can leave
		   // the file empty or partial, with the original content held only in memory.
		   FileWriter fw = new FileWriter(filePath);
		   bw = new BufferedWriter(fw);
		   bw.write(content);
		} catch( IOException e ) {
			s_logger.error("IOException", e);
			throw new RuntimeException(e);
		} finally {
			if( null != bw ) {
				try {
					bw.close();
				} catch( IOException e2 ) {
					// Ignore exception
					s_logger.warn(String.format("Ignoring exception when closing file %s", filePath), e2);
				}
			}
		}
	}
}
