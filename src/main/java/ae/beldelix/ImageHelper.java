package ae.beldelix;

import ae.brivilia.R;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.load.o.j_2;
import com.bumptech.glide.load.q.e.c_2;

import d.a.a.e_2;
import d.a.a.t.h_2;

public class ImageHelper {

    private static ImageHelper mInstance;

    /**
     * Created lazily on the first call and reused after that.
     */
    public static ImageHelper getInstance() {
        if (mInstance == null) {
            mInstance = new ImageHelper();
        }
        return mInstance;
    }

    /**
     * A null image leaves the view as it is, with no placeholder. Any failure is logged and not
     * rethrown.
     */
    public void setImageAndFitInView(final Context context, final ImageView imageView, Uri image) {
        if (image != null) {
            try {
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                h_2 options = new h_2()
                        .placeholder(R.drawable.no_image)
                        .diskCacheStrategy(j_2.b);
                // thumbnail(0.2f) first loads a preview at 20% of the target size.
                e_2.f(context).load(image).thumbnail(0.2f).transition(c_2.b(300)).apply(options).into(imageView);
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
                h_2 options = new h_2()
                        .placeholder(R.drawable.no_image)
                        .diskCacheStrategy(j_2.b);
                e_2.f(context).load(image).thumbnail(0.2f).transition(c_2.b(300)).apply(options).into(imageView);
            } catch (Exception ex) {
                Logger.e("Log", ex);
            }
        }
    }

    /**
     * Same load as setImageAndFitInView, but the view keeps its current scale type.
     */
    public void setImageInView(final Context context, final ImageView imageView, String image) {
        if (!TextUtils.isEmpty(image)) {
            try {
                image = StringUtils.getImageURL(image);
                image = image.replaceAll("(?<!(http:|https:))//", "/");
                h_2 options = new h_2()
                        .placeholder(R.drawable.no_image)
                        .diskCacheStrategy(j_2.b);
                e_2.f(context).load(image).thumbnail(0.2f).transition(c_2.b(300)).apply(options).into(imageView);
            } catch (Exception ex) {
                Logger.e("Log", ex);
            }
        }
    }
}
