/*
 * Shows a form that adds a new reminder, or edits the one passed in the "Data" argument, and posts
 * it to the server. onCreate reads the arguments. onCreateView then fills or blanks the fields,
 * wires the date picker, the occasion chooser and the save button, and requests the occasion list.
 * onResponseReceive handles two replies. The occasion list re-runs setOccasion so the matching
 * label is shown. The save reply clears the form and either restarts MyAccountActivity or reports
 * back to the target fragment and goes back. The occasion field's tag holds the chosen
 * KeyValueObject, and the date field's tag holds the dd-MM-yyyy string that the picker starts
 * from.
 */
package ae.zalnevan;

import ae.brisarex.AppsConstant;
import ae.brisarex.CustomBuilder;
import ae.brisarex.CustomDatePickerDialog;
import ae.brisarex.FireBaseAnalyticsTracker;
import ae.brisarex.GoogleAnalyticsTracker;
import ae.brisarex.Preferences;
import ae.brisarex.Services;
import ae.obtevo.CustomInputText;
import ae.obtevo.TypingErrorEditText;
import ae.brivilia.MyAccountActivity;
import ae.brivilia.R;
import ae.obritor.DateDetail;
import ae.obritor.KeyValueObject;
import ae.obritor.ReminderDetail;
import ae.beldelix.CalenderUtils;
import ae.beldelix.StringUtils;
import ae.beldelix.VersionUtils;
import ae.talrero.GlobalVariable;
import ae.talrero.LoaderMethod;
import ae.talrero.ParameterBuilder;
import ae.talrero.UrlBuilder;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

public class AddEditReminderFragment extends BaseFragment {

    /**
     * Free-text fields whose text is read directly when saving.
     */
    private TypingErrorEditText etReminderName, etReminderNote;
    /**
     * Fields opened by click rather than typed into; their tags carry the real values behind the
     * shown text.
     */
    private CustomInputText etReminderOccasion, etOccasionDate;

    /**
     * Reminder being edited, or null for a new one; it is set from the "Data" argument, created on
     * the first valid save if null, and set back to null after a save reply.
     */
    private ReminderDetail objReminder;
    /**
     * Copied from the "nextPage" argument; the value 17 makes a successful save restart
     * MyAccountActivity instead of going back.
     */
    private int nextPage = 0;
    /**
     * Occasion choices shown by the chooser dialog; stays empty until the OCCASION_TYPE_LIST reply
     * replaces it.
     */
    private ArrayList<KeyValueObject> occasionList = new ArrayList<>();

    /**
     * Copies the reminder into the form; the stored date is dd-MM-yyyy, so 05-03-2020 is shown
     * with the month name, such as 05 March 2020, while the tag keeps 05-03-2020 for the picker.
     */
    private void setEditableReminder() {
        etReminderName.setText(objReminder.getReminderName());
        setOccasion();
        etReminderNote.setText(objReminder.getReminderNotes());
        etOccasionDate.setText(CalenderUtils.getDate(objReminder.getReminderDobFull(), "dd-MM-yyyy", "dd MMMM yyyy"));
        etOccasionDate.setTag(objReminder.getReminderDobFull());

    }

