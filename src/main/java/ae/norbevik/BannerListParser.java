/*
 * Turns the banner list of a response into BannerDetail objects, one for each element of the
 * top-level data array. No status field is checked, so a reply without data gives an empty list.
 * Unparsable text or a non-object element returns null after logging.
 */
package ae.norbevik;

import ae.obritor.BannerDetail;
import ae.beldelix.Logger;

import com.crashlytics.android.Crashlytics;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class BannerListParser extends BaseParser {

    private String response = "";
    /**
     * Parse fills this list in place, so a second call on one instance appends the banners again.
     */
    private ArrayList<BannerDetail> mResults = new ArrayList<BannerDetail>();

    public BannerListParser(String response) {
        this.response = response;
    }

    public ArrayList<BannerDetail> Parse() {
        try {
            JSONObject holderJSONObject = new JSONObject(response);
            JSONArray mArrayDetail = parseJSONArray(holderJSONObject, "data");
            for (int i = 0; i < mArrayDetail.length(); i++) {
                BannerDetail mAreBannerDetail = new BannerDetail();
                holderJSONObject = mArrayDetail.getJSONObject(i);

                mAreBannerDetail.setBannerId(parseString(holderJSONObject, "id"));
                mAreBannerDetail.setBannerImage(parseString(holderJSONObject, "banner_image_url"));
                mAreBannerDetail.setCategoryID(parseString(holderJSONObject, "category_id"));
                mAreBannerDetail.setCategoryName(parseString(holderJSONObject, "category_Name"));
                mAreBannerDetail.setTimerColor(parseString(holderJSONObject, "color"));
                mAreBannerDetail.setTimerShadowColor(parseString(holderJSONObject, "shadow_color"));


                // show_timer defaults to true only when the key is absent. A present value of any
                // kind goes through parseBoolean, which starts from false.
                if (holderJSONObject != null && holderJSONObject.has("show_timer")) {
                    mAreBannerDetail.setIsShowTimer(parseBoolean(holderJSONObject, "show_timer"));
                }else{
                    mAreBannerDetail.setIsShowTimer(true);
                }

                 mResults.add(mAreBannerDetail);


            }

        } catch (Exception e) {

            mResults = null;
            Logger.e("Log", e);
              Crashlytics.log(1,BannerListParser.class.getName(),"Error while reading response JSON from response parser" + response);
        Crashlytics.logException(e);
        }


        return mResults;
    }

}
