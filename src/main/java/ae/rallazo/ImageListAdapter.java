/*
 * Pages a ViewPager through banner image URLs, one page per string. instantiateItem inflates
 * banner_image, loads the URL into its image view, adds the page to the container and returns the
 * page view itself as the key. isViewFromObject then matches that key by identity, and destroyItem
 * removes it.
 */
package ae.rallazo;

import ae.brivilia.R;
import ae.beldelix.ImageHelper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

public class ImageListAdapter extends PagerAdapter {
    private Context mContext;
    private ArrayList<String> banners;

    public ImageListAdapter(Context context, ArrayList<String> banners) {
        this.banners = new ArrayList<>();
        this.mContext = context;
        this.banners = banners;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // A null or empty list gives no pages.
        if (banners != null && banners.size() > 0)
            return banners.size();
        else
            return 0;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return "";
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.banner_image, container, false);
        ImageView ivBanner = (ImageView) viewGroup.findViewById(R.id.ivBanner);
        ImageHelper.getInstance().setImageAndFitInView(mContext, ivBanner, banners.get(position));
        // The page must be added to the container here, because PagerAdapter leaves attaching to
        // instantiateItem.
        container.addView(viewGroup);
        return viewGroup;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
