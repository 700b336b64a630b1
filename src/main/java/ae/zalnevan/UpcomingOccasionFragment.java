/*
 * Shows the user's reminders in a paged RecyclerView, together with an occasion map passed to the
 * adapter, and lets a row be deleted or opened for editing. onCreate either reuses the reminder
 * list held by MyAccountActivity or resets GlobalVariable slot OCCASION to 0 and requests page 0.
 * It also requests the occasion map on every creation. The scroll listener advances slot OCCASION
 * and asks for the next page, and onResponseReceive replaces the list at page 0 or appends to it
 * otherwise, writes it back to MyAccountActivity and updates visibility. A delete answered with a
 * message, and afterEditReminder, both reset the slot and reload from page 0.
 */
package ae.zalnevan;

import ae.rallazo.UpcomingOccasionAdapter;
import ae.brisarex.AppsConstant;
import ae.brisarex.Services;
import ae.brivilia.MyAccountActivity;
import ae.brivilia.R;
import ae.obritor.ReminderDetail;
import ae.beldelix.FNPUtil;
import ae.talrero.GlobalVariable;
import ae.talrero.LoaderMethod;
import ae.talrero.ParameterBuilder;
import ae.talrero.UrlBuilder;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.crashlytics.android.Crashlytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Fragment showing the reminder list, paged through GlobalVariable slot OCCASION. It also shows an
 * occasion map that is fetched on every creation.
 */
public class UpcomingOccasionFragment extends BaseFragment {

    private UpcomingOccasionAdapter mAdapter;
    private RecyclerView rvUpcomingOccasions ;
    private LinearLayout llUpcomingOccasions;
    /**
     * onCreate may swap this for MyAccountActivity's list, and each reminder-list reply writes it
     * back there, so the activity keeps the pages loaded so far.
     */
    private ArrayList<ReminderDetail> upcomingOccasions = new ArrayList<>();

    // Paging slot OCCASION in GlobalVariable belongs to the reminder list
    private void getOccasion(){
        Bundle bDelivery = new Bundle();
        bDelivery.putString(AppsConstant.URL, UrlBuilder.getList(Services.LIST_REMINDERS, GlobalVariable.OCCASION));
        bDelivery.putString(AppsConstant.METHOD, AppsConstant.GET);
        bDelivery.putString(AppsConstant.PARAMS, "");
        // The flag is false for page 0 and true for any later page.
        bDelivery.putBoolean(AppsConstant.BGTASK, GlobalVariable.getInstance().getViewIndex(GlobalVariable.OCCASION) != 0);
        requestServer(bDelivery, LoaderMethod.UPCOMING_OCCASION_LIST);
    }

    public void afterEditReminder(){
        // Resetting to page 0 makes the reply replace the whole list instead of appending to it.
        GlobalVariable.getInstance().setViewIndex(GlobalVariable.OCCASION, 0);
        getOccasion();
    }


