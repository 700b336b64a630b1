package ae.brisarex;

import ae.beldelix.StringUtils;
import ae.obritor.AddressDetail;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;

/**
 * Saved-address picker: a CustomBuilder listing each address as "name, address, city". The
 * selection is an address's contact mech id, and the listener gets the index and the contact mech
 * id of the address that was tapped.
 */
public class CustomAddressBuilder {
    private CustomBuilder builder;

    /**
     * Called with this dialog, the index of the address in the list and its contact mech id.
     */
    public interface OnClickListener {
        void onClick(CustomAddressBuilder dialog, int index, Object mechId);
    }

    public CustomAddressBuilder(Context context, String title, boolean isCancelable) {
        builder = new CustomBuilder(context, title, isCancelable);
    }

    public void setSingleChoiceItems(ArrayList<AddressDetail> addresses, String selectedMechId, OnClickListener listener) {
        final ArrayList<AddressDetail> list = addresses != null ? addresses : new ArrayList<AddressDetail>();
        ArrayList<String> labels = new ArrayList<>();
        String selectedLabel = null;
        for (AddressDetail address : list) {
            String label = getLabel(address);
            labels.add(label);
            if (selectedMechId != null && selectedMechId.equals(address.getContactMechId())) {
                selectedLabel = label;
            }
        }
        builder.setSingleChoiceItems(labels, selectedLabel,
                (position, item) -> listener.onClick(this, position, list.get(position).getContactMechId()));
    }

    public void show() {
        builder.show();
    }

    public void dismiss() {
        builder.dismiss();
    }

    /**
     * Name, first address line and city, leaving out parts that are empty or "null".
     */
    private String getLabel(AddressDetail address) {
        StringBuilder label = new StringBuilder();
        String[] parts = {address.getToName(), address.getAddress1(), StringUtils.capitalize(address.getCity())};
        for (String part : parts) {
            if (!TextUtils.isEmpty(part) && !part.equalsIgnoreCase("null")) {
                label.append(label.length() > 0 ? ", " : "").append(part);
            }
        }
        return label.toString();
    }
}
