/*
 * Checks a content Uri's file name and size, then sends the file to the upload-image service as a
 * multipart request and reports the outcome through the FileUploadListener. uploadImage shows a
 * Toast and stops early if the name is empty or the size is too small; otherwise it calls
 * initialiseUpload, builds the request with the stored session token, and queues it. The parsed
 * response decides between uploadCompleted and uploadFailed, and progress is forwarded through
 * inProgress. strFileName is shared between uploadImage and the response callback.
 */
package ae.beldelix;

import ae.brisarex.Preferences;
import ae.brisarex.Services;
import ae.brisarex.VolleyUtils;
import ae.brivilia.R;
import ae.evberex.FileUploadListener;
import ae.obritor.KeyValueObject;
import ae.norbevik.ImageUploadParser;
import ae.talrero.UrlBuilder;
import ae.talrero.VolleyMultipartRequest;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;

import org.json.JSONObject;

public class UploadFiles {

    private String strFileName = "";
    private Context mContext;
    private FileUploadListener listener;
    private Uri uplImgUrl;

    public UploadFiles(Context context, Uri url, FileUploadListener listener) {
        mContext = context;
        this.listener = listener;
        uplImgUrl = url;
    }

    public void uploadImage() {
        // The name is kept in a field so the response callback can pass it to uploadCompleted;
        // calling uploadImage again on the same instance overwrites it.
        strFileName = FilesUtil.getFileName(mContext, uplImgUrl);
        long fileSize = FilesUtil.getFileSize(mContext, uplImgUrl);
        // The size limit 102400 is 100 × 1024 bytes and is exclusive, so a file of exactly 102400
        // bytes, or a size of 0, is rejected with a Toast.
        if (TextUtils.isEmpty(strFileName)) {
            Toast.makeText(mContext, VersionUtils.getString(mContext, R.string.source_file_doesnot_exist), Toast.LENGTH_LONG).show();
            return;
        } else if(fileSize <= 102400L){
            // Only files larger than 100 KB are accepted for upload
            Toast.makeText(mContext, VersionUtils.getString(mContext, R.string.file_size_greater_100kb), Toast.LENGTH_LONG).show();
            return;
        }
        // Called only after both checks pass; on an early return the listener receives no callback
        // at all.
        listener.initialiseUpload();

        VolleyMultipartRequest multipartRequest = new VolleyMultipartRequest(UrlBuilder.getUrl(Services.UPLOAD_IMAGE),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        KeyValueObject keyValueObject = new ImageUploadParser(response.toString()).Parse();
                        if (keyValueObject != null) {
                            // The key is tested first, so if both key and value are non-empty the
                            // upload counts as completed.
                            if (!TextUtils.isEmpty(keyValueObject.getKey())) {
                                listener.uploadCompleted(keyValueObject.getKey(), strFileName);
                                return;
                            } else if (!TextUtils.isEmpty(keyValueObject.getValue())) {
                                listener.uploadFailed(keyValueObject.getValue());
                                return;
                            }
                        }
                        // Reached when parsing returns null or when both key and value are empty.
                        listener.uploadFailed(VersionUtils.getString(mContext, R.string.unable_to_upload_file_try_other));
                    }
                }, error -> {
                    listener.uploadFailed(VersionUtils.getString(mContext, R.string.unable_to_upload_file_try_other));
                    Logger.e("LoaderError" + FNPUtil.getErrorMessage(error));
                }, (uplImgUrl1, percentage) -> {
            listener.inProgress(uplImgUrl1, percentage);
                }, Preferences.getInstance(mContext).getStringFromPreference(Preferences.SESSIONTOCKEN, ""), mContext, uplImgUrl);

        // Volley's DefaultRetryPolicy is given a 30000 ms timeout, one retry and a backoff
        // multiplier of 1.0, so the retry also waits 30 seconds.
        multipartRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        multipartRequest.setShouldCache(false);
        VolleyUtils.getInstance(mContext).addToRequestQueue(multipartRequest);
    }

}
