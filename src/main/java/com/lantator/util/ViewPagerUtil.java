package com.lantator.util;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Puts a list of views into a ViewPager and reports each page change.
 */
public class ViewPagerUtil {
    private final ViewPager mViewPager;
    private final boolean mKeepAllPages;

    public interface IGetCurrentSelectIndex {
        void getSelectIndex(int pos);
    }

    public ViewPagerUtil(Activity activity, ViewPager viewPager) {
        this(activity, viewPager, true);
    }

    /**
     * @param keepAllPages true keeps every page alive (web pages keep their state), false only the
     *                     neighbours of the current one
     */
    public ViewPagerUtil(Activity activity, ViewPager viewPager, boolean keepAllPages) {
        mViewPager = viewPager;
        mKeepAllPages = keepAllPages;
    }

    /**
     * @param callBack told the index of each page selected; may be null
     */
    public void bind(final List<View> views, final IGetCurrentSelectIndex callBack) {
        if (mKeepAllPages) {
            mViewPager.setOffscreenPageLimit(views.size());
        }
        mViewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return views.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(views.get(position));
                return views.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        if (callBack != null) {
            mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    callBack.getSelectIndex(position);
                }
            });
        }
    }
}
