/*
 * Stores cache entries as one file per key, with the key used directly as the file path. save
 * writes an optional header and then the body bytes, and adds the change in size to usedBytes,
 * refusing entries once the total would reach maxBytes. load reads the header back through a
 * CountingInputStream so it knows how many bytes remain for the body. When the magic number is
 * absent, load treats the whole file as body. CacheHeader carries the metadata between CacheEntry
 * objects and the file, and load, remove and save are synchronized on the cache instance.
 */
package cache;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;


public class DiskCache  {

	/**
	 * 5 * 1024 * 1024 = 5,242,880 bytes, which the constructor uses as maxBytes.
	 */
	public static final int MAX_CACHE_SIZE = 5 * 1024 * 1024;
	/**
	 * A file with a header starts with this value; any other leading value makes load treat the
	 * file as headerless.
	 */
	public static final int MAGIC = 0x20150121;

	/**
	 * Only save changes it, by adding the change in file length.
	 */
	public long usedBytes;//已使用的空间


	public final int maxBytes;
	
	public DiskCache() {
		// Default cache max capacity.
		this.usedBytes = 0;
		this.maxBytes = MAX_CACHE_SIZE;
	}

	/**
	 * Reads the cache file at the given path; a file that cannot be read is removed.
	 */
	public synchronized CacheEntry load(String key) {
		if (CacheIo.isEmpty(key)){
			return null;
		}
		byte[] data = null;
		CountingInputStream cis = null;
		try {
			File f = new File(key);
			cis = new CountingInputStream(new FileInputStream(f));
			
			CacheHeader hdr = CacheHeader.readHeader(cis);
			// The magic check has already consumed bytes, so the file is reopened to read the body
			// from its start.
			if (hdr == null) {
				// No header: the whole file is the body.
				cis.close();
				cis = new CountingInputStream(new FileInputStream(f));
				hdr = new CacheHeader();
			}
			
			// The body length is the file length minus the bytes already consumed. A 1,000-byte
			// file with a 60-byte header yields 940 body bytes; without a header the count is 0
			// and the whole file is read.
			data = CacheIo.readBytes(cis, (int)  (f.length() - CountingInputStream.getCount(cis)));
			return hdr.toEntry(data);
		} catch (IOException e) {
			// Just in case.
			remove(key);
			return null;
		} finally {
			CacheIo.closeQuietly(cis);
		}
	}

	public void open() {

	}

	public void close() {

	}
	
	public synchronized void remove(String key) {
		if (CacheIo.isEmpty(key)){
			return;
		}
		File file = new File(key);
		file.delete();
	}

	public synchronized void save(String key, CacheEntry entry) {
		if (CacheIo.isEmpty(key) || entry == null || entry.data == null) {
			return;
		}
		if (!hasRoomFor(entry.data.length)) {
			return;
		}
		File file = new File(key);
		// An entry saved again replaces its old file, whose bytes are no longer used.
		long old = file.length();
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
			CacheHeader e = new CacheHeader(key, entry);
			// writeTo returns true without writing anything when there are no headers, so the file
			// then holds only the body.
			boolean success = e.writeTo(fos);
			if (!success) {
				fos.close();
				throw new IOException();
			}
			fos.write(entry.data);
			// Example: replacing a 300-byte file with a 500-byte one adds 200. File.length gives 0
			// for a file that did not exist, so a new file adds its full size.
			usedBytes += file.length() - old;
		} catch (IOException e) {
			// Try to recover.
			CacheIo.closeQuietly(fos);
			if (file.exists()) {
				file.delete();
			}
		} finally {
			CacheIo.closeQuietly(fos);
		}
	}

	private boolean hasRoomFor(int needed) {
		// The comparison is strict: with usedBytes at 5,242,000, an 880-byte body reaches exactly
		// 5,242,880 and is refused. Only the body length is checked, not the header size.
		return (this.usedBytes + needed) < this.maxBytes;
	}


	public static final class CacheHeader {

		public String key;
		public long timestamp;
		public long lastAccess;
		public long expiry;
		public Map<String, String> headers;
		
		public CacheHeader() {

		}

		public CacheHeader(String key, CacheEntry entry) {
			this.key = entry.key;
			this.timestamp = entry.timestamp;
			this.lastAccess = entry.lastAccess;
			this.expiry = entry.expiry;
			this.headers = entry.headers;
		}

		public static CacheHeader readHeader(InputStream is) throws IOException {
			CacheHeader entry = new CacheHeader();
			int magic = CacheIo.readInt(is);
			if (magic != MAGIC) {
				// The file was written without a header.
				return null;
			}
			entry.key = CacheIo.readString(is);
			// An empty string stands for a null key, matching writeTo, which writes null as an
			// empty string.
			if (entry.key.equals("")) {
				entry.key = null;
			}
			entry.timestamp = CacheIo.readLong(is);
			entry.lastAccess = CacheIo.readLong(is);
			entry.expiry = CacheIo.readLong(is);
			entry.headers = CacheIo.readMap(is);
			return entry;
		}

		public CacheEntry toEntry(byte[] data) {
			CacheEntry e = new CacheEntry();
			e.data = data;
			e.key = this.key;
			e.timestamp = this.timestamp;
			e.lastAccess = this.lastAccess;
			e.expiry = this.expiry;
			e.headers = this.headers;
			return e;
		}

		public boolean writeTo(OutputStream os) {
			// No header is written here, so load later rebuilds a header with default fields and a
			// null headers map.
			if (headers == null || headers.isEmpty()) {
				return true;
			}
			try {
				CacheIo.writeInt(os, MAGIC);
				CacheIo.writeString(os, key == null ? "" : key);
				CacheIo.writeLong(os, timestamp);
				CacheIo.writeLong(os, lastAccess);
				CacheIo.writeLong(os, expiry);
				CacheIo.writeMap(headers, os);
				os.flush();
				return true;
			} catch (IOException e) {
				return false;
			}
		}

	}
	// 对文件的读取操作，为了弄清楚流结尾的的偏移处。
	public static class CountingInputStream extends FilterInputStream {
		/**
		 * Counts the bytes delivered so far; end-of-stream results (-1) are not added. mark and
		 * reset save and restore it so that it matches the stream position after a reset.
		 */
		public int count = 0;
		public int markPos = 0;

		public CountingInputStream(InputStream in) {
			super(in);

		}

		public static int getCount(CountingInputStream cis){
			return cis.count;
		}

		@Override
		public synchronized void mark(int readlimit) {
			markPos = count;
			super.mark(readlimit);
		}

		@Override
		public int read() throws IOException {
			int result = super.read();
			if (result != -1) {
				count++;
			}
			return result;
		}

		@Override
		public int read(byte[] buffer, int offset, int count) throws IOException {
			int result = super.read(buffer, offset, count);
			if (result != -1) {
				this.count += result;
			}
			return result;
		}

		@Override
		public synchronized void reset() throws IOException {
			count = markPos;
			super.reset();
		}
	}

}
