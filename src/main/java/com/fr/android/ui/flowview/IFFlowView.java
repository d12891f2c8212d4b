package com.fr.android.ui.flowview;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;

/**
 * Pages that the user swipes through sideways, one page per item of an Adapter. An
 * IFCircleFlowIndicator, when given, shows which page is on screen.
 */
public class IFFlowView extends ViewPager {

    private Adapter adapter;
    private IFCircleFlowIndicator flowIndicator;

    public IFFlowView(Context context) {
        super(context);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (flowIndicator != null) {
                    flowIndicator.onSwitched(position);
                }
            }
        });
    }

    public void setFlowIndicator(IFCircleFlowIndicator flowIndicator) {
        this.flowIndicator = flowIndicator;
        updateIndicator();
    }

    /**
     * Each page is the adapter's view for its position. A page once built is kept and handed back
     * to the adapter as convertView when it comes on screen again.
     */
    public void setAdapter(final Adapter adapter) {
        this.adapter = adapter;
        setAdapter(new PagerAdapter() {
            private final SparseArray<View> pages = new SparseArray<View>();

            @Override
            public int getCount() {
                return adapter == null ? 0 : adapter.getCount();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = adapter.getView(position, pages.get(position), container);
                pages.put(position, page);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        updateIndicator();
    }

    private void updateIndicator() {
        if (flowIndicator != null) {
            flowIndicator.setCount(adapter == null ? 0 : adapter.getCount());
            flowIndicator.onSwitched(getCurrentItem());
        }
    }
}
