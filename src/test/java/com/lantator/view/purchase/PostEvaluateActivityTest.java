/*
 * Runs the evaluation screen under Robolectric against the shared in-memory server. It rates an
 * order bad, ticks the anonymous box, types text, attaches a picture and submits, then checks the
 * evaluation stored in the server's data and that the screen closes two seconds later. A second
 * submission for the same order must be refused, leave one evaluation and keep the screen open,
 * since the first one moved the order out of Finish status.
 */
package com.lantator.view.purchase;

import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;

import com.alibaba.fastjson.JSONObject;
import com.lantator.AppTest;
import com.lantator.R;
import com.lantator.model.UserInfo;
import com.lantator.util.AppConfig;
import com.lantator.util.Constants;
import com.lantator.view.MeTabTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PostEvaluateActivityTest extends AppTest {

    @Test
    public void evaluationIsStoredOnceForAWaitingOrder() throws Exception {
        PostEvaluateActivity activity = open("O201804200003");
        activity.findViewById(R.id.lin_bad_evalute).performClick();
        assertEquals("false false true", checked(activity, R.id.ch_good_evalute) + " "
                + checked(activity, R.id.ch_normal_evalute) + " " + checked(activity, R.id.ch_bad_evalute));
        activity.findViewById(R.id.ch_no_name).performClick();
        type(activity, R.id.edit_content, "太苦了");
        MeTabTest.pickPicture(activity, server.data().getJSONObject("files").getString("p1.png"));
        activity.findViewById(R.id.btn_ok).performClick();

        // The answer arrives asynchronously, so the test polls for the toast instead of asserting
        // at once.
        waitUntil(() -> "评价成功！".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject evaluation = server.data().getJSONArray("evaluations").getJSONObject(0);
        // Expected values: score 3 for the bad rating, VipId -1 because the anonymous box is
        // ticked, and item 13 from the intent extra.
        assertEquals("3 -1 13 太苦了", evaluation.getString("ComtScore") + " " + evaluation.getString("VipId")
                + " " + evaluation.getString("ItemId") + " " + evaluation.getString("ComtContent"));
        String pics = evaluation.getString("ComtPics");
        // ComtPics is a URL under the server's files path. With that prefix cut off, it must name
        // an entry in the server's file map, so the stored picture is a file the server holds.
        assertTrue(pics, server.data().getJSONObject("files").containsKey(pics.substring((server.baseUrl() + "files/").length())));
        assertFalse(activity.isFinishing());
        // Finishing is posted with a delay: the screen is still open after the toast and closes
        // once the main looper has been advanced two seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(activity.isFinishing());

        // The order no longer waits for an evaluation: refused, the screen stays.
        PostEvaluateActivity again = open("O201804200003");
        again.findViewById(R.id.btn_ok).performClick();
        waitUntil(() -> "没有待评价的订单".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, server.data().getJSONArray("evaluations").size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(again.isFinishing());
    }

    private PostEvaluateActivity open(String code) {
        Constants.userInfo = UserInfo.parseUserinfo(server.data().getJSONArray("users").getString(0));
        // Set by MainActivity at app start, before the order page opens this screen; sizes the picture cells.
        AppConfig.deviceDensity = 1;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PostEvaluateActivity.class)
                .putExtra("itemId", 13).putExtra("imgUrl", server.baseUrl() + "files/p1.png").putExtra("code", code);
        return Robolectric.buildActivity(PostEvaluateActivity.class, intent).setup().get();
    }

    private static boolean checked(PostEvaluateActivity activity, int id) {
        return ((CheckBox) activity.findViewById(id)).isChecked();
    }
}
