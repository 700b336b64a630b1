package ae.beldelix;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;

import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

/**
 * The request options type GlideRequests keeps as its default options (what Glide's annotation
 * processor would generate for FNPGlideModule). FNPGlideModule declares no extensions, so these
 * are plain RequestOptions.
 */
public final class GlideOptions extends RequestOptions implements Cloneable {

  /**
   * Options are applied onto this object, or onto a copy when auto-clone is on; either way the
   * result is still a GlideOptions.
   */
  @Override
  @NonNull
  @CheckResult
  public GlideOptions apply(@NonNull BaseRequestOptions<?> options) {
    return (GlideOptions) super.apply(options);
  }
}
