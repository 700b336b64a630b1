/*
 * Pages banner images in a ViewPager, inflating one image page per BannerDetail and loading its
 * image through ImageHelper. Tapping a banner writes its category id and name into the shared
 * filter in GlobalVariable, then asks DashBoardActivity to move to the product list, so the
 * context must be that activity. RefreshBannerList swaps the list, and because getItemPosition
 * returns POSITION_NONE, every page is then torn down and rebuilt.
 */
package ae.rallazo;

import ae.brivilia.DashBoardActivity;
import ae.brivilia.R;
import ae.obritor.BannerDetail;
import ae.beldelix.ImageHelper;
import ae.talrero.GlobalVariable;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

public class BannerListAdapter extends PagerAdapter{
    private Context mContext;
    private ArrayList<BannerDetail> bannerDetails=new ArrayList<>();

    public BannerListAdapter(Context context , ArrayList<BannerDetail> detailArrayList){
        mContext = context;
        bannerDetails = detailArrayList;
    }

    /**
     * Keeps the given list reference rather than a copy, then notifies the pager so it rebuilds
     * pages from the new list.
     */
    public void RefreshBannerList(ArrayList<BannerDetail> detailArrayList){
        bannerDetails = detailArrayList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        // Reporting every page as gone makes notifyDataSetChanged recreate all pages instead of
        // keeping stale ones.
        return POSITION_NONE;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // A null or empty list gives a count of 0, so the pager shows no pages.
        return bannerDetails != null && bannerDetails.size() > 0 ? bannerDetails.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return "";
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        ViewGroup itemView = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.banner_image, container, false);
        ImageView ivBanner = (ImageView) itemView.findViewById(R.id.ivBanner);
        // The image is fitted into the ImageView through ImageHelper.
        ImageHelper.getInstance().setImageAndFitInView(mContext, ivBanner, bannerDetails.get(position).getBannerImage());

        ivBanner.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The position is fixed when the page is created, and the list entry is read again
                // at click time.
                GlobalVariable.getInstance().getFilterOption().setCategoryId(bannerDetails.get(position).getCategoryID());
                GlobalVariable.getInstance().getFilterOption().setCategoryName(bannerDetails.get(position).getCategoryName());
                ((DashBoardActivity) mContext).moveToProductList();
            }
        });
        // The inflated page is itself returned as the page key, which is why isViewFromObject
        // compares by identity and destroyItem can cast the key to a View.
        container.addView(itemView);
        return itemView;
    }
}
