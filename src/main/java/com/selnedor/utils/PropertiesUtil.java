/*
 * Loads /selnedor.properties from the classpath once, when the class is first used, and answers
 * its values by key, or null for a key not in the file.
 */
package com.selnedor.utils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class PropertiesUtil {
	private static final Properties properties = new Properties();

	static {
		try (InputStream in = PropertiesUtil.class.getResourceAsStream("/selnedor.properties")) {
			properties.load(in);
		} catch (IOException e) {
			// An I/O failure here leaves the class unusable for the rest of the run.
			throw new ExceptionInInitializerError(e);
		}
	}

	public static String getProperty(String key) {
		return properties.getProperty(key);
	}
}
