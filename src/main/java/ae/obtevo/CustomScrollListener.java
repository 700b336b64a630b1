/*
 * A RecyclerView scroll listener that drives two behaviours from onScrolled. It hides or shows
 * controls once enough scrolling builds up in one direction, and it requests the next page when
 * the list nears its end. Subclasses supply onHide, onShow and onLoadMore. Paging is gated on
 * shared state in GlobalVariable's filter option, whose service-started flag is set before
 * onLoadMore, so repeated scroll callbacks do not request the same page twice.
 */
package ae.obtevo;

import ae.talrero.GlobalVariable;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public abstract class CustomScrollListener extends RecyclerView.OnScrollListener {

    /**
     * Pixels of same-direction scrolling that must build up before the controls flip.
     */
    private static final int HIDE_THRESHOLD = 20;
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * Accumulated dy since the last flip; it grows only while scrolling in the direction that
     * would flip the controls.
     */
    private int scrolledDistance = 0;
    private boolean controlsVisible = true;


    public CustomScrollListener(Context context, GridLayoutManager layoutManager) {
        this.mLayoutManager = layoutManager;
    }

    public CustomScrollListener(Context context, LinearLayoutManager layoutManager) {
        this.mLayoutManager = layoutManager;
    }

    public CustomScrollListener(Context context, StaggeredGridLayoutManager layoutManager) {
        this.mLayoutManager = layoutManager;
    }


    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
    }


    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        // The threshold is tested before this call's dy is added, so the flip happens one callback
        // late. Example: while visible, dy 15 then 10 gives 25, and the next callback calls onHide
        // and resets the count to 0.
        if (scrolledDistance > HIDE_THRESHOLD && controlsVisible) {
            onHide();
            controlsVisible = false;
            scrolledDistance = 0;
        } else if (scrolledDistance < -HIDE_THRESHOLD && !controlsVisible) {
            onShow();
            controlsVisible = true;
            scrolledDistance = 0;
        }

        // Scrolling the other way is not subtracted; the count just pauses until motion resumes in
        // the flipping direction.
        if ((controlsVisible && dy > 0) || (!controlsVisible && dy < 0)) {
            scrolledDistance += dy;
        }

        // LOADMORE
        int lastVisibleItem = 0;

        int totalItemCount = mLayoutManager.getItemCount();

        if (mLayoutManager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) mLayoutManager;
            // Passing null makes the manager allocate the array, with one last visible position
            // per span.
            int[] lastVisibleItemPositions = staggeredGridLayoutManager.findLastVisibleItemPositions(null);
            lastVisibleItem = getLastVisibleItem(lastVisibleItemPositions);
        } else if (mLayoutManager instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) mLayoutManager;
            lastVisibleItem = gridLayoutManager.findLastVisibleItemPosition();
        } else if (mLayoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) mLayoutManager;
            lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
        }

        // Triggers within 10 positions of the end: with 50 items and last visible position 40, 40
        // + 10 >= 50 loads more. Any other layout manager type leaves lastVisibleItem at 0, so
        // only lists of 10 items or fewer pass.
        if ((lastVisibleItem + 10) >= totalItemCount) {

            // Locking on an interned literal makes the check and the flag update below one step,
            // relative to other blocks locking the same string.
            synchronized ("AUTOSYNC") {
                if (
                        (!GlobalVariable.getInstance().getFilterOption().getIsServiceStarted())
                                && (GlobalVariable.getInstance().getFilterOption().getCurrentListViewSize() != 0)
                                && (!GlobalVariable.getInstance().getFilterOption().getHasError())
                                && (GlobalVariable.getInstance().canIncreaseViewIndex(GlobalVariable.PRODUCT))
                        ) {
                    // Marking the service as started and advancing the PRODUCT index before
                    // onLoadMore makes later callbacks fail the first check while the flag stays
                    // true.
                    GlobalVariable.getInstance().getFilterOption().setIsServiceStarted(true);
                    GlobalVariable.getInstance().increaseViewIndex(GlobalVariable.PRODUCT);
                    onLoadMore();
                }
            }
        }
    }

    public abstract void onHide();

    public abstract void onShow();

    public abstract void onLoadMore();

    // returns the largest of the given last visible positions
    public int getLastVisibleItem(int[] lastVisibleItemPositions) {
        // Seeding from the first element rather than from 0 lets any value win, negative ones
        // included; an empty array returns 0. Example: [7, 9, 8] gives 9.
        int maxSize = 0;
        for (int i = 0; i < lastVisibleItemPositions.length; i++) {
            if (i == 0) {
                maxSize = lastVisibleItemPositions[i];
            } else if (lastVisibleItemPositions[i] > maxSize) {
                maxSize = lastVisibleItemPositions[i];
            }
        }
        return maxSize;
    }
}
