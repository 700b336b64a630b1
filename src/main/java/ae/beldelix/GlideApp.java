/*
 * Static facade over Glide: every method forwards its arguments unchanged to the matching Glide
 * static method, and the with overloads narrow the returned request manager to GlideRequests. The
 * private constructor keeps the class from being instantiated.
 */
package ae.beldelix;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;

import java.io.File;

@SuppressWarnings("unused")
public final class GlideApp {
    private GlideApp() {
    }

    public static Glide get(@NonNull Context context) {
        return Glide.get(context);
    }

    @Deprecated
    public static void init(@NonNull Glide glide) {
        Glide.init(glide);
    }

    /**
     * Builds the Glide singleton from the given builder; the null marking means a builder is
     * optional here.
     */
    public static void init(@NonNull Context context, @Nullable GlideBuilder builder) {
        Glide.init(context, builder);
    }

    /**
     * Releases the Glide singleton, so a later get or with call builds a new one.
     */
    public static void tearDown() {
        Glide.tearDown();
    }

    @NonNull
    public static File getPhotoCacheDir(@NonNull Context context) {
        return Glide.getPhotoCacheDir(context);
    }

    /**
     * Unlike the one-argument form, this may return null as its annotation states, so callers must
     * check before using the directory.
     */
    @Nullable
    public static File getPhotoCacheDir(@NonNull Context context, @NonNull String cacheName) {
        return Glide.getPhotoCacheDir(context, cacheName);
    }

    @NonNull
    public static GlideRequests with(@NonNull Context context) {
        // Each with overload casts its result to GlideRequests. The cast fails at runtime if Glide
        // returns any other type.
        return (GlideRequests) Glide.with(context);
    }

    @NonNull
    public static GlideRequests with(@NonNull Activity activity) {
        return (GlideRequests) Glide.with(activity);
    }

    /**
     * Overload for the platform android.app.Fragment, marked deprecated; the androidx Fragment
     * overload below handles the androidx type.
     */
    @SuppressWarnings("deprecation")
    @Deprecated
    @NonNull
    public static GlideRequests with(@NonNull Fragment fragment) {
        return (GlideRequests) Glide.with(fragment);
    }

    @NonNull
    public static GlideRequests with(@NonNull androidx.fragment.app.Fragment fragment) {
        return (GlideRequests) Glide.with(fragment);
    }

    @NonNull
    public static GlideRequests with(@NonNull FragmentActivity activity) {
        return (GlideRequests) Glide.with(activity);
    }

    @NonNull
    public static GlideRequests with(@NonNull View view) {
        return (GlideRequests) Glide.with(view);
    }
}
