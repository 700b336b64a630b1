/*
 * Shows the notifications saved in preferences under NOTIFICATION_LIST, or an empty-state panel
 * with a shop-now button when none are stored. Picking a notification hands its page name and URL
 * identifier back to the host activity as a RESULT_OK result and finishes that activity. It sends
 * no server requests, so its response callback has nothing to handle.
 */
package ae.zalnevan;

import ae.rallazo.NotificationAdapter;
import ae.brisarex.Preferences;
import ae.brivilia.BaseActivity;
import ae.brivilia.DashBoardActivity;
import ae.brivilia.R;
import ae.obritor.NotificationDetails;
import ae.talrero.LoaderMethod;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class NotificationFragment extends BaseFragment {

    @Override
    protected void onResponseReceive(LoaderMethod loaderMethod, Object output) {

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_notification, container, false);
        RecyclerView rvNotification = view.findViewById(R.id.rvNotification);
        LinearLayout llNoNotification = view.findViewById(R.id.llNoNotification);
        Button btnShopNow = view.findViewById(R.id.btnShopNo);
        // Opens the dashboard with FLAG_ACTIVITY_CLEAR_TOP, so an existing dashboard instance is
        // brought forward and the activities above it are closed.
        btnShopNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), DashBoardActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
        ArrayList<NotificationDetails> notificationList = new ArrayList<>();
        // The empty list is passed as the second argument alongside the key; the result may still
        // be null, which the next check handles.
        notificationList = (ArrayList<NotificationDetails>) ((BaseActivity) getActivity()).preferences.getListFromPreference(Preferences.NOTIFICATION_LIST, notificationList);
        // A null or empty list hides the RecyclerView and shows the no-notification layout
        // instead.
        if (notificationList != null && notificationList.size() > 0) {
            rvNotification.setVisibility(View.VISIBLE);
            llNoNotification.setVisibility(View.GONE);
            rvNotification.setLayoutManager(new LinearLayoutManager(getContext()));
            rvNotification.setAdapter(new NotificationAdapter(this, notificationList));
        } else {
            rvNotification.setVisibility(View.GONE);
            llNoNotification.setVisibility(View.VISIBLE);
        }
        return view;
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Called with the tapped notification. The host activity's caller receives PageName and
     * UrlIdentifier in the result intent.
     */
    public void MoveToNextPage(NotificationDetails notifyDetail) {
        Intent intent = new Intent();
        intent.putExtra("PageName", notifyDetail.getPageName());
        intent.putExtra("UrlIdentifier", notifyDetail.getUrlIdentifier());
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }
}
