/*
 * Receives each HTTP event of a MultipartUploadTask as its message type and data.
 */
package downloadmanager;

public interface UploadEventListener {
	public void onEvent(int type, Object data);
}
