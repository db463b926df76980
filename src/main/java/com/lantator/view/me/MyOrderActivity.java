/*
 * Order screen with five tab headers over a ViewPager of five WebViews, one per tab. Tapping a
 * header selects the page at the same position, from 0 for all orders to 4 for the last tab. No
 * page-change callback is bound, so headers take no action when the user swipes.
 */
package com.lantator.view.me;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.lantator.R;
import com.lantator.util.ViewPagerUtil;
import com.lantator.util.WebViewUtil;
import com.lantator.view.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class MyOrderActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout mLinAll;
	private LinearLayout mLinWaittingPay;
	private LinearLayout mLinWaittingGo;
	private LinearLayout mLinWaittingReceiver;
	private LinearLayout mLinWaittingEvaluate;
	private ViewPager mViewPager;
    private List<View> mListViews;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		statusBarType = 1;
		super.onCreate(savedInstanceState);
		setMainContentView(R.layout.activity_my_order);
		setBarTitle("我的订单");
		initView();
	}
	
	private void initView() {
		mLinAll = (LinearLayout)findViewById(R.id.lin_all);
		mLinWaittingPay = (LinearLayout)findViewById(R.id.lin_watting_pay);
		mLinWaittingGo = (LinearLayout)findViewById(R.id.lin_watting_go);
		mLinWaittingReceiver = (LinearLayout)findViewById(R.id.lin_watting_receiver);
		mLinWaittingEvaluate = (LinearLayout)findViewById(R.id.lin_watting_evaluate);
		
		mLinAll.setOnClickListener(this);
		mLinWaittingPay.setOnClickListener(this);
		mLinWaittingGo.setOnClickListener(this);
		mLinWaittingReceiver.setOnClickListener(this);
		mLinWaittingEvaluate.setOnClickListener(this);
		
		mViewPager = (ViewPager) findViewById(R.id.id_viewpager);
		mListViews = new ArrayList<>();
		// The five pages are added in the same order as the indices used in onClick, so adding or
		// removing a page means changing both places.
		addView(mListViews,"");
		addView(mListViews,"");
		addView(mListViews,"");
		addView(mListViews,"");
		addView(mListViews,"");
		ViewPagerUtil viewPagerUtil = new ViewPagerUtil(this,mViewPager);
		viewPagerUtil.bind(mListViews,null);
	}
	
	/**
	 * Unlike the favourites screen, no JavaScript interface is attached here. Each WebView is set
	 * up by WebViewUtil and loaded before it joins the page list.
	 */
	private void addView(List<View> viewList,String url) {
		WebView webView = new WebView(this);
		WebViewUtil.initWebView(this, webView);
		webView.loadUrl(url);
		viewList.add(webView);
	}

	@Override
	public void onClick(View v) {
		int vId = v.getId();
		
		// Each case index must match that page's position in mListViews.
		switch (vId) {
		case R.id.lin_all:
			mViewPager.setCurrentItem(0);
			break;
		case R.id.lin_watting_pay:
			mViewPager.setCurrentItem(1);
			break;
		case R.id.lin_watting_go:
			mViewPager.setCurrentItem(2);
			break;
		case R.id.lin_watting_receiver:
			mViewPager.setCurrentItem(3);
			break;
		case R.id.lin_watting_evaluate:
			mViewPager.setCurrentItem(4);
			break;
		default:
			break;
		}
	}
}
