/*
 * Drives the friends tab of MainActivity against the AppServer sample data and checks both what
 * the feed shows and what server.data() holds afterwards. Each test calls start, which can first
 * log in the first sample user, and then waits on the PullToRefreshListView. Every answer installs
 * a new adapter, so waitForList tells a fresh answer from the previous one by comparing against
 * the adapter seen before. row renders a position from whichever adapter is current. sight looks a
 * post up in the server's own data to confirm likes, comments and deletes.
 */
package com.lantator.view;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lantator.AppTest;
import com.lantator.R;
import com.lantator.model.UserInfo;
import com.lantator.util.BasicHttp;
import com.lantator.util.Constants;
import com.lantator.util.LantaTorPref;
import com.lantator.view.friends.FriendsManager;
import com.lantator.view.friends.ImageLookingActivity;
import com.lantator.view.friends.PostInfoActivity;
import com.lantator.view.me.LoginActivity;
import com.lantator.view.pulltorefresh.library.PullToRefreshListView;
import com.lantator.view_manager.AddImageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FeedTest extends AppTest {

    /**
     * Logged out, the feed shows four posts. Tapping a post image opens ImageLookingActivity and
     * records the image path in AddImageManager.mListImgs. The follow, mine, post and like
     * controls lead to LoginActivity instead of acting.
     */
    @Test
    public void allPostsWithoutLogin() throws Exception {
        MainActivity activity = start(false);
        assertEquals(4, waitForList(activity, null).getCount());
        assertEquals("黑啤配烤肉。", text(row(activity, 0), R.id.txt_content));

        row(activity, 0).findViewById(R.id.img).performClick();
        assertEquals(ImageLookingActivity.class.getName(), started(activity));
        assertTrue(AddImageManager.mListImgs.get(0).path.endsWith("files/p1.png"));

        // started() takes the next started intent off Robolectric's queue, so each assertion
        // checks only the tap just made.
        for (int id : new int[]{R.id.lin_care_friend, R.id.lin_mine_friend, R.id.img_post}) {
            activity.findViewById(id).performClick();
            assertEquals(LoginActivity.class.getName(), started(activity));
        }
        row(activity, 0).findViewById(R.id.img_like).performClick();
        assertEquals(LoginActivity.class.getName(), started(activity));

        ViewGroup suggest = (ViewGroup) activity.findViewById(R.id.lin_suggest_friend);
        // The suggested-friends strip fills from a separate answer, so it is awaited on its own
        // rather than with the feed.
        waitUntil(() -> suggest.getChildCount() == 1);
        assertEquals("138****0003", text(suggest.getChildAt(0), R.id.txt_user_name));
        // The current adapter is kept so that the filtered answer after tapping the suggestion is
        // recognised as new: one post, by that suggested user.
        ListAdapter all = list(activity).getAdapter();
        suggest.getChildAt(0).performClick();
        assertEquals(1, waitForList(activity, all).getCount());
        assertEquals("138****0003", text(row(activity, 0), R.id.txt_user_name));
        assertEquals("精酿节排队两小时，值了。", text(row(activity, 0), R.id.txt_content));
    }

    /**
     * Logged in as user 123. Row 1 is that user's own post, so its follow box is GONE, and row 2
     * belongs to someone else. After the own-post like, sight 3 holds Likes [123]. After the row-2
     * tap, sight 2 holds only [124], without 123, while each row shows a count of one.
     */
    @Test
    public void likeAndFollowAsLoggedInUser() throws Exception {
        MainActivity activity = start(true);
        ListAdapter all = waitForList(activity, null);
        View own = row(activity, 1), liked = row(activity, 2);
        assertEquals(View.GONE, own.findViewById(R.id.ch_care).getVisibility());

        own.findViewById(R.id.img_like).performClick();
        waitUntil(() -> text(own, R.id.txt_like_count).equals("1次赞"));
        assertEquals("[123]", sight(3).getString("Likes"));
        liked.findViewById(R.id.img_like).performClick();
        waitUntil(() -> text(liked, R.id.txt_like_count).equals("1次赞"));
        assertEquals("[124]", sight(2).getString("Likes"));

        CheckBox care = (CheckBox) liked.findViewById(R.id.ch_care);
        assertFalse(care.isChecked());
        // The follow record expected on the server: user 123 following 125. It must appear when
        // the box is ticked and disappear when it is unticked.
        JSONObject follow = JSON.parseObject("{\"VipId\":123,\"FollowVipId\":125}");
        care.performClick();
        waitUntil(() -> server.data().getJSONArray("follows").contains(follow));
        care.performClick();
        waitUntil(() -> !server.data().getJSONArray("follows").contains(follow));

        // Switching to the followed filter shows one suggested entry and two posts. The logged-in
        // post button then opens PostInfoActivity rather than LoginActivity.
        activity.findViewById(R.id.lin_care_friend).performClick();
        ViewGroup suggest = (ViewGroup) activity.findViewById(R.id.lin_suggest_friend);
        waitUntil(() -> suggest.getChildCount() == 1 && text(suggest.getChildAt(0), R.id.txt_user_name).equals("酒花"));
        ListAdapter followed = waitForList(activity, all);
        assertEquals(2, followed.getCount());
        activity.findViewById(R.id.img_post).performClick();
        assertEquals(PostInfoActivity.class.getName(), started(activity));

        // Another user, logged in on another screen: tab 0 shows his own likes and follows.
        Constants.userInfo = UserInfo.parseUserinfo(server.data().getJSONArray("users").getString(1));
        // Constants.userInfo is replaced by the second sample user without restarting the
        // activity. Reloading all posts then renders rows from that user's view: row 1's follow
        // box is ticked, and row 3's like button carries no tag.
        activity.findViewById(R.id.lin_suggest_all).performClick();
        waitForList(activity, followed);
        assertTrue(((CheckBox) row(activity, 1).findViewById(R.id.ch_care)).isChecked());
        assertNull(row(activity, 3).findViewById(R.id.img_like).getTag());
    }

    @Test
    public void commentAndReply() throws Exception {
        MainActivity activity = start(true);
        waitForList(activity, null);
        View row = row(activity, 3);
        ViewGroup lines = (ViewGroup) row.findViewById(R.id.commit);

        row.findViewById(R.id.img_message).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lin_comt).getVisibility());
        send(activity, "干杯");
        waitUntil(() -> lines.getChildCount() == 3);
        assertEquals("小麦: 干杯", ((TextView) lines.getChildAt(2)).getText().toString());
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());

        lines.getChildAt(1).performClick();
        assertEquals("回复 酒花:", ((EditText) activity.findViewById(R.id.edit_comt)).getHint().toString());
        send(activity, "好");
        waitUntil(() -> lines.getChildCount() == 4);
        assertEquals("[{\"VipId\":123,\"ReplyUserId\":0,\"CommentContent\":\"干杯\"},"
                        + "{\"VipId\":123,\"ReplyUserId\":124,\"CommentContent\":\"好\"}]",
                JSON.toJSONString(sight(1).getJSONArray("Comments").subList(2, 4)));
    }

    /**
     * The mine filter shows one post with its delete control visible. Deleting it empties the
     * list, toasts success and removes sight 3 from the server data. A direct deleteContent call
     * with 123 and 1 is refused with a toast, and sight 1 remains. The callback does nothing
     * because only the toast and the data are checked.
     */
    @Test
    public void deleteOwnPostOnly() throws Exception {
        MainActivity activity = start(true);
        ListAdapter all = waitForList(activity, null);
        activity.findViewById(R.id.lin_mine_friend).performClick();
        ListAdapter mine = waitForList(activity, all);
        assertEquals(1, mine.getCount());
        View row = row(activity, 0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.txt_delete).getVisibility());

        row.findViewById(R.id.txt_delete).performClick();
        assertEquals(0, waitForList(activity, mine).getCount());
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(null, sight(3));

        // Called directly because no row in the mine list offers another user's post for deletion.
        FriendsManager.deleteContent(activity, 123, 1, new BasicHttp.IMyCallBack() {
            @Override
            public void onResponse(String resonseData) {
            }

            @Override
            public void onFailure(String resonseData) {
            }
        });
        waitUntil(() -> "不能删除别人的啤气".equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull(sight(1));
    }

    /**
     * The user is written to LantaTorPref before the activity is built, because MainActivity
     * restores the user from there when it starts. Tapping the friends tab then starts the feed
     * request.
     */
    private MainActivity start(boolean loggedIn) {
        if (loggedIn) {
            UserInfo user = UserInfo.parseUserinfo(server.data().getJSONArray("users").getString(0));
            LantaTorPref.getInstance(RuntimeEnvironment.getApplication()).setUserInfo(JSON.toJSONString(user));
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.txt_tab_friends).performClick();
        return activity;
    }

    /**
     * The send button is driven by a single ACTION_DOWN touch at (0, 0), with no ACTION_UP,
     * instead of performClick.
     */
    private void send(Activity activity, String comment) {
        type(activity, R.id.edit_comt, comment);
        long now = SystemClock.uptimeMillis();
        activity.findViewById(R.id.btn_send_comt).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
    }

    /**
     * Scans the server's sights array by SightId each time it is called. It returns null when no
     * post has that id, which is how the delete test confirms removal.
     */
    private JSONObject sight(int id) {
        for (Object o : server.data().getJSONArray("sights")) {
            if (((JSONObject) o).getIntValue("SightId") == id) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    private static ListView list(Activity activity) {
        return ((PullToRefreshListView) activity.findViewById(R.id.pull_listView)).getRefreshableView();
    }

    /** Each answer sets a new adapter: waits for one other than old. */
    private static ListAdapter waitForList(Activity activity, ListAdapter old) throws InterruptedException {
        // Both checks matter. The adapter is null before the first answer, and it stays the old
        // one until the next answer replaces it.
        waitUntil(() -> list(activity).getAdapter() != null && list(activity).getAdapter() != old);
        return list(activity).getAdapter();
    }

    private static View row(Activity activity, int position) {
        // Passing a null convertView makes the adapter build a full row for any position, even one
        // that is off screen.
        return list(activity).getAdapter().getView(position, null, list(activity));
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static String started(Activity activity) {
        // If nothing was started, getNextStartedActivity returns null and this call fails with an
        // exception.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }
}
