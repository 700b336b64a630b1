/*
 * Base class for the app's fragments. It keeps the host activity from onAttach, builds Preferences
 * and a LoaderUI in onCreate, and sends server calls and routes their replies. requestServer
 * checks the network, shows the loader unless BGTASK is set, and hands the bundle to
 * ServerRequestHelper with this fragment as the listener. Replies arrive at the three-argument
 * onResponseReceive, which waits briefly until the fragment is added, passes them to the
 * subclass's two-argument handler, and hides the loader once no further request is pending.
 * runningLoaderCount pairs show and hide calls so that one dialog covers overlapping requests.
 */
package ae.zalnevan;

import ae.brisarex.AppsConstant;
import ae.brisarex.LoaderUI;
import ae.brisarex.Preferences;
import ae.brivilia.BaseActivity;
import ae.brivilia.DashBoardActivity;
import ae.evberex.ResponseListner;
import ae.beldelix.FNPUtil;
import ae.beldelix.Logger;
import ae.talrero.LoaderMethod;
import ae.talrero.ServerRequestHelper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.List;
import java.util.Objects;

public abstract class BaseFragment extends Fragment implements ResponseListner {
    private FragmentActivity mActivity;
    public Preferences preferences;
    private LoaderUI loaderUI;
    /**
     * Counts loader shows that have no matching hide yet. The dialog closes only when this count
     * returns to zero.
     */
    public int runningLoaderCount = 0;

    /**
     * Example: two requests make the count 2; the first reply lowers it to 1 and the dialog stays;
     * the second lowers it to 0 and hides it. A hide at 0 does not go negative but still calls
     * loaderUI.hide.
     */
    private synchronized void handleDialog(boolean hide) {
        if (hide) {
            if (runningLoaderCount > 0) {
                runningLoaderCount--;
            }

            if (runningLoaderCount == 0) {
                loaderUI.hide();
            }
        } else {
            runningLoaderCount++;
            loaderUI.show();
        }
    }

    /**
     * Uses the cached activity, or else getActivity. When the fragment is detached, requireNonNull
     * throws, and the exception is caught and logged, so the call does nothing.
     */
    public void finish() {
        try {
            (mActivity != null ? mActivity : Objects.requireNonNull(getActivity())).finish();
        } catch (Exception ex) {
            Logger.e("Tag", ex);
        }
    }

    /**
     * Falls back to getActivity when mActivity is not a BaseActivity; that cast needs the host to
     * be a BaseActivity.
     */
    public BaseActivity getBaseActivity() {
        if (mActivity instanceof BaseActivity)
            return (BaseActivity) mActivity;
        else
            return (BaseActivity) getActivity();
    }

    public DashBoardActivity getDashBoardActivity() {
        if (mActivity instanceof DashBoardActivity)
            return (DashBoardActivity) mActivity;
        else
            return (DashBoardActivity) getActivity();
    }

    public FragmentActivity getFragmentActivity() {
        return mActivity == null ? getActivity() : mActivity;
    }

    public void hideLoader() {
        handleDialog(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request code 1061 with RESULT_OK, either this fragment handles the edited reminder
        // itself, or each child UpcomingOccasionFragment is told about it.
        if (requestCode == 1061
                && resultCode == Activity.RESULT_OK) {
            if (this instanceof ReminderScreenFragment) {
                ((ReminderScreenFragment) this).afterEditReminder();
            } else {
                List<Fragment> list = getChildFragmentManager().getFragments();
                if (list.size() > 0) {
                    for (Fragment fragment : list) {

                        if (fragment instanceof UpcomingOccasionFragment) {
                            ((UpcomingOccasionFragment) fragment)
                                    .afterEditReminder();
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host context to be a FragmentActivity.
        mActivity = (FragmentActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after onAttach, so mActivity is already set for Preferences and LoaderUI.
        preferences = Preferences.getInstance(mActivity);
        loaderUI = new LoaderUI(mActivity);
    }

    /**
     * Subclasses handle each reply here; the caller below takes care of hiding the loader.
     */
    protected abstract void onResponseReceive(LoaderMethod loaderMethod,
                                              Object data);

    @Override
    public void onResponseReceive(LoaderMethod loaderMethod, Object data, boolean hasMoreRequest) {
        onResponseReceive(loaderMethod, data, hasMoreRequest, 0);
    }

    /**
     * If the fragment is not added, the call re-posts itself 100 ms later. With retry values 0, 1
     * and 2 it re-posts and returns. At retry 3 it falls through without forwarding the data, but
     * still hides the loader.
     */
    public synchronized void onResponseReceive(final LoaderMethod loaderMethod, final Object data, final boolean hasMoreRequest, final int retry) {
        if (isAdded()) {
            onResponseReceive(loaderMethod, data);
        } else {
            if (retry < 3) {
                new Handler().postDelayed(() -> onResponseReceive(loaderMethod, data, hasMoreRequest, (retry + 1)), 100);
                return;
            }
        }
        // A reply flagged hasMoreRequest leaves its loader count in place for a request that
        // follows.
        if (!hasMoreRequest) {
            hideLoader();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        preferences = Preferences.getInstance(mActivity);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    public void overridePendingTransition(int animIn, int animOut) {
        try {
            (mActivity != null ? mActivity : Objects.requireNonNull(getActivity())).overridePendingTransition(animIn, animOut);
        } catch (Exception ex) {
            Logger.e("Tag", ex);
        }
    }

    public void requestServer(Bundle bundle, LoaderMethod loaderMethod) {
        // When offline, it shows the no-connectivity message and logs the request. No request is
        // sent and no loader is shown, so no reply will arrive. If getBaseActivity is null, the
        // check is skipped and the request goes ahead.
        if (getBaseActivity() != null && !FNPUtil.isNetworkConnectionAvailable(getBaseActivity())) {
            getBaseActivity().showNoConnectivity();
            Logger.e("No Network :  URL :" + bundle.getString(AppsConstant.URL) + " METHOD: " + loaderMethod + " PARAMS: " + bundle.getString(AppsConstant.PARAMS));
        } else {
            // BGTASK defaults to false, so the loader is shown unless the caller asks for a
            // background task; onResponseReceive later hides it.
            if (!bundle.getBoolean(AppsConstant.BGTASK, false)) {
                showLoader();
            }
            new ServerRequestHelper(getBaseActivity(), loaderMethod, bundle, this)
                    .getRequest();
        }
    }

    /**
     * Casts the cached activity; any failure, such as a null or non-BaseActivity host, is caught
     * and logged.
     */
    public void setPageTitle(String title) {
        try {
            ((BaseActivity) mActivity).tvTitle.setText(title);
        } catch (Exception ex) {
            Logger.e("Tag", ex);
        }
    }

    public void setPageTitleInfo(String title, String subTitle) {
        try {
            ((BaseActivity) mActivity).tvTitle.setText(title);
            ((BaseActivity) mActivity).tvPageInfo.setText(subTitle);
        } catch (Exception ex) {
            Logger.e("Tag", ex);
        }
    }

    public void showLoader() {
        handleDialog(false);
    }
}
