/*
 * Builds one multipart/form-data body that holds the file, or a slice of it, as a single form
 * field and posts it with HttpRequest. init must be called before upload or cancel, because it
 * creates the request and records the file size. Every HTTP event is forwarded to the listener,
 * and on event type 5 the file may be deleted.
 */
package downloadmanager;

import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.tools.FILE;

import java.io.UnsupportedEncodingException;

import app.http.HttpEventListener;

import util.StringUtil;

import app.http.HttpRequest;

/**
 * upload single file use multipart
 *
 */
public class MultipartUploadTask {
	
	public final static int CHUNK_SIZE = 1024;
	public final static String BOUNDARY = "---------------------------7dc3342271896";
	/**
	 * The closing delimiter is CRLF, then "--", the boundary and "--", matching the "--" plus
	 * BOUNDARY used in the opening line.
	 */
	public final static String BOUNDARY_END = "\r\n-----------------------------7dc3342271896--\r\n";
	
	public String uploadUrl;
	public String filePath;
	public String fieldName;
	public boolean deleteOnDone;
	public int fileSize;
	public int uploadedChunks;
	public int lastChunkSize;
	
	public int chunkIndex;
	
	public UploadEventListener listener;
	public HttpRequest http;
	public byte[] body;

	private String buildFileName(){
		String name = FILE.getName(filePath);
		String ext = FILE.getExt(filePath);
		if(StringUtil.isEmpty(ext)){
			// When FILE.getExt returns empty, ".jpg" is appended to the name sent as the filename.
			name += ".jpg";
		}
		return name;
	}
	
	private void buildBody(){
		body = null;
		int index = 0;
		StringBuilder buffer = new StringBuilder();
		String p = "--";
		buffer.append(p).append(BOUNDARY).append("\r\n");
		p = "Content-Disposition: form-data; name=\""+ fieldName +"\"; filename=\""+ buildFileName() +"\"\r\n";
		buffer.append(p);
		p = "Content-Type: application/octet-stream\r\n";
		buffer.append(p);
		p = "\r\n";
		buffer.append(p);
		byte[] header = null;
		try {
			header = buffer.toString().getBytes("utf-8");
		} catch (Exception e) {
			return;
		}
		
		int len = 0;
		// chunkIndex 0 sends the whole file, chunkIndex one past uploadedChunks sends
		// lastChunkSize bytes, and any other value sends CHUNK_SIZE bytes.
		if (chunkIndex == 0) {
			len = fileSize;
		}else if (chunkIndex == uploadedChunks + 1){
			len = lastChunkSize;
		}else {
			len = CHUNK_SIZE;
		}
		
		// BOUNDARY_END is ASCII, so its char length equals its UTF-8 byte length and the array
		// fits exactly.
		body = new byte[header.length + len + BOUNDARY_END.length()];

		
		System.arraycopy(header, 0, body, index, header.length);
		index += header.length;
		
		// Data is read from uploadedChunks * CHUNK_SIZE; with two chunks already sent it starts at
		// byte 2048. A failed read leaves body null, so upload sends nothing.
		if(!FILE.readData(filePath, uploadedChunks * CHUNK_SIZE, len, body, index)){
			body = null;
			return;
		}
		index += len;
		
		// Advances only after a successful read, so the next call reads the following slice.
		uploadedChunks ++;
		try {
			header = BOUNDARY_END.getBytes("utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		System.arraycopy(header, 0, body, index, header.length);
	}
	
	public void init(String filePath, String uploadUrl, String field_name, boolean deleteOnDone){
		this.uploadUrl = uploadUrl;
		this.filePath = filePath;
		this.fieldName = field_name;
		this.deleteOnDone = deleteOnDone;

		fileSize = (int) FILE.getSize(filePath);
		
		http = new HttpRequest();
		http.setListener(new HttpEventListener() {
			@Override
			public void onHttpEvent(app.http.HttpRequest request, int msgType, Object data) {
				switch (msgType) {
				case 5:
				{
					// The file is deleted only when deleteOnDone is set and chunkIndex is 0 or
					// equals uploadedChunks.
					if((chunkIndex == 0 || chunkIndex == uploadedChunks) && deleteOnDone){
						FILE.delete(filePath);
					}
					break;
				}
				default:
					break;
				}
				
				if (listener != null){
					listener.onEvent(msgType, data);
				}
			}
		});
	}

	public void upload(){
		String url = "";
		url += URL.appendURLParam(uploadUrl);
		buildBody();
		if (body == null) {
			return;
		}
		
		http.addHeader("Content-Type", "multipart/form-data;boundary=" + BOUNDARY);
		http.postBytes(url, body);
		
		
	}
	
	public void setListener(UploadEventListener listener) {
		this.listener = listener;
	}
	
	public void cancel(){
		http.cancel();
	}
}
