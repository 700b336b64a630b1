/*
 * Narrows Glide's RequestManager so every request-building call returns the app's GlideRequest or
 * GlideRequests type, letting callers chain without casting. Each override calls the superclass
 * and only casts the result. The casts hold because the superclass builds its typed requests
 * through as(), which is overridden here to create a GlideRequest. Options stored through
 * setRequestOptions are always GlideOptions.
 */
package ae.beldelix;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.request.RequestListener;

import java.io.File;
import java.net.URL;

public class GlideRequests extends RequestManager {

  public GlideRequests(
      Glide glide,
      Lifecycle lifecycle,
      com.bumptech.glide.manager.RequestManagerTreeNode requestTracker,
      Context context) {
    super(glide, lifecycle, requestTracker, context);
  }

  @Override
  public GlideRequests addDefaultRequestListener(RequestListener<Object> listener) {
    // The superclass returns this same manager, so the cast always succeeds and configuration
    // calls can chain.
    return (GlideRequests) super.addDefaultRequestListener(listener);
  }

  @Override
  public synchronized GlideRequests applyDefaultRequestOptions(
      com.bumptech.glide.request.RequestOptions requestOptions) {
    return (GlideRequests) super.applyDefaultRequestOptions(requestOptions);
  }

  /**
   * This is the one place requests are created. The superclass's asBitmap, asDrawable, asFile,
   * asGif and load overloads all route through it, so what it returns decides whether the casts
   * below succeed.
   */
  @Override
  public <ResourceType> GlideRequest<ResourceType> as(Class<ResourceType> resourceClass) {
    return new GlideRequest<>(glide, this, resourceClass, context);
  }

  @Override
  public GlideRequest<Bitmap> asBitmap() {
    return (GlideRequest<Bitmap>) super.asBitmap();
  }

  @Override
  public GlideRequest<Drawable> asDrawable() {
    return (GlideRequest<Drawable>) super.asDrawable();
  }

  @Override
  public GlideRequest<File> asFile() {
    return (GlideRequest<File>) super.asFile();
  }

  @Override
  public GlideRequest<com.bumptech.glide.load.resource.gif.GifDrawable> asGif() {
    return (GlideRequest<com.bumptech.glide.load.resource.gif.GifDrawable>) super.asGif();
  }

  @Override
  public GlideRequest<File> download(Object model) {
    // Unlike asFile, this also applies the superclass's download-only options and the model in one
    // step, so the request fetches the source data as a cached file.
    return (GlideRequest<File>) super.download(model);
  }

  @Override
  public GlideRequest<File> downloadOnly() {
    return (GlideRequest<File>) super.downloadOnly();
  }

  @Override
  public GlideRequest<Drawable> load(Bitmap bitmap) {
    return (GlideRequest<Drawable>) super.load(bitmap);
  }

  @Override
  public GlideRequest<Drawable> load(Drawable drawable) {
    return (GlideRequest<Drawable>) super.load(drawable);
  }

  @Override
  public GlideRequest<Drawable> load(Uri uri) {
    return (GlideRequest<Drawable>) super.load(uri);
  }

  @Override
  public GlideRequest<Drawable> load(File file) {
    return (GlideRequest<Drawable>) super.load(file);
  }

  @Override
  public GlideRequest<Drawable> load(Integer resourceId) {
    return (GlideRequest<Drawable>) super.load(resourceId);
  }

  @Override
  public GlideRequest<Drawable> load(Object model) {
    return (GlideRequest<Drawable>) super.load(model);
  }

  @Override
  public GlideRequest<Drawable> load(String string) {
    return (GlideRequest<Drawable>) super.load(string);
  }

  @Deprecated
  @Override
  public GlideRequest<Drawable> load(URL url) {
    return (GlideRequest<Drawable>) super.load(url);
  }

  @Override
  public GlideRequest<Drawable> load(byte[] model) {
    return (GlideRequest<Drawable>) super.load(model);
  }

  @Override
  public synchronized GlideRequests setDefaultRequestOptions(
      com.bumptech.glide.request.RequestOptions requestOptions) {
    return (GlideRequests) super.setDefaultRequestOptions(requestOptions);
  }

  @Override
  protected void setRequestOptions(com.bumptech.glide.request.RequestOptions toSet) {
    // A plain RequestOptions is merged into a new GlideOptions by apply. For example, options
    // built as new RequestOptions().placeholder(...) are stored with that placeholder, but as a
    // GlideOptions.
    if (toSet instanceof GlideOptions) {
      super.setRequestOptions(toSet);
    } else {
      super.setRequestOptions(new GlideOptions().apply(toSet));
    }
  }
}
