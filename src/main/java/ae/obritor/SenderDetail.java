/*
 * Holds a sender's id, name, phone number with its country code, and email address. validateFields
 * checks these values in a fixed order. The setters store values unchanged, and validation reads
 * them back through the getters. It stops at the first rule that fails and returns that rule's
 * number.
 */
package ae.obritor;

import ae.beldelix.ValidationUtils;

import android.text.TextUtils;

public class SenderDetail
{
    private String senderId;
    private String senderName;
    private String primaryContactNumber;
    private String primaryCountryCode;
    private String emailAddress;

    public String getEmailAddress()
    {
        return emailAddress;
    }

    public String getPrimaryContactNumber()
    {
        return primaryContactNumber;
    }

    public String getPrimaryCountryCode()
    {
        return primaryCountryCode;
    }

    public String getSenderId()
    {
        return senderId;
    }

    public String getSenderName()
    {
        return senderName;
    }

    public void setEmailAddress( String emailAddress )
    {
        this.emailAddress = emailAddress;
    }

    public void setPrimaryContactNumber( String primaryContactNumber )
    {
        this.primaryContactNumber = primaryContactNumber;
    }

    public void setPrimaryCountryCode( String primaryCountryCode )
    {
        this.primaryCountryCode = primaryCountryCode;
    }

    public void setSenderId( String senderId )
    {
        this.senderId = senderId;
    }

    public void setSenderName( String senderName )
    {
        this.senderName = senderName;
    }

    /**
     * Returns 0 when every check passes, otherwise the code of the first failure: 1 is no name, 2
     * is no number, 3 is a number rejected for its country code, 4 is no email, 5 is an email
     * rejected by format. For example, a valid name and number with a blank email gives 4, and the
     * email format check never runs. senderId is not checked.
     */
    public int validateFields()
    {
        if( TextUtils.isEmpty( getSenderName() ) )
        {
            return 1;
        }
        else if( TextUtils.isEmpty( getPrimaryContactNumber() ) )
        {
            return 2;
        }
        else if( !ValidationUtils.isValidPhoneNumber( getPrimaryCountryCode(), getPrimaryContactNumber() ) )
        {
            return 3;
        }
        else if( TextUtils.isEmpty( getEmailAddress() ) )
        {
            return 4;
        }
        else if( !ValidationUtils.isValidEmail( getEmailAddress() ) )
        {
            return 5;
        }
        else
        {
            return 0;
        }
    }
}
