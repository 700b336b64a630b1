package ae.beldelix;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import d.a.a.e_2;
import d.a.a.f_2;

import java.io.File;

@SuppressWarnings("unused")
public final class GlideApp {
    /**
     * Not instantiable. All access goes through the static methods.
     */
    private GlideApp() {
    }

    public static e_2 get(@NonNull Context context) {
        return e_2.b(context);
    }

    @Deprecated
    public static void init(@NonNull e_2 glide) {
        e_2.a(glide);
    }

    public static void init(@NonNull Context context, @Nullable f_2 builder) {
        e_2.a(context, builder);
    }

    public static void tearDown() {
        e_2.j();
    }

    @NonNull
    public static File getPhotoCacheDir(@NonNull Context context) {
        return e_2.c(context);
    }

    @Nullable
    public static File getPhotoCacheDir(@NonNull Context context, @NonNull String cacheName) {
        return e_2.a(context, cacheName);
    }

    @NonNull
    public static GlideRequests with(@NonNull Context context) {
        // Each with overload casts its result to GlideRequests. The cast fails at runtime if e_2
        // returns any other type.
        return (GlideRequests) e_2.f(context);
    }

    @NonNull
    public static GlideRequests with(@NonNull Activity activity) {
        return (GlideRequests) e_2.a(activity);
    }

    @SuppressWarnings("deprecation")
    @Deprecated
    @NonNull
    public static GlideRequests with(@NonNull Fragment fragment) {
        return (GlideRequests) e_2.a(fragment);
    }

    @NonNull
    public static GlideRequests with(@NonNull androidx.fragment.app.Fragment fragment) {
        return (GlideRequests) e_2.a(fragment);
    }

    @NonNull
    public static GlideRequests with(@NonNull FragmentActivity activity) {
        return (GlideRequests) e_2.a(activity);
    }

    @NonNull
    public static GlideRequests with(@NonNull View view) {
        return (GlideRequests) e_2.a(view);
    }
}