    /**
     * Sets the occasion field's text and tag from the reminder's occasion code; it does nothing
     * for a new reminder or for one without an occasion, and runs both when the view is built and
     * when the list arrives.
     */
    private void setOccasion() {
        if (objReminder != null) {
            String reminderOccasion = "";
            // A fresh object so that a failed lookup still has something to fill in the fallback.
            KeyValueObject occasionObject = new KeyValueObject();
            if (!TextUtils.isEmpty(objReminder.getReminderOccasion())) {
                // The list is private and only filled by the OCCASION_TYPE_LIST response, which is
                // requested at the end of onCreateView. When the view is first built the list is
                // still empty, so the fallback below applies until the response runs this again.
                if (occasionList != null && occasionList.size() > 0) {
                    for (KeyValueObject obj : occasionList) {
                        // Keys are compared ignoring case; the matching entry's value is the label
                        // shown.
                        if (objReminder.getReminderOccasion().equalsIgnoreCase(obj.getKey())) {
                            occasionObject = obj;
                            reminderOccasion = obj.getValue();
                            break;
                        }
                    }
                }
                // Occasion not found in the list: show the raw occasion name instead
                if (TextUtils.isEmpty(reminderOccasion)) {
                    reminderOccasion = StringUtils.capitalize(objReminder.getReminderOccasion());
                    // The fallback tag's key is the reminder's occasion code, so saving without
                    // picking again keeps the occasion.
                    occasionObject.setKey(objReminder.getReminderOccasion());
                    occasionObject.setValue(reminderOccasion);
                }
                // The tag is later used both as the chooser's preselection and as the source of
                // the occasion code on save.
                etReminderOccasion.setText(reminderOccasion);
                etReminderOccasion.setTag(occasionObject);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent IntentData) {
        super.onActivityResult(requestCode, resultCode, IntentData);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1009: {
                    String date = IntentData.getStringExtra("DateResult");
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * Reads the arguments before the view exists so onCreateView can pick edit or add mode;
     * missing keys leave objReminder null and nextPage 0.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            if (getArguments().containsKey("Data")) {
                objReminder =  getArguments().getParcelable("Data");
            }
            if (getArguments().containsKey("nextPage")) {
                nextPage = getArguments().getInt("nextPage");
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.add_edit_reminder, container, false);
        etReminderName = view.findViewById(R.id.etReminderName);
        etReminderOccasion = view.findViewById(R.id.etReminderOccasion);
        etReminderNote = view.findViewById(R.id.etReminderNote);
        etOccasionDate = view.findViewById(R.id.etOccasionDate);
        // Edit mode when a reminder was passed in; otherwise every field starts blank.
        if (objReminder != null) {
            setEditableReminder();
            setPageTitle(VersionUtils.getString(getBaseActivity(), R.string.edit_reminder));
        } else {
            setPageTitle(VersionUtils.getString(getBaseActivity(), R.string.new_reminder));
            etReminderName.setText("");
            etReminderNote.setText("");
            etOccasionDate.setText("");
            etOccasionDate.setTag("");
            // The tag -1 is not a KeyValueObject, so save treats the occasion as unchosen until
            // one is picked.
            etReminderOccasion.setTag(-1);
        }

        // The picker gets the current tag as its starting date and returns a dd-MM-yyyy string,
        // which is stored as the tag and shown reformatted.
        etOccasionDate.setOnClickListener(v -> {
            CustomDatePickerDialog dialog = new CustomDatePickerDialog(getBaseActivity(),
                    getString(R.string.select_ocasion_date),  (String) etOccasionDate.getTag());
            dialog.setOnDateSetListener((view12, date) -> {
                etOccasionDate.setText(CalenderUtils.getDate(date, "dd-MM-yyyy", "dd MMMM yyyy"));
                etOccasionDate.setTag(date);
            });
            dialog.show();
        });

        // The chooser gets the current tag as its preselection; if the list reply has not come
        // yet, it offers an empty list.
        etReminderOccasion.setOnClickListener(v -> {
            final CustomBuilder builder = new CustomBuilder(getBaseActivity(), "Select occasion", true);
            // Picking an item closes the dialog, stores the chosen entry as the tag and shows its
            // value.
            builder.setSingleChoiceItems(occasionList, etReminderOccasion.getTag(), (key, data) -> {
                builder.dismiss();
                KeyValueObject object = (KeyValueObject) data;
                etReminderOccasion.setTag(object);
                etReminderOccasion.setText(object.getValue());
            });
            builder.show();
        });

        Button btnSave = view.findViewById(R.id.btnSave);
        btnSave.setOnClickListener(v -> {
            String reminderName = etReminderName.getText().toString().trim();
            String reminderOccasionCode = "";
            // Only a KeyValueObject tag carries a code; the -1 set for a new reminder gives an
            // empty code and blocks saving.
            if (etReminderOccasion.getTag() != null && etReminderOccasion.getTag() instanceof  KeyValueObject) {
                reminderOccasionCode = ((KeyValueObject)etReminderOccasion.getTag()).getKey();
            }
            String reminderDate = etOccasionDate.getText().toString().trim();
            // Checks run in the order name, occasion, date; only the first empty field gets focus
            // and an error mark, and nothing is sent.
            if (TextUtils.isEmpty(reminderName)) {
                etReminderName.requestFocus();
                etReminderName.setError("");
            } else if (TextUtils.isEmpty(reminderOccasionCode)) {
                etReminderOccasion.requestFocus();
                etReminderOccasion.setError("");
            } else if (TextUtils.isEmpty(reminderDate)) {
                etOccasionDate.requestFocus();
                etOccasionDate.setError("");
            } else {
                // A new reminder object is made only here, so the screen stays in add mode until a
                // valid save.
                if (objReminder == null) {
                    objReminder = new ReminderDetail();
                }
                objReminder.setReminderName(reminderName);
                objReminder.setReminderOccasion(reminderOccasionCode);
                // The shown date is converted back, so 05 March 2020 becomes 05-03-2020 and is
                // also split into day 05, month 03 and year 2020 for the request.
                objReminder.setReminderDobFull(CalenderUtils.getDate(reminderDate, "dd MMMM yyyy", "dd-MM-yyyy"));
                objReminder.setReminderNotes(etReminderNote.getText().toString());
                DateDetail dateDetail = new DateDetail();
                dateDetail.setDay(CalenderUtils.getDate(reminderDate, "dd MMMM yyyy", "dd"));
                dateDetail.setMonth(CalenderUtils.getDate(reminderDate, "dd MMMM yyyy", "MM"));
                dateDetail.setYear(CalenderUtils.getDate(reminderDate, "dd MMMM yyyy", "yyyy"));

                Bundle updateReminderBundle = new Bundle();
                updateReminderBundle.putString(AppsConstant.URL, UrlBuilder.getUrl(Services.ADD_EDIT_REMINDERES));
                updateReminderBundle.putString(AppsConstant.METHOD, AppsConstant.POST);
                // The request also carries the stored user id, read with an empty default.
                updateReminderBundle.putString(AppsConstant.PARAMS, ParameterBuilder.getAddReminder(objReminder, dateDetail , preferences.getStringFromPreference(Preferences.USERID, "")));
                requestServer(updateReminderBundle, LoaderMethod.REMINDER_ADD);
            }
        });

        // The occasion list is requested each time the view is created; its reply fills
        // occasionList and re-runs setOccasion.
        Bundle bundle = new Bundle();
        bundle.putString(AppsConstant.URL, UrlBuilder.getOccasionList(Services.OCCASION_LIST));
        bundle.putString(AppsConstant.METHOD, AppsConstant.GET);
        bundle.putString(AppsConstant.PARAMS, "");
        requestServer(bundle, LoaderMethod.OCCASION_TYPE_LIST);
        return view;
    }

    @Override
    public void onResponseReceive(LoaderMethod method, Object response) {
        if (method == LoaderMethod.OCCASION_TYPE_LIST) {
            // A reply of any other type is ignored, and the list stays as it was.
            if (response instanceof ArrayList) {
                occasionList = (ArrayList<KeyValueObject>) response;
                setOccasion();
            }
        } else if (method == LoaderMethod.REMINDER_ADD) {
            // The form and objReminder are reset once the save response arrives. A later
            // onResume therefore tracks the screen as "add".
            objReminder = null;
            etReminderName.setText("");
            // Only the occasion text is cleared here; the occasion tag keeps the last
            // KeyValueObject.
            etReminderOccasion.setText("");
            etReminderNote.setText("");
            etOccasionDate.setText("");
            etOccasionDate.setTag("");
            // Both the static flag and the GlobalVariable copy are set to false together.
            AppsConstant.isUpdatedUpcomingReminder = false;
            GlobalVariable.getInstance().setUpdatedUpcomingReminder(false);
            // With nextPage 17, the catalog filter id is cleared and MyAccountActivity starts with
            // RestartHomePage and nextPage 1 before this activity finishes; otherwise the target
            // fragment, if any, gets RESULT_OK with its request code and no data, and the screen
            // goes back.
            if (nextPage == 17) {
                GlobalVariable.getInstance().getFilterOption().setCatalogId("");
                Intent intent = new Intent(getBaseActivity(), MyAccountActivity.class);
                intent.putExtra("RestartHomePage", "RestartHomePage");
                intent.putExtra("nextPage", 1);
                getBaseActivity().startActivity(intent);
                getBaseActivity().finish();
                getBaseActivity().overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
            }  else {
                Fragment fragment = getTargetFragment();
                if (fragment != null){
                    // Called directly, so the target handles the result before the back
                    // navigation.
                    fragment.onActivityResult(getTargetRequestCode(),Activity.RESULT_OK,null);
                }
                getBaseActivity().onBackPressed();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Holds a string resource id so both trackers report the same screen name.
        int screenName = 0;
        if (objReminder != null) {
            screenName = R.string.sn_reminder_edit;
            GoogleAnalyticsTracker.getInstance().trackScreen(getActivity(), getString(R.string.sn_reminder_edit));
        } else {
            screenName = R.string.sn_reminder_add;
            GoogleAnalyticsTracker.getInstance().trackScreen(getActivity(), getString(R.string.sn_reminder_add));
        }
        FireBaseAnalyticsTracker.getInstance().trackScreen(getActivity(), getString(screenName));
    }

}
