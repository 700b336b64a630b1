/*
 * Callbacks for the stages of a file upload: start, progress text per file, completion with an id
 * and file name, or failure with a message.
 */
package ae.evberex;

public interface FileUploadListener {

	public void initialiseUpload();

	public void inProgress(String uploadedFileName, String progress);

	public void uploadCompleted(String docSeqId, String fileName);

	public void uploadFailed(String errorMessage);

}
