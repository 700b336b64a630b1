/*
 * Provides the shared shell for the app's screens. onCreate installs the crash and analytics
 * hooks, sets the base layout with its drawer, toolbar and header views, and binds them to public
 * fields. It then calls the subclass's initialize() so that each screen can fill the layout. The
 * class also keeps a counted loading indicator and one reusable confirmation dialog whose button
 * presses return through onButtonYesClick and onButtonNoClick with a "from" tag. It also offers a
 * no-connection overlay that disables the header, and a logout receiver that is registered after
 * initialize() and removed in onDestroy.
 */
package ae.brivilia;

import ae.brisarex.AppsConstant;
import ae.brisarex.CustomDialog;
import ae.brisarex.GoogleAnalyticsApplication;
import ae.brisarex.LoaderUI;
import ae.brisarex.Preferences;
import ae.zalnevan.GiftsFinderFragment;
import ae.beldelix.FNPUtil;
import ae.beldelix.Logger;
import ae.talrero.GlobalVariable;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.facebook.appevents.AppEventsLogger;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.navigation.NavigationView;

import io.fabric.sdk.android.Fabric;

public abstract class BaseActivity extends AppCompatActivity {

	public DrawerLayout drawer;
	public LinearLayout llMiddle, llSearchOption, llMenuOption, llNoInternet, llParent, llSubCategory;
	public RelativeLayout rlCart;
	public ImageView ivHelp, ivSearch, ivIcon;
	public TextView tvTitle, tvPageInfo, tvCart, btnClearAll;
	public AppBarLayout ablHeaderMenu;
	public AutoCompleteTextView etSearchGift;
	public Toolbar toolbar;
	public androidx.appcompat.app.ActionBarDrawerToggle toggle;
	public ListView lvCategory;
	public Preferences preferences;
	public CustomDialog customDialog;
	private LoaderUI loaderUI;
	/**
	 * Counts the showLoader calls not yet matched by hideLoader. The loader is hidden only when
	 * this count drops back to zero.
	 */
	private int runningLoaderCount = 0;
	public LayoutInflater layoutInflater;

	@Override
	protected void attachBaseContext(Context newBase) {
		super.attachBaseContext(newBase);
		// Installs the secondary dex files as soon as the base context is attached, before the
		// activity's own setup runs.
		androidx.multidex.MultiDex.install(this);
	}

	public int getStatusBarHeight() {
		int result = 0;
		// Looks up the platform's status-bar dimension by name. getIdentifier returns 0 when the
		// dimension does not exist, and the method then returns 0 pixels.
		int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			result = getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}

	/**
	 * Subclasses build their content here. It runs near the end of onCreate, after all views are
	 * bound and preferences are loaded, but before the logout receiver is registered.
	 */
	public abstract void initialize();

	public void onButtonNoClick(String from) {

	}

