package ae.beldelix;

import androidx.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.HttpException;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.util.ContentLengthInputStream;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

/**
 * Fetches one image URL for Glide with OkHttp. The GlideUrl's headers go with the request; a 2xx
 * answer hands Glide the body as a stream, anything else fails the load with an HttpException
 * carrying the status code.
 */
public class OkHttpStreamFetcher implements DataFetcher<InputStream> {

  private final OkHttpClient client;
  private final GlideUrl url;
  private InputStream stream;
  private ResponseBody responseBody;
  private volatile Call call;

  public OkHttpStreamFetcher(OkHttpClient client, GlideUrl url) {
    this.client = client;
    this.url = url;
  }

  @Override
  public void loadData(@NonNull Priority priority,
      @NonNull final DataCallback<? super InputStream> callback) {
    Request.Builder requestBuilder = new Request.Builder().url(url.toStringUrl());
    for (Map.Entry<String, String> header : url.getHeaders().entrySet()) {
      requestBuilder.addHeader(header.getKey(), header.getValue());
    }
    call = client.newCall(requestBuilder.build());
    call.enqueue(new Callback() {
      @Override
      public void onFailure(Request request, IOException e) {
        callback.onLoadFailed(e);
      }

      @Override
      public void onResponse(Response response) {
        responseBody = response.body();
        if (!response.isSuccessful()) {
          callback.onLoadFailed(new HttpException(response.message(), response.code()));
          return;
        }
        // OkHttp only logs an exception thrown from here, so a failure to open the body is
        // reported to Glide instead; otherwise the load would never finish.
        try {
          long contentLength = responseBody.contentLength();
          stream = ContentLengthInputStream.obtain(responseBody.byteStream(), contentLength);
        } catch (IOException e) {
          callback.onLoadFailed(e);
          return;
        }
        callback.onDataReady(stream);
      }
    });
  }

  @Override
  public void cleanup() {
    try {
      if (stream != null) {
        stream.close();
      }
    } catch (IOException e) {
      Logger.e("Log", e);
    }
    try {
      if (responseBody != null) {
        responseBody.close();
      }
    } catch (IOException e) {
      Logger.e("Log", e);
    }
  }

  @Override
  public void cancel() {
    Call local = call;
    if (local != null) {
      local.cancel();
    }
  }

  @NonNull
  @Override
  public Class<InputStream> getDataClass() {
    return InputStream.class;
  }

  @NonNull
  @Override
  public DataSource getDataSource() {
    return DataSource.REMOTE;
  }
}
