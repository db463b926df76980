/*
 * A full-screen pager of zoomable images over the shared list AddImageManager.mListImgs. It opens
 * at the index from the intent or, after recreation, at the saved page. currentPagerPosition
 * tracks the visible page and drives the "n/total" label; the page listener and the delete button
 * both update it. Deleting removes the item from the shared list itself, and the screen closes
 * when the list becomes empty. The "canNotDelete" extra hides both the delete button and the
 * counter.
 */
package com.lantator.view.friends;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lantator.R;
import com.lantator.view.BaseActivity;
import com.lantator.view_manager.AddImageManager;
import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;
import com.lzy.imagepicker.bean.ImageItem;

import java.util.ArrayList;

public class ImageLookingActivity extends BaseActivity {

	public static final String EXTRA_IMAGE_URLS = "image_urls";
	public static final String EXTRA_IMAGE_INDEX = "image_index";

	private static final String STATE_POSITION = "STATE_POSITION";

	private HackyViewPager mPager;
	/**
	 * Static, so every instance of this screen shares it; onCreate resets it from
	 * initPagerPosition each time.
	 */
	private static int currentPagerPosition = 0;
	private int initPagerPosition = 0;
	private TextView mTxtIndex;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_detail_pager);

		mTxtIndex = (TextView) findViewById(R.id.txt_index);
		initPagerPosition = getIntent().getIntExtra(EXTRA_IMAGE_INDEX, 0);
		// A saved position takes precedence over the intent extra.
		if (savedInstanceState != null) {
			initPagerPosition = savedInstanceState.getInt(STATE_POSITION);
		}
		currentPagerPosition = initPagerPosition;
		setIndexTitle();

		mPager = (HackyViewPager) findViewById(R.id.pager);
		mPager.setAdapter(new SamplePagerAdapter(AddImageManager.mListImgs));
		mPager.setCurrentItem(initPagerPosition);

		setEvent();
	}

	private void setIndexTitle() {
		// The label is one-based: position 2 in a list of 5 shows "3/5".
		mTxtIndex.setText(((currentPagerPosition) + 1) + "/" + AddImageManager.mListImgs.size());
	}

	private void setEvent() {
		findViewById(R.id.txt_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ImageLookingActivity.this.finish();
			}
		});
		View delete = findViewById(R.id.img_delete);
		if (getIntent().getBooleanExtra("canNotDelete", false)) {
			delete.setVisibility(View.GONE);
			findViewById(R.id.txt_index).setVisibility(View.GONE);
		} else {
			delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Removes the item from the shared list. The pager is given a new adapter so
					// it rebuilds its pages from the shortened list.
					AddImageManager.mListImgs.remove(currentPagerPosition);
					mPager.setAdapter(new SamplePagerAdapter(AddImageManager.mListImgs));
					// A new adapter starts on page 0: stay where the deleted picture was.
					currentPagerPosition = Math.min(currentPagerPosition, AddImageManager.mListImgs.size() - 1);
					// After the clamp, deleting index 2 of 3 moves to index 1, while deleting
					// index 0 of 3 stays at 0, which now holds the next image.
					mPager.setCurrentItem(currentPagerPosition);
					setIndexTitle();
					// Deleting the only image leaves position -1 and the label "0/0" just before
					// the screen closes.
					if (AddImageManager.mListImgs.size() == 0)
						ImageLookingActivity.this.finish();

				}
			});
		}
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				currentPagerPosition = position;
				setIndexTitle();
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stores the pager's current item; onCreate reads it back when the screen is recreated.
		outState.putInt(STATE_POSITION, mPager.getCurrentItem());
	}

	/**
	 * Keeps the list reference it is given, so getCount reflects later removals made through that
	 * same list.
	 */
	static class SamplePagerAdapter extends PagerAdapter {
		private ArrayList<ImageItem> mImageItems;

		public SamplePagerAdapter(ArrayList<ImageItem> list) {
			mImageItems = list;
		}

		@Override
		public int getCount() {
			return mImageItems.size();
		}

		@Override
		public View instantiateItem(ViewGroup container, int position) {
			PhotoView photoView = new PhotoView(container.getContext());
			// Each page is a new zoomable PhotoView filled by Glide from the item's path. The
			// returned view is the key that isViewFromObject compares against.
			Glide.with(container.getContext()).load(mImageItems.get(position).path).into(photoView);
			container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			return photoView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Pages are not reused; a destroyed page's view is simply removed.
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}
}
