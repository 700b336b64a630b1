package ae.beldelix;

import android.app.ActivityManager;
import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.load.b_2;
import com.bumptech.glide.load.p.g_2;

import d.a.a.e_2;
import d.a.a.f_2;
import d.a.a.k;
import d.a.a.r.a_2;
import d.a.a.t.h_2;

import java.io.InputStream;

/**
 * To configure global settings for Glide
 **/
@GlideModule
public class FNPGlideModule extends a_2 {

    @Override
    public void applyOptions(@NonNull Context context, @NonNull f_2 builder) {
        if (isHighPerformingDevice(context)) {
            // ARGB_8888 uses 4 bytes per pixel and RGB_565 uses 2, so weaker devices use half the
            // bitmap memory.
            builder.a(new h_2().format(b_2.PREFER_ARGB_8888));
        } else {
            builder.a(new h_2().format(b_2.PREFER_RGB_565));
        }
        super.applyOptions(context, builder);
    }

    /**
     * True only when the device is not flagged low-RAM, has at least 4 cores and has a per-app
     * memory class of at least 128 MB. If any test fails, the result is false.
     */
    private boolean isHighPerformingDevice(Context ctx) {
        ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        return !am.isLowRamDevice() && Runtime.getRuntime().availableProcessors() >= 4 && am.getMemoryClass() >= 128;
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull e_2 glide, @NonNull k registry) {
        glide.a(isHighPerformingDevice(context) ? d.a.a.h_2.NORMAL : d.a.a.h_2.LOW);
        // Streams for g_2 models are loaded through OkHttpUrlLoader.
        registry.b(g_2.class, InputStream.class, new OkHttpUrlLoader.Factory());
        super.registerComponents(context, glide, registry);
    }
}
