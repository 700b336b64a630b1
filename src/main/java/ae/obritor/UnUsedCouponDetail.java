/*
 * Holds an unused coupon's code, validity and redeemable value. It can be passed between Android
 * components as a Parcelable. writeToParcel and the Parcel constructor must use the same field
 * order: validity, then code, then value. CREATOR links that constructor to the platform. The
 * getters map null or empty values to "", so a null set through a setter is written to the parcel
 * as an empty string.
 */
package ae.obritor;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class UnUsedCouponDetail implements Parcelable, Cloneable
{
    private String couponCode      = "";
    private String validity        = "";
    private String valueRedeeme    = "";

    public UnUsedCouponDetail( ){  }

    /**
     * Reads the three strings in exactly the order writeToParcel writes them. If either side were
     * reordered, the validity would land in the coupon code, for example.
     */
    public UnUsedCouponDetail( Parcel in )
    {
        setValidity( in.readString() );
        setCouponCode( in.readString() );
        setValueRedeeme( in.readString( ) );
    }

    /**
     * Copies the three fields straight into a new instance, bypassing the setters and getters.
     * Unlike the getters, it keeps null values as null.
     */
    public UnUsedCouponDetail Clone( )
    {
        UnUsedCouponDetail data = new UnUsedCouponDetail( );
        data.validity = validity;
        data.couponCode = couponCode;
        data.valueRedeeme = valueRedeeme;

        return data;
    }

    @Override
    public int describeContents( )
    {
        // Reports no special contents because only strings are written.
        return 0;
    }

    public String getCouponCode( )
    {
        if( TextUtils.isEmpty( couponCode ) )
        {
            return "";
        }
        else
        {
            return couponCode;
        }
    }

    public String getValidity( )
    {
        if( TextUtils.isEmpty( validity ) )
        {
            return "";
        }
        else
        {
            return validity;
        }
    }

    public String getValueRedeeme( )
    {
        if( TextUtils.isEmpty( valueRedeeme ) )
        {
            return "";
        }
        else
        {
            return valueRedeeme;
        }
    }

    public void setCouponCode( String couponCode )
    {
        this.couponCode = couponCode;
    }

    public void setValidity( String validity )
    {
        this.validity = validity;
    }

    public void setValueRedeeme( String valueRedeeme )
    {
        this.valueRedeeme = valueRedeeme;
    }

    @Override
    public void writeToParcel( Parcel dest, int flags )
    {
        // Writes through the getters, so null fields become "". A round trip therefore turns null
        // into an empty string.
        dest.writeString( getValidity( ) );
        dest.writeString( getCouponCode( ) );
        dest.writeString( getValueRedeeme( ) );
    }

    /**
     * The platform uses this to rebuild instances and arrays when unparcelling; newArray returns
     * an array of nulls of the requested size.
     */
    public static final Parcelable.Creator<UnUsedCouponDetail> CREATOR = new Parcelable.Creator<UnUsedCouponDetail>( ) {

        @Override
        public UnUsedCouponDetail createFromParcel( Parcel source )
        {
            return new UnUsedCouponDetail( source );
        }

        @Override
        public UnUsedCouponDetail[] newArray( int size )
        {
            return new UnUsedCouponDetail[size];
        }
    };
}
