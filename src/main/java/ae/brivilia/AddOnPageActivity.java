/*
 * Shows the add-on selection screen inside the base activity's shared frame. It copies the gift
 * and delivery details from the launching intent's "bundle" extra into a new argument bundle and
 * gives them to an AddOnListFragment placed in the flMiddle container. The toolbar gets a back
 * arrow that finishes the activity, and the side drawer is locked closed.
 */
package ae.brivilia;

import ae.zalnevan.AddOnListFragment;
import ae.obritor.GiftDetail;
import ae.beldelix.VersionUtils;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

public class AddOnPageActivity extends BaseActivity {

	@Override
	public void initialize() {
		// BaseActivity.onCreate calls this after the base layout and its views are bound, so
		// llMiddle and layoutInflater are already set. The inflated layout supplies the flMiddle
		// container used further down.
		LinearLayout mainLayout = (LinearLayout) layoutInflater.inflate(R.layout.layout_middle, null);
		llMiddle.addView(mainLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		Bundle bundle = null;
		String countryGeoId = "", currencyId = "", timeSlotId = "", selectedDate = "", shippingMethodId = "", selecteProductId = "", matchedPincode = "";
		GiftDetail selectedGift = new GiftDetail();
		// The class loader is set before the bundle is read so that the parcelable GiftDetail
		// under "DATA" can be unmarshalled. If the bundle is missing, or any key is missing from
		// it, that value keeps its empty-string or new GiftDetail default.
		getIntent().setExtrasClassLoader(AddOnPageActivity.class.getClassLoader());
		bundle = getIntent().getBundleExtra("bundle");
		if (bundle != null) {
			if (bundle.containsKey("DATA")) selectedGift = bundle.getParcelable("DATA");
			if (bundle.containsKey("countryGeoId")) countryGeoId = bundle.getString("countryGeoId");
			if (bundle.containsKey("selecteProductId")) selecteProductId = bundle.getString("selecteProductId");
			if (bundle.containsKey("matchedPincode")) matchedPincode = bundle.getString("matchedPincode");
			if (bundle.containsKey("selectedDate")) selectedDate = bundle.getString("selectedDate");
			if (bundle.containsKey("shippingMethodId")) shippingMethodId = bundle.getString("shippingMethodId");
			if (bundle.containsKey("timeslotId")) timeSlotId = bundle.getString("timeslotId");
			// The value under "nextPage" is held in currencyId and passed on under the same key,
			// so the fragment receives exactly what the caller sent.
			if (bundle.containsKey("nextPage")) currencyId = bundle.getString("nextPage");
		}
		if (toolbar != null) toolbar.setNavigationIcon(R.drawable.backarrow_white);
		drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);// disable navigation drawer
		ivIcon.setVisibility(View.GONE);
		tvTitle.setVisibility(View.VISIBLE);
		tvTitle.setText(VersionUtils.fromHtml("<font " + "color=\"#FFFFFF\">Make it extra special!</font>"));

		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		Fragment fragment = new AddOnListFragment();
		Bundle b = new Bundle();
		// The keys written here match the ones read above, so the fragment sees the same names the
		// activity was given.
		b.putParcelable("DATA", selectedGift);
		b.putString("countryGeoId", countryGeoId);
		b.putString("selecteProductId", selecteProductId);
		b.putString("matchedPincode", matchedPincode);
		b.putString("selectedDate", selectedDate);
		b.putString("shippingMethodId", shippingMethodId);
		b.putString("timeslotId", timeSlotId);
		b.putString("nextPage", currencyId);
		fragment.setArguments(b);
		final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		// replace removes whatever fragment is already in flMiddle before this one is added.
		transaction.replace(R.id.flMiddle, fragment);
		transaction.commit();

	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
