package com.elverel.test.libraries.utilities;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import org.apache.log4j.Logger;
import org.yaml.snakeyaml.Yaml;

public class YamlUtils {

	protected static Logger s_logger = Logger.getLogger(YamlUtils.class);
	
	/**
	 * Reads and parses a Yaml file as a Java Object.
	 * 
	 * @param filePath Full path name of the file to read.
	 * 
	 * @return The parsed YAML contents as an Object. This can be manipulated using List or Map interfaces, or cast into a specific data type.
	 * @throws RuntimeException Any I/O exception that occurs during the read.
	 */

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static Object loadYamlFile(String filePath) throws RuntimeException {
		
		s_logger.info(String.format("Reading yaml file: %s", filePath));
		
		InputStream input = null;
		
		try {
			
			File yamlFile = new File(filePath);
			
			input = new FileInputStream(yamlFile);
			
		} catch (FileNotFoundException e) {
			
			s_logger.error(String.format("File %s not found", filePath), e);
			throw new RuntimeException(e);
			
		}
		
		Yaml yaml = new Yaml();
		Object data = null;
		
		try {
			
			// An empty file yields null. SnakeYAML's default constructor here can build arbitrary
			// Java types from tags in the file.
			data = yaml.load(input);
			
		} catch (Exception e) {
			
			s_logger.error(String.format("File %s could not be loaded", filePath), e);
			throw new RuntimeException(e);
			
		} finally {
			
			if (null != input) {
				
				try {
					
					// The stream is closed here whether or not the parse failed.
					input.close();
					
				} catch (IOException e) {
				
					// Ignore exception
					s_logger.warn(String.format("Ignoring exception when closing file %s", filePath), e);
					
				}
			}
			
		}
		
		s_logger.info(String.format("Successfully loaded YAML file: %s", filePath));
		
		return data;
	}
}
