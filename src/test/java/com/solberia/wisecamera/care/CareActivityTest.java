/*
 * Tests the care screen, which lists nearby shops for the place stored in GlobalHandle's
 * preferences, with shop data served by the stub server. One test stores a place, waits for the
 * list, checks the order and content of the first rows, and checks that tapping a row opens a map
 * intent. The other clears the place and expects the empty message and an empty list. The server
 * is started once for the class, and each test's place is cleared afterwards.
 */
package com.solberia.wisecamera.care;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.solberia.wisecamera.R;
import com.solberia.wisecamera.care.ui.CareActivity;
import com.solberia.wisecamera.common.GlobalHandle;
import com.solberia.wisecamera.common.entity.AddressEntity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CareActivityTest {

    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    /** The stored place lives on in GlobalHandle's preferences: leave none behind for other tests. */
    @After
    public void forgetThePlace() {
        GlobalHandle.getInstance().getPfcGlobal().location("");
    }

    /** Started as the result screens start it (no extras), with the location the app stored. */
    private static CareActivity start() {
        return Robolectric.buildActivity(CareActivity.class, new Intent(RuntimeEnvironment.getApplication(), CareActivity.class))
                .setup().get();
    }

    @Test
    public void listsTheShopsNearTheStoredPlaceAndOpensATappedOneOnTheMap() throws Exception {
        AddressEntity here = new AddressEntity();
        here.setLatitude(22.5400);
        here.setLongitude(114.0600);
        here.setCity("深圳市");
        GlobalHandle.getInstance().getPfcGlobal().setLocationInfo(here);

        CareActivity activity = start();
        RecyclerView list = activity.findViewById(R.id.rv_care);
        // The list fills asynchronously, so this polls for up to 10 s, sleeping 20 ms and then
        // running the main looper so that posted results reach the adapter.
        for (long end = System.currentTimeMillis() + 10_000; list.getAdapter().getItemCount() == 0 && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // the Guangzhou shop is too far; the rest nearest first
        assertEquals(7, list.getAdapter().getItemCount());
        // Measures and lays out at 1080x1920 so the RecyclerView binds rows; without a layout,
        // findViewHolderForAdapterPosition returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("白鸽干洗", ((TextView) first.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("福田区福华路 88 号", ((TextView) first.findViewById(R.id.tv_address)).getText().toString());
        // RatingBar reports a float, and a tolerance of 0.01 absorbs rounding.
        assertEquals(4.2f, ((RatingBar) first.findViewById(R.id.rb_grade)).getRating(), 0.01f);
        assertEquals("衣然洗衣工坊", ((TextView) list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_name)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.tv_empty).getVisibility());

        first.performClick();
        Intent map = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        // A geo URI with 0,0 as the centre, and the shop's own coordinates plus its URI-encoded
        // name in q, so the map points at the shop rather than at the stored place.
        assertEquals(Uri.parse("geo:0,0?q=22.5362,114.059(" + Uri.encode("白鸽干洗") + ")"), map.getData());
    }

    @Test
    public void withoutAStoredPlaceItSaysSoAndAsksNothing() {
        // The same call as the @After clean-up, so this test holds even when it runs first.
        GlobalHandle.getInstance().getPfcGlobal().location("");
        CareActivity activity = start();
        shadowOf(Looper.getMainLooper()).idle();
        TextView empty = activity.findViewById(R.id.tv_empty);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(activity.getString(R.string.care_no_location), empty.getText().toString());
        assertTrue(((RecyclerView) activity.findViewById(R.id.rv_care)).getAdapter().getItemCount() == 0);
    }
}