	/**
	 * "from" is the tag passed to showCustomDialog and must not be null. A logout tag acts only
	 * when this activity is a DashBoardActivity. The update and rate tags open the app's store
	 * listing.
	 */
	public void onButtonYesClick(String from) {
		if (from.equalsIgnoreCase(AppsConstant.ACTION_LOGOUT)) {
			if (this instanceof DashBoardActivity) {
				((DashBoardActivity) this).logOut();
			}
		} else if (from.equalsIgnoreCase(AppsConstant.APP_UPDATE) || from.equalsIgnoreCase(AppsConstant.APP_RATE)) {
			FNPUtil.launchMarket(BaseActivity.this);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Fabric.with(this, new com.crashlytics.android.Crashlytics());
		// Each time any subclass is created, this replaces the process-wide uncaught exception
		// handler.
		Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(BaseActivity.this));
		GoogleAnalyticsApplication application = (GoogleAnalyticsApplication) getApplication();
		AppEventsLogger.activateApp(getApplication(), getResources().getString(R.string.facebook_app_id));

		layoutInflater = getLayoutInflater();

		// This must come before every findViewById below, because those calls look up views in
		// this layout.
		setContentView(R.layout.base_activity);

		drawer = (DrawerLayout) findViewById(R.id.drawer);
		ablHeaderMenu = (AppBarLayout) findViewById(R.id.ablHeaderMenu);
		llMiddle = (LinearLayout) findViewById(R.id.llMiddle);
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		lvCategory = (ListView) findViewById(R.id.lvCategory);
		ivIcon = (ImageView) findViewById(R.id.ivIcon);

		ivHelp = (ImageView) findViewById(R.id.ivHelp);
		tvPageInfo = (TextView) findViewById(R.id.tvPageInfo);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		btnClearAll = (TextView) findViewById(R.id.btnClearAll);
		ivSearch = (ImageView) findViewById(R.id.ivSearch);
		tvCart = (TextView) findViewById(R.id.tvCart);
		rlCart = (RelativeLayout) findViewById(R.id.rlCart);

		etSearchGift = (AutoCompleteTextView) findViewById(R.id.etSearchGift);
		llMenuOption = (LinearLayout) findViewById(R.id.llMenuOption);
		llSearchOption = (LinearLayout) findViewById(R.id.llSearchOption);
		llSubCategory = (LinearLayout) findViewById(R.id.llSubCategory);
		llParent = (LinearLayout) findViewById(R.id.llParent);

		llNoInternet = (LinearLayout) findViewById(R.id.llNoInternet);
		loaderUI = new LoaderUI(this);

		NavigationView navigationView = (NavigationView) findViewById(R.id.nvLeftMenu);
		setSupportActionBar(toolbar);
		setTitle("FNP");
		getSupportActionBar().setDisplayShowTitleEnabled(false);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// From Lollipop on, the drawer can sit under the status bar, so its content is pushed
			// down by the status bar height.
			navigationView.setPadding(0, getStatusBarHeight(), 0, 0);
		}
		Button btnNoInternet = (Button) findViewById(R.id.btnNoInternet);
		btnNoInternet.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Retry navigates only once a connection is available. FLAG_ACTIVITY_CLEAR_TOP
				// brings an existing dashboard to the front and closes the activities above it.
				if (FNPUtil.isNetworkConnectionAvailable(BaseActivity.this)) {
					Intent dashBoard = new Intent(BaseActivity.this, DashBoardActivity.class);
					dashBoard.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(dashBoard);
				}
			}
		});
		llNoInternet.setVisibility(View.GONE);
		preferences = Preferences.getInstance(getApplicationContext());

		// The toggle instance is not stored in the toggle field and is not added as a drawer
		// listener. It is used here only to call syncState, and the next line then replaces its
		// indicator with the hamburger icon.
		new androidx.appcompat.app.ActionBarDrawerToggle(BaseActivity.this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close).syncState();
		if (toolbar != null) toolbar.setNavigationIcon(R.drawable.hamburger_white);
		ivIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Tapping the header icon resets the shared filter (empty sort and category,
				// catalog "uae") and returns to the dashboard. If the fragment in flMiddle is
				// already a GiftsFinderFragment, the tap does nothing.
				if (!(getSupportFragmentManager().findFragmentById(R.id.flMiddle) instanceof GiftsFinderFragment)) {
					GlobalVariable.getInstance().getFilterOption().setSortFields("");
					GlobalVariable.getInstance().getFilterOption().setCategoryId("");
					GlobalVariable.getInstance().getFilterOption().setCatalogId("uae");

					Intent dashBoard = new Intent(BaseActivity.this, DashBoardActivity.class);
					dashBoard.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(dashBoard);
				}
			}
		});

		initialize();

		IntentFilter filter = new IntentFilter();
		filter.addAction(AppsConstant.ACTION_LOGOUT);
		// Any broadcast with the logout action finishes this activity through LogoutReceiver.
		registerReceiver(LogoutReceiver, filter);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			// unregisterReceiver throws IllegalArgumentException when the receiver is not
			// registered, for example when onCreate stopped before the registration. In that case
			// the exception is only logged.
			unregisterReceiver(LogoutReceiver);
		} catch (IllegalArgumentException e) {
			Logger.e("Reciver", e);
		}

	}

	@Override
	public void onPause() {
		super.onPause();

	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// After a restore, the preferences object is fetched again if the field is null, so later
		// code has one to use.
		if (preferences == null) preferences = Preferences.getInstance(getApplicationContext());
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (preferences == null) preferences = Preferences.getInstance(getApplicationContext());

		// The platform ANDROID_ID is saved as the device id only while the stored value is empty,
		// so it is written once. commitPreference persists it.
		if (TextUtils.isEmpty(preferences.getStringFromPreference(Preferences.DEVICEID, ""))) {
			preferences.saveStringInPreference(Preferences.DEVICEID,
					Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
			preferences.commitPreference();
		}

	}

	/**
	 * Finishes this activity when the logout broadcast is received
	 */

	BroadcastReceiver LogoutReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(final Context context, final Intent intent) {
			finish();
		}
	};

	/*
	 * Finishes this activity unless the receiving context is the splash screen
	 */

	public BroadcastReceiver brCLOSE_ALL = new BroadcastReceiver() {
		@Override
		public void onReceive(final Context context, final Intent intent) {
			// When this receiver gets a broadcast, it finishes the receiving activity unless that
			// activity is the splash screen.
			if (!(context instanceof SplashScreenActivity)) finish();
		}
	};

	/*
	 * This method will be used to show the message when there is no internet connection and disable
	 * the user interactive fields
	 */

	public synchronized void showNoConnectivity() {
		// Only the header's descendants are disabled, not the page content. In this class the
		// overlay is hidden only in onCreate, and nothing here re-enables the header.
		if (llNoInternet != null) {
			llNoInternet.setVisibility(View.VISIBLE);
			disableHeader(ablHeaderMenu);
		}

	}

	public void showActionBar() {
		androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) actionBar.show();
	}

	public void hideActionBar() {
		androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) actionBar.hide();
	}

	public void showLoader() {
		handleDialog(false);
	}

	public void hideLoader() {
		handleDialog(true);
	}

	private void disableHeader(ViewGroup root) {
		// Recurses depth-first, so every nested child becomes disabled and unclickable. The root
		// view itself keeps its state.
		for (int i = 0; i < root.getChildCount(); i++) {
			View child = root.getChildAt(i);
			child.setEnabled(false);
			child.setClickable(false);
			if (child instanceof ViewGroup) {
				disableHeader((ViewGroup) child);
			}
		}
	}

	/**
	 * Synchronized so that calls from different threads keep the count consistent. Example: two
	 * showLoader calls raise the count to 2. One hideLoader lowers it to 1 and the loader stays
	 * visible. A second lowers it to 0 and hides the loader. Further hides at 0 leave the count at
	 * 0 and just call hide again.
	 */
	private synchronized void handleDialog(boolean hideFlag) {
		if (hideFlag) {
			if (runningLoaderCount > 0) runningLoaderCount--;
			if (runningLoaderCount == 0) loaderUI.hide();
		} else {
			runningLoaderCount++;
			loaderUI.show();
		}
	}

	public void performLogOut() {
		Intent loginPage = new Intent(BaseActivity.this, SplashScreenActivity.class);
		loginPage.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(loginPage);
		finish();
	}

	public void showCustomDialog(Context context, String title, String message, String firstBtnName, String secondBtnName, boolean isCancelable, String from) {
		// The dialog is built on the UI thread, so callers on any thread can ask for it.
		runOnUiThread(new RunshowCustomDialogs(context, title, message, firstBtnName, secondBtnName, isCancelable, from));
	}

	class RunshowCustomDialogs implements Runnable {
		private String strMessage;
		private String strTitle;
		private String firstBtnName;
		private String secondBtnName;
		private String from;
		private boolean isCancelable = false;

		public RunshowCustomDialogs(Context context, String title, String message, String firstBtnName, String secondBtnName, boolean isCancelable, String from) {
			strTitle = title;
			strMessage = message;
			this.firstBtnName = firstBtnName;
			this.secondBtnName = secondBtnName;
			this.isCancelable = isCancelable;
			this.from = from;
		}

		@Override
		public void run() {
			// Any dialog still showing is dismissed first, so at most one dialog held in the
			// customDialog field is open at a time.
			if (customDialog != null && customDialog.isShowing()) customDialog.dismiss();
			View view = layoutInflater.inflate(R.layout.custom_common_popup, null);
			customDialog = new CustomDialog(BaseActivity.this, view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
			customDialog.setCancelable(isCancelable);
			TextView tvPopup = (TextView) view.findViewById(R.id.tvMessagePopup);
			Button btnYes = (Button) view.findViewById(R.id.btnYesPopup);
			Button btnNo = (Button) view.findViewById(R.id.btnNoPopup);

			// textview setting...
			tvPopup.setText(strMessage);

			// Button setting
			btnYes.setText(firstBtnName);

			// An empty or null second label hides the No button, which leaves a dialog with a
			// single button.
			if (!TextUtils.isEmpty(secondBtnName)) btnNo.setText(secondBtnName);
			else btnNo.setVisibility(View.GONE);

			btnYes.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {

					outerActivity().onButtonYesClick(from);
					// For an update prompt, the dialog stays open after the store listing is
					// opened.
					if (!from.equalsIgnoreCase(AppsConstant.APP_UPDATE)) customDialog.dismiss();
				}

			});

			btnNo.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					outerActivity().onButtonNoClick(from);
					customDialog.dismiss();
				}

			});

			// Any exception raised while showing the dialog is logged and not passed on.
			try {
				if (!customDialog.isShowing()) customDialog.showCustomDialog();
			} catch (Exception ex) {
				Logger.e("Dialog", ex);
			}
		}

		/**
		 * Gives the anonymous button listeners a typed reference to the enclosing activity.
		 */
		final BaseActivity outerActivity() {
			return BaseActivity.this;
		}
	}

}
