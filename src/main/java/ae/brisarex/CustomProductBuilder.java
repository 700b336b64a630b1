package ae.brisarex;

import ae.obritor.GiftDetail;

import android.content.Context;

import java.util.ArrayList;

/**
 * Variant picker of the product page: a CustomBuilder listing product variants by their feature
 * (e.g. a size or a flavour). The selection and the chosen item are the feature text, not the
 * variant object.
 */
public class CustomProductBuilder {
    private CustomBuilder builder;

    /**
     * Called with this dialog, the position and the feature text of the variant that was tapped.
     */
    public interface OnClickListener {
        void onClick(CustomProductBuilder builder, int position, Object item);
    }

    public CustomProductBuilder(Context context, String title, boolean isCancelable) {
        builder = new CustomBuilder(context, title, isCancelable);
    }

    public void setSingleChoiceItems(ArrayList<GiftDetail> variants, Object selectedFeature, OnClickListener listener) {
        // The list adapter checks the variant whose feature equals the selected one.
        GiftDetail selectedVariant = null;
        if (variants != null && selectedFeature != null) {
            for (GiftDetail variant : variants) {
                if (selectedFeature.equals(variant.getFeatureDesc())) {
                    selectedVariant = variant;
                }
            }
        }
        builder.setSingleChoiceItems(variants, selectedVariant,
                (position, item) -> listener.onClick(this, position, ((GiftDetail) item).getFeatureDesc()));
    }

    public void show() {
        builder.show();
    }

    public void dismiss() {
        builder.dismiss();
    }
}
