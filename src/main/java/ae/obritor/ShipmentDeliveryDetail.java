/*
 * Holds proof-of-delivery data for a shipment: a list of photo strings plus the receiver's name,
 * the receiver's rating and a sign string.
 */
package ae.obritor;

import java.util.ArrayList;

public class ShipmentDeliveryDetail
{
    /**
     * The string fields start as empty strings, but this list stays null until setPodPhoto runs.
     * The getter returns the stored list itself, so edits made through it change this object.
     */
    private ArrayList<String> podPhoto;
    private String            receiverName   = "";
    private String            receiverRating = "";
    private String            sign           = "";

    public ArrayList<String> getPodPhoto()
    {
        return podPhoto;
    }

    public String getReceiverName()
    {
        return receiverName;
    }

    public String getReceiverRating()
    {
        return receiverRating;
    }

    public String getSign()
    {
        return sign;
    }

    public void setPodPhoto( ArrayList<String> podPhoto )
    {
        this.podPhoto = podPhoto;
    }

    public void setReceiverName( String receiverName )
    {
        this.receiverName = receiverName;
    }

    public void setReceiverRating( String receiverRating )
    {
        this.receiverRating = receiverRating;
    }

    public void setSign( String sign )
    {
        this.sign = sign;
    }
}
