/*
 * Shows a list of image strings full screen in a ViewPager, with a row of dot indicators below it
 * and a close button. onCreateDialog builds the dialog, binds ImageList to an ImageListAdapter,
 * and draws one dot per page through refreshPageController. The page-change listener then moves
 * the highlight as pages are selected. ImageList must be set before the dialog is created, because
 * the adapter is built from it there.
 */
package ae.zalnevan;

import ae.rallazo.ImageListAdapter;
import ae.brivilia.R;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

public class ImageGallaryFragment extends DialogFragment {

    private LinearLayout llPagerTab;
    private ViewPager vpImages;
    private ImageView ivCross;
    private ImageListAdapter mAdapter;
    /**
     * The image strings handed to the adapter when the dialog is created.
     */
    ArrayList<String> ImageList;

    /**
     * Refresh the page controller for View Pager
     */
    private void refreshPageController() {
        // Old dots are removed first, so repeated calls leave exactly one dot per adapter page.
        llPagerTab.removeAllViews();
        for (int i = 0; i <= mAdapter.getCount() - 1; i++) {
            ImageView ivPagerImage = new ImageView(getActivity());
            ivPagerImage.setPadding(8, 8, 8, 8);
            ivPagerImage.setImageResource(R.drawable.pager_dot);
            llPagerTab.addView(ivPagerImage);
        }
        int currentPage = vpImages.getCurrentItem();
        // The current page's dot is highlighted only if it exists, which covers an empty adapter.
        if (llPagerTab.getChildAt(currentPage) != null) {
            ((ImageView) llPagerTab.getChildAt(currentPage)).setImageResource(R.drawable.pager_dot_h);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.setContentView(R.layout.image_gallary);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();

        /** Initializing the resource Reference*/
        llPagerTab = (LinearLayout) dialog.findViewById(R.id.llPagerTab);
        vpImages = (ViewPager) dialog.findViewById(R.id.vpImages);
        ivCross = (ImageView) dialog.findViewById(R.id.ivCross);
        ivCross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageGallaryFragment.this.dismiss();
            }
        });
        /** Set height for the gallery */
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewPager.LayoutParams.MATCH_PARENT, ViewPager.LayoutParams.MATCH_PARENT);
        vpImages.setLayoutParams(layoutParams);
        /** Making adapter for page controller and refresh the controller */
        mAdapter = new ImageListAdapter(getActivity(), ImageList);
        vpImages.setAdapter(mAdapter);
        refreshPageController();
        /** Convert the margin dp to pixels */
        int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getActivity().getResources().getDisplayMetrics());
        vpImages.setPageMargin(pageMargin);
        vpImages.setEnabled(false);
        vpImages.setClickable(false);
        vpImages.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Every dot is reset and then the selected one is highlighted. This relies on
                // refreshPageController having built one dot per page.
                for (int pos = 0; pos <= mAdapter.getCount() - 1; pos++) {
                    ((ImageView) llPagerTab.getChildAt(pos)).setImageResource(R.drawable.pager_dot);
                }
                ((ImageView) llPagerTab.getChildAt(i)).setImageResource(R.drawable.pager_dot_h);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        return dialog;

    }
}
