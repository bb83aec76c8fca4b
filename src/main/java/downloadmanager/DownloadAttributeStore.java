/*
 * Keeps a small map of string tags to boolean flags in a lazily created singleton, loaded once
 * from a file by Java serialization. put changes only the map in memory, so saveToFile must be
 * called to persist it.
 */
package downloadmanager;

import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.tools.LOG;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.LinkedHashMap;

public class DownloadAttributeStore {
	public static volatile DownloadAttributeStore instance;

	public LinkedHashMap<String, Boolean> attributes;

	public DownloadAttributeStore() {
		attributes = new LinkedHashMap<String, Boolean>();
		attributes.putAll(readFromFile());
	}

	/**
	 * The instance field is volatile, so the double check hands other threads a fully built store.
	 */
	public static DownloadAttributeStore getInstance() {
		if (instance == null) {
			synchronized (DownloadAttributeStore.class) {
				if (instance == null) {
					instance = new DownloadAttributeStore();
				}
			}
		}
		return instance;

	}
	
	@SuppressWarnings("unchecked")
	public LinkedHashMap<String, Boolean> readFromFile(){
		LinkedHashMap<String, Boolean> data = null;
		ObjectInputStream ois = null;
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(PATH.getDownloadAtt());
			ois = new ObjectInputStream(fis);
			data = (LinkedHashMap<String, Boolean>) ois.readObject();
		} catch (Exception e) {
			LOG.e(e);
		}finally{
			try {
				ois.close();
			} catch (Exception e) {
			}
			try {
				if (fis != null) fis.close();
			} catch (Exception e) {
			}
		}
		// A missing or unreadable file yields an empty map instead of null.
		return data == null ? new LinkedHashMap<String, Boolean>() : data;
	}
	
	public void saveToFile(){
		ObjectOutputStream oos = null;
		try {
			oos = new ObjectOutputStream(new FileOutputStream(PATH.getDownloadAtt()));
			oos.writeObject(attributes);
		} catch (Exception e) {
			LOG.e(e);
		}finally{
			try {
				oos.close();
			} catch (Exception e) {
			}
		}		
	}
	
	public void put(String key,boolean value){
		// The LinkedHashMap keeps insertion order, so the first key is the eldest. Eviction
		// happens only above ten entries and before adding, so the map holds at most eleven.
		if(attributes.size() > 10){ // drop the eldest entry
			attributes.remove(attributes.keySet().iterator().next());
		}
		attributes.put(key, value);
		
	}
	
	/**
	 * Returns the stored flag for the tag, or true when none is stored.
	 */
	public boolean isEnabled(String tag){
		return attributes.containsKey(tag) ? attributes.get(tag) : true;
	}
}
