package com.ixvavel.sixninexiu.view;

import android.content.Context;

import com.ixvavel.sixninexiu.application.NsApp;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * Small settings kept in a properties file of the app's files folder (for example "RCN", the
 * registrations made on this device today).
 */
public class PropertiesConfig {

	public static final String FILE_NAME = "ns_config.properties";

	public static PropertiesConfig instance;

	public final Properties properties = new Properties();
	public final File file;

	public PropertiesConfig(Context context) {
		file = new File(context.getFilesDir(), FILE_NAME);
		if (file.exists()) {
			try (FileInputStream in = new FileInputStream(file)) {
				properties.load(in);
			} catch (IOException e) {
				properties.clear();
			}
		}
	}

	public static synchronized PropertiesConfig getInstance() {
		if (instance == null) {
			instance = new PropertiesConfig(NsApp.applicationContext);
		}
		return instance;
	}

	public synchronized String getProperty(String key) {
		return properties.getProperty(key);
	}

	/** Sets the value and writes the file at once. */
	public synchronized void setProperty(String key, String value) {
		properties.setProperty(key, value);
		try (FileOutputStream out = new FileOutputStream(file)) {
			properties.store(out, null);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
