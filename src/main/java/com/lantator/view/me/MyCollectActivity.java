/*
 * Favourites screen with two pages in a ViewPager. Page 0 is a WebView loading the collected-goods
 * route under Constants.domain. Page 1 is a pull-to-refresh list filled from
 * FriendsManager.getMyFavouriteSight for the current user. A thin tab line under the two headers
 * is moved to match the page, both from page-change callbacks and from header taps. List rows
 * reuse the friends row layout, with the follow, like and message controls hidden.
 */
package com.lantator.view.me;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lantator.R;
import com.lantator.util.BasicHttp;
import com.lantator.util.Constants;
import com.lantator.util.ViewPagerUtil;
import com.lantator.util.WebViewUtil;
import com.lantator.view.BaseActivity;
import com.lantator.view.ProductJsManager;
import com.lantator.view.friends.FriendsManager;
import com.lantator.view.pulltorefresh.library.PullToRefreshListView;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class MyCollectActivity extends BaseActivity implements View.OnClickListener{

	private LinearLayout mLinGoods;
	private LinearLayout mLinSight;
	private ViewPager mViewPager;
	private View mVTabLine;
    /**
     * Page views in ViewPager order: index 0 is the WebView and index 1 is the list.
     */
    private List<View> mListViews;
    private PullToRefreshListView mPtrListView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		statusBarType = 1;
		super.onCreate(savedInstanceState);
		setMainContentView(R.layout.activity_my_collect);
		setBarTitle("我的收藏");
		initView();
	}
	
	private void initView() {
		mVTabLine = findViewById(R.id.v_tab_line);
		mLinGoods = (LinearLayout)findViewById(R.id.lin_goods);
		mLinSight = (LinearLayout)findViewById(R.id.lin_sights);
		
		mLinGoods.setOnClickListener(this);
		mLinSight.setOnClickListener(this);
		
		mViewPager = (ViewPager) findViewById(R.id.id_viewpager);
		mListViews = new ArrayList<>();
		addView(mListViews,Constants.domain + "#/collectgoods");
        mPtrListView = new PullToRefreshListView(mContext);
        mListViews.add(mPtrListView);
        ViewPagerUtil viewPagerUtil = new ViewPagerUtil(this,mViewPager,false);
        viewPagerUtil.bind(mListViews,new ViewPagerUtil.IGetCurrentSelectIndex() {
			
			@Override
			public void getSelectIndex(int pos) {
				// Only two pages exist, so any index other than 0 moves the line under the sights
				// header.
				if (pos == 0) {
					calTabLinePosition(mLinGoods);
				} else {
					calTabLinePosition(mLinSight);
				}
			}
		});
        // Posted to the decor view so the first placement runs after layout. Before layout, the
        // header children still report zero width and position, so calling it directly in onCreate
        // would size the line wrongly.
        getWindow().getDecorView().post(new Runnable() {
			
			@Override
			public void run() {
				calTabLinePosition(mLinGoods);
			}
		});
        
        // Calls getAppUserId on Constants.userInfo, so a logged-in user must already be set. The
        // Result array of the response becomes the adapter data for the list page.
        FriendsManager.getMyFavouriteSight(mContext, Constants.userInfo.getAppUserId(), new BasicHttp.IMyCallBack() {
			
			@Override
			public void onResponse(String resonseData) {
	            JSONArray jsonArray = JSON.parseObject(resonseData).getJSONArray("Result");
	            mPtrListView.setAdapter(new FriendsListAdapter(jsonArray));
			}
			
			@Override
			public void onFailure(String resonseData) {
				
			}
		});
	}
	
	/**
	 * Places the line under the header's first child. The left margin is the header's x plus the
	 * child's x inside it, and the width is the child's width. For example, a header at x=180
	 * whose label sits at x=40 and is 60 wide gives leftMargin 220 and width 60.
	 */
	private void calTabLinePosition(ViewGroup vp) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mVTabLine.getLayoutParams();
		View son = vp.getChildAt(0);
		lp.leftMargin = (int) (vp.getX() + son.getX());
		lp.width = son.getWidth();
		mVTabLine.setLayoutParams(lp);
	}
	
	/**
	 * The WebView gets a ProductJsManager that page scripts reach as the global object named
	 * android. WebViewUtil then sets up the view, the URL is loaded, and the view is appended as
	 * the next page.
	 */
	private void addView(List<View> viewList,String url) {
		WebView webView = new WebView(this);
		ProductJsManager productJsManager = new ProductJsManager(this, webView);
		webView.addJavascriptInterface(productJsManager, "android");
		WebViewUtil.initWebView(this, webView);
		webView.loadUrl(url);
		viewList.add(webView);
	}

	@Override
	public void onClick(View v) {
		int vId = v.getId();
		
		switch (vId) {
		// A header tap switches the page and also moves the line directly; the page-change
		// callback may then place it again.
		case R.id.lin_goods:
			mViewPager.setCurrentItem(0);
			calTabLinePosition(mLinGoods);
			break;
		case R.id.lin_sights:
			mViewPager.setCurrentItem(2);
			calTabLinePosition(mLinSight);
			break;
		default:
			break;
		}
	}
	
    /**
     * Adapter over the JSON array from the favourite-sights response. getView maps one JSON object
     * per position, reading UserName, Pics, HeadPic, Desc, CreateTime and UpVoteCount.
     */
    public class FriendsListAdapter extends BaseAdapter {

        private JSONArray mItems;

        public FriendsListAdapter(JSONArray jsonArray) {
            mItems = jsonArray;

        }

        @Override
        public int getCount() {
            return mItems.size();
        }

        @Override
        public JSONObject getItem(int position) {
            return mItems.getJSONObject(position - 1);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A row is inflated once and its child views are cached in a ViewHolder stored as the
            // row's tag. Recycled rows get the holder back from that tag instead of looking the
            // views up again.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_friends, null);
                holder = new ViewHolder();
                holder.imgUserLogo = (ImageView) convertView.findViewById(R.id.img_user_logo);
                holder.txtUserName = (TextView) convertView.findViewById(R.id.txt_user_name);
                holder.chCare = (CheckBox) convertView.findViewById(R.id.ch_care);

                holder.txtContent = (TextView) convertView.findViewById(R.id.txt_content);
                holder.imgLike = (ImageView) convertView.findViewById(R.id.img_like);
                holder.imgMessage = (ImageView) convertView.findViewById(R.id.img_message);
                holder.img = (ImageView) convertView.findViewById(R.id.img);
                holder.txtPostTime = (TextView) convertView.findViewById(R.id.txt_time);
                holder.txtLikeCount = (TextView) convertView.findViewById(R.id.txt_like_count);
                holder.holdView = convertView;
                holder.txtDelete = (TextView)convertView.findViewById(R.id.txt_delete);
                holder.fl_commit = (LinearLayout)convertView.findViewById(R.id.commit);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            
           final JSONObject jsonObject = mItems.getJSONObject(position);
            holder.txtUserName.setText(jsonObject.getString("UserName"));
            // The message icon carries the comment container as its tag. The like icon carries the
            // like-count view as a keyed tag under its own id, and the count view holds the raw
            // number. All of this is set even though the like, message and follow controls are
            // hidden in this list.
            holder.imgMessage.setTag(holder.fl_commit);
            holder.chCare.setVisibility(View.GONE);
            holder.imgMessage.setVisibility(View.GONE);
            Glide.with(mContext).load(jsonObject.getString("Pics")).into(holder.img);
            Glide.with(mContext).load(jsonObject.getString("HeadPic")).into(holder.imgUserLogo);
            holder.txtContent.setText(jsonObject.getString("Desc"));
            holder.txtPostTime.setText(jsonObject.getString("CreateTime"));
            // The count is shown as the number followed by a fixed suffix; an UpVoteCount of 3
            // gives "3次赞", and a missing key reads as 0.
            holder.txtLikeCount.setText(jsonObject.getIntValue("UpVoteCount") + "次赞");
            holder.txtLikeCount.setTag(jsonObject.getIntValue("UpVoteCount"));
            holder.imgLike.setTag(null);
            holder.imgLike.setTag(holder.imgLike.getId(), holder.txtLikeCount);
            holder.imgLike.setVisibility(View.GONE);

            return convertView;
        }

        /**
         * Replaces the data, treating null as an empty array. It then redraws the list and scrolls
         * the inner list back to the first row.
         */
        public void setItems(JSONArray list) {
            mItems = list;
            if (mItems == null) {
                mItems = new JSONArray();
            }
            this.notifyDataSetChanged();
            mPtrListView.getRefreshableView().setSelected(true);
            mPtrListView.getRefreshableView().setSelection(0);
        }
    }

    /**
     * Cached child views of one row, filled once when the row is inflated.
     */
    public class ViewHolder {
        public View holdView;
        public ImageView imgUserLogo;
        public ImageView img;
        public TextView txtUserName;
        public CheckBox chCare;
        public TextView txtContent;
        public TextView txtPostTime;
        public TextView txtLikeCount;
        public ImageView imgLike;
        public ImageView imgMessage;
        public LinearLayout fl_commit;
        public TextView txtDelete;
    }
}
