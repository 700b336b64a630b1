package ae.obritor;

import java.io.Serializable;

/**
 * This DestinationDetail hold detailed information of object of Destination by implementing Serializable.
 */
public class DestinationDetail implements Serializable {

    /** Stores value of DestinationId. */
    private String DestinationId;

    /** Stores value of DestinationName. */
    private String DestinationName;

    /**
     * Get method to obtain DestinationId.
     * 
     * @return the destination id
     */
    public String getDestinationId() {
        // Null until setDestinationId is called. Both fields are Strings, so they serialize with
        // the object.
        return DestinationId;
    }

    /**
     * Get method to obtain DestinationName.
     * 
     * @return the destination name
     */
    public String getDestinationName() {
        return DestinationName;
    }

    /**
     * Set method for DestinationId.
     * 
     * @param destinationId
     *            the new destination id
     */
    public void setDestinationId(String destinationId) {
        // Stored as given, null included, with no trimming or checks.
        this.DestinationId = destinationId;
    }

    /**
     * Set method for DestinationName.
     * 
     * @param destinationName
     *            the new destination name
     */
    public void setDestinationName(String destinationName) {
        this.DestinationName = destinationName;
    }
}