    /**
     * Starts true so that scrolling cannot page until a reminder-list response, or reusing the
     * activity's list, clears it.
     */
    private boolean isLoadingStarted = true;
    /**
     * Empty until the OCCATIONLIST reply arrives. The adapter gets this first map at construction
     * and later maps through refreshOccasion.
     */
    private Map<String,String> occasionList = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getBaseActivity() instanceof MyAccountActivity){
            // Reuses the list the host activity already holds, so this screen can show it without
            // fetching it again.
            upcomingOccasions = ((MyAccountActivity)getBaseActivity()).upcomingOccasions;
        }
        // Refetches when no list is held, when it is empty, or when isUpdatedUpcomingReminder is
        // false. The flag is then set true, so later creations reuse the list until it is cleared
        // again.
        if (upcomingOccasions == null || upcomingOccasions.size() <= 0 || !GlobalVariable.getInstance().isUpdatedUpcomingReminder()) {
            GlobalVariable.getInstance().setViewIndex(GlobalVariable.OCCASION, 0);
            GlobalVariable.getInstance().setUpdatedUpcomingReminder(true);
            getOccasion();
        } else {
            // No reminder request is pending in this branch, so paging may start at once,
            // continuing from slot OCCASION's current index, which is not reset here.
            isLoadingStarted = false;
        }

        Bundle b = new Bundle();
        b.putString(AppsConstant.URL, UrlBuilder.getOccasionList(Services.OCCASION_LIST));
        b.putString(AppsConstant.METHOD, AppsConstant.GET);
        b.putString(AppsConstant.PARAMS, "");
        // This request is sent on every creation, whichever branch ran above, and sets no BGTASK
        // flag.
        requestServer(b, LoaderMethod.OCCATIONLIST);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View finalView = inflater.inflate(R.layout.fragment_upcoming_occasion, container, false);
         rvUpcomingOccasions = (RecyclerView) finalView.findViewById(R.id.rvUpcomingOccasions);
         llUpcomingOccasions = (LinearLayout) finalView.findViewById(R.id.llUpcomingOccasions);

        // The third argument to FNPUtil.getList is true while the list holds fewer items than
        // getCompleteSize reports for slot OCCASION, for example 10 against 25.
        mAdapter = new UpcomingOccasionAdapter(this, FNPUtil.getList(new ReminderDetail(),
                upcomingOccasions, upcomingOccasions.size() < GlobalVariable.getInstance().getCompleteSize(GlobalVariable.OCCASION)),occasionList);
        rvUpcomingOccasions.setAdapter(mAdapter);
        rvUpcomingOccasions.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());
        rvUpcomingOccasions.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                super.onScrolled(rv, dx, dy);
                int totalItemCount = rv.getLayoutManager().getItemCount();
                // Request the next page once the list is scrolled close to its end
                if (((LinearLayoutManager) rv.getLayoutManager()).findLastVisibleItemPosition() + 2 >= totalItemCount) {
                    // A different interned literal from the coupon fragments' "AUTOSYNC", so this
                    // locks a separate monitor.
                    synchronized ("AutoSync") {
                        // Only one request is in flight at a time, an empty adapter never pages,
                        // and paging stops once slot OCCASION cannot advance.
                        if (!isLoadingStarted && mAdapter != null && mAdapter.getItemCount() > 0 &&
                                GlobalVariable.getInstance().canIncreaseViewIndex(GlobalVariable.OCCASION)) {
                            // Set before the index moves and the request goes out, so later scroll
                            // events cannot send a duplicate request.
                            isLoadingStarted = true;
                            GlobalVariable.getInstance().increaseViewIndex(GlobalVariable.OCCASION);
                            getOccasion();
                        }
                    }
                }
            }
        });

        // Visibility here reflects the list as it stands when the view is built. onResponseReceive
        // sets it again after each reminder-list reply.
        if(upcomingOccasions!=null&& upcomingOccasions.size()>0){
            llUpcomingOccasions.setVisibility(View.VISIBLE);
            rvUpcomingOccasions.setVisibility(View.VISIBLE);
        }else {
            llUpcomingOccasions.setVisibility(View.GONE);
        }
        // Keeps the soft keyboard hidden and pans the window instead of resizing it.
        getBaseActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        getBaseActivity().toolbar.setNavigationIcon(R.drawable.backarrow_white);
        return finalView;
    }

    @Override
    public void onResponseReceive(LoaderMethod lm, Object obj) {
        if (lm == LoaderMethod.UPCOMING_OCCASION_LIST) {
            // Cleared on every reminder-list reply. A reply that is not a list leaves slot
            // OCCASION advanced and the list unchanged.
            isLoadingStarted = false;
            if (obj instanceof ArrayList) {
                try {
                    // Index 0, including after afterEditReminder or a delete resets the slot,
                    // replaces the list. Any other index appends the new page.
                    if (GlobalVariable.getInstance().getViewIndex(GlobalVariable.OCCASION) == 0) {
                        upcomingOccasions = (ArrayList<ReminderDetail>) obj;
                    } else {
                        upcomingOccasions.addAll((ArrayList<ReminderDetail>) obj);
                    }
                    // The flag passed to FNPUtil.getList is recomputed from the new size, for
                    // example 20 loaded against 25 still gives true.
                    mAdapter.refresh(FNPUtil.getList(new ReminderDetail(), upcomingOccasions,upcomingOccasions.size() < GlobalVariable.getInstance().getCompleteSize(GlobalVariable.OCCASION)));
                } catch (Exception e) {
                    e.printStackTrace();
                    Crashlytics.log(1, "" + UpcomingOccasionFragment.class.getName(),
                            "Error in onload finish of reminder list" + e.toString());
                }

                // This write-back runs even if the cast or refresh above threw, as long as the
                // reply was a list.
                if(getBaseActivity() instanceof MyAccountActivity){
                    ((MyAccountActivity)getBaseActivity()).upcomingOccasions = upcomingOccasions;
                }
            }
            // Visibility follows the reminder list, which the block above has just updated.
            if (upcomingOccasions != null && upcomingOccasions.size() > 0) {
                llUpcomingOccasions.setVisibility(View.VISIBLE);
                rvUpcomingOccasions.setVisibility(View.VISIBLE);
            } else {
                llUpcomingOccasions.setVisibility(View.GONE);
            }
        }else if (lm==LoaderMethod.REMINDER_DELETE){
            // Only a String reply counts as a completed delete. It is shown as a toast, and the
            // list is reloaded from page 0. Other reply types leave the list as it is.
            if(obj instanceof String){
                Toast.makeText(getActivity(),(String)obj,Toast.LENGTH_LONG).show();
                GlobalVariable.getInstance().setViewIndex(GlobalVariable.OCCASION, 0);
                getOccasion();
            }

        }else if(lm == LoaderMethod.OCCATIONLIST){
            // A reply that is not a Map keeps the previous map, which is still pushed to the
            // adapter below.
            if(obj instanceof Map){

                occasionList = (Map<String, String>) obj;

            }
            mAdapter.refreshOccasion(occasionList);


        }
    }

    /**
     * POSTs only the reminder's id. The result is handled in the REMINDER_DELETE branch of
     * onResponseReceive.
     */
    public void deleteReminder(ReminderDetail data) {

        Bundle bDelivery = new Bundle();
        bDelivery.putString(AppsConstant.URL, UrlBuilder.getUrl(Services.DELETE_REMINDERES));
        bDelivery.putString(AppsConstant.METHOD, AppsConstant.POST);
        bDelivery.putString(AppsConstant.PARAMS, ParameterBuilder.getDeleteReminder(data.getReminderId()));
        requestServer(bDelivery, LoaderMethod.REMINDER_DELETE);
    }
    public void setEditableReminder(ReminderDetail data){

        Fragment frag = new AddEditReminderFragment();
        // The parent fragment's manager is used, so the edit screen is added in the parent's
        // container rather than inside this fragment.
        FragmentManager manager = getParentFragment().getFragmentManager();
        // With null data the edit fragment opens with no arguments.
        if(data !=null) {
            Bundle b = new Bundle();
            // A copy, so that the edit screen does not change the row this list still shows.
            b.putParcelable("Data", data.clone());
            frag.setArguments(b);
        }

        // Results go to the parent fragment under request code 1061, not to this fragment.
        frag.setTargetFragment(getParentFragment(), 1061);
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.setCustomAnimations(R.anim.slide_in_right,R.anim.slide_out_left);
        // add, not replace, keeps this list underneath. The back-stack entry lets Back remove the
        // edit screen.
        transaction.add(R.id.flMiddle, frag);
        transaction.addToBackStack(null);
        transaction.commit();
    }
}
