/*
 * Holds a notification's title, message, page name, URL identifier and image as strings, and
 * passes them between Android components as a Parcelable. writeToParcel and the Parcel constructor
 * handle the five strings in the same fixed order.
 */
package ae.obritor;

import android.os.Parcel;
import android.os.Parcelable;

public class NotificationDetails implements Parcelable {

    private String strTitle;
    private String strMessage;
    private String strPageName;
    private String strUrlIdentifier;
    private String strImage;

    public NotificationDetails() {
        strTitle = "";
        strMessage = "";
        strPageName = "";
        strUrlIdentifier = "";
        strImage = "";
    }

    /**
     * Reads the five strings in the order writeToParcel writes them; a null that was written comes
     * back as null, so these fields are not always non-empty.
     */
    public NotificationDetails(Parcel in) {
        setTitle(in.readString());
        setMessage(in.readString());
        setPageName(in.readString());
        setUrlIdentifier(in.readString());
        setImage(in.readString());
    }

    public int describeContents() {
        return 0;
    }

    public String getImage() {
        return strImage;
    }

    public String getMessage() {
        return strMessage;
    }

    public String getPageName() {
        return strPageName;
    }

    public String getTitle() {
        return strTitle;
    }

    public String getUrlIdentifier() {
        return strUrlIdentifier;
    }

    public void setImage(String strImage) {
        this.strImage = strImage;
    }

    public void setMessage(String strMessage) {
        this.strMessage = strMessage;
    }

    public void setPageName(String strPageName) {
        this.strPageName = strPageName;
    }

    public void setTitle(String strTitle) {
        this.strTitle = strTitle;
    }

    public void setUrlIdentifier(String strUrlIdentifier) {
        this.strUrlIdentifier = strUrlIdentifier;
    }

    /**
     * This order must match the Parcel constructor, so a new field goes in both places at the same
     * position.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(getTitle());
        dest.writeString(getMessage());
        dest.writeString(getPageName());
        dest.writeString(getUrlIdentifier());
        dest.writeString(getImage());
    }

    /**
     * Android calls this to rebuild objects through the Parcel constructor and to size arrays of
     * them.
     */
    public static final Creator<NotificationDetails> CREATOR = new Creator<NotificationDetails>() {
        public NotificationDetails createFromParcel(Parcel p) {
            return new NotificationDetails(p);
        }

        public NotificationDetails[] newArray(int size) {
            return new NotificationDetails[size];
        }
    };

}
