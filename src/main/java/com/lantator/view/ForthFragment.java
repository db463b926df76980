/*
 * Builds the account page: either a logged-out panel with a login button, or a logged-in panel
 * with name, head picture, cap and follower figures, grade, and badge counts for the cart and each
 * order state. Which panel shows depends on whether preferences hold a user info string, read
 * again in each onResume. The name, picture and server queries use Constants.userInfo, which the
 * logged-in path reads without a null check, so the preference string and Constants.userInfo are
 * expected to be set together, as BindPhoneActivity does. Data is fetched in onResume when logged
 * in and whenever the fragment is shown again. Clicks open login, settings, collections, services,
 * head image editing, OtherActivity, or WebViewActivity with the cart, order and hongbao pages
 * under Constants.domain.
 */
package com.lantator.view;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lantator.R;
import com.lantator.util.BasicHttp;
import com.lantator.util.LantaTorPref;
import com.lantator.util.Constants;
import com.lantator.util.StringUtil;
import com.lantator.view.friends.FriendsManager;
import com.lantator.view.me.LoginActivity;
import com.lantator.view.me.MyCollectActivity;
import com.lantator.view.me.OtherActivity;
import com.lantator.view.me.PersonalSetting;
import com.lantator.view_manager.RegisterAndLoginManager;
import com.bumptech.glide.Glide;

