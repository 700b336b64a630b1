/*
 * Configures Glide for the whole app based on the device's capabilities. applyOptions and
 * registerComponents run the same device test, so a high-performing device gets full-quality
 * decoding and normal memory use, and any other device gets the cheaper format and a low memory
 * category. It also routes URL image streams through OkHttpUrlLoader and turns off manifest module
 * lookup.
 */
package ae.beldelix;

import android.app.ActivityManager;
import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.model.GlideUrl;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.request.RequestOptions;

import java.io.InputStream;

/**
 * To configure global settings for Glide
 **/
@GlideModule
public class FNPGlideModule extends AppGlideModule {

    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        if (isHighPerformingDevice(context)) {
            // ARGB_8888 uses 4 bytes per pixel; RGB_565 uses only 2 and has no alpha.
            builder.setDefaultRequestOptions(new RequestOptions().format(DecodeFormat.PREFER_ARGB_8888));
        } else {
            builder.setDefaultRequestOptions(new RequestOptions().format(DecodeFormat.PREFER_RGB_565));
        }
        super.applyOptions(context, builder);
    }

    private boolean isHighPerformingDevice(Context ctx) {
        ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        // All three tests must pass. For example, 8 cores with memory class 256 on a device not
        // marked low-RAM counts as high performing, but 4 cores with memory class 96 does not.
        return !am.isLowRamDevice() && Runtime.getRuntime().availableProcessors() >= 4 && am.getMemoryClass() >= 128;
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        glide.setMemoryCategory(isHighPerformingDevice(context) ? com.bumptech.glide.MemoryCategory.NORMAL : com.bumptech.glide.MemoryCategory.LOW);
        // Streams for GlideUrl models are loaded through OkHttpUrlLoader.
        registry.replace(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory());
        super.registerComponents(context, glide, registry);
    }
}
