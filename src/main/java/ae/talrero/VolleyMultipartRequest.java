/*
 * Uploads one file, picked by content Uri, as a multipart/form-data POST through Volley and parses
 * the reply as JSON. The constructor records the file's size and name. When Volley sends the
 * request it calls getBody, which may swap in an optimized temp copy of the file. getBody then
 * writes the whole multipart body into memory through CountingOutputStream, which reports progress
 * to the listener, and removes the temp file. The boundary field ties the body to the content type
 * and the headers.
 */
package ae.talrero;

import ae.beldelix.FilesUtil;
import ae.beldelix.Logger;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class VolleyMultipartRequest extends Request<JSONObject> {

    private final Response.Listener<JSONObject> mListener;
    private final Response.ErrorListener mErrorListener;
    private MultipartProgressListener mProgressListener;
    private Uri fileUri;
    private Context mContext;
    private long fileSize;
    private String fileName;
    private String mSession;


    /**
     * Separates the parts; getBody, getBodyContentType and getHeaders must all use this same
     * value, or the server cannot split the body.
     */
    private String boundary = "*****";

    private static final String PROTOCOL_CHARSET = "utf-8";

    public VolleyMultipartRequest(String url, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener, MultipartProgressListener progressListener, String session, Context context, Uri uri) {
        super(Request.Method.POST, url, errorListener);
        mListener = listener;
        mErrorListener = errorListener;
        mProgressListener = progressListener;
        fileUri = uri;
        mSession = session;
        mContext = context;

        fileSize = FilesUtil.getFileSize(mContext, uri);
        fileName = FilesUtil.getFileName(mContext, uri);
    }

    @Override
    public void deliverError(VolleyError error) {
        mErrorListener.onErrorResponse(error);
    }

	@Override
	protected void deliverResponse(JSONObject response) {
		mListener.onResponse(response);
	}

    @Override
    public byte[] getBody() {

        // The extension is whatever follows the last dot; with no dot, lastIndexOf gives -1 and
        // the whole name is used, so "photo" gives "photo".
        int extension = fileName.lastIndexOf(".");
        String ext = fileName.substring(extension+1);

        Uri sourceUri = fileUri;
        File tempFile = FilesUtil.getTempPhotoFile(mContext, ext);
        if (tempFile != null){

            Uri tempFileUri = FilesUtil.getFileUri(mContext, tempFile);

            // A failed optimisation is only logged; the size and name checks below then decide
            // whether the copy is used.
            try {
                FilesUtil.copyAndOptimizeImage(mContext, fileUri, tempFileUri);
            } catch (Exception e) {
                Logger.e("fnp.camera", e);
            }

            long tempfileSize = FilesUtil.getFileSize(mContext, tempFileUri);
            String tempFileName = FilesUtil.getFileName(mContext, tempFileUri);
            if(!TextUtils.isEmpty(tempFileName)){
                // The copy replaces the original only when it has a name and its size exceeds
                // 102400 bytes (100 KiB); otherwise the original Uri is read.
                if(tempfileSize > 102400)
                    sourceUri = tempFileUri;
            }
        }

        ByteArrayOutputStream bos = new ByteArrayOutputStream();

        // Progress is measured against fileSize of the original Uri, taken in the constructor,
        // even when the copy is the one read.
        CountingOutputStream dos = new CountingOutputStream(bos, fileSize, mProgressListener);
        try {
            InputStream fileInputStream = mContext.getContentResolver().openInputStream(sourceUri);

            // populate text payload
            String lineEnd = "\r\n";
            String twoHyphens = "--";

            dos.writeBytes(twoHyphens + boundary + lineEnd);
            // Spaces are stripped from the file name in the part header, and writeBytes writes one
            // byte per char, keeping only its low eight bits.
            dos.writeBytes("Content-Disposition: form-data; name=\"uploaded_file\";filename=\"" + fileName.replace(" ", "") + "\"" + lineEnd);
            dos.writeBytes(lineEnd);

            // write data in chunks of at most 512 KB
            int bufferSize = 524288;
            byte[] buffer = new byte[bufferSize];
            // read returns -1 at end of stream, which ends the loop; each chunk passes through
            // dos, so the progress listener sees it.
            int bytesRead = fileInputStream.read(buffer, 0, bufferSize);
            while (bytesRead > 0) {
                dos.write(buffer, 0, bytesRead);
                bytesRead = fileInputStream.read(buffer, 0, bufferSize);
            }
            fileInputStream.close();

            // send multipart form data necessary after file data
            dos.writeBytes(lineEnd);
            // The closing boundary carries a trailing "--" to mark the end of the multipart body.
            dos.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd);

            // pass to multipart body
            FilesUtil.cleanupImageFile(tempFile);
            return bos.toByteArray();

        } catch (IOException e) {
            Logger.e("Log", e);
            FilesUtil.cleanupImageFile(tempFile);
            // The temp file is removed before rethrowing, and the IOException is wrapped because
            // this getBody declares no checked exceptions.
            throw new RuntimeException(e);
        }

    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data;boundary=" + boundary;
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("Connection", "Keep-Alive");
        params.put("ENCTYPE", "multipart/form-data");
        params.put("User-Agent", System.getProperty("http.agent"));
        // The session is passed to the server as the JSESSIONID cookie.
        params.put("Cookie", "JSESSIONID=" + mSession);
        params.put("Content-Type", "multipart/form-data;boundary=" + boundary);
        params.put("uploaded_file", fileName);
        return params;
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            String jsonString = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers, PROTOCOL_CHARSET));

            return Response.success(
                    new JSONObject(jsonString),
                    HttpHeaderParser.parseCacheHeaders(response));

        } catch (Exception e) {
            return Response.error(new ParseError(e));
        }
    }

    /**
     * Forwards bytes to the wrapped stream. When a listener is set, it adds each write's length to
     * transferred and reports a progress value and a "sent/total" size text after every write;
     * with no listener, nothing is counted.
     */
    public class CountingOutputStream extends DataOutputStream {
        private final MultipartProgressListener progListener;
        private long transferred;
        private long fileLength;

        public CountingOutputStream(final OutputStream out, long length, final MultipartProgressListener listener) {
            super(out);
            this.fileLength = length;
            progListener = listener;
            transferred = 0;
        }

        @Override
        public void write(int b) throws IOException {
            out.write(b);
            if (progListener != null) {
                transferred++;
                progListener.transferred(FilesUtil.getProgress(transferred,fileLength),FilesUtil.getFileSize(transferred)+"/"+FilesUtil.getFileSize(fileLength));
            }
        }

        @Override
        public void write(byte[] b, int off, int len) throws IOException {
            out.write(b, off, len);
            if (progListener != null) {
                transferred += len;
                progListener.transferred(FilesUtil.getProgress(transferred,fileLength),FilesUtil.getFileSize(transferred)+"/"+FilesUtil.getFileSize(fileLength));
            }
        }
    }

    /**
     * Upload progress callback; both values arrive as strings already formatted by FilesUtil.
     */
    public interface MultipartProgressListener {
        void transferred(String progress, String bytesMsg);
    }
}
