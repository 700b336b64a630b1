/*
 * Holds a reminder's name, occasion, two date strings, id and notes, and supports Parcel transfer,
 * copying and value comparison. clone builds a new instance through the setters rather than
 * super.clone, equals and hashCode cover five fields and leave out the id, and the Parcel
 * constructor reads the six strings in the order writeToParcel writes them.
 */
package ae.obritor;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.Arrays;

public class ReminderDetail implements Parcelable, Cloneable
{
	/**
	 * All six fields start as "", so two freshly built reminders compare equal and hash alike.
	 */
	private String remindName = "";
	private String remindOccasion = "";
	private String remindDob = "";
	private String remindDobFull = "";
	private String remindId = "";
	private String remindNotes = "";



	public ReminderDetail()
	{
	}

	/**
	 * Reads name, id, occasion, date, full date and notes in the order writeToParcel writes them;
	 * if a read throws, the exception is printed and the fields not yet read keep their ""
	 * defaults.
	 */
	public ReminderDetail(Parcel source)
	{
		try
		{
			setReminderName(source.readString());
			setReminderId(source.readString());
			setReminderOccasion(source.readString());
			setReminderDob(source.readString());
			setReminderDobFull(source.readString());
			setReminderNotes(source.readString());
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public ReminderDetail clone()
	{
		// Copies all six fields through getters and setters, so no CloneNotSupportedException can
		// arise; notes go through getReminderNotes, so stored "null" notes become "" in the copy,
		// yet equals still matches because it reads notes through the same getter.
		ReminderDetail reminder = new ReminderDetail();
		reminder.setReminderName(getReminderName());
		reminder.setReminderId(getReminderId());
		reminder.setReminderOccasion(getReminderOccasion());
		reminder.setReminderDob(getReminderDob());
		reminder.setReminderDobFull(getReminderDobFull());
		reminder.setReminderNotes(getReminderNotes());
		return reminder;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public boolean equals(Object o)
	{
		boolean result = false;
		if(o instanceof ReminderDetail)
		{
			ReminderDetail data = (ReminderDetail) o;
			// The id is not compared, so two reminders that differ only in id are equal; notes are
			// compared through getReminderNotes, so stored "null" and "" notes match.
			if((getReminderName().equals(data.getReminderName())&&(getReminderOccasion().equals(data.getReminderOccasion())&&(getReminderDob().equals(data.getReminderDob())&&(getReminderDobFull().equals(data.getReminderDobFull())&&(getReminderNotes().equals(data.getReminderNotes())
					)))))) {
				result = true;
			}
		}
		return result;
	}

	@Override
	public int hashCode()
	{
		// Hashes the same five getter values that equals compares, so equal reminders produce
		// equal hashes; the id is left out here as well.
		return Arrays.hashCode(new Object[] { getReminderName(), getReminderOccasion(), getReminderDob(), getReminderDobFull(), getReminderNotes() });
	}

	public String getReminderDob()
	{
		return remindDob;
	}

	public String getReminderDobFull()
	{
		return remindDobFull;
	}

	public String getReminderId()
	{
		return remindId;
	}

	public String getReminderName()
	{
		return remindName;
	}

	public String getReminderNotes()
	{
		// The match ignores case, so stored "NULL", "null", null and "" all read back as "".
		if(TextUtils.isEmpty(remindNotes) || remindNotes.equalsIgnoreCase("null"))
			return "";
		return remindNotes;
	}

	public String getReminderOccasion()
	{
		return remindOccasion;
	}

	public void setReminderDob(String remindDob)
	{
		this.remindDob = remindDob;
	}

	public void setReminderDobFull(String remindDobFull)
	{
		this.remindDobFull = remindDobFull;
	}

	public void setReminderId(String remindId)
	{
		this.remindId = remindId;
	}

	public void setReminderName(String remindName)
	{
		this.remindName = remindName;
	}

	public void setReminderNotes(String remindNotes)
	{
		this.remindNotes = remindNotes;
	}

	public void setReminderOccasion(String remindOccasion)
	{
		this.remindOccasion = remindOccasion;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		// Any exception during writing is printed and not rethrown.
		try
		{
			dest.writeString(getReminderName());
			dest.writeString(getReminderId());
			dest.writeString(getReminderOccasion());
			dest.writeString(getReminderDob());
			dest.writeString(getReminderDobFull());
			// Notes are written through the getter, so a stored "null" is sent as "" and the
			// rebuilt copy holds "".
			dest.writeString(getReminderNotes());
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Android calls createFromParcel to rebuild an instance through the Parcel constructor and
	 * newArray to allocate typed arrays.
	 */
	public static final Creator<ReminderDetail> CREATOR = new Creator<ReminderDetail>()
	{
		@Override
		public ReminderDetail createFromParcel(Parcel source)
		{
			return new ReminderDetail(source);
		}

		@Override
		public ReminderDetail[] newArray(int size)
		{
			return new ReminderDetail[size];
		}
	};
}
