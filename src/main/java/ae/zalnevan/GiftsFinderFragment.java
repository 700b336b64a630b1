/*
 * Runs the gift-finder home screen. onCreate sends five server requests (occasions, gift types,
 * cities, banners, best-selling products) and asks Play Core whether an app update is available.
 * onCreateView finds the views, wires the pickers, banner pager and product grid through
 * setHomePage, and then requests the same-day delivery time left. Replies arrive in
 * onResponseReceive, which fills the picker lists, refreshes the adapters and pager dots, and
 * starts the countdown. Picker choices write into the shared GlobalVariable filter option, and the
 * show-gifts button finishes that filter before DashBoardActivity opens the product list.
 */
package ae.zalnevan;

import ae.rallazo.BannerListAdapter;
import ae.rallazo.HomePageAdapter;
import ae.brisarex.AppsConstant;
import ae.brisarex.CustomBuilder;
import ae.brisarex.CustomDialog;
import ae.brisarex.FireBaseAnalyticsTracker;
import ae.brisarex.GoogleAnalyticsTracker;
import ae.brisarex.Preferences;
import ae.brisarex.Services;
import ae.obtevo.AutoScrollViewPager;
import ae.brivilia.BaseActivity;
import ae.brivilia.CalendarActivity;
import ae.brivilia.DashBoardActivity;
import ae.brivilia.R;
import ae.obritor.BannerDetail;
import ae.obritor.BestSellingProducts;
import ae.obritor.DestinationDetail;
import ae.obritor.KeyValueObject;
import ae.beldelix.CalenderUtils;
import ae.beldelix.Logger;
import ae.beldelix.StringUtils;
import ae.beldelix.VersionUtils;
import ae.talrero.GlobalVariable;
import ae.talrero.LoaderMethod;
import ae.talrero.UrlBuilder;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class GiftsFinderFragment extends BaseFragment{
	private Button btnShowGifts;
	  /**
	   * Time-left value parsed from the SAME_DAY_MESSAGE reply; it stays null until that reply
	   * arrives, and initiateAndStartTimeLeftCountDown reads it.
	   */
	  private Date date;
	  private TextView tvTimeDetails;
	  private TextView tvTime;
	  private TextView tvDateSelect;
	  private TextView spOccasion;
	  private TextView spGifttype;
	  /**
	   * Delivery date string, either taken from the calendar result under "DateResult" or restored
	   * from the filter in onResume.
	   */
	  private String selectedDate = "";
	  /**
	   * These lists start empty so the pickers and adapters have something to work with before any
	   * reply; onResponseReceive replaces them as whole lists.
	   */
	  private ArrayList<KeyValueObject> occasionList = new ArrayList<>();
	  private ArrayList<KeyValueObject> gifttypeList = new ArrayList<>();
	  private ArrayList<BannerDetail> bannerDetails = new ArrayList<>();
	  private ArrayList<BestSellingProducts> bestSellingProducts = new ArrayList<>();
	  private BannerListAdapter mBannerAdapter;
	  private HomePageAdapter mHomePageAdapter;
	  private LinearLayout llPagerTab;
	  private AutoScrollViewPager pager;
	  private RecyclerView rvBestSellProducts;
	  private ConstraintLayout llTimeLeftDetails;
	  private ConstraintLayout llAppUpdate;
	  private TextView tvUpdate;
	  private TextView tvcitylist;
	  /**
	   * Only one countdown runs at a time; onDestroyView cancels it.
	   */
	  private TimeleftCountDownTimer tmTimeleftCountDownTimer;
	  /**
	   * Tick period in milliseconds, so the label refreshes once a second.
	   */
	  private final long interval = 1 * 1000;
	  private AppUpdateInfo appUpdateInfo;
	  private AppUpdateManager appUpdateManager;
	  /**
	   * onActivityResult clears this for request 1009 so the next onResume keeps the picker state;
	   * onResume sets it back to true at its end, so only that one resume is skipped.
	   */
	  private boolean shouldExecuteOnResume = true;
	  /**
	   * Unlike the occasion and gift-type lists, this list is replaced only by a non-empty reply;
	   * an empty or non-list reply keeps the previous cities.
	   */
	  private ArrayList<DestinationDetail> cityList = new ArrayList<>();
	  /** 
	   * on creating same day delivery count time 
	   */
	  private void initiateAndStartTimeLeftCountDown(){       
		try{
			// Adds the default zone's raw UTC offset, without daylight saving, to the parsed epoch
			// millis. For example, in a zone at UTC+4 this adds 14,400,000 ms, and the sum is used
			// as the countdown length.
			long time = date.getTime()+ TimeZone.getDefault().getRawOffset();
		    // Each call cancels the running timer, if any, and starts a new one.
		    if(tmTimeleftCountDownTimer != null){
		      tmTimeleftCountDownTimer.cancel();
		    }
		    tmTimeleftCountDownTimer = new TimeleftCountDownTimer(time, interval);
		    tmTimeleftCountDownTimer.start();
		    // Calls onTick with the full length so tvTime shows the starting value at once, before
		    // the timer's first callback comes through the looper.
		    tmTimeleftCountDownTimer.onTick(time);
		}catch (Exception e) {
	      // Failures here are logged rather than thrown. One example is a null date, which happens
	      // if this runs before any time-left reply.
	      Logger.e("Timer",e);    
	    }
	  }
	  /** 
	   * CountDownTimer Class 
	  */
	  public class TimeleftCountDownTimer extends CountDownTimer {    
	    public TimeleftCountDownTimer(long millisInFuture, long countDownInterval) {
	      super(millisInFuture, countDownInterval);
	    }
	    @Override
	    public void onFinish() {}  
	    
	    @Override
	    public void onTick(long millisUntilFinished) {
	      // CalenderUtils formats the remaining millis as an HTML string, and
	      // VersionUtils.fromHtml renders it.
	      String spDate = CalenderUtils.getSpannedDateFromTime(millisUntilFinished);
	      try {
	        if (tvTime != null) {
	          tvTime.setText(VersionUtils.fromHtml(spDate));
	        }
	      } catch (Exception ex) {
	        Logger.e("Home Page Timer",ex);
	      }
	    }
	  }
	  /**
	   * Set Click Listener &  Defining Adapter
	   */
	  private void setHomePage(){
		// Each call builds new adapters from whatever the lists hold at that moment. This runs
		// from onCreateView and again from the update-check callback while the fragment is added.
		mHomePageAdapter = new HomePageAdapter(getActivity(), bestSellingProducts);
	    // The flag comes from checkUpdateAvailableOnPlayStore, which calls this method again once
	    // the flag is known, so the update row can appear after the first build.
	    if (GlobalVariable.getInstance().isShowAppUpdate()){
	      llAppUpdate.setVisibility(View.VISIBLE);
	      tvUpdate.setOnClickListener(v -> updateAppToLatestVersion());
	    }else{
	      llAppUpdate.setVisibility(View.GONE);
	    }
	    
	    rvBestSellProducts.setAdapter(mHomePageAdapter);
	    // The cast needs the RecyclerView's layout manager to be a GridLayoutManager; any other
	    // type throws ClassCastException here.
	    GridLayoutManager layoutManager = (GridLayoutManager) rvBestSellProducts.getLayoutManager();
	    layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {      
	        @Override
	        public int getSpanSize(int position) {
	          // view type 2 takes a single column, everything else spans the full row
	          return (mHomePageAdapter.getItemViewType(position) == 2 ? 1 : 2);
	        }
	    });
	    mBannerAdapter = new BannerListAdapter(getActivity(), bannerDetails);
	    pager.setAdapter(mBannerAdapter);
	    pager.setSwipeScrollDurationFactor(4);
	    pager.setAutoScrollDurationFactor(4);
	    // A new banner slides in every 4000 ms; auto-scroll stops while the user touches the
	    // pager.
	    pager.setInterval(4000);
	    pager.setStopScrollWhenTouch(true);
	    pager.setSlideBorderMode(2);
	    pager.startAutoScroll();
	    pager.setCycle(true);
	    // At first build the banner list is usually still empty, so this shows no dots and applies
	    // a blank BannerDetail. The BANNERS reply calls it again later.
	    refreshPageController();
	    // Converts 4 dp to pixels using the display density. For example, at density 2.0 the
	    // margin is 8 px.
	    int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getActivity().getResources().getDisplayMetrics());
	    pager.setPageMargin(pageMargin);
	    pager.setEnabled(false);
	    pager.setClickable(false);
	    /**
	     * set Banner Details value on scroll change
	     */
	    pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {            
	        @Override
	        public void onPageSelected(int position) {            
	          // Resets every dot, then highlights the selected one. This relies on llPagerTab
	          // holding one dot per banner, which refreshPageController builds only when there is
	          // more than one banner.
	          for (int x = 0; x <= mBannerAdapter.getCount() - 1; x++) {
	            ((ImageView) llPagerTab.getChildAt(x)).setImageResource(R.drawable.pager_dot);
	          }
	          ((ImageView) llPagerTab.getChildAt(position)).setImageResource(R.drawable.pager_dot_h);
	          // Also reapplies the timer visibility and colours for the newly shown banner.
	          setBannerDetails(bannerDetails.get(position));
	        }            
	        @Override
	        public void onPageScrolled(int arg0, float arg1, int arg2) {}            
	        @Override
	        public void onPageScrollStateChanged(int arg0) {}
	      });
	    
	    // A tag of -1 means no city is chosen; the tag is handed to CustomBuilder as the current
	    // selection. After a pick, the tag holds the chosen DestinationDetail.
	    tvcitylist.setTag(-1);
	    tvcitylist.setOnClickListener(view -> {
	      final CustomBuilder mBuilder = new CustomBuilder(getActivity(),"Select City",true);
	      mBuilder.setSingleChoiceItems(cityList,tvcitylist.getTag(), (which, item) -> {
	    	DestinationDetail ddCity = (DestinationDetail) item;
	        mBuilder.dismiss();
	        tvcitylist.setTag(ddCity);
	        tvcitylist.setText(ddCity.getDestinationName());
	        // The filter's locality field receives the destination id, not the display name.
	        GlobalVariable.getInstance().getFilterOption().setLocalityname(ddCity.getDestinationId());
	      });
	      mBuilder.show();
	    });
	  
	    /**
	     * Date Select Calendar 
	     */
	    tvDateSelect.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
	          Intent mIntent = new Intent(getActivity(), CalendarActivity.class);
	          // The calendar is opened with request code 1009, and onActivityResult picks up its
	          // result.
	          mIntent.putExtra("nextPage", 14);
	          Calendar mCalendar = Calendar.getInstance();
	          // after 19:00 same-day delivery is closed, start from tomorrow
	          if (mCalendar.get(Calendar.HOUR_OF_DAY) >= 19) {
	            mCalendar.add(Calendar.DATE, 1);
	            mIntent.putExtra("IsToadayDeliveryFinished", true);
	          }
	          mIntent.putExtra("SelectedDate", mCalendar);
	          startActivityForResult(mIntent, 1009);
	          getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	        }
	      });
	    
	    // Keeps the soft keyboard hidden, and pans rather than resizes if it does appear.
	    getActivity().getWindow().setSoftInputMode(
	    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
	    
	    ((BaseActivity) getActivity()).toolbar.setNavigationIcon(R.drawable.hamburger_white);
	    ((BaseActivity) getActivity()).showActionBar();
	    // Same tag rule as the city picker. The occasion key becomes the filter tag and its value
	    // becomes the display text kept in the filter.
	    spOccasion.setTag(-1);
	    spOccasion.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
	          final CustomBuilder mBuilder = new CustomBuilder(getActivity(),"Select Occasion",true);
	          mBuilder.setSingleChoiceItems(occasionList, spOccasion.getTag(), (which, item) -> {
	        	KeyValueObject occasion = (KeyValueObject) item;
	            spOccasion.setTag(occasion);
	            spOccasion.setText(occasion.getValue());
	            GlobalVariable.getInstance().getFilterOption().setOCCASION_TAGS(occasion.getKey());
	            GlobalVariable.getInstance().getFilterOption().setOccasionTagsSelectedText(occasion.getValue());
	            mBuilder.dismiss();
	          });
	          mBuilder.show();
	        }
	      });
	    spGifttype.setTag(-1);
	    spGifttype.setOnClickListener(view -> {
	      final CustomBuilder mBuilder = new CustomBuilder(getActivity(),"Select Gift Type",true);
	      mBuilder.setSingleChoiceItems(gifttypeList, spGifttype.getTag(), (which, item) -> {
	    	  KeyValueObject giftType=(KeyValueObject)item;
	    	  spGifttype.setTag(giftType);
	          spGifttype.setText(giftType.getValue());
	          GlobalVariable.getInstance().getFilterOption().setPRODUCT_TYPE_TAGS(giftType.getKey());
	          GlobalVariable.getInstance().getFilterOption().setProductTypeTagsSelectedText(giftType.getValue());
	          mBuilder.dismiss();
	      });
	      // Cancelling does nothing, so the previous gift-type selection and filter values stay as
	      // they were.
	      mBuilder.setCancelListener(new CustomBuilder.OnCancelListener() {
	          @Override
	          public void onCancel() {}
	      });
	      mBuilder.show();
	    });
	    btnShowGifts.setOnClickListener(new View.OnClickListener(){
	        @Override
	        public void onClick(View v){
	       
	          // Clears any free-text query. When a category id is already set, the city and date
	          // chosen here are dropped from the filter.
	          GlobalVariable.getInstance().getFilterOption().setQs("");
	          if(!TextUtils.isEmpty(GlobalVariable.getInstance().getFilterOption().getCategoryId())){
	            GlobalVariable.getInstance().getFilterOption().setLocalityname("");
	            GlobalVariable.getInstance().getFilterOption().setDeliverydate("");
	          }
	      	  GlobalVariable.getInstance().getFilterOption().setGetSuggestedProduct(true);
	          // If no gift type was picked, the search falls back to the "gifts" product type so
	          // the filter always carries one.
	          if(TextUtils.isEmpty(GlobalVariable.getInstance().getFilterOption().getPRODUCT_TYPE_TAGS())){
	        	  GlobalVariable.getInstance().getFilterOption().setPRODUCT_TYPE_TAGS("gifts");
	              GlobalVariable.getInstance().getFilterOption().setProductTypeTagsSelectedText("Gifts");
	            }
	          // moveToProductList reads the filter built up here, with the gift-finder and
	          // suggested-product flags set.
	          GlobalVariable.getInstance().getFilterOption().setIsGiftFinder(true);
	         ((DashBoardActivity)getActivity()).moveToProductList();
	        }
	      });
	  }
	 /**
	   * Rebuilds the pager dot indicators and applies the current banner details
	   */
	  private void refreshPageController(){
	    // Clears the old dots first, so repeated calls after banner or best-seller replies do not
	    // stack extra indicators.
	    llPagerTab.removeAllViews();
	   	BannerDetail bannerDetail=null;
	    if(bannerDetails!=null && bannerDetails.size()>0 ){
	    	int currentIntex = 0;
	      // Dots appear only for two or more banners. For example, with 3 banners and the pager on
	      // item 1, three dots are added, the second is highlighted, and bannerDetails.get(1) is
	      // applied. With a single banner there are no dots and index 0 is used.
	      if (mBannerAdapter.getCount() > 1){      
	        for (int i = 0; i <= mBannerAdapter.getCount()-1; i++){
	          ImageView view = new ImageView(getActivity());
	          view.setPadding(8, 8, 8, 8);
	          view.setImageResource(R.drawable.pager_dot);
	          llPagerTab.addView(view);
	        }
	        currentIntex=pager.getCurrentItem();
	        if(llPagerTab.getChildAt(currentIntex) != null){
	          ((ImageView)llPagerTab.getChildAt(currentIntex)).setImageResource(R.drawable.pager_dot_h);
	        }
	      }
	      bannerDetail=bannerDetails.get(currentIntex);
	    }else{
	        // With no banners, a fresh BannerDetail is applied instead of null so the timer state
	        // is still recomputed.
	        bannerDetail=new BannerDetail();
	      }
	     setBannerDetails(bannerDetail);
	  }
	  @Override
	  public void onActivityResult(int requestCode, int resultCode, Intent data){
	    super.onActivityResult(requestCode, resultCode, data);
	    // Clears the flag even when the calendar was cancelled, so the coming onResume never wipes
	    // the current picker state.
	    if (requestCode == 1009) { 
	      shouldExecuteOnResume = false;    
	      if (resultCode == getActivity().RESULT_OK) {
	        // The calendar returns the date string, which is stored in the filter and shown after
	        // formatting by CalenderUtils.giftFinderDate.
	        selectedDate = data.getStringExtra("DateResult");
	        GlobalVariable.getInstance().getFilterOption().setDeliverydate(selectedDate);
	        tvDateSelect.setText(CalenderUtils.giftFinderDate(selectedDate));
	      }
	    }     
	  }
	  @Override
	  public void onCreate(Bundle savedInstanceState){
	    super.onCreate(savedInstanceState);
	    // Each request is a Bundle with a URL, GET and empty params. The LoaderMethod tag is how
	    // onResponseReceive tells the replies apart. The city list is requested for "uae".
	    Bundle Queryparam = new Bundle();
	      Queryparam.putString(AppsConstant.URL,UrlBuilder.getOccasionList(Services.OCCASION_LIST));
	      Queryparam.putString(AppsConstant.METHOD, AppsConstant.GET);
	      Queryparam.putString(AppsConstant.PARAMS, "");
	      requestServer(Queryparam,LoaderMethod.OCCASION_TYPE_LIST);
	      
		 Bundle param = new Bundle();
		      param.putString(AppsConstant.URL,UrlBuilder.getGiftType(Services.GIFT_TYPE_LIST));
		      param.putString(AppsConstant.METHOD, AppsConstant.GET);
		      param.putString(AppsConstant.PARAMS, "");
		      requestServer(param,LoaderMethod.GIFT_TYPE_LIST);
	      
	      Bundle cityparam= new Bundle();
	      cityparam.putString(AppsConstant.URL,UrlBuilder.getCityList(Services.GETCITYLIST,"uae"));
	      cityparam.putString(AppsConstant.METHOD,AppsConstant.GET);
	      cityparam.putString(AppsConstant.PARAMS,"");
	      requestServer(cityparam,LoaderMethod.CITY_LIST);  
	      
	      Bundle bannerParam = new Bundle();
	      bannerParam.putString(AppsConstant.URL, UrlBuilder.getBanners(Services.GETBANNERSFORHOMEPAGE));
	      bannerParam.putString(AppsConstant.METHOD, AppsConstant.GET);
	      bannerParam.putString(AppsConstant.PARAMS, "");
	      requestServer(bannerParam, LoaderMethod.BANNERS);
	      
	      Bundle bestSaleProductsparams = new Bundle();
	      bestSaleProductsparams.putString(AppsConstant.URL, UrlBuilder.getBestSellingCategoryAndProducts(Services.GETBESTSELLINGCATEGORYANDPRODUCTS));
	      bestSaleProductsparams.putString(AppsConstant.METHOD, AppsConstant.GET);
	      bestSaleProductsparams.putString(AppsConstant.PARAMS, "");
	      requestServer(bestSaleProductsparams, LoaderMethod.BEST_SALE_PRODUCTS);	     
	      // The manager is created here because onResume, onDestroyView and the update methods all
	      // use it.
	      appUpdateManager = AppUpdateManagerFactory.create(getBaseActivity());
	      checkUpdateAvailableOnPlayStore();
	  }
	 
	  @Override
	  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
	    // Views must be found before setHomePage runs, since it dereferences every one of them.
	    View root = inflater.inflate(R.layout.content_dashboard, container, false);       
	    btnShowGifts = root.findViewById(R.id.btnShowGifts);
	    tvTimeDetails = root.findViewById(R.id.tvTimeDetails);
	    tvTime = root.findViewById(R.id.tvTime);
	    tvDateSelect = (TextView) root.findViewById(R.id.tvDateSelect);
	    spOccasion = root.findViewById(R.id.spOccasion);
	    spGifttype = root.findViewById(R.id.spGiftType);
	    tvcitylist = root.findViewById(R.id.tvCityList);
	    pager = (AutoScrollViewPager) root.findViewById(R.id.pager);
	    llPagerTab = (LinearLayout) root.findViewById(R.id.llPagerTab);
	    tvUpdate = (TextView) root.findViewById(R.id.tvUpdate);
	    llAppUpdate=(ConstraintLayout) root.findViewById(R.id.llAppUpdate);
	    rvBestSellProducts = root.findViewById(R.id.rvBestSellProducts);
	    llTimeLeftDetails = root.findViewById(R.id.llTimeLeftDetails);
	    // The time-left block and the pager are each half the stored display width tall. For
	    // example, a width of 1080 gives 540 px, and the fallback of 480 gives 240 px.
	    llTimeLeftDetails.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
	    ((BaseActivity)getActivity()).preferences.getIntFromPreference(Preferences.Device_Display_Width, 480)/2));
	    pager.setLayoutParams(new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT,
	    ((BaseActivity)getActivity()).preferences.getIntFromPreference(Preferences.Device_Display_Width, 480)/2));
	    setHomePage();
	   
	   // This reply writes to tvTime and tvTimeDetails, so it is sent here, after those views
	   // exist, rather than in onCreate.
	   Bundle RemainingSameDayTime = new Bundle();
	   RemainingSameDayTime.putString(AppsConstant.URL,UrlBuilder.getSameDayDelyveryUrl(Services.SAME_DAY_DELIVERY_TIME_LEFT));
	   RemainingSameDayTime.putString(AppsConstant.METHOD,AppsConstant.GET);
	   RemainingSameDayTime.putString(AppsConstant.PARAMS,"");
	   RemainingSameDayTime.putBoolean(AppsConstant.BGTASK, true);
	   requestServer(RemainingSameDayTime,LoaderMethod.SAME_DAY_MESSAGE);
	   
	    return root;
	  }
	  
	@Override
	public void onPause() {
		super.onPause();
	
	}

	@Override
	public void onDestroyView() {
		// Cancels the countdown so ticks stop updating views that are gone, and removes the
		// install listener from the update manager.
		if (tmTimeleftCountDownTimer != null) {
			tmTimeleftCountDownTimer.cancel();
		}
		appUpdateManager.unregisterListener(listener);
		super.onDestroyView();
	}
	  @Override
	   public void onResponseReceive(LoaderMethod method, Object result){    
		 
		  // Dispatches on the request tag. The casts are unchecked, so the element types are not
		  // verified here.
		  if(method == LoaderMethod.CITY_LIST){
		        if(result instanceof ArrayList<?>){
		          ArrayList<DestinationDetail> cities=((ArrayList<DestinationDetail>) result);
		          if (cities.size() > 0)
		            cityList = cities;
		        }
		      }else if(method == LoaderMethod.OCCASION_TYPE_LIST){
		        if(result instanceof ArrayList<?>){
		          ArrayList<KeyValueObject> occasion=((ArrayList<KeyValueObject>) result);
		          if (occasion.size() > 0){
		            occasionList = occasion;
		          }else{
		        	  occasionList=new ArrayList<KeyValueObject>();  
		          }
		        }else{
		          occasionList=new ArrayList<KeyValueObject>();
		        }
		      }else if(method == LoaderMethod.GIFT_TYPE_LIST){
		          if(result instanceof ArrayList<?>){
		            ArrayList<KeyValueObject> giftType=((ArrayList<KeyValueObject>) result);
		            if (giftType.size() > 0){
		              gifttypeList = giftType;
		            }else{
		            	gifttypeList = new ArrayList<KeyValueObject>();  
		            }
		          }else{
		            gifttypeList = new ArrayList<KeyValueObject>();
		          }
		      }else if(method == LoaderMethod.SAME_DAY_MESSAGE){
	        // A local flag that shadows the field of the same name; it is passed on through
	        // setBannerDetails(boolean), which stores it in the field.
	        boolean isTimerAvailable = false;
	        if(result instanceof KeyValueObject){       
	          KeyValueObject keyValueObject = (KeyValueObject) result;
	          if(!TextUtils.isEmpty(keyValueObject.getKey())){
	            isTimerAvailable = true;
	            String CountDownTime = keyValueObject.getKey();
	            String format = "";
	            // The key is a time string. For example, "02:15:30" has three parts and is parsed
	            // as HH:mm:ss, while "15:30" is parsed as mm:ss.
	            String[] values = CountDownTime.split(":");
	            if(values.length == 3)
	              format = "HH:mm:ss";
	            else    
	              format = "mm:ss";
	      
	            date = CalenderUtils.getDateForTime(CountDownTime, format);
	            // Shows the parsed value right away, then starts the countdown from it.
	            String spDate = CalenderUtils.getSpannedDateFromTime(date.getTime());
	            tvTime.setText(VersionUtils.fromHtml(spDate));
	            initiateAndStartTimeLeftCountDown();
	            // For example, the value "Today's" gives "LEFT FOR TODAY'S DELIVERY" and the Today
	            // prompt. Any other non-null value gives the Tomorrow prompt. An empty key or a
	            // reply of another type gives the Now prompt.
	            if(keyValueObject.getValue() != null){
	              tvTimeDetails.setText(("LEFT FOR " + keyValueObject.getValue() + " DELIVERY").toUpperCase());
	              if(keyValueObject.getValue().equalsIgnoreCase("Today's"))
	                ((DashBoardActivity)getActivity()).tvNeedtoday.setText(VersionUtils.fromHtml("Need it <u>Today</u>?"));
	              else
	                ((DashBoardActivity)getActivity()).tvNeedtoday.setText(VersionUtils.fromHtml("Need it <u>Tomorrow</u>?"));
	              }
	          }else{
	            ((DashBoardActivity)getActivity()).tvNeedtoday.setText(VersionUtils.fromHtml("Need it <u>Now</u>?"));
	          }
	        }else{
	          ((DashBoardActivity)getActivity()).tvNeedtoday.setText(VersionUtils.fromHtml("Need it <u>Now</u>?"));
	        }
	        // The timer shows only if a time was parsed and the current banner also asks for it.
	        setBannerDetails(isTimerAvailable);
	      }else if(method == LoaderMethod.BANNERS){
	         // A non-list or empty banner reply keeps the previous banners. Otherwise the adapter
	         // is refreshed before the dots are rebuilt from its new count.
	         if(!(result instanceof ArrayList<?>)){
	              return;
	          }
	         ArrayList<BannerDetail> banners = (ArrayList<BannerDetail>) result;
	         if(banners.size()<=0){
	              return;
	         }
	        bannerDetails = banners;
	        mBannerAdapter.RefreshBannerList(bannerDetails);
	        refreshPageController();
	      }else if(method == LoaderMethod.BEST_SALE_PRODUCTS){
	          // Same guard as banners; a valid reply refreshes the grid adapter and also re-runs
	          // the dot and banner-detail refresh.
	          if(!(result instanceof ArrayList<?>)){
	              return;
	          }
	          ArrayList<BestSellingProducts> bestSellingProdut = (ArrayList<BestSellingProducts>) result;
	         if(bestSellingProdut.size()<=0){
	              return;
	          }
	         bestSellingProducts = bestSellingProdut;
	         mHomePageAdapter.refresh(bestSellingProducts);
	         refreshPageController();
	      }
	  }
	  
	  @Override
	  public void onResume() {
	    ((BaseActivity)getActivity()).toolbar.setNavigationIcon(R.drawable.hamburger_white);
	      // Restores this screen's toolbar state: if the search bar was left open, it is swapped
	      // back to the menu options.
	      if(((BaseActivity) getActivity()).llSearchOption.getVisibility() == View.VISIBLE){
	        ((BaseActivity)getActivity()).toolbar.setNavigationIcon(R.drawable.hamburger_white);
	          ((BaseActivity) getActivity()).llMenuOption.setVisibility(View.VISIBLE);
	        ((BaseActivity) getActivity()).llSearchOption.setVisibility(View.GONE);
	      }
	      ((BaseActivity) getActivity()).ivIcon.setVisibility(View.VISIBLE);
	      ((BaseActivity) getActivity()).tvTitle.setVisibility(View.INVISIBLE);
	      ((BaseActivity) getActivity()).ivSearch.setVisibility(View.VISIBLE);
	      ((BaseActivity) getActivity()).rlCart.setVisibility(View.VISIBLE);
	      ((DashBoardActivity) getActivity()).isVisible = true;
	    
	    String mCatalogID = GlobalVariable.getInstance().getFilterOption() != null ? GlobalVariable.getInstance().getFilterOption().getCatalogId(): "";
	    if (!TextUtils.isEmpty(mCatalogID)){
	    }else{ }
	    // Unless returning from the calendar, this clears the pickers, saves the locality and
	    // delivery date, resets the whole shared filter, and then writes back only those two
	    // values.
	    if (shouldExecuteOnResume){
	      spGifttype.setTag(-1);
	      spGifttype.setText("Gift Type");
	      spOccasion.setTag(-1);
	      spOccasion.setText("Occasion");
	      String localityName = GlobalVariable.getInstance().getFilterOption().getLocalityname();
	      String deliveryDate = GlobalVariable.getInstance().getFilterOption().getDeliverydate();
	      String lowerCase = localityName;
	      // Builds a display name from the locality id. "_locality" is removed before "_local"; in
	      // the other order, "x_locality" would become "xity". For example, "al-barsha_locality"
	      // becomes "al barsha", which is then passed to StringUtils.capitalize.
	      if(lowerCase.contains("-"))
	        lowerCase =  lowerCase.replace("-", " ");
	      if(lowerCase.contains("_locality"))
	        lowerCase =  lowerCase.replace("_locality", "");
	      if(lowerCase.contains("_local"))
	        lowerCase =  lowerCase.replace("_local", "");
	      GlobalVariable.getInstance().resetFilterOption();
	      if(TextUtils.isEmpty(localityName)){
	    	  tvcitylist.setTag(-1);
	    	  tvcitylist.setText("City");
	      }else{
	        DestinationDetail destination = new DestinationDetail();
	        destination.setDestinationId(localityName);
	        destination.setDestinationName(StringUtils.capitalize(lowerCase));
	        tvcitylist.setTag(destination);
	        tvcitylist.setText(destination.getDestinationName());
	        GlobalVariable.getInstance().getFilterOption().setLocalityname(localityName);
	      }
	      if(TextUtils.isEmpty(deliveryDate)){
	        tvDateSelect.setText("Date");
	      }else{
	        selectedDate = deliveryDate;
	        tvDateSelect.setText(CalenderUtils.giftFinderDate(selectedDate));
	        GlobalVariable.getInstance().getFilterOption().setDeliverydate(deliveryDate);
	      }
	      GoogleAnalyticsTracker.getInstance().trackScreen(getActivity(),getString(R.string.sn_gift_finder_home));
	      FireBaseAnalyticsTracker.getInstance().trackScreen(getActivity(), getString(R.string.sn_gift_finder_home));
	    }
	    
	    shouldExecuteOnResume = true; 
	    
	    // If an update finished downloading while the screen was away, the restart prompt is shown
	    // on return.
	    appUpdateManager.getAppUpdateInfo().addOnSuccessListener(appUpdateInfo -> {
	      if (appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED)
	        showDialogForCompleteUpdate();
	    });
	    
	    super.onResume();
	  }
	  
	  /**
	   * Check play console have new update 
	   */
	  public void checkUpdateAvailableOnPlayStore(){
	    // The check runs asynchronously. The info is stored for updateAppToLatestVersion before
	    // the flag is set, so the update row can only appear once that info exists. The flag is
	    // true only when an update is available and the flexible type is allowed.
	    appUpdateManager.getAppUpdateInfo().addOnSuccessListener(appUpdateInfo -> {
	      this.appUpdateInfo = appUpdateInfo;
	      if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)){
	        GlobalVariable.getInstance().setShowAppUpdate(true);
	      }else{
	        GlobalVariable.getInstance().setShowAppUpdate(false);
	      }
	      // Rebuilds the home page only while the fragment is attached, so the update row reflects
	      // the new flag.
	      if(isAdded())
	        setHomePage();
	    });
	  }
	  
	  /**
	    * Shows the restart prompt once the update has been downloaded.
	    */
	  InstallStateUpdatedListener listener = state -> {
	    // Registered in updateAppToLatestVersion and removed when RESTART is tapped or the view is
	    // destroyed.
	    if (state.installStatus() == InstallStatus.DOWNLOADED) {
	        // Play Core reports progress through this listener; only the DOWNLOADED state triggers
	        // the prompt.
	        showDialogForCompleteUpdate();
	    }
	  };
	  
	  /**
	   * Show restart prompt after the update is downloaded
	   */
	  private void showDialogForCompleteUpdate(){
	    try{                
	      // The cancel button is hidden and outside touches do nothing, so the dialog offers only
	      // RESTART.
	      View customView = LayoutInflater.from(getBaseActivity()).inflate(R.layout.custom_common_popup,null);
	      CustomDialog dialog = new CustomDialog(getBaseActivity(),customView,false,R.style.Theme_Dialog_TranslucentLarge);
	      dialog.setCanceledOnTouchOutside(false); 
	      Button btnOk = (Button) customView.findViewById(R.id.btnYesPopup);
	      btnOk.setText("RESTART");
	      TextView tvMessage = (TextView) customView.findViewById(R.id.tvMessagePopup);
	      tvMessage.setText("An update has just been downloaded.");
	      Button btnCancel = (Button) customView.findViewById(R.id.btnNoPopup);
	      btnCancel.setVisibility(View.GONE);
	      btnOk.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v){
	          // completeUpdate installs the downloaded flexible update and restarts the app; the
	          // install listener is removed at the same time.
	          appUpdateManager.completeUpdate();
	          appUpdateManager.unregisterListener(listener);
	        }
	      });
	      dialog.showCustomDialog();
	    }catch(Exception e){
	      // Inflation or dialog errors are logged and no prompt is shown.
	      Logger.e(GiftsFinderFragment.class.getName() + " Show Rate Us Alert Dialog errors", e);
	    }
	  }
	  
	  /**
	   *  Current Banner Details Object
	   */
	  BannerDetail bannerDetail = null;
	  boolean isTimerAvailable = false;
	  
	  /**
	   * Set Banner Details 
	   * @param isTimerAvailable timer Show Layout or Not
	   */
	  public void setBannerDetails(boolean isTimerAvailable) {
	    this.isTimerAvailable = isTimerAvailable;
	    setBannerDetails(this.bannerDetail, isTimerAvailable);
	  }
	  
	  /**
	   * Set Banner Details 
	   * @param bannerDetail Banner Details Object
	   */
	  public void setBannerDetails(BannerDetail bannerDetail) {
	    this.bannerDetail = bannerDetail;
	    setBannerDetails(bannerDetail, isTimerAvailable);
	  }
	  
	  /**
	   * Set Banner Details 
	   * @param bannerDetail Banner Details Object
	   * @param isTimerAvaliable timer Show Layout or Not
	   */
	  public void setBannerDetails(BannerDetail bannerDetail, boolean isTimerAvaliable) {
	    // Both time views show only when a time was parsed, a banner is set, and that banner asks
	    // for the timer. The shadow and text colours come from the banner's strings through
	    // Color.parseColor, for example "#000000".
	    if(isTimerAvaliable && bannerDetail != null && bannerDetail.getIsShowTimer()){
	      tvTime.setVisibility(View.VISIBLE);
	      tvTimeDetails.setVisibility(View.VISIBLE);
	      tvTime.setShadowLayer(1f, 1f, 1f, Color.parseColor(bannerDetail.getTimerShadowColor()));
	      tvTimeDetails.setShadowLayer(1f, 1f, 1f, Color.parseColor(bannerDetail.getTimerShadowColor()));
	      tvTime.setTextColor(Color.parseColor(bannerDetail.getTimerColor()));
	      tvTimeDetails.setTextColor(Color.parseColor(bannerDetail.getTimerColor()));
	    }else{
	        tvTime.setVisibility(View.GONE);
	        tvTimeDetails.setVisibility(View.GONE);
	     }
	  }
	  
	  /**
	   * update the Application.
	   */
	  public void updateAppToLatestVersion(){
	    try{
	      // Starts the flexible update flow on the dashboard activity with request code 1064,
	      // using the info stored by checkUpdateAvailableOnPlayStore.
	      appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.FLEXIBLE, getDashBoardActivity(), 1064);
	      // Unregistering before registering means repeated taps leave a single registration of
	      // the listener.
	      appUpdateManager.unregisterListener(listener);
	      appUpdateManager.registerListener(listener);
	    }catch (Exception e){
	      // A start failure is logged, and the update row stays as it was.
	      Logger.e("updateAppToLatestVersion", e);
	    }
	  }
}
