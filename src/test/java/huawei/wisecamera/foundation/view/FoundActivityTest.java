/*
 * Tests FoundActivity's loading dialog, its failure toasts and its alert dialog through a minimal
 * Screen subclass. It also tests FoundFragment's visible and invisible callbacks through a Page
 * that records them. Screen's only content is a FrameLayout with the id android.R.id.custom, which
 * the fragment test uses as its container. Each test builds a fresh activity and reads results
 * from Robolectric's latest dialog and latest toast.
 */
package huawei.wisecamera.foundation.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import huawei.wisecamera.foundation.R;
import huawei.wisecamera.foundation.widget.AlertTemple;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** FoundActivity's loading, failure and alert handling, and FoundFragment's visibility. */
@RunWith(RobolectricTestRunner.class)
public class FoundActivityTest {

    public static class Screen extends FoundActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            FrameLayout root = new FrameLayout(this);
            root.setId(android.R.id.custom);
            setContentView(root);
        }
    }

    public static class Page extends FoundFragment {
        /**
         * Each onVisible and onInvisible call appends here in order, so the whole sequence can be
         * compared as one string.
         */
        final List<String> events = new ArrayList<>();

        @Override public String getName() { return "page"; }
        @Override public View initView(LayoutInflater inflater, ViewGroup container, Bundle state) {
            return new FrameLayout(inflater.getContext());
        }
        @Override public void onSuccess(String key, Object result) { }
        @Override public void onVisible() { events.add("visible"); }
        @Override public void onInvisible() { events.add("invisible"); }
    }

    @Test
    public void loadingShowsEachNewMessageAndFailureFallsBackToAText() {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        assertTrue(screen.isCreate());
        // Starting a load keyed "k" with a message shows the loading dialog with that text, and
        // onFinish with the same key hides it.
        screen.start("k", "正在上传", false);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("正在上传", ((TextView) dialog.findViewById(R.id.tvContent)).getText().toString());
        screen.onFinish("k");
        assertFalse(dialog.isShowing());
        // the same dialog comes back with the new text
        screen.start("k", "正在删除...", false);
        assertTrue(dialog.isShowing());
        assertEquals("正在删除...", ((TextView) dialog.findViewById(R.id.tvContent)).getText().toString());
        screen.onFinish("k");
        // no text: no dialog
        screen.start("k2", "", false);
        assertFalse(dialog.isShowing());

        // A null message falls back to the default network error text, while a non-null one is
        // shown as given.
        screen.onFail("k", null);
        assertEquals("网络请求异常", ShadowToast.getTextOfLatestToast());
        screen.onFail("k", "余额不足");
        assertEquals("余额不足", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void alertShowsOnlyButtonsWithTextAndRunsTheClick() {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        final boolean[] retried = {false};
        AlertTemple temple = new AlertTemple("", "请检查你的手机是否联网");
        temple.setPositiveText("重试");
        // An empty negative text must leave that button hidden, and only the positive button, with
        // its listener, is used.
        temple.setNegativeText("");
        temple.setPositiveClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                retried[0] = true;
            }
        });
        screen.showAlert(temple, false);
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, alert.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets work posted by the click run before the flag and the dialog
        // state are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(retried[0]);
        assertFalse(alert.isShowing());
    }

    @Test
    public void fragmentVisibilityFollowsResumeHiddenAndHint() {
        ActivityController<Screen> controller = Robolectric.buildActivity(Screen.class).setup();
        Page page = new Page();
        controller.get().getSupportFragmentManager().beginTransaction().add(android.R.id.custom, page).commitNow();
        // Adding the page to a resumed activity makes it visible, and hiding it makes it
        // invisible.
        assertTrue(page.visible());
        controller.get().getSupportFragmentManager().beginTransaction().hide(page).commitNow();
        assertFalse(page.visible());
        controller.get().getSupportFragmentManager().beginTransaction().show(page).commitNow();
        page.setUserVisibleHint(false);
        page.setUserVisibleHint(true);
        controller.pause();
        // Six events in order: visible on add, invisible on hide, visible on show, invisible on
        // hint false, visible on hint true, invisible on pause.
        assertEquals("[visible, invisible, visible, invisible, visible, invisible]", page.events.toString());
        controller.stop().destroy();
        // After destroy the activity no longer reports being created, and the fragment holds no
        // layout.
        assertFalse(controller.get().isCreate());
        assertNull(page.getLayout());
    }
}
