/*
 * Shows a social feed in three tabs (all, followed, own posts), plus a horizontal strip of
 * suggested users. onActivityCreated wires views and tab clicks, and each onResume reloads the
 * current tab through getData. getData calls FriendsManager, and each response rebuilds either the
 * suggestion strip or a new FriendsListAdapter. Row listeners and the fragment share several
 * fields: the comment bar (mVpComt, mEditComt), the comment container being written to
 * (mVpComtContent), and the flags mIsMine, currentTabIndex and isGetData. A layout listener on the
 * window decor shows or hides the comment bar as the soft keyboard opens and closes.
 */
package com.lantator.view;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lantator.R;
import com.lantator.util.AppConfig;
import com.lantator.util.BasicHttp;
import com.lantator.util.Constants;
import com.lantator.util.StringUtil;
import com.lantator.view.friends.FriendsManager;
import com.lantator.view.friends.ImageLookingActivity;
import com.lantator.view.friends.PostInfoActivity;
import com.lantator.view.me.LoginActivity;
import com.lantator.view.pulltorefresh.library.PullToRefreshBase;
import com.lantator.view.pulltorefresh.library.PullToRefreshListView;
import com.lantator.view_manager.AddImageManager;
import com.bumptech.glide.Glide;
import com.lzy.imagepicker.bean.ImageItem;

import java.util.ArrayList;

/**
 * Every view lookup goes through mActivity, so onActivityCreated must run before onResume, any
 * click handler or adapter can touch mActivity.
 */
public class ThiridFragment extends Fragment {

    /**
     * Sent as the page size with each feed request; setItems compares the list length against it
     * to decide whether pulling from the end is allowed.
     */
    private static final int PAGE_SIZE = 30;
    private Activity mActivity;
    PullToRefreshListView mPtrListView;
    private View mVTabLine;
    private EditText mEditComt;
    private ViewGroup mVpComt, mVpComtContent, mVpSuggest;

    /**
     * Page number passed to getFriendContentById on every feed request.
     */
    private int pageIndex = 1;
    /**
     * True only after the own-posts tab is chosen; getView reads it to show a delete button
     * instead of the follow checkbox.
     */
    private boolean mIsMine = false;
    /**
     * 0, 1 or 2 selects the queries in getData; a click on the tab already selected returns before
     * reloading.
     */
    private int currentTabIndex = 0;
    /**
     * Cleared when a picture is opened in the image viewer, so the next onResume skips one reload
     * and sets it back to true.
     */
    private boolean isGetData = true;
    private View.OnLayoutChangeListener mLayoutListener;// 每次 onResume 换新，旧的先移除

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_thirid, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are found through the activity window, not this fragment's root, so each id
        // resolves to its first match anywhere in the activity hierarchy.
        mActivity = getActivity();

        mVpSuggest = (ViewGroup) mActivity.findViewById(R.id.horizontalScrollView);
        mPtrListView = (PullToRefreshListView) mActivity.findViewById(R.id.pull_listView);
        mVTabLine = mActivity.findViewById(R.id.v_friend_tab_line);
        mEditComt = (EditText) mActivity.findViewById(R.id.edit_comt);
        mVpComt = (ViewGroup) mActivity.findViewById(R.id.lin_comt);

