/*
 * Process-wide singleton that holds shared app state: paging counters for several lists, two
 * lazily created filter option objects, a few flags, and a map of cached API entries restored from
 * preferences. For each list, selected by the int constants, it keeps a view index, a view size
 * and a complete size; canIncreaseViewIndex compares the items shown so far with the complete
 * size, and increaseViewIndex moves to the next index. The filter getters and setters never leave
 * a null object in place. Fields are plain and unsynchronized, so any caller that reads or writes
 * them sees the same values.
 */
package ae.talrero;

import ae.brisarex.Preferences;
import ae.obritor.FilterOptionInfo;
import ae.beldelix.Logger;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class GlobalVariable {

    /**
     * These constants choose which counter triple the getters and setters use; OCCASION maps to
     * the upcomming fields.
     */
    public static final int ADDRESS = 0;
    public static final int REMINDER = 1;
    public static final int OCCASION = 2;
    public static final int ORDER = 3;
    public static final int USED = 4;
    public static final int UNUSED = 5;
    public static final int PRODUCT = 6;
    public static final int RVBY = 7;

    /**
     * Created eagerly when the class loads; the private constructor leaves getInstance as the only
     * way to reach it.
     */
    private static final GlobalVariable ourInstance = new GlobalVariable();
    private FilterOptionInfo filterOptionInfo;
    private FilterOptionInfo filterOptionInfoTemp;

    private boolean showAppUpdate = false;

    private boolean isUpdatedUpcomingReminder = false;

    private boolean isAccountDataChanged = false;

    public static GlobalVariable getInstance() {
        return ourInstance;
    }

    private int addressLVI = 0;
    /**
     * View sizes default to 5, except the product list, which defaults to 20.
     */
    private int addressLVS = 5;
    private int addressLCS = 0;

    private int reminderLVI = 0;
    private int reminderLVS = 5;
    private int reminderLCS = 0;

    private int orderLVI = 0;
    private int orderLVS = 5;
    private int orderLCS = 0;

    private int usedLVI = 0;
    private int usedLVS = 5;
    private int usedLCS = 0;

    private int unUsedLVI = 0;
    private int unUsedLVS = 5;
    private int unUsedLCS = 0;

    private int productLVI = 0;
    private int productLVS = 20;
    private int productLCS = 0;

    private int upcommingLVI = 0;
    private int upcommingLVS = 5;
    private int upcommingLCS = 0;

    private int rvbyLVI = 0;
    private int rvbyLVS = 5;
    private int rvbyLCS = 0;

    private GlobalVariable() {

    }

    public boolean canIncreaseViewIndex(int index) {
        // Example: with view size 5 and complete size 12, index 0 gives 5 < 12 (true), index 1
        // gives 10 < 12 (true), and index 2 gives 15 < 12 (false); a complete size of 0 always
        // gives false.
        return ((getViewIndex(index) + 1) * (getViewSize(index)) < getCompleteSize(index));

    }

    public int getCompleteSize(int index) {
        switch (index) {
            case ADDRESS:
                return addressLCS;
            case REMINDER:
                return reminderLCS;
            case ORDER:
                return orderLCS;
            case USED:
                return usedLCS;
            case UNUSED:
                return unUsedLCS;
            case PRODUCT:
                return productLCS;
            case OCCASION:
                return upcommingLCS;
            // RVBY and any unrecognized index read the rvby value, whereas the setters silently
            // ignore an unrecognized index.
            default:
                return rvbyLCS;
        }
    }

    public FilterOptionInfo getFilterOption() {
        // Created on first access so callers never receive null.
        if (filterOptionInfo == null)
            filterOptionInfo = new FilterOptionInfo();
        return filterOptionInfo;
    }

    public FilterOptionInfo getFilterOptionTemp() {
        if (filterOptionInfoTemp == null)
            filterOptionInfoTemp = new FilterOptionInfo();
        return filterOptionInfoTemp;
    }

    public int getViewIndex(int index) {
        switch (index) {
            case ADDRESS:
                return addressLVI;
            case REMINDER:
                return reminderLVI;
            case ORDER:
                return orderLVI;
            case USED:
                return usedLVI;
            case UNUSED:
                return unUsedLVI;
            case PRODUCT:
                return productLVI;
            case OCCASION:
                return upcommingLVI;
            default:
                return rvbyLVI;
        }
    }

    public int getViewSize(int index) {
        switch (index) {
            case ADDRESS:
                return addressLVS;
            case REMINDER:
                return reminderLVS;
            case ORDER:
                return orderLVS;
            case USED:
                return usedLVS;
            case UNUSED:
                return unUsedLVS;
            case PRODUCT:
                return productLVS;
            case OCCASION:
                return upcommingLVS;
            default:
                return rvbyLVS;
        }
    }

    public void increaseViewIndex(int index) {
        // There is no bound check here, so the index advances even when canIncreaseViewIndex would
        // return false.
        setViewIndex(index, (getViewIndex(index) + 1));
    }

    public boolean isAccountDataChanged() {
        return isAccountDataChanged;
    }

    public boolean isUpdatedUpcomingReminder() {
        return isUpdatedUpcomingReminder;
    }

    public void resetFilterOption() {

        // Only the catalog id survives the reset; when it is empty, the new object gets "".
        String catalogId = "";
        if (!TextUtils.isEmpty(getFilterOption().getCatalogId())) {
            catalogId = getFilterOption().getCatalogId();
        }
        // The old object is replaced rather than cleared, so references obtained earlier still
        // hold the old filter values.
        setFilterOption(new FilterOptionInfo());
        getFilterOption().setCatalogId(catalogId);
    }

    public void setAccountDataChanged(boolean accountDataChanged) {
        isAccountDataChanged = accountDataChanged;
    }

    public void setCompleteSize(int index, int completeSize) {
        // An index outside the eight constants matches no case and changes nothing.
        switch (index) {
            case ADDRESS:
                addressLCS = completeSize;
                break;
            case REMINDER:
                reminderLCS = completeSize;
                break;
            case ORDER:
                orderLCS = completeSize;
                break;
            case OCCASION:
                upcommingLCS = completeSize;
                break;
            case USED:
                usedLCS = completeSize;
                break;
            case UNUSED:
                unUsedLCS = completeSize;
                break;
            case PRODUCT:
                productLCS = completeSize;
                break;
            case RVBY:
                rvbyLCS = completeSize;
                break;
        }
    }

    public void setFilterOption(FilterOptionInfo filterOptionInfo) {
        this.filterOptionInfo = filterOptionInfo;

        // A null argument is replaced with a fresh object, which keeps getFilterOption from ever
        // needing to return null.
        if (this.filterOptionInfo == null)
            this.filterOptionInfo = new FilterOptionInfo();
    }

    public void setFilterOptionTemp(FilterOptionInfo filterOptionInfo) {
        this.filterOptionInfoTemp = filterOptionInfo;

        if (this.filterOptionInfoTemp == null)
            this.filterOptionInfoTemp = new FilterOptionInfo();
    }

    public void setShowAppUpdate(boolean showAppUpdate) {
        this.showAppUpdate = showAppUpdate;
    }

    public boolean isShowAppUpdate() {
        return showAppUpdate;
    }

    public void setUpdatedUpcomingReminder(boolean updatedUpcomingReminder) {
        isUpdatedUpcomingReminder = updatedUpcomingReminder;
    }

    public void setViewIndex(int index, int viewIndex) {
        switch (index) {
            case ADDRESS:
                addressLVI = viewIndex;
                break;
            case REMINDER:
                reminderLVI = viewIndex;
                break;
            case ORDER:
                orderLVI = viewIndex;
                break;
            case OCCASION:
                upcommingLVI = viewIndex;
                break;
            case USED:
                usedLVI = viewIndex;
                break;
            case UNUSED:
                unUsedLVI = viewIndex;
                break;
            case PRODUCT:
                productLVI = viewIndex;
                break;
            case RVBY:
                rvbyLVI = viewIndex;
                break;
        }
    }

    public void setViewSize(int index, int viewSize) {
        switch (index) {
            case ADDRESS:
                addressLVS = viewSize;
                break;
            case REMINDER:
                reminderLVS = viewSize;
                break;
            case ORDER:
                orderLVS = viewSize;
                break;
            case OCCASION:
                upcommingLVS = viewSize;
                break;
            case USED:
                usedLVS = viewSize;
                break;
            case UNUSED:
                unUsedLVS = viewSize;
                break;
            case PRODUCT:
                productLVS = viewSize;
                break;
            case RVBY:
                rvbyLVS = viewSize;
                break;
        }
    }

    /**
     * Starts as true until a caller sets it otherwise.
     */
    private boolean isRvbyLoadingStarted = true;

    public boolean isRvbyLoadingStarted() {
        return isRvbyLoadingStarted;
    }

    public void setRvbyLoadingStarted(boolean rvbyLoadingStarted) {
        isRvbyLoadingStarted = rvbyLoadingStarted;
    }

    // Cached API call

    private HashMap<String, Object> cachedApiList = new HashMap<>();

    public HashMap<String, Object> getCachedApiList(Preferences preferences) {
        // The map is reloaded from preferences whenever it is null or empty, so setting it to null
        // or to an empty map triggers a re-read on the next call; setCachedApiList itself does not
        // write to preferences.
        if(cachedApiList == null || cachedApiList.isEmpty()) {
            cachedApiList = getCachedApiListFromPrefrences(preferences);
        }
        return cachedApiList;
    }

    public void setCachedApiList(HashMap<String, Object> cachedApiList) {
        this.cachedApiList = cachedApiList;
    }

    private HashMap<String, Object> getCachedApiListFromPrefrences(Preferences preferences) {
        HashMap<String, Object> mMap = new HashMap<>();
        // A missing or empty stored string yields an empty map.
        String serialziedObject = preferences.getStringFromPreference(Preferences.CACHED_API_LIST, "");
        if (!TextUtils.isEmpty(serialziedObject)) {
            try {
                JSONObject json = new JSONObject(serialziedObject);
                Iterator<String> keysItr = json.keys();
                while (keysItr.hasNext()) {
                    String key = keysItr.next();
                    // Values are stored exactly as JSONObject.get returns them, for example a
                    // String, a Number, a Boolean, a nested JSONObject or JSONArray, or
                    // JSONObject.NULL, with no conversion.
                    Object value = json.get(key);
                    mMap.put(key, value);
                }
            } catch (JSONException ex) {
                // A parse failure is logged, and the entries copied before the failure stay in the
                // returned map.
                Logger.e("Log", ex);
            }
        }
        return mMap;
    }
}
