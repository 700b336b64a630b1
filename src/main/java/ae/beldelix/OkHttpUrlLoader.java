package ae.beldelix;

import com.bumptech.glide.load.j_2;
import com.bumptech.glide.load.p.g_2;
import com.bumptech.glide.load.p.n;
import com.bumptech.glide.load.p.o;
import com.bumptech.glide.load.p.r;

import d.e.a.u;

import java.io.InputStream;

/**
 * handles() returns true for every model, so this loader accepts any model it is offered.
 */
public class OkHttpUrlLoader implements n<g_2, InputStream> {

  private final u client;

  public OkHttpUrlLoader(u client) {
    this.client = client;
  }

  @Override
  public n.a_2<InputStream> buildLoadData(g_2 model, int width, int height,
                                 j_2 options) {
    return new n.a_2<>(model, new OkHttpStreamFetcher(client, model));
  }

  @Override
  public boolean handles(g_2 model) {
    // Handle fetching all URLs.
    return true;
  }

  /**
   * The default factory for {@link OkHttpUrlLoader}s.
   */
  public static class Factory implements o<g_2, InputStream> {
    private static volatile u internalClient;

    /**
     * Static and shared by all factories. Each new Factory overwrites it, so every loader built
     * afterwards uses the client passed last.
     */
    private static u client;

    public Factory() {
      this(getInternalClient());
    }

    /**
     * Constructor for a new Factory that runs requests using the given client.
     */
    public Factory(u client) {
      Factory.client = client;
    }

    /**
     * Double-checked creation. The field is volatile so other threads never see a partly built
     * client.
     */
    private static u getInternalClient() {
      if (internalClient == null) {
        synchronized (Factory.class) {
          if (internalClient == null) {
            internalClient = new u();
          }
        }
      }
      return internalClient;
    }

    @Override
    public n<g_2, InputStream> build(r multiFactory) {
      // Each build wraps whichever client is current at that moment.
      return new OkHttpUrlLoader(client);
    }

    @Override
    public void teardown() {
      // Do nothing, this instance doesn't own the client.
    }
  }
}
