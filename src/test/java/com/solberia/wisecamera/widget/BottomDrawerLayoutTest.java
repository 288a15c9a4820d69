/*
 * Measures and lays out a bottom drawer in a 480x800 frame with a full-size content child and a
 * 600 px menu child, then checks their sizes and how far the menu peeks up from the bottom.
 */
package com.solberia.wisecamera.widget;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;

import com.solberia.wisecamera.SweetApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BottomDrawerLayoutTest {

    @Test
    public void measuresBothChildrenAndLetsTheMenuPeek() {
        BottomDrawerLayout drawer = new BottomDrawerLayout(SweetApplication.CONTEXT);
        View content = new View(SweetApplication.CONTEXT);
        View menu = new View(SweetApplication.CONTEXT);
        drawer.addView(content, new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        drawer.addView(menu, new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 600));

        drawer.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        drawer.layout(0, 0, 480, 800);

        assertEquals(480, content.getWidth());
        assertEquals(800, content.getHeight());
        assertEquals(600, menu.getHeight());
        // 100 dp converted to pixels, rounded half up; at density 1 this is 100, so the menu's top
        // is expected at 700 and 100 px of it shows above the bottom edge.
        int peek = (int) (100 * SweetApplication.CONTEXT.getResources().getDisplayMetrics().density + 0.5f);
        assertEquals(800 - peek, menu.getTop());
    }
}
