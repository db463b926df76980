/*
 * Launches MainActivity under Robolectric with the local AppServer running. It lets about two
 * seconds pass while the main looper is drained, so server answers reach the views. It then prints
 * the server address and a depth-first text tree of the visible views, skipping every subtree
 * whose root is not VISIBLE.
 */
package com.lantator;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lantator.view.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app in its host against the server stand-in and prints what its first screen shows.
 * Not a test: the README's start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart extends AppTest {

    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        long until = System.currentTimeMillis() + 2000;
        // The condition turns true after about two seconds, well inside waitUntil's own ten-second
        // deadline, and each turn of the loop idles the main looper.
        waitUntil(() -> System.currentTimeMillis() > until);
        System.out.println("Server: " + server.baseUrl());
        print(activity.getWindow().getDecorView(), "");
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // A view whose id is not above zero gets an empty name. A non-text view with no name
        // prints nothing and adds no indent, so its children print at the parent's level.
        String name = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
        if (view instanceof TextView) {
            System.out.println(indent + name + " \"" + ((TextView) view).getText() + "\"");
        } else if (!name.isEmpty()) {
            System.out.println(indent + name + " (" + view.getClass().getSimpleName() + ")");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + (name.isEmpty() ? "" : "  "));
            }
        }
    }
}
