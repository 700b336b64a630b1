/*
 * Holds one product list or search result: the products, the filter and sort options sent with
 * them, and flags for whether it came from a search and whether it found nothing. The constructor
 * starts with three empty lists and both flags false.
 */
package ae.obritor;

import java.util.ArrayList;

public class GiftListDetail {
    private ArrayList<ProductDetail> productDetails;
    private boolean isSearch = false;
    private boolean noResultsFound = false;
    private ArrayList<FilterOptionDetail> filtersOption;
    private ArrayList<KeyValueObject> sortsOption;

    public GiftListDetail() {
        noResultsFound = false;
        isSearch = false;
        productDetails = new ArrayList<>();
        filtersOption = new ArrayList<>();
        sortsOption = new ArrayList<>();
    }

    public ArrayList<FilterOptionDetail> getFiltersOption() {
        return filtersOption;
    }

    /**
     * Returns the stored list itself, so adding to it changes this object; the same holds for the
     * filter and sort getters.
     */
    public ArrayList<ProductDetail> getProductDetails() {
        return productDetails;
    }

    public ArrayList<KeyValueObject> getSortsOption() {
        return sortsOption;
    }

    public boolean isNoResultsFound() {
        return noResultsFound;
    }

    public boolean isSearch() {
        return isSearch;
    }

    public void setFiltersOption(ArrayList<FilterOptionDetail> filtersOption) {
        this.filtersOption = filtersOption;
    }

    public void setNoResultsFound(boolean noResultsFound) {
        this.noResultsFound = noResultsFound;
    }

    /**
     * The list is stored as given, and null is allowed, so after this call getProductDetails can
     * return null.
     */
    public void setProductDetails(ArrayList<ProductDetail> productDetails) {
        this.productDetails = productDetails;
    }

    public void setSearch(boolean search) {
        isSearch = search;
    }

    public void setSortsOption(ArrayList<KeyValueObject> sortsOption) {
        this.sortsOption = sortsOption;
    }
}
