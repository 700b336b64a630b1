/*
 * Describes one shipping method offered for an order: its id, its name, its price as a string, the
 * time slots it offers, and an int position.
 */
package ae.obritor;

import java.util.ArrayList;

public class ShippingMethodDetail
{
    /**
     * Nothing in this class sets it; it holds whatever the caller passed to setChildPosition and
     * defaults to 0.
     */
    private int                       childPosition;
    private String                    price;
    private String                    shippingMethodId;
    private String                    shippingMethodName;
    /**
     * Starts as an empty list, so getTimeSlotsList is non-null until setTimeSlotsList stores null.
     * The getter hands out the live list, so adding a slot to it changes this method's slots
     * directly.
     */
    private ArrayList<TimeSlotDetail> timeSlotsList = new ArrayList<TimeSlotDetail>();

    public int getChildPosition()
    {
        return childPosition;
    }

    public String getPrice()
    {
        return price;
    }

    public String getShippingMethodId()
    {
        return shippingMethodId;
    }

    public String getShippingMethodName()
    {
        return shippingMethodName;
    }

    public ArrayList<TimeSlotDetail> getTimeSlotsList()
    {
        return timeSlotsList;
    }

    public void setChildPosition( int pos )
    {
        childPosition = pos;
    }

    public void setPrice( String price )
    {
        this.price = price;
    }

    public void setShippingMethodId( String shippingMethodId )
    {
        this.shippingMethodId = shippingMethodId;
    }

    public void setShippingMethodName( String shippingMethodName )
    {
        this.shippingMethodName = shippingMethodName;
    }

    public void setTimeSlotsList( ArrayList<TimeSlotDetail> timeSlotsList )
    {
        this.timeSlotsList = timeSlotsList;
    }
}
