/*
 * Loads images into ImageViews through Glide with a shared look: a no_image placeholder while
 * loading, a thumbnail at 20% size first, a 300 ms cross-fade and full disk caching. String
 * sources first pass through StringUtils.getImageURL and have doubled slashes collapsed, while Uri
 * sources are loaded as given. Failures are logged and swallowed, and a null or empty source
 * leaves the view untouched.
 */
package ae.beldelix;

import ae.brivilia.R;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

public class ImageHelper {

    private static ImageHelper mInstance;

    /**
     * Creates one shared instance lazily on first call. The class holds no state, so every caller
     * gets the same behavior from it.
     */
    public static ImageHelper getInstance() {
        if (mInstance == null) {
            mInstance = new ImageHelper();
        }
        return mInstance;
    }

    public void setImageAndFitInView(final Context context, final ImageView imageView, Uri image) {
        if (image != null) {
            try {
                // FIT_XY stretches the image to the view's bounds, ignoring aspect ratio.
                // setImageInView skips this step and keeps the view's own scale type.
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                RequestOptions options = new RequestOptions()
                        .placeholder(R.drawable.no_image)
                        .diskCacheStrategy(DiskCacheStrategy.ALL);
                Glide.with(context).load(image).thumbnail(0.2f).transition(DrawableTransitionOptions.withCrossFade(300)).apply(options).into(imageView);
            } catch (Exception ex) {
                Logger.e("Log", ex);
            }
        }
    }

    public void setImageAndFitInView(final Context context, final ImageView imageView, String image) {
        if (!TextUtils.isEmpty(image)) {
            try {
                image = StringUtils.getImageURL(image);
                // collapse duplicate slashes, except the one after the scheme
                image = image.replaceAll("(?<!(http:|https:))//", "/");
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                RequestOptions options = new RequestOptions()
                        .placeholder(R.drawable.no_image)
                        .diskCacheStrategy(DiskCacheStrategy.ALL);
                Glide.with(context).load(image).thumbnail(0.2f).transition(DrawableTransitionOptions.withCrossFade(300)).apply(options).into(imageView);
            } catch (Exception ex) {
                Logger.e("Log", ex);
            }
        }
    }

    public void setImageInView(final Context context, final ImageView imageView, String image) {
        if (!TextUtils.isEmpty(image)) {
            try {
                image = StringUtils.getImageURL(image);
                image = image.replaceAll("(?<!(http:|https:))//", "/");
                RequestOptions options = new RequestOptions()
                        .placeholder(R.drawable.no_image)
                        .diskCacheStrategy(DiskCacheStrategy.ALL);
                Glide.with(context).load(image).thumbnail(0.2f).transition(DrawableTransitionOptions.withCrossFade(300)).apply(options).into(imageView);
            } catch (Exception ex) {
                Logger.e("Log", ex);
            }
        }
    }
}
