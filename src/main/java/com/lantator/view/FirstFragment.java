/*
 * Shows five web pages under Constants.domain in a ViewPager, switched by five tab layouts and
 * sharing one back-to-top button, all looked up from the host activity in onActivityCreated. Each
 * page is its own WebView with a ProductJsManager exposed to JavaScript as "android". Each also
 * has a WebChromeClient that turns JavaScript alerts into show or hide signals for the button.
 * onResume, page changes and onHiddenChanged ask the current page whether the button applies, and
 * the first page is published in Constants.firstWebView so other screens can send it the user id.
 */
package com.lantator.view;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.lantator.R;
import com.lantator.util.Constants;
import com.lantator.util.ViewPagerUtil;
import com.lantator.util.WebViewUtil;

import java.util.ArrayList;
import java.util.List;

public class FirstFragment extends Fragment implements View.OnClickListener {

    /**
     * Captured in onCreate and used for view lookups and as each WebView's context, so initView
     * must run after onCreate.
     */
    private Activity mActivity;
    private ViewPager mViewPager;
    private List<View> mListViews;
    private LinearLayout mLinSuggest;
    private LinearLayout mLinVProduct;
    private LinearLayout mLinVCountry;

    private LinearLayout mLinVPackage;
    private LinearLayout mLinVSecondBuy;
    /**
     * Lives in the activity layout and is shared by all pages; each page's alerts and its
     * ProductJsManager show or hide it.
     */
    private View mLin_back_to_top;


    public static FirstFragment newInstance(String param1, String param2) {
        FirstFragment fragment = new FirstFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Queries the current page. mListViews is filled in onActivityCreated, which runs before
        // onResume.
        ProductJsManager.isShowBackToTop((WebView) mListViews.get(mViewPager.getCurrentItem()));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only cleared when the global still points at this fragment's page 0, so a WebView
        // published by another instance stays in place.
        if (mListViews != null && Constants.firstWebView == mListViews.get(0)) {
            Constants.firstWebView = null;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
        }
        mActivity = getActivity();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        new ViewPagerUtil(getActivity(), mViewPager).bind(mListViews, new ViewPagerUtil.IGetCurrentSelectIndex() {
            @Override
            public void getSelectIndex(int pos) {
                // The callback's position indexes mListViews, which holds the pages in addView
                // order.
                ProductJsManager.isShowBackToTop((WebView) mListViews.get(pos));
            }
        });

        // Opens on page 2, the recommend page, which the lin_suggest tab also selects.
        mViewPager.setCurrentItem(2);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each time the fragment is shown again, the button is rechecked for the current page and
        // the current user id, if any, is sent to page 0 again.
        if (!hidden) {
            ProductJsManager.isShowBackToTop((WebView) mListViews.get(mViewPager.getCurrentItem()));
            if (Constants.userInfo != null && mListViews.get(0) != null) {
                ProductJsManager.setUserInfo((WebView) mListViews.get(0), Constants.userInfo.getAppUserId());
            }
        } else {
            // The button sits in the activity layout, so it is hidden here; otherwise it would
            // stay over whatever replaces this fragment.
            mLin_back_to_top.setVisibility(View.GONE);
        }

    }

    private void initView() {
        // The button must be found before the addView calls, which hand it to each
        // ProductJsManager and set its click listener.
        mViewPager = (ViewPager) mActivity.findViewById(R.id.id_viewpager);
        mLin_back_to_top = mActivity.findViewById(R.id.lin_back_to_top);
        mListViews = new ArrayList<>();
        // Pages are added in index order, so mListViews position, ViewPager item and the mapping
        // in onClick all agree: 0 goods, 1 list, 2 recommend, 3 package, 4 sales.
        addView(Constants.domain + "/#/goods", 0);
        addView(Constants.domain + "#/list", 1);
        addView(Constants.domain + "#/recommend", 2);
        addView(Constants.domain + "#/package", 3);
        addView(Constants.domain + "#/sales", 4);

        mLinSuggest = (LinearLayout) mActivity.findViewById(R.id.lin_suggest);
        mLinVProduct = (LinearLayout) mActivity.findViewById(R.id.lin_product);
        mLinVCountry = (LinearLayout) mActivity.findViewById(R.id.lin_country);
        mLinVPackage = (LinearLayout) mActivity.findViewById(R.id.lin_package);
        mLinVSecondBuy = (LinearLayout) mActivity.findViewById(R.id.lin_second_buy);

        mLinSuggest.setOnClickListener(this);
        mLinVProduct.setOnClickListener(this);
        mLinVCountry.setOnClickListener(this);
        mLinVPackage.setOnClickListener(this);
        mLinVSecondBuy.setOnClickListener(this);


    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        // Unknown ids fall to default and leave the page unchanged.
        switch (vId) {
            case R.id.lin_product:
                mViewPager.setCurrentItem(0);
                break;
            case R.id.lin_country:
                mViewPager.setCurrentItem(1);
                break;
            case R.id.lin_suggest:
                mViewPager.setCurrentItem(2);
                break;
            case R.id.lin_package:
                mViewPager.setCurrentItem(3);
                break;
            case R.id.lin_second_buy:
                mViewPager.setCurrentItem(4);
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_first, container, false);
    }

    private void addView(String url, int index) {
        WebView webView = new WebView(mActivity);
        ProductJsManager productJsManager = new ProductJsManager(getActivity(), webView);
        productJsManager.setLin_back_to_top(mLin_back_to_top);
        webView.addJavascriptInterface(productJsManager, "android");
        if (index == 0) {
            // Page 0 is kept globally so BindPhoneActivity can push the user id into it, until
            // onDestroy lets it go.
            Constants.firstWebView = webView;
        }
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // An alert of "1" shows the button and any other message hides it. Confirming and
                // returning true marks the alert as handled, so no dialog appears and the page's
                // script continues.
                if ("1".equals(message)) {
                    mLin_back_to_top.setVisibility(View.VISIBLE);
                } else {
                    mLin_back_to_top.setVisibility(View.GONE);
                }
                result.confirm();
                return true;
            }
        });
        // Settings are applied before loadUrl so the first load already uses them.
        WebViewUtil.initWebView(getActivity(), webView);
        webView.loadUrl(url);
        mListViews.add(webView);

        // Each addView call replaces this listener with an identical one; a tap runs icangotop in
        // whichever page is current.
        mLin_back_to_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((WebView) mListViews.get(mViewPager.getCurrentItem())).loadUrl("javascript:icangotop()");

            }
        });
    }
}
