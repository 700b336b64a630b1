package ae.zalnevan;

import ae.brisarex.Services;
import ae.brivilia.DashBoardActivity;
import ae.brivilia.R;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Images come from the image host's URLs through Glide, which FNPGlideModule sets up to fetch
 * with OkHttp (OkHttpUrlLoader); the placeholder stands while loading and when a load fails.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImagesTest extends ProductTestBase {

    /** Glide starts once per process; the tests share one JVM. */
    @Before
    public void freshGlide() {
        Glide.tearDown();
    }

    private static boolean placeholder(ImageView view) {
        return view.getDrawable() != null && shadowOf(view.getDrawable()).getCreatedFromResId() == R.drawable.no_image;
    }

    /** A product's picture in the list is the host's PNG, fetched by OkHttp; a failed load on its page leaves the placeholder. */
    @Test
    public void productImagesFromTheHostOrThePlaceholder() {
        DashBoardActivity home = openProduct("Cakes", "Photo Cakes", "Photo Cake", "Photo Cake");
        home.onBackPressed();
        waitUntil("the list again", () -> products(home).contains("Photo Cake"));
        ImageView picture = home.findViewById(R.id.rvProductsList).findViewById(R.id.ivProductImage);
        Matcher request = Pattern.compile("\"/p/p107-([0-9a-f]{6})\\.png okhttp/[^\"]+\"").matcher("");
        waitUntil("the picture", () -> !placeholder(picture) && request.reset(server.debug("images")).find());
        Drawable shown = picture.getDrawable();
        if (shown instanceof TransitionDrawable) shown = ((TransitionDrawable) shown).getDrawable(1);
        int pixel = ((BitmapDrawable) shown).getBitmap().getPixel(0, 0);
        int colour = Integer.parseInt(request.group(1), 16);
        assertEquals(Color.red(colour) >> 3, Color.red(pixel) >> 3);
        assertEquals(Color.green(colour) >> 3, Color.green(pixel) >> 3);
        assertEquals(Color.blue(colour) >> 3, Color.blue(pixel) >> 3);

        // The image host loses its files.
        Services.ImageUrl = server.baseUrl() + "/img/uploads/";
        picture.performClick();
        waitUntil("the product page's picture asked for", () -> server.debug("images").contains("\"/uploads/p/p107-") && !loading());
        assertEquals("Photo Cake", text(home, R.id.tvProductName));
        assertTrue(placeholder(home.findViewById(R.id.ivProductImage)));
    }
}
