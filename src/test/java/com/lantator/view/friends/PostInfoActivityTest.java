/*
 * Posts a sight with text and one picture through PostInfoActivity against the test server. The
 * screen's own checks come first: posting with nothing, then with text only, each toast and stop.
 * A PNG is written to the public Pictures folder so the image picker has something to list.
 * Because the post screen and the picker are built separately, the picker's result is handed back
 * with receiveResult. The test then checks that the server stored the sight and the file, and that
 * the screen closes only after a second of main-looper time.
 */
package com.lantator.view.friends;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.GridView;

import com.alibaba.fastjson.JSONObject;
import com.lantator.AppTest;
import com.lantator.R;
import com.lantator.model.UserInfo;
import com.lantator.util.Constants;
import com.lzy.imagepicker.ui.ImageGridActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PostInfoActivityTest extends AppTest {

    @Test
    public void postWithPicture() throws Exception {
        // Logs in as the first user in the server's data. Its id, 123, comes back as VipId in the
        // stored sight.
        Constants.userInfo = UserInfo.parseUserinfo(server.data().getJSONArray("users").getString(0));
        PostInfoActivity post = Robolectric.buildActivity(PostInfoActivity.class).setup().get();
        post.findViewById(R.id.txt_post).performClick();
        assertEquals("啤气内容不能为空", ShadowToast.getTextOfLatestToast());
        type(post, R.id.txt_content, "新酿的拉格");
        post.findViewById(R.id.txt_post).performClick();
        assertEquals("啤气图片不能为空", ShadowToast.getTextOfLatestToast());

        // mkdirs is needed because the folder need not exist in the test environment before the
        // file is written.
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(pictures, "lager.png"))) {
            // The picture's content does not matter. A 4×4 PNG is enough for the picker to list
            // it.
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        GridView grid = (GridView) post.findViewById(R.id.img_grid_view);
        // Clicking the first grid cell starts ImageGridActivity for a result.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        ShadowActivity.IntentForResult pick = shadowOf(post).getNextStartedActivityForResult();
        assertEquals(ImageGridActivity.class.getName(), pick.intent.getComponent().getClassName());
        ImageGridActivity picker = Robolectric.buildActivity(ImageGridActivity.class, pick.intent).setup().get();
        // The picker's grid is reached by position: it is the second child of the layout root
        // under android.R.id.content.
        ViewGroup root = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        GridView pictureGrid = (GridView) root.getChildAt(1);
        // Picking the first listed picture sets the picker's result, which is then forwarded to
        // the post screen.
        pictureGrid.performItemClick(pictureGrid.getAdapter().getView(0, null, pictureGrid), 0, 0);
        shadowOf(post).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        post.findViewById(R.id.txt_post).performClick();
        waitUntil(() -> "发布成功！".equals(ShadowToast.getTextOfLatestToast()));
        // The new sight lands at index 4, after the sights the server starts with.
        JSONObject sight = server.data().getJSONArray("sights").getJSONObject(4);
        assertEquals(123, sight.getIntValue("VipId"));
        assertEquals("新酿的拉格", sight.getString("Desc"));
        // The upload is stored under files as f2.png, and the sight's Pics field holds its URL on
        // the server base.
        assertEquals(server.baseUrl() + "files/f2.png", sight.getString("Pics"));
        assertNotNull(server.data().getJSONObject("files").getString("f2.png"));

        // Finishing is delayed: the screen is still open right after the success toast and closes
        // once one second of looper time has passed.
        assertFalse(post.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(post.isFinishing());
    }
}