public class ForthFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_forth_2, container, false);
    }

    /**
     * Badges for the cart, waiting-pay, waiting-send, waiting-finish and finish counts, in that
     * order, plus the grade label that getMyFavouriteAndLikes fills with GradeName.
     */
    TextView mTxtShowCarTip, mTxtWaittingPayTip, mTxtWaittingGoTip, mTxtWaittingRecevierTip, mTxtWaittingEvlauteTip,
            mTxtBeerMan;
    /**
     * After onResume exactly one of the two panels is visible.
     */
    View mView_no_login, mView_login_in;
    /**
     * Raw user JSON from preferences; only its emptiness is used in this class.
     */
    String strUserInfo;
    /**
     * Shows caps, follows and fans. Its tag holds the raw CapCash string once loaded and stays
     * null until then, which gates its click handler.
     */
    private TextView mTxt_score;// 瓶盖
    /**
     * Shows the bonus value and how much is left until the next grade.
     */
    private TextView mTxt_desc;


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Becoming visible refreshes the data; getData does nothing when no user is set.
        if (!hidden) {
            getData();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mTxtShowCarTip = (TextView) getActivity().findViewById(R.id.txt_shopcar_tip);
        mTxtWaittingPayTip = (TextView) getActivity().findViewById(R.id.txt_waittingpay_tip);
        mTxtWaittingGoTip = (TextView) getActivity().findViewById(R.id.txt_waittinggo_tip);
        mTxtWaittingRecevierTip = (TextView) getActivity().findViewById(R.id.txt_waittingreceiver_tip);
        mTxtWaittingEvlauteTip = (TextView) getActivity().findViewById(R.id.txt_waittingevlaute_tip);
        mTxtBeerMan = (TextView) getActivity().findViewById(R.id.txt_beer_man);

        // Read again in onResume, which is what decides the panels.
        strUserInfo = LantaTorPref.getInstance(getActivity()).getUserInfo();

        mView_no_login = getActivity().findViewById(R.id.layout_login_out);
        mView_login_in = getActivity().findViewById(R.id.layout_login_in);
        mTxt_score = (TextView) getActivity().findViewById(R.id.txt_score);
        mTxt_desc = (TextView) getActivity().findViewById(R.id.txt_desc);

        mTxt_score.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mTxt_score.getTag() == null) {// 瓶盖数还未取到
                    return;
                }
                Intent intent = new Intent(getActivity(), OtherActivity.class);
                // typee tells OtherActivity what it is opened for: 1 here with the cap value as
                // val, 2 from the grade label below with its text.
                intent.putExtra("typee", 1);
                intent.putExtra("val", mTxt_score.getTag().toString());
                startActivity(intent);
            }
        });

        // The logged-in panel's handlers are bound once here, whether or not a user is logged in.
        bindLoginInEvent();


        getActivity().findViewById(R.id.btn_login_register).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                getActivity().startActivity(intent);
            }
        });

        mTxtBeerMan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), OtherActivity.class);
                intent.putExtra("typee", 2);
                // val is the label's current text: the GradeName after a successful load,
                // otherwise whatever the layout shows.
                intent.putExtra("val", mTxtBeerMan.getText().toString());
                getActivity().startActivity(intent);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-read on every resume so a login or logout made in another screen shows on return.
        strUserInfo = LantaTorPref.getInstance(getActivity()).getUserInfo();
        if (StringUtil.isEmpty(strUserInfo)) {
            mView_no_login.setVisibility(View.VISIBLE);
            mView_login_in.setVisibility(View.GONE);
        } else {
            TextView txtName = (TextView) getActivity().findViewById(R.id.txt_name);
            mView_login_in.setVisibility(View.VISIBLE);
            mView_no_login.setVisibility(View.GONE);
            if (!StringUtil.isEmpty(strUserInfo)) {
                txtName.setText(Constants.userInfo.getUserName());
                ImageView imageView = (ImageView) getActivity().findViewById(R.id.img_head_pic);

                // Set on each resume; the new listener simply replaces the previous one.
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getActivity(), ModifyHeadImageActivity.class);
                        startActivity(intent);
                    }
                });


                // user_logo is shown while loading, on a load error, and when the head picture URL
                // is null.
                Glide.with(getActivity())
                        .load(Constants.userInfo.getHeadPic())
                        .placeholder(R.drawable.user_logo)
                        .error(R.drawable.user_logo)
                        .fallback(R.drawable.user_logo)
                        .into(imageView);
                // Only the logged-in path fetches here; onHiddenChanged covers the fragment being
                // shown again.
                getData();

            }

        }
    }

    private void getData() {
        // Without a user nothing is fetched and the badges keep their current state.
        if (Constants.userInfo != null) {
            getMyFavouriteAndLikes();
            // Every badge is hidden before the request, so a count that has dropped to zero does
            // not keep its old number. The response then re-shows only counts above zero.
            mTxtShowCarTip.setVisibility(View.GONE);
            mTxtWaittingPayTip.setVisibility(View.GONE);
            mTxtWaittingGoTip.setVisibility(View.GONE);
            mTxtWaittingRecevierTip.setVisibility(View.GONE);
            mTxtWaittingEvlauteTip.setVisibility(View.GONE);
            RegisterAndLoginManager.getOrderData(getActivity(), Constants.userInfo.getAppUserId(), new BasicHttp.IMyCallBack() {
                @Override
                public void onResponse(String resonseData) {
                    // Counts come from the first element of the Result array. For example,
                    // MyCartCount 3 makes the cart badge read 3 and show, while 0, or a missing
                    // key that fastjson's getIntValue reads as 0, leaves it hidden.
                    JSONObject jsonObject = JSONObject.parseObject(resonseData).getJSONArray("Result").getJSONObject(0);
                    if (jsonObject.getIntValue("MyCartCount") > 0) {
                        mTxtShowCarTip.setText(jsonObject.getString("MyCartCount"));
                        mTxtShowCarTip.setVisibility(View.VISIBLE);
                    }
                    if (jsonObject.getIntValue("WaitPayCount") > 0) {
                        mTxtWaittingPayTip.setText(jsonObject.getString("WaitPayCount"));
                        mTxtWaittingPayTip.setVisibility(View.VISIBLE);
                    }
                    if (jsonObject.getIntValue("WaitSendCount") > 0) {
                        mTxtWaittingGoTip.setText(jsonObject.getString("WaitSendCount"));
                        mTxtWaittingGoTip.setVisibility(View.VISIBLE);
                    }
                    if (jsonObject.getIntValue("WaitFinishCount") > 0) {
                        mTxtWaittingRecevierTip.setText(jsonObject.getString("WaitFinishCount"));
                        mTxtWaittingRecevierTip.setVisibility(View.VISIBLE);
                    }
                    if (jsonObject.getIntValue("FinishCount") > 0) {
                        mTxtWaittingEvlauteTip.setText(jsonObject.getString("FinishCount"));
                        mTxtWaittingEvlauteTip.setVisibility(View.VISIBLE);
                    }
                }

                // On failure every badge stays hidden from the reset in getData.
                @Override
                public void onFailure(String resonseData) {
                }
            });
        }
    }


    /**
     * Called only from getData after its null check on Constants.userInfo, which this method
     * dereferences.
     */
    private void getMyFavouriteAndLikes() {
        FriendsManager.getMyFavouriteAndLikes(getActivity(), Constants.userInfo.getAppUserId(), new BasicHttp.IMyCallBack() {
            @Override
            public void onResponse(String resonseData) {
                // For example, CapCash "12", MyFocusCount "3" and FocusMeCount "5" give "12瓶盖  /
                // 3关注  /  5粉丝". The description line likewise joins Bouns, LeftUpGradeName and
                // LeftUpGradeBouns.
                JSONObject temp = JSONObject.parseObject(resonseData).getJSONArray("Result").getJSONObject(0);
                // Setting the tag is what enables the cap click handler.
                mTxt_score.setTag(temp.getString("CapCash"));
                mTxtBeerMan.setText(temp.getString("GradeName"));
                mTxt_score.setText(temp.getString("CapCash") + "瓶盖" + "  /  " + temp.getString("MyFocusCount") + "关注" + "  /  " + temp.getString("FocusMeCount") + "粉丝");
                mTxt_desc.setText("啤气值：" + temp.getString("Bouns") + "  距" + temp.getString("LeftUpGradeName") + "还差：" + temp.getString("LeftUpGradeBouns"));
            }

            // Failures are ignored; on a first load the tag stays null, so cap clicks do nothing.
            @Override
            public void onFailure(String resonseData) {
            }
        });
    }

    /**
     * Each WebViewActivity launch passes the page URL as "url" and "1" as "barType".
     */
    private void bindLoginInEvent() {
        getActivity().findViewById(R.id.txt_order).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra("url", Constants.domain + "#/myorder");
                intent.putExtra("barType", "1");
                startActivity(intent);
            }
        });

        getActivity().findViewById(R.id.img_services).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent intent = new Intent(getActivity(), ServicesActivity.class);
                getActivity().startActivity(intent);
            }
        });

        getActivity().findViewById(R.id.lin_shop_car).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra("barType", "1");
                intent.putExtra("url", Constants.domain + "#/shopcar?fromPage=goods");
                getActivity().startActivity(intent);
            }
        });


        getActivity().findViewById(R.id.lin_red_evelope).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra("url", Constants.domain + "#/hongbao");
                intent.putExtra("barType", "1");
                startActivity(intent);
            }
        });

        getActivity().findViewById(R.id.rel_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent intent = new Intent(getActivity(), PersonalSetting.class);
                startActivity(intent);
            }
        });
        // Sign-in only shows a not-open toast; the cast requires the host activity to be a
        // BaseActivity.
        getActivity().findViewById(R.id.rel_sign).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseActivity) getActivity()).showToast("未开放!");
            }
        });
        getActivity().findViewById(R.id.lin_collect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent intent = new Intent(getActivity(), MyCollectActivity.class);
                startActivity(intent);
            }
        });
        // The four order-state entries open #/myorder with orderstatus 1 to 4, in the same order
        // as the badges: waiting pay, waiting send, waiting receive, waiting evaluate.
        getActivity().findViewById(R.id.lin_watting_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra("url", Constants.domain + "#/myorder?orderstatus=1");
                intent.putExtra("barType", "1");
                startActivity(intent);
            }
        });
        getActivity().findViewById(R.id.lin_watting_go).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra("url", Constants.domain + "#/myorder?orderstatus=2");
                intent.putExtra("barType", "1");
                startActivity(intent);
            }
        });
        getActivity().findViewById(R.id.lin_watting_receiver).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra("url", Constants.domain + "#/myorder?orderstatus=3");
                intent.putExtra("barType", "1");
                startActivity(intent);
            }
        });
        getActivity().findViewById(R.id.lin_watting_evaluate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra("url", Constants.domain + "#/myorder?orderstatus=4");
                intent.putExtra("barType", "1");
                startActivity(intent);
            }
        });

    }

}
