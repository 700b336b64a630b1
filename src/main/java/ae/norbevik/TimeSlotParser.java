/*
 * Turns a delivery time-slot response into a list of ShippingMethodDetail. Each object in the data
 * array is expanded key by key, and each key gives one method with its id, name, price from
 * priceDetails, and its own list of time slots. A status other than 200 returns null. An exception
 * returns the methods that were completed before it.
 */
package ae.norbevik;

import ae.obritor.ShippingMethodDetail;
import ae.obritor.TimeSlotDetail;
import ae.beldelix.Logger;

import com.crashlytics.android.Crashlytics;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class TimeSlotParser extends BaseParser{
	String response="";
	/**
	 * Created once with the parser and never reset, so calling Parse twice on one instance appends
	 * the methods again.
	 */
	ArrayList<ShippingMethodDetail> mResult = new ArrayList<ShippingMethodDetail>();
	public TimeSlotParser(String response) {
		this.response = response;
	}

	public ArrayList<ShippingMethodDetail> Parse()
	{
		try {
			JSONObject jSONObject = new JSONObject(response);

			int statusCode=parseInt(jSONObject, "status");
			if (statusCode == 200)
			{
				JSONArray jsonArrayShippingMethod = parseJSONArray(jSONObject, "data");

				// Example: data [{"a":...,"b":...},{"c":...}] gives three methods, a and b from
				// the first entry and then c.
				for(int i=0;i<jsonArrayShippingMethod.length();i++)
				{
					JSONObject jsonObjectShippingMethodDetail = jsonArrayShippingMethod.getJSONObject(i);
					// each key is a shipping method id
					Iterator<String> iter=jsonObjectShippingMethodDetail.keys();
					while(iter.hasNext())
					{
						ShippingMethodDetail shippingMethodDetail = new ShippingMethodDetail();
						String methodId=iter.next();
						JSONObject jsonShippingDetail=parseJSONObject(jsonObjectShippingMethodDetail, methodId);
						// priceDetails is read before any value is set, so a method without it
						// fails before it is added.
						JSONObject jsonShippingDetail2 = parseJSONObject(jsonShippingDetail, "priceDetails");
						shippingMethodDetail.setShippingMethodId(methodId);
						shippingMethodDetail.setShippingMethodName(parseString(jsonShippingDetail, "shippingMethodName"));
						shippingMethodDetail.setPrice(parseString(jsonShippingDetail2, "price"));
						JSONArray jsonArrayTimeSlots = parseJSONArray(jsonShippingDetail, "timeSlots");
						ArrayList<TimeSlotDetail> timeSlotsList = new ArrayList<TimeSlotDetail>();
						// Each slot keeps its start time, end time and id as strings, in array
						// order; an empty timeSlots array gives an empty list.
						for (int j = 0; j < jsonArrayTimeSlots.length(); j++)
						{
							TimeSlotDetail timeSlotDetail = new TimeSlotDetail();
							timeSlotDetail.setEndTime(parseString(jsonArrayTimeSlots.getJSONObject(j),"endTime"));
							timeSlotDetail.setStartTime(parseString(jsonArrayTimeSlots.getJSONObject(j),"startTime"));
							timeSlotDetail.setTimeslotId(parseString(jsonArrayTimeSlots.getJSONObject(j),"timeSlotId"));
							timeSlotsList.add(timeSlotDetail);
						}

						shippingMethodDetail.setTimeSlotsList(timeSlotsList);
						// Every method starts with child position 0.
						shippingMethodDetail.setChildPosition(0);
						mResult.add(shippingMethodDetail);
					}
				}

			}else
			{
				// Callers must handle null here, which is separate from the empty list returned
				// for an empty data array.
				mResult = null;
				Crashlytics.log(1,""+ getClass().getName(),"Error while reading response JSON from response parser"+response);
			}

		}catch (Exception e) {
			Logger.e("Log", e);
			Crashlytics.log(1,""+ TimeSlotParser.class.getName(),"Error while reading response JSON from response parser"+response);
			Crashlytics.logException(e);
		}
		return mResult;
	}

}
