/*
 * Fills each row with its category's description, placed in the R.id.destination TextView of the
 * row that ArrayAdapter inflates or reuses.
 */
package ae.rallazo;

import ae.brivilia.R;
import ae.obritor.CategoryDetails;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

public class CategoryAdapter extends ArrayAdapter {

    public CategoryAdapter(Context context, int resource, int textViewResourceId, List objects) {
        super(context, resource, textViewResourceId, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The items must be CategoryDetails and the row must contain R.id.destination, because the
        // cast and setText rely on both.
        View view = super.getView(position, convertView, parent);
        TextView destination = (TextView) view.findViewById(R.id.destination);
        destination.setText(((CategoryDetails) getItem(position)).getCategoryDescription());
        return view;
    }

}
