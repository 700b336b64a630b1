/*
 * Holds a key, a value and a parent id as strings, and can be passed as a Parcelable or through
 * Java serialization.
 */
package ae.obritor;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class KeyValueObject implements Parcelable, Serializable {

    private String strKey;
    private String strValue;
    private String strParentId;

    public KeyValueObject() {
        strKey = "";
        strValue = "";
        strParentId = "";
    }

    /**
     * Reads the key and then the value, matching writeToParcel; the parent id is not in the
     * parcel, so it comes back as "".
     */
    public KeyValueObject(Parcel in) {
        strParentId = "";
        strKey = in.readString();
        strValue = in.readString();
    }

    public int describeContents() {
        return 0;
    }

    public String getKey() {
        return strKey;
    }

    public String getStrParentId() {
        return strParentId;
    }

    public String getValue() {
        return strValue;
    }

    public void setKey(String key) {
        this.strKey = key;
    }

    public void setStrParentId(String strParentId) {
        this.strParentId = strParentId;
    }

    public void setValue(String value) {
        this.strValue = value;
    }

    /**
     * Writes only the key and value; the parent id is kept by Java serialization but is not
     * written to the parcel.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(strKey);
        dest.writeString(strValue);
    }

    public static final Creator<KeyValueObject> CREATOR = new Creator<KeyValueObject>() {
        public KeyValueObject createFromParcel(Parcel p) {
            return new KeyValueObject(p);
        }

        public KeyValueObject[] newArray(int size) {
            return new KeyValueObject[size];
        }
    };

}
