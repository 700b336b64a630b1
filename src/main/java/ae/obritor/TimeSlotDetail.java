/*
 * Holds one delivery time slot: its id, its start and end times as strings, and an int price. All
 * values are stored and returned unchanged.
 */
package ae.obritor;

public class TimeSlotDetail
{
    private String endTime;
    private String startTime;
    private String timeslotId;
    /**
     * Held as an int, while ShippingMethodDetail holds its price as a string. Defaults to 0 when
     * unset.
     */
    private int timeslotPrice;

    public String getEndTime( )
    {
        return endTime;
    }

    public String getStartTime( )
    {
        return startTime;
    }

    public String getTimeslotId( )
    {
        return timeslotId;
    }

    public int getTimeslotPrice( )
    {
        return timeslotPrice;
    }

    public void setEndTime( String endTime )
    {
        this.endTime = endTime;
    }

    public void setStartTime( String startTime )
    {
        this.startTime = startTime;
    }

    public void setTimeslotId( String timeslotId )
    {
        this.timeslotId = timeslotId;
    }

    public void setTimeslotPrice( int timeslotPrice )
    {
        this.timeslotPrice = timeslotPrice;
    }
}
