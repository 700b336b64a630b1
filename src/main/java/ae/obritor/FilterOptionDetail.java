package ae.obritor;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * This FilterOptionDetail hold filter options of object.
 */
public class FilterOptionDetail implements Parcelable {

    /** Store HashMap values of Filter Options. */
    private HashMap<String, ArrayList<KeyValueObject>> filterOptions = new HashMap<String, ArrayList<KeyValueObject>>();

    /** Store values of FilterName. */
    private String filterName = "";

    /** Stores value of FilterFacetField. */
    private String filterFacetField = "";

    /**
     * Get method to obtain FilterFacetField.
     * 
     * @return the filter facet field
     */
    public String getFilterFacetField()
    {
        return filterFacetField;
    }

    /**
     * Get method to obtain FilterName.
     * 
     * @return the filter name
     */
    public String getFilterName()
    {
        // The raw "PRICE_AED" name, in any letter case, is shown as "Price", e.g. "price_aed"
        // gives "Price". The field itself and the parcel keep the raw name.
        if (!TextUtils.isEmpty(filterName) && filterName.equalsIgnoreCase("PRICE_AED"))
        {
            return "Price";
        } else
        {
            return filterName;
        }
    }

    /**
     * Get method to obtain FilterOptions.
     * 
     * @return the filter options
     */
    public HashMap<String, ArrayList<KeyValueObject>> getFilterOptions()
    {
        // Returns the live map, not a copy, so changes made through it reach writeToParcel.
        return filterOptions;
    }

    /**
     * Set method for FilterFacetField.
     * 
     * @param filterFacetField
     *            the new filter facet field
     */
    public void setFilterFacetField(String filterFacetField)
    {
        this.filterFacetField = filterFacetField;
    }

    /**
     * Set method for FilterName.
     * 
     * @param filterName
     *            the new filter name
     */
    public void setFilterName(String filterName)
    {
        this.filterName = filterName;
    }

    /**
     * Set method for FilterOptions.
     * 
     * @param filterOptions
     *            the filter options
     */
    public void setFilterOptions(HashMap<String, ArrayList<KeyValueObject>> filterOptions)
    {
        // Stores the caller's map itself. It must not be null, because writeToParcel calls size()
        // on it.
        this.filterOptions = filterOptions;
    }

    public FilterOptionDetail() {
    }

    /**
     * Creator used to rebuild a FilterOptionDetail from a Parcel.
     */
    public static final Parcelable.Creator<FilterOptionDetail> CREATOR = new Parcelable.Creator<FilterOptionDetail>()
    {
        @Override
        public FilterOptionDetail[] newArray(int size)
        {
            return new FilterOptionDetail[size];
        }

        @Override
        public FilterOptionDetail createFromParcel(Parcel in)
        {
            return new FilterOptionDetail(in);
        }
    };

    public FilterOptionDetail(Parcel in) {
        // Reads in write order: facet field, name, entry count, then one key and list per entry.
        this.filterFacetField = in.readString();
        this.filterName = in.readString();
        int size = in.readInt();
        for (int i = 0; i < size; i++)
        {
            String key = in.readString();
            ArrayList<KeyValueObject> list = new ArrayList<KeyValueObject>();
            // List elements are rebuilt with this class's class loader, so their types must be
            // loadable by it.
            in.readList(list, FilterOptionDetail.class.getClassLoader());
            // A repeated key would overwrite the earlier list, but keys written from a map are
            // already unique.
            filterOptions.put(key, list);
        }
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(filterFacetField);
        dest.writeString(filterName);
        // The count goes first so the reader knows how many key and list pairs follow. Map
        // iteration order does not matter because each pair carries its key.
        dest.writeInt(filterOptions.size());
        for (Map.Entry<String, ArrayList<KeyValueObject>> entry : filterOptions.entrySet())
        {
            dest.writeString(entry.getKey());
            dest.writeList(entry.getValue());
        }
    }
}
