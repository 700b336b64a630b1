/*
 * Holds a used coupon's order number, coupon code and redeemed value, and can be parcelled between
 * Android components. The Parcel constructor reads the fields in the same order writeToParcel
 * writes them: order number, then code, then value. CREATOR is the hook the platform calls to
 * rebuild instances. The getters turn null or empty values into "", and writeToParcel writes
 * through those getters.
 */
package ae.obritor;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class UsedCouponDetail implements Parcelable, Cloneable
{
    private String orderNo       = "";
    private String couponCode    = "";
    private String valueRedeemed = "";

    public UsedCouponDetail( ){  }

    /**
     * Field order here must match writeToParcel. Reading the code before the order number would
     * swap those two values after a round trip.
     */
    public UsedCouponDetail( Parcel in )
    {
        setOrderNo( in.readString() );
        setCouponCode( in.readString() );
        setValueRedeemed( in.readString( ) );
    }

    /**
     * Builds a new instance by assigning the fields directly, so a null set through a setter stays
     * null in the copy even though the getters would show "".
     */
    public UsedCouponDetail Clone( )
    {
        UsedCouponDetail data = new UsedCouponDetail( );
        data.orderNo = orderNo;
        data.couponCode = couponCode;
        data.valueRedeemed = valueRedeemed;

        return data;
    }

    @Override
    public int describeContents( )
    {
        // Returns 0 because only plain strings are written.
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

    public String getOrderNo( )
    {
        if( TextUtils.isEmpty( orderNo ) )
        {
            return "";
        }
        else
        {
            return orderNo;
        }
    }

    public String getValueRedeemed( )
    {
        if( TextUtils.isEmpty( valueRedeemed ) )
        {
            return "";
        }
        else
        {
            return valueRedeemed;
        }
    }

    public void setCouponCode( String couponCode )
    {
        this.couponCode = couponCode;
    }

    public void setOrderNo( String orderNo )
    {
        this.orderNo = orderNo;
    }

    public void setValueRedeemed( String valueRedeemed )
    {
        this.valueRedeemed = valueRedeemed;
    }

    @Override
    public void writeToParcel( Parcel dest, int flags )
    {
        // Because the getters are used here, a null field arrives as "" on the reading side.
        dest.writeString( getOrderNo( ) );
        dest.writeString( getCouponCode( ) );
        dest.writeString( getValueRedeemed( ) );
    }

    /**
     * createFromParcel delegates to the Parcel constructor. newArray returns an array of nulls of
     * the requested size.
     */
    public static final Parcelable.Creator<UsedCouponDetail> CREATOR = new Parcelable.Creator<UsedCouponDetail>( ) {

        @Override
        public UsedCouponDetail createFromParcel( Parcel source )
        {
            return new UsedCouponDetail( source );
        }

        @Override
        public UsedCouponDetail[] newArray( int size )
        {
            return new UsedCouponDetail[size];
        }
    };
}
