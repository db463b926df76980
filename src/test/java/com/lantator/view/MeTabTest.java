/*
 * Covers the me tab: its logged-out layout, how it fills from the server once a user is present,
 * what each row opens, and the avatar change through ModifyHeadImageActivity and the image picker.
 * logIn puts the first sample user both in Constants.userInfo and in LantaTorPref. The tab's
 * counts are requested again on resume and when the tab is shown again. open clicks a view, checks
 * the class of the screen it started and returns that intent for extra checks.
 */
package com.lantator.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.alibaba.fastjson.JSON;
import com.lantator.AppTest;
import com.lantator.R;
import com.lantator.model.UserInfo;
import com.lantator.util.Constants;
import com.lantator.util.LantaTorPref;
import com.lantator.view.me.LoginActivity;
import com.lantator.view.me.MyCollectActivity;
import com.lantator.view.me.OtherActivity;
import com.lantator.view.me.PersonalSetting;
import com.lzy.imagepicker.ui.ImageGridActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MeTabTest extends AppTest {

    @Test
    public void showsLoginOrUserCountsAndLinks() throws Exception {
        // The controller is kept so that, after logging in, the same activity can be paused and
        // resumed.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        main.findViewById(R.id.txt_tab_me).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.layout_login_out).getVisibility());
        int[] userRows = {R.id.txt_order, R.id.lin_watting_pay, R.id.lin_shop_car, R.id.lin_red_evelope, R.id.lin_collect, R.id.rel_sign, R.id.rel_setting};
        for (int id : userRows) {
            // isShown is false while logged out, so each of these rows or one of its ancestors is
            // hidden.
            assertFalse(main.findViewById(id).isShown());
        }
        assertTrue(main.findViewById(R.id.img_services).isShown());
        open(main, R.id.btn_login_register, LoginActivity.class);

        // Logged in on another screen, back to the tab.
        logIn();
        // Pause and resume make the tab load the newly stored user without building a new
        // activity.
        controller.pause().resume();
        main.findViewById(R.id.txt_score).performClick(); // before the caps are in: nothing opens
        assertNull(shadowOf(main).getNextStartedActivity());
        // Waits until both the evaluate count and the description have arrived, since they fill in
        // separately from the other values.
        waitUntil(() -> text(main, R.id.txt_waittingevlaute_tip).equals("2") && !text(main, R.id.txt_desc).isEmpty());
        assertEquals("小麦", text(main, R.id.txt_name));
        // Sample data give 3 items in the cart, 1 unpaid order and 1 order waiting to go.
        assertEquals("3 1 1", text(main, R.id.txt_shopcar_tip) + " " + text(main, R.id.txt_waittingpay_tip) + " " + text(main, R.id.txt_waittinggo_tip));
        assertEquals("12瓶盖  /  1关注  /  2粉丝", text(main, R.id.txt_score));
        assertEquals("啤气值：80  距啤酒达人还差：20", text(main, R.id.txt_desc));
        assertEquals("啤酒新人", text(main, R.id.txt_beer_man));
        for (int id : userRows) {
            assertTrue(main.findViewById(id).isShown());
        }

        // Asked again when the tab shows: the cart is emptied and the unpaid order paid.
        server.data().getJSONArray("carts").getJSONObject(0).put("Count", 0);
        server.data().getJSONArray("orders").getJSONObject(0).put("Status", "WaitSend");
        main.findViewById(R.id.txt_tab_shop).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.txt_tab_me).performClick();
        waitUntil(() -> text(main, R.id.txt_waittinggo_tip).equals("2"));
        assertEquals(View.GONE, main.findViewById(R.id.layout_login_out).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.txt_shopcar_tip).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.txt_waittingpay_tip).getVisibility());

        assertEquals(Constants.domain + "#/myorder", open(main, R.id.txt_order, WebViewActivity.class).getStringExtra("url"));
        int[] rows = {R.id.lin_watting_pay, R.id.lin_watting_go, R.id.lin_watting_receiver, R.id.lin_watting_evaluate};
        // Rows map in order to orderstatus 1 to 4: pay, go, receive, evaluate.
        for (int i = 0; i < rows.length; i++) {
            assertEquals(Constants.domain + "#/myorder?orderstatus=" + (i + 1), open(main, rows[i], WebViewActivity.class).getStringExtra("url"));
        }
        open(main, R.id.img_services, ServicesActivity.class);
        open(main, R.id.rel_setting, PersonalSetting.class);
        open(main, R.id.lin_collect, MyCollectActivity.class);
        // The caps row passes typee 1 with the caps number 12 taken from txt_score. The grade row
        // passes typee 2 with the grade text.
        Intent caps = open(main, R.id.txt_score, OtherActivity.class);
        assertEquals("1 12", caps.getIntExtra("typee", 0) + " " + caps.getStringExtra("val"));
        Intent grade = open(main, R.id.txt_beer_man, OtherActivity.class);
        assertEquals("2 啤酒新人", grade.getIntExtra("typee", 0) + " " + grade.getStringExtra("val"));
        main.findViewById(R.id.rel_sign).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals("未开放!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void avatarIsChangedAndKept() throws Exception {
        logIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.txt_tab_me).performClick();
        Intent intent = open(main, R.id.img_head_pic, ModifyHeadImageActivity.class);
        ModifyHeadImageActivity activity = Robolectric.buildActivity(ModifyHeadImageActivity.class, intent).setup().get();
        activity.findViewById(R.id.btn_ok).performClick();
        assertEquals("请选择头像图片", ShadowToast.getTextOfLatestToast());

        pickPicture(activity, server.data().getJSONObject("files").getString("p1.png"));
        activity.findViewById(R.id.btn_ok).performClick();
        waitUntil(activity::isFinishing);
        String headPic = server.data().getJSONArray("users").getJSONObject(0).getString("HeadPic");
        assertTrue(headPic, headPic.startsWith(server.baseUrl() + "files/"));
        assertEquals(headPic, Constants.userInfo.getHeadPic());
        assertEquals(headPic, JSON.parseObject(LantaTorPref.getInstance(activity).getUserInfo(), UserInfo.class).getHeadPic());
    }

    /** Taps img_grid_view's add cell and picks a PNG (written to Pictures) with the picker. */
    public static void pickPicture(Activity activity, String pngBase64) throws Exception {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        // The Base64 text is decoded and written as beer.png in the public Pictures directory
        // before the picker is opened.
        Files.write(new File(dir, "beer.png").toPath(), Base64.getDecoder().decode(pngBase64));
        GridView grid = (GridView) activity.findViewById(R.id.img_grid_view);
        // Cell 0 of img_grid_view is the add cell, and tapping it starts the picker for a result.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        ImageGridActivity picker = Robolectric.buildActivity(ImageGridActivity.class, request.intent).setup().get();
        // The picker's picture grid is found by position: the second child of the first child of
        // its content view.
        GridView pictures = (GridView) ((ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
        pictures.performItemClick(pictures.getChildAt(0), 0, 0);
        // The picker's own result code and intent are handed back to the requesting activity.
        shadowOf(activity).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** User 123 logged in as the app keeps it. */
    private void logIn() {
        // Sets both places because tests either reuse a running activity or start a new one.
        Constants.userInfo = UserInfo.parseUserinfo(server.data().getJSONArray("users").getString(0));
        LantaTorPref.getInstance(RuntimeEnvironment.getApplication()).setUserInfo(JSON.toJSONString(Constants.userInfo));
    }

    private static Intent open(Activity activity, int id, Class<?> screen) {
        activity.findViewById(id).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }
}
