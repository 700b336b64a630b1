/*
 * Shows a "you may also like" section of products for a product. The list starts empty and hidden;
 * a caller runs loadProducts with a product id and page, the SIMILER_PRODUCT reply replaces the
 * products, refreshes the adapter and shows the section only when something came back. Creating
 * the view also hides the keyboard, sets pan mode and puts a back arrow on the toolbar.
 */
package ae.zalnevan;

import ae.rallazo.MoreProductsAdapter;
import ae.brisarex.AppsConstant;
import ae.brisarex.Services;
import ae.brivilia.R;
import ae.obritor.ProductDetail;
import ae.talrero.LoaderMethod;
import ae.talrero.UrlBuilder;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class SimilarProductFragment extends BaseFragment {

	private MoreProductsAdapter mAdapter;

	/**
	 * Replaced as a whole by each reply rather than extended.
	 */
	private ArrayList<ProductDetail> products = new ArrayList<>();
	private RecyclerView rvMoreProducts ;
	private LinearLayout llMoreProducts;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.more_products_details, container, false);
		((TextView) view.findViewById(R.id.tvMoreProducts)).setText(getString(R.string.you_may_also_like));
		rvMoreProducts = (RecyclerView)view.findViewById(R.id.rvMoreProducts);
		llMoreProducts = (LinearLayout)view.findViewById(R.id.llMoreProducts);

		rvMoreProducts.setHasFixedSize(true);
		mAdapter = new MoreProductsAdapter(this,products);
		rvMoreProducts.setAdapter(mAdapter);
		rvMoreProducts.setItemAnimator(new DefaultItemAnimator());

		// If products were loaded before the view is recreated, the section shows at once.
		if(products != null && products.size() > 0) {
			llMoreProducts.setVisibility(View.VISIBLE);
			rvMoreProducts.setVisibility(View.VISIBLE);
		} else {
			llMoreProducts.setVisibility(View.GONE);
		}

		getBaseActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN |
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

		getBaseActivity().toolbar.setNavigationIcon(R.drawable.backarrow_white);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onResponseReceive(LoaderMethod loaderFlag, Object result) {
		switch (loaderFlag) {
			case SIMILER_PRODUCT:
				// if the result is arraylist, as per the filter result
				if (result instanceof ArrayList) {
					// A reply that is not a list leaves the previous products in place.
					products = (ArrayList<ProductDetail>) result;
				}

				// An empty reply skips the adapter refresh, so the old rows stay in the adapter
				// while the section is hidden.
				if(products != null && products.size() > 0) {
					mAdapter.Refresh(products);
				}

				if(products != null && products.size() > 0) {
					llMoreProducts.setVisibility(View.VISIBLE);
					rvMoreProducts.setVisibility(View.VISIBLE);
				} else {
					llMoreProducts.setVisibility(View.GONE);
				}
				break;

			default:
				// do nothing in default case
		}
	}

	// call to load data for the given product id and page number
	public void loadProducts (String productId, int pageNo) {
		Bundle bundle = new Bundle();
		// The page size comes from AppsConstant.SimilerProductSize.
		String URL = UrlBuilder.getSimilerProduct(Services.CROSS_SALE_PRODUCT, AppsConstant.SimilerProductSize, productId, pageNo);
		bundle.putString(AppsConstant.URL, URL);
		bundle.putString(AppsConstant.METHOD, AppsConstant.GET);
		// Sent as a background task.
		bundle.putBoolean(AppsConstant.BGTASK, true);
		requestServer(bundle, LoaderMethod.SIMILER_PRODUCT);
	}

	// call to refresh adapter
	public void refreshList() {
		// Does nothing before onCreateView has created the adapter.
		if(mAdapter != null)
			mAdapter.Refresh();
	}

	// reload data for the given product id and page number
	public void refreshList(String productId, int pageNo) {
		loadProducts(productId, pageNo);
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
	}
}
