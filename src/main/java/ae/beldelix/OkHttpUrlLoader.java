package ae.beldelix;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import com.squareup.okhttp.OkHttpClient;

import java.io.InputStream;

/**
 * handles() returns true for every model, so this loader accepts any model it is offered.
 */
public class OkHttpUrlLoader implements ModelLoader<GlideUrl, InputStream> {

  private final OkHttpClient client;

  public OkHttpUrlLoader(OkHttpClient client) {
    this.client = client;
  }

  @Override
  public ModelLoader.LoadData<InputStream> buildLoadData(GlideUrl model, int width, int height,
                                 Options options) {
    return new ModelLoader.LoadData<>(model, new OkHttpStreamFetcher(client, model));
  }

  @Override
  public boolean handles(GlideUrl model) {
    // Handle fetching all URLs.
    return true;
  }

  /**
   * The default factory for {@link OkHttpUrlLoader}s.
   */
  public static class Factory implements ModelLoaderFactory<GlideUrl, InputStream> {
    private static volatile OkHttpClient internalClient;

    /**
     * Held by this factory alone, so every loader it builds uses the client it was given.
     */
    private final OkHttpClient client;

    public Factory() {
      this(getInternalClient());
    }

    /**
     * Constructor for a new Factory that runs requests using the given client.
     */
    public Factory(OkHttpClient client) {
      this.client = client;
    }

    /**
     * Double-checked creation. The field is volatile so other threads never see a partly built
     * client.
     */
    private static OkHttpClient getInternalClient() {
      if (internalClient == null) {
        synchronized (Factory.class) {
          if (internalClient == null) {
            internalClient = new OkHttpClient();
          }
        }
      }
      return internalClient;
    }

    @Override
    public ModelLoader<GlideUrl, InputStream> build(MultiModelLoaderFactory multiFactory) {
      // Each build wraps this factory's client.
      return new OkHttpUrlLoader(client);
    }

    @Override
    public void teardown() {
      // Do nothing, this instance doesn't own the client.
    }
  }
}
