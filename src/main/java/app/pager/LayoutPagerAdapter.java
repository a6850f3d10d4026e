/*
 * Holds views in the order addLayout received them and gives each to the ViewPager as its own page
 * key, so isViewFromObject is an identity check.
 */
package app.pager;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages that are ready-made views, shown in the order they were added.
 */
public class LayoutPagerAdapter extends PagerAdapter {
    private final List<View> pages = new ArrayList<>();

    public LayoutPagerAdapter(Activity activity) {
    }

    public void addLayout(View page) {
        pages.add(page);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = pages.get(position);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only detaches the view from the pager; it stays in pages, so a later instantiateItem for
        // the same position adds that same instance back.
        container.removeView((View) object);
    }
}