        mActivity.findViewById(R.id.img_post).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posting needs a logged-in user; with no user the login screen opens instead.
                if (Constants.userInfo == null) {
                    Intent intent = new Intent(mActivity, LoginActivity.class);
                    mActivity.startActivity(intent);
                } else {
                    Intent intent = new Intent(mActivity, PostInfoActivity.class);
                    startActivity(intent);
                }
            }
        });

        mActivity.findViewById(R.id.lin_suggest_all).setOnClickListener(mOnClickListener);
        mActivity.findViewById(R.id.lin_care_friend).setOnClickListener(mOnClickListener);
        mActivity.findViewById(R.id.lin_mine_friend).setOnClickListener(mOnClickListener);

        // Posted to the decor view so it runs after a layout pass; calling it directly here would
        // read child positions and widths before they are measured, probably zero.
        mActivity.getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                calTabLinePosition((ViewGroup) mActivity.findViewById(R.id.lin_suggest_all));
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // isGetData is false only right after returning from the image viewer; skipping the reload
        // keeps the list and its scroll position.
        if (isGetData) {
            getData();
        } else {
            isGetData = true;
        }

        // The previous listener is removed before a new one is added, so repeated resumes never
        // stack listeners; mLayoutListener always holds the one currently attached.
        mActivity.getWindow().getDecorView().removeOnLayoutChangeListener(mLayoutListener);
        mActivity.getWindow().getDecorView().addOnLayoutChangeListener(mLayoutListener = new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // While the fragment is hidden, layout changes are ignored so the bar of a hidden
                // tab is not shown.
                if (!isHidden()) {
                    // The visible display frame shrinks when the keyboard covers the window. With
                    // decor bottom 1920 and no keyboard, r.bottom is 1920, 1920 - 1920 = 0 <= 0,
                    // and the bar hides. With the keyboard up, r.bottom is 1100, 820 > 0, and the
                    // bar shows. When bottom or oldBottom is 0, as on a first layout, the else
                    // branch runs and shows the bar.
                    Rect r = new Rect();
                    mActivity.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                    // 可见区域底部未被键盘抬高时隐藏评论栏，否则显示并获取焦点
                    if (bottom != 0 && oldBottom != 0 && bottom - r.bottom <= 0) {
                        mVpComt.setVisibility(View.GONE);
                    } else {
                        mVpComt.setVisibility(View.VISIBLE);
                        // Focusability is set before requestFocus, which returns without focusing
                        // a view that is not focusable.
                        mEditComt.setFocusable(true);
                        mEditComt.setFocusableInTouchMode(true);
                        mEditComt.requestFocus();
                    }
                }
            }
        });
    }

    /**
     * Tabs 1 and 2 read Constants.userInfo without a null check; mOnClickListener only selects
     * them once a user is logged in. Tab 0 needs no login: it asks as the logged-in user, else
     * with the fixed id 123.
     */
    private void getData() {
        // Tab 0 loads suggestions of type 0 and a feed with sightType 1, tab 1 loads type 1 and
        // sightType 2, and tab 2 loads only the feed with sightType 0 and no suggestion strip.
        if (currentTabIndex == 0) {
            initSuggestFrient(viewerId(), 0);
            getFriendList(viewerId(), viewerId(), 1);
        } else if (currentTabIndex == 1) {
            initSuggestFrient(Constants.userInfo.getAppUserId(), 1);
            getFriendList(Constants.userInfo.getAppUserId(), Constants.userInfo.getAppUserId(), 2);
        } else {
            getFriendList(Constants.userInfo.getAppUserId(), Constants.userInfo.getAppUserId(), 0);
        }
    }

    private int viewerId() {
        return Constants.userInfo == null ? 123 : Constants.userInfo.getAppUserId();
    }

    /**
     * Each successful response builds a fresh FriendsListAdapter and sets it on the list. This
     * drops the old rows and the old adapter's image map. A failure leaves the current list as it
     * was.
     */
    private void getFriendList(int vipId, int userId, int sightType) {
        FriendsManager.getFriendContentById(mActivity, vipId, userId, pageIndex, PAGE_SIZE, sightType, new BasicHttp.IMyCallBack() {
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
     * Rebuilds the suggested-user strip from the Result array. removeAllViews comes first so a
     * reload or a tab switch never duplicates entries.
     */
    private void initSuggestFrient(int vipid, int typee) {
        FriendsManager.getSuggestFriend(mActivity, vipid, typee, new BasicHttp.IMyCallBack() {
            @Override
            public void onResponse(String resonseData) {
                ViewGroup vP = (ViewGroup) mActivity.findViewById(R.id.lin_suggest_friend);
                vP.removeAllViews();
                JSONArray jsonArray = JSON.parseObject(resonseData).getJSONArray("Result");
                JSONObject temp;
                View view;
                int m = jsonArray.size();
                for (int i = 0; i < m; i++) {
                    temp = jsonArray.getJSONObject(i);
                    view = mActivity.getLayoutInflater().inflate(R.layout.item_suggest_friends, null);
                    Glide.with(mActivity).load(temp.getString("HeadPic")).error(R.drawable.logo_error).into((ImageView) view.findViewById(R.id.img_user_logo));
                    String userName = temp.getString("UserName");
                    // An 11-character name keeps its first three and last four characters, e.g.
                    // "12345678901" becomes "123****8901"; names of any other length are shown
                    // unchanged.
                    if (!StringUtil.isEmpty(userName) && userName.length() == 11) {
                        userName = userName.substring(0, 3) + "****" + userName.substring(7, 11);
                    }
                    ((TextView) view.findViewById(R.id.txt_user_name)).setText(userName);
                    // The user's VipId is boxed into the view tag and unboxed by the click
                    // listener below.
                    view.setTag(temp.getIntValue("VipId"));
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Tapping a suggested user replaces the feed with that user's posts
                            // (sightType 0), queried as the current viewer; currentTabIndex and
                            // the tab underline stay unchanged.
                            getFriendList((Integer) v.getTag(), viewerId(), 0);
                        }
                    });
                    // The item was inflated with a null parent, so it has layout params only after
                    // addView. The margin is therefore set after the add, and the cast assumes the
                    // strip is a LinearLayout.
                    vP.addView(view);
                    ((LinearLayout.LayoutParams)view.getLayoutParams()).setMargins(50,0,0,0);
                }
            }

            @Override
            public void onFailure(String resonseData) {

            }
        });
    }

    /**
     * Moves the underline below the first child of the chosen tab. Its x is converted into the
     * row's frame, e.g. tab x 360 plus child x 40 gives leftMargin 400, and the width matches the
     * child. vp must have at least one child, and mVTabLine must sit in a LinearLayout.
     */
    private void calTabLinePosition(ViewGroup vp) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mVTabLine.getLayoutParams();
        View son = vp.getChildAt(0);
        lp.leftMargin = (int) (vp.getX() + son.getX());
        lp.width = son.getWidth();
        mVTabLine.setLayoutParams(lp);
    }

    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The followed and own tabs need a login; the all tab is open to everyone.
            if (v.getId() != R.id.lin_suggest_all && Constants.userInfo == null) {
                Intent intent = new Intent(mActivity, LoginActivity.class);
                mActivity.startActivity(intent);
            } else {
                // The underline moves before the same-tab check, so a repeat click still realigns
                // it even though no reload follows.
                calTabLinePosition((ViewGroup) v);
                if (v.getId() == R.id.lin_mine_friend) {
                    if (currentTabIndex == 2) {
                        return;
                    }
                    currentTabIndex = 2;
                    // The own-posts tab hides the suggestion strip; the other two tabs show it
                    // again.
                    mVpSuggest.setVisibility(View.GONE);
                    // mIsMine is set before getData, so the adapter built from the next response
                    // already renders delete buttons.
                    mIsMine = true;
                } else if (v.getId() == R.id.lin_care_friend) {
                    if (currentTabIndex == 1) {
                        return;
                    }
                    currentTabIndex = 1;
                    mIsMine = false;
                    mVpSuggest.setVisibility(View.VISIBLE);
                } else {
                    if (currentTabIndex == 0) {
                        return;
                    }
                    currentTabIndex = 0;
                    mIsMine = false;
                    mVpSuggest.setVisibility(View.VISIBLE);
                }
                getData();
            }
        }
    };

    /**
     * Opens the comment bar and keyboard and arms the send button for one target post. The row
     * message icon passes the user's own id with replyId 0 and an empty reply. A tap on an
     * existing comment passes the commenter's VipId, the user's own id as replyId, and that
     * comment's author text as reply.
     */
    public void showSoftInput(final Context context, final ViewGroup vpComt, final int vipid, final int replyId, final int sightid, String reply) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the keyboard state, showing it when it is hidden.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        vpComt.setVisibility(View.VISIBLE);
        if (StringUtil.isEmpty(reply)) {
            mEditComt.setHint("评论");
        } else {
            mEditComt.setHint("回复 " + reply + ":");
        }
        // The touch listener is replaced on every call, so the send button always posts with the
        // ids and sightid of the most recent call.
        vpComt.findViewById(R.id.btn_send_comt).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_DOWN is handled and consumed; other actions return false. Empty
                // input is consumed too, but nothing is sent.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (mEditComt.getText().toString().length() == 0) {
                    } else {
                        FriendsManager.postComt(context, vipid, replyId, mEditComt.getText().toString(), sightid, new BasicHttp.IMyCallBack() {
                            @Override
                            public void onResponse(String resonseData) {
                                vpComt.setVisibility(View.GONE);
                                Toast.makeText(mActivity, "评论成功", Toast.LENGTH_SHORT).show();
                                TextView textView = new TextView(mActivity);
                                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                lp.setMargins(0, 10, 0, 0);
                                textView.setTextSize(14);
                                // The comment text is read before the field is cleared below;
                                // swapping the two lines would append an empty comment.
                                textView.setText(Constants.userInfo.getUserName() + ": " + mEditComt.getText());
                                // Appends to mVpComtContent, the comment container of the row
                                // whose message icon or comment was tapped to open this bar.
                                mVpComtContent.addView(textView, mVpComtContent.getChildCount());
                                mVpComtContent.requestLayout();
                                mEditComt.setText("");
                            }

                            @Override
                            public void onFailure(String resonseData) {

                            }
                        });
                    }
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Caches the child views of one feed row; it is stored as the row view's tag so a recycled row
     * skips the findViewById calls.
     */
    public class ViewHolder {
        public ImageView imgUserLogo;
        public TextView txtUserName;
        public CheckBox chCare;
        public ImageView img;
        public View holdView;
        public TextView txtContent;
        public ImageView imgLike;
        public ImageView imgMessage;
        public TextView txtPostTime;
        public TextView txtLikeCount;
        public TextView txtDelete;
        public LinearLayout fl_commit;
    }

    public class FriendsListAdapter extends BaseAdapter {
        /**
         * Maps an ImageView's hashCode to the Pics URL last bound to it. A recycled row keeps its
         * ImageView, so its entry is overwritten with the URL of the row now shown.
         */
        SparseArray<String> imgArrays = new SparseArray<>();
        private JSONArray mItems;

        public FriendsListAdapter(JSONArray jsonArray) {
            mItems = jsonArray;
        }

        public int getCount() {
            return mItems.size();

        }

        public JSONObject getItem(int position) {
            return mItems.getJSONObject(position);
        }

        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row is inflated only when no recycled view is offered; otherwise the cached
            // holder is reused and every field below is rebound.
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(mActivity);
                convertView = inflater.inflate(R.layout.list_item_friends, null);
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
                holder.txtDelete = (TextView) convertView.findViewById(R.id.txt_delete);
                holder.fl_commit = (LinearLayout) convertView.findViewById(R.id.commit);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Declared final because the click listeners below capture this row's JSON and
            // sightId.
            final JSONObject jsonObject = mItems.getJSONObject(position);
            final int sightId = jsonObject.getIntValue("SightId");

            String userName = jsonObject.getString("UserName");
            if (!StringUtil.isEmpty(userName) && userName.length() == 11) {
                userName = userName.substring(0, 3) + "****" + userName.substring(7, 11);
            }
            holder.txtUserName.setText(userName);

            // The message icon carries its row's comment container, so the shared comment bar
            // knows where to append a new comment.
            holder.imgMessage.setTag(holder.fl_commit);
            holder.imgMessage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mVpComt.setVisibility(View.VISIBLE);
                    // The target container is recorded before the login check, so it is already
                    // set whenever showSoftInput runs.
                    mVpComtContent = (ViewGroup) v.getTag();
                    if (Constants.userInfo == null) {
                        Intent intent = new Intent(mActivity, LoginActivity.class);
                        mActivity.startActivity(intent);
                    } else {
                        showSoftInput(mActivity, mVpComt, Constants.userInfo.getAppUserId(), 0, sightId, "");
                    }
                }
            });

            if (mIsMine) {
                holder.chCare.setVisibility(View.GONE);
                holder.txtDelete.setVisibility(View.VISIBLE);
                holder.txtDelete.setTag(sightId);
                // The delete handler reads the sightId from the button tag at click time. After a
                // rebind that tag holds the post currently shown, not the one bound first.
                final ViewHolder deleteHolder = holder;
                holder.txtDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FriendsManager.deleteContent(mActivity, Constants.userInfo.getAppUserId(), (Integer) deleteHolder.txtDelete.getTag(), new BasicHttp.IMyCallBack() {
                            @Override
                            public void onResponse(String resonseData) {
                                ((BaseActivity) mActivity).showToast("删除成功");
                                // After a delete, the own-posts feed (sightType 0) is reloaded so
                                // the removed post disappears.
                                getFriendList(Constants.userInfo.getAppUserId(), Constants.userInfo.getAppUserId(), 0);
                            }

                            @Override
                            public void onFailure(String resonseData) {
                            }
                        });
                    }
                });
            } else {
                holder.txtDelete.setVisibility(View.GONE);
                // No follow checkbox is shown when nobody is logged in or when the post is the
                // viewer's own.
                if (Constants.userInfo == null || jsonObject.getIntValue("VipId") == Constants.userInfo.getAppUserId()) {
                    holder.chCare.setVisibility(View.GONE);
                } else {
                    holder.chCare.setVisibility(View.VISIBLE);
                    if (jsonObject.getBoolean("IsSubscribe")) {
                        holder.chCare.setChecked(true);
                        holder.chCare.setText("已关注");
                    } else {
                        holder.chCare.setChecked(false);
                        holder.chCare.setText("未关注");
                    }

                    holder.chCare.setTag(jsonObject.getIntValue("VipId"));
                    holder.chCare.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            // CheckBox toggles its checked state before onClick runs. A box that
                            // is now checked therefore sends 0 (follow), and one now unchecked
                            // sends 1.
                            FriendsManager.focusFriends(mActivity, Constants.userInfo.getAppUserId(), (Integer) v.getTag(), ((CheckBox) v).isChecked() ? 0 : 1, new BasicHttp.IMyCallBack() {
                                @Override
                                public void onResponse(String resonseData) {
                                    ((CheckBox) v).setText(((CheckBox) v).isChecked() ? "已关注" : "未关注");
                                    // The JSON model is updated so a later rebind of this row
                                    // shows the new follow state.
                                    jsonObject.put("IsSubscribe", ((CheckBox) v).isChecked());
                                }

                                @Override
                                public void onFailure(String resonseData) {
                                    ((CheckBox) v).setChecked(!((CheckBox) v).isChecked());
                                }
                            });
                        }
                    });
                }
            }
            // 设置控件高度
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.img.getLayoutParams();
            // The picture is made as tall as AppConfig.devicePixelsWidth, giving a square area on
            // a full-width row.
            lp.height = AppConfig.devicePixelsWidth;
            holder.img.setLayoutParams(lp);

            String path = jsonObject.getString("Pics");
            imgArrays.put(holder.img.hashCode(), path);
            holder.img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mActivity, ImageLookingActivity.class);
                    // Tells onResume to skip the reload when returning from the viewer.
                    isGetData = false;
                    ImageItem imageItem = new ImageItem();
                    imageItem.path = imgArrays.get(v.hashCode());
                    ArrayList<ImageItem> imageItems = new ArrayList<>();
                    imageItems.add(imageItem);
                    // The image list reaches the viewer through the static
                    // AddImageManager.mListImgs, not through intent extras.
                    AddImageManager.mListImgs = imageItems;
                    intent.putExtra("canNotDelete", true);
                    intent.putExtra("image_index", 0);

                    mActivity.startActivity(intent);
                }
            });

            Glide.with(mActivity).load(path).into(holder.img);
            Glide.with(mActivity).load(jsonObject.getString("HeadPic")).into(holder.imgUserLogo);
            holder.txtContent.setText(jsonObject.getString("Desc"));
            holder.txtPostTime.setText(jsonObject.getString("CreateTime"));
            holder.txtLikeCount.setText(jsonObject.getIntValue("UpVoteCount") + "次赞");
            holder.txtLikeCount.setTag(jsonObject.getIntValue("UpVoteCount"));

            JSONArray jsonArray = jsonObject.getJSONArray("SightCommentInfo");
            if (jsonArray != null) {
                // Old comment views are removed first because a recycled row still holds the
                // previous post's comments.
                holder.fl_commit.removeAllViews();
                int l = jsonArray.size();
                for (int i = 0; i < l; i++) {
                    JSONObject temp = jsonArray.getJSONObject(i);
                    TextView textView = new TextView(mActivity);
                    LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    lp2.setMargins(0, 10, 0, 0);
                    textView.setTextSize(14);
                    textView.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.selector_comt));

                    String commentBody = temp.getString("CommentBody");
                    // Keeps only the text before the first "回复", e.g. "A回复B" becomes "A", so a
                    // reply is addressed to the comment's author.
                    if (commentBody.indexOf("回复") > -1) {
                        commentBody = commentBody.split("回复")[0];
                    }

                    // The plain tag packs "vipId,sightId,body" into one string, which the click
                    // handler splits on commas and parses back.
                    textView.setTag(temp.getIntValue("VipId") + "," + sightId + "," + commentBody);
                    // A second tag, keyed by R.id.horizontal, holds the row's comment container,
                    // which becomes mVpComtContent on click.
                    textView.setTag(R.id.horizontal, holder.fl_commit);
                    if (Constants.userInfo != null) {
                        textView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mVpComt.setVisibility(View.VISIBLE);
                                mVpComtContent = (ViewGroup) v.getTag(R.id.horizontal);
                                String[] arr = v.getTag().toString().split(",");
                                showSoftInput(mActivity, mVpComt, Integer.parseInt(arr[0]), Constants.userInfo.getAppUserId(), Integer.parseInt(arr[1]), arr[2]);
                            }
                        });
                    } else {
                        // When logged out, comments are shown but cannot be tapped to reply.
                        textView.setEnabled(false);
                    }

                    textView.setText(temp.getString("CommentBody") + " " + temp.getString("CommentContent"));

                    holder.fl_commit.addView(textView, lp2);
                }
            }

            // Like state lives on three tags. The plain tag of imgLike is 1 when liked and null
            // when not, the tag keyed by its own id holds the count TextView, and its parent's tag
            // holds the sightId.
            holder.imgLike.setTag(null);
            holder.imgLike.setTag(holder.imgLike.getId(), holder.txtLikeCount);
            ((View) holder.imgLike.getParent()).setTag(sightId);
            if (jsonObject.getBoolean("IsLike")) {
                holder.imgLike.setTag(1);
                holder.imgLike.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.care));
            } else {
                holder.imgLike.setTag(null);
                holder.imgLike.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.no_care));
            }

            holder.imgLike.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Constants.userInfo == null) {
                        goTologin();
                    } else {
                        final ImageView fv = (ImageView) v;
                        // voteType 0 asks to like a post that is not liked yet, and 1 asks to
                        // remove an existing like.
                        int voteType = fv.getTag() == null ? 0 : 1;
                        FriendsManager.like(mActivity, Constants.userInfo.getAppUserId(), (Integer) ((View) v.getParent()).getTag(), voteType, new BasicHttp.IMyCallBack() {
                            @Override
                            public void onResponse(String resonseData) {
                                TextView txtCount = (TextView) fv.getTag(fv.getId());
                                // The local state flips only after the server accepts. A like
                                // raises the count, e.g. 5 becomes 6; an unlike lowers it, 6
                                // becomes 5.
                                if (fv.getTag() == null) {
                                    fv.setTag(1);
                                    txtCount.setTag(((Integer) txtCount.getTag()) + 1);
                                    txtCount.setText(((Integer) txtCount.getTag()) + "次赞");
                                    fv.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.care));
                                } else {
                                    fv.setTag(null);
                                    int count = (int) txtCount.getTag();
                                    fv.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.no_care));
                                    // A negative stored count shows "0次赞" and is left as it is
                                    // instead of being decremented again.
                                    if (count < 0) {
                                        txtCount.setText(0 + "次赞");
                                    } else {
                                        txtCount.setTag(((Integer) txtCount.getTag()) - 1);
                                        txtCount.setText(((Integer) txtCount.getTag()) + "次赞");
                                    }
                                }
                            }

                            @Override
                            public void onFailure(String resonseData) {
                            }
                        });
                    }
                }
            });

            return convertView;
        }

        /**
         * A null list becomes an empty one. With PAGE_SIZE or more items, e.g. 30, both pull
         * directions are enabled; with fewer, only pull from the start. The list then redraws and
         * scrolls to the top.
         */
        public void setItems(JSONArray list) {
            mItems = list;
            if (mItems == null) {
                mItems = new JSONArray();
            }
            if (mItems.size() >= PAGE_SIZE) {
                mPtrListView.setMode(PullToRefreshBase.Mode.BOTH);
            } else {
                mPtrListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }
            notifyDataSetChanged();

            mPtrListView.getRefreshableView().setSelected(true);
            mPtrListView.getRefreshableView().setSelection(0);
        }
    }

    /**
     * Opens the login screen; the like button uses it when nobody is logged in.
     */
    private void goTologin() {
        Intent intent = new Intent(mActivity, LoginActivity.class);
        mActivity.startActivity(intent);
    }
}
