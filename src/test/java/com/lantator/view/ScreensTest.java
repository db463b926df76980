/*
 * Starts single screens directly through WebViewActivityTest.start with a prepared intent. They
 * are the image viewer working on AddImageManager.mListImgs, OtherActivity in its two typee modes,
 * the services screen and the agreement screen. The viewer test traces deletions step by step. The
 * OtherActivity test checks title, value text, colour span and image, and that img_right opens
 * ServicesActivity.
 */
package com.lantator.view;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;

import com.lantator.AppTest;
import com.lantator.R;
import com.lantator.view.friends.ImageLookingActivity;
import com.lantator.view.me.AgreementActivity;
import com.lantator.view.me.OtherActivity;
import com.lantator.view_manager.AddImageManager;
import com.lzy.imagepicker.bean.ImageItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.lantator.view.WebViewActivityTest.start;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest extends AppTest {

    @Test
    public void imageViewerPagesAndDeletesTheShownPicture() {
        for (String name : new String[]{"a", "b", "c"}) {
            ImageItem item = new ImageItem();
            item.path = name;
            AddImageManager.mListImgs.add(item);
        }
        // image_index 1 opens on item b, and the index text is 1-based: "2/3".
        Activity viewer = start(ImageLookingActivity.class, new Intent().putExtra("image_index", 1));
        ViewPager pager = (ViewPager) viewer.findViewById(R.id.pager);
        assertEquals("2/3", text(viewer, R.id.txt_index));
        // Deleting b leaves a, c. The pager stays at position 1, now showing c, so the text reads
        // "2/2".
        viewer.findViewById(R.id.img_delete).performClick();
        assertEquals("a", AddImageManager.mListImgs.get(0).path);
        assertEquals("c", AddImageManager.mListImgs.get(1).path);
        assertEquals(1, pager.getCurrentItem());
        assertEquals("2/2", text(viewer, R.id.txt_index));
        pager.setCurrentItem(0);
        assertEquals("1/2", text(viewer, R.id.txt_index));
        // On page 0, deleting a leaves only c, shown as "1/1". Deleting that last item empties the
        // list and finishes the viewer.
        viewer.findViewById(R.id.img_delete).performClick();
        assertEquals("c", AddImageManager.mListImgs.get(0).path);
        assertEquals("1/1", text(viewer, R.id.txt_index));
        viewer.findViewById(R.id.img_delete).performClick();
        assertTrue(AddImageManager.mListImgs.isEmpty());
        assertTrue(viewer.isFinishing());

        // With canNotDelete set, both the delete button and the index text are GONE.
        Activity locked = start(ImageLookingActivity.class, new Intent().putExtra("canNotDelete", true));
        assertEquals(View.GONE, locked.findViewById(R.id.img_delete).getVisibility());
        assertEquals(View.GONE, locked.findViewById(R.id.txt_index).getVisibility());
    }

    @Test
    public void capsRulesAndGrade() {
        Activity caps = start(OtherActivity.class, new Intent().putExtra("typee", 1).putExtra("val", "12"));
        assertEquals("瓶盖规则", text(caps, R.id.txt_title));
        assertEquals("当前瓶盖数：12", text(caps, R.id.txt_val));
        Spanned value = (Spanned) ((android.widget.TextView) caps.findViewById(R.id.txt_val)).getText();
        // The colour span starts at 6, the length of the six-character prefix before the number,
        // so only "12" is coloured.
        assertEquals(6, value.getSpanStart(value.getSpans(0, value.length(), ForegroundColorSpan.class)[0]));
        assertNotNull(((ImageView) caps.findViewById(R.id.img)).getDrawable());
        assertOpensServices(caps);

        Activity grade = start(OtherActivity.class, new Intent().putExtra("typee", 2).putExtra("val", "啤酒达人"));
        assertEquals("用户等级说明", text(grade, R.id.txt_title));
        assertEquals("您当前等级：啤酒达人", text(grade, R.id.txt_val));
        // In typee 2 mode the image view has no drawable.
        assertNull(((ImageView) grade.findViewById(R.id.img)).getDrawable());
        assertOpensServices(grade);
    }

    @Test
    public void servicesAndAgreement() {
        Activity services = start(ServicesActivity.class, new Intent());
        assertEquals("客服中心", text(services, R.id.txt_title));
        assertTrue(text(services, R.id.txt_services_content).startsWith("客服热线"));

        Activity agreement = start(AgreementActivity.class, new Intent());
        // In the agreement screen the top bar is GONE and fl_content holds exactly one child.
        assertEquals(View.GONE, agreement.findViewById(R.id.rel_top_bar).getVisibility());
        assertEquals(1, ((android.view.ViewGroup) agreement.findViewById(R.id.fl_content)).getChildCount());
    }

    private static void assertOpensServices(Activity activity) {
        activity.findViewById(R.id.img_right).performClick();
        assertEquals(ServicesActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
