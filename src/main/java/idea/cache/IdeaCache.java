/*
 * Keeps a book's idea index in memory: remarks maps a position key to comma-separated idea uuids,
 * and counts maps a uuid to a numeric string. Both are stored as "key:value|" text in files
 * located through IdeaFiles. loadFromDisk fills them on a background thread and sets loaded at the
 * end; saveToDisk writes them back. Pending edits are staged in tempRemarks and applied to a
 * position range by commitRange. loadRemarks reads and parses each uuid's JSON idea file.
 */
package idea.cache;

import android.text.TextUtils;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.FILE;

import app.bookmark.IdeaEntry;
import app.bookmark.IdeaFiles;

import java.io.File;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class IdeaCache
{
	// Stored on disk as "key:value|key:value|..."
	public class StringMap<T, S> extends ConcurrentHashMap<String, S> {

		/**
		 * Each entry is followed by "|", e.g. {"3":"a,b"} gives "3:a,b|"; entry order follows the
		 * key set, and an empty map gives "".
		 */
		public String serialize() {
			StringBuilder sb = new StringBuilder();
			if (size() == 0)
				return "";

			Set<String> keys = ((AbstractMap<String, S>) this).keySet();
			for (String key : keys) {
				S value = get(key);
				sb.append(key);
				sb.append(":");
				sb.append(value);
				sb.append("|");
			}
			return sb.toString();
		}

		/**
		 * Merges into the existing entries without clearing them. Items must split into exactly
		 * two parts on ":", so "3:a,b|x|5:c:d|" keeps only key 3.
		 */
		public void deserialize(String content) {
			if (TextUtils.isEmpty(content))
				return;
			String[] datas = content.split("\\|");
			if (datas.length == 0)
				return;
			for (String item : datas) {
				if (TextUtils.isEmpty(item))
					continue;
				String[] map = item.split(":");
				if (map.length == 2) {
					String key = map[0];
					S value = (S) map[1];
					put(key, value);
				}
			}
		}
	}

	/**
	 * Keys are decimal positions; values are comma-separated uuids, as split in loadRemarks.
	 */
	public StringMap<String, String> remarks = new StringMap<String, String>();
	/**
	 * A plain HashMap exposed through getTempRemarks for callers to fill before commitRange.
	 */
	public HashMap<String, String> tempRemarks = new HashMap<String, String>();
	public StringMap<String, String> counts = new StringMap<String, String>();

	/**
	 * Written by the loader thread; set even when the directory was missing and nothing was read.
	 */
	public boolean loaded = false;
	public boolean notifyOnLoad = false;

	public void loadFromDisk(final String filePath) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				File dir = new File(IdeaFiles.getIdeaDir(filePath));
				// A missing directory is created and nothing is read or notified.
				if (!dir.exists()) {
					dir.mkdirs();
				} else {
					String remarkStr = FILE.read(IdeaFiles.getRemarkFile(filePath));
					if (!TextUtils.isEmpty(remarkStr)) {
						remarks.deserialize(remarkStr);
					}

					String countStr = FILE.read(IdeaFiles.getCountFile(filePath));
					if (!TextUtils.isEmpty(countStr)) {
						counts.deserialize(countStr);
					}
					// tell the current screen that the remarks were loaded
					if (notifyOnLoad)
						APP.getCurrHandler().sendEmptyMessage(411);
				}
				loaded = true;
			}
		}).start();
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void setNotifyOnLoad(boolean value) {
		notifyOnLoad = value;
	}

	public void saveToDisk(String filePath) {
		String remarkFilePath = IdeaFiles.getRemarkFile(filePath);
		writeMap(remarks, remarkFilePath);

		String countFilePath = IdeaFiles.getCountFile(filePath);
		writeMap(counts, countFilePath);
	}

	/**
	 * An empty map deletes its file so stale entries are not reloaded.
	 */
	private void writeMap(StringMap<String, String> map, String filePath) {
		if (map.size() == 0) {
			FILE.delete(filePath);
			return;
		}
		String string = map.serialize();
		if (TextUtils.isEmpty(string))
			return;
		FILE.writeFile(string.getBytes(), filePath);
	}

	/**
	 * Both ends are inclusive. E.g. for 10..12 with temp {"11":"u"}, position 11 becomes "u" and
	 * 10 and 12 lose any remark. Temp entries outside the range are dropped by clear.
	 */
	public void commitRange(int start, int end) {
		for (int i = start; i <= end; i++) {
			String key = String.valueOf(i);
			String value;
			if (tempRemarks.containsKey(key)) {
				value = tempRemarks.get(key);
				remarks.put(key, value);
			} else if (remarks.containsKey(key)) {
				remarks.remove(key);
			}
		}
		tempRemarks.clear();
	}

	public Map<String, String> getTempRemarks() {
		return tempRemarks;
	}

	/**
	 * Returns null when the position has no entry, but an empty list when every listed file is
	 * missing or fails to parse.
	 */
	public List<IdeaEntry> loadRemarks(String bookPath, int startPosition) {
		if (!remarks.containsKey(String.valueOf(startPosition)))
			return null;
		List<IdeaEntry> list = new ArrayList<IdeaEntry>();
		String uuidStr = remarks.get(String.valueOf(startPosition));
		String[] uuids = uuidStr.split(",");
		for (String uuid : uuids) {
			if (TextUtils.isEmpty(uuid))
				continue;
			// Ideas whose files are empty or unparsable are skipped silently.
			String ideaContent = FILE.read(IdeaFiles.getIdeaFile(bookPath, uuid));
			if (!TextUtils.isEmpty(ideaContent)) {
				try {
					JSONObject json = new JSONObject(ideaContent);
					IdeaEntry idea = IdeaFiles.parseIdea(bookPath, json);
					IdeaFiles.initIdea(bookPath, idea);
					list.add(idea);
				} catch (Exception e) {
					
				}
			} 
		}
		return list;
	}

	public int getRemarkCount() {
		return remarks.size();
	}

	public boolean hasRemark(int startPosition) {
		return remarks.containsKey(String.valueOf(startPosition));
	}

	/**
	 * A missing or non-numeric count reads as 0.
	 */
	public int getCount(String uuid) {
		try {
			String r = counts.containsKey(uuid) ? counts.get(uuid) : "0";
			return Integer.parseInt(r);
		} catch (Exception e) {
		}
		return 0;
	}

	/**
	 * A missing uuid starts at 1 and "4" becomes "5"; a non-numeric value is replaced by "1".
	 */
	public void incrementCount(String uuid) {
		int i = 1;
		if (counts.containsKey(uuid)) {
			try {
				String r =counts.get(uuid);
				i = Integer.parseInt(r);
				i ++;
			} catch (Exception e) {
			}
		}
		counts.put(uuid, String.valueOf(i));
	}

	public void removeCount(String uuid) {
		if (counts.containsKey(uuid)) {
			counts.remove(uuid);
		}
	}

}
