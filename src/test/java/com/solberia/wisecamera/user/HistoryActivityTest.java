/*
 * Tests the history screen against the stub server. UserFixture signs in a user and records
 * recognitions for them, and HistoryActivity loads these into a SwipeRecyclerView under a date
 * header. The tests drive paging, manage mode, the delete confirm dialog and a refresh. They check
 * both the list and the server's record count. Each test signs in under its own id, so the two
 * tests' records stay apart.
 */
package com.solberia.wisecamera.user;

import static com.solberia.wisecamera.user.UserFixture.recognise;
import static com.solberia.wisecamera.user.UserFixture.signIn;
import static com.solberia.wisecamera.user.UserFixture.tap;
import static com.solberia.wisecamera.user.UserFixture.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.huawei.hms.support.api.hwid.SignInHuaweiId;
import com.solberia.wisecamera.R;
import com.solberia.wisecamera.SweetApplication;
import com.solberia.wisecamera.ai.presenter.AiPresenter;
import com.solberia.wisecamera.user.ui.activity.HistoryActivity;
import com.solberia.wisecamera.user.ui.view.SwipeRecyclerView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import stubserver.AiRoutes;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class HistoryActivityTest {

    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    /** Started from UserActivity's history row (no extras). */
    private static HistoryActivity start() {
        return Robolectric.buildActivity(HistoryActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HistoryActivity.class)).setup().get();
    }

    /**
     * Counts this user's records on the server, keyed by openId plus the IMEI and Android id that
     * SweetApplication reports.
     */
    private static int records(String openId) {
        SweetApplication app = SweetApplication.CONTEXT;
        return AiRoutes.countRecords(openId, app.getImei(), app.getAndroidId());
    }

    /**
     * Taps yes in the latest dialog, which has to be the delete confirmation opened just before.
     */
    private static void confirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        tap(dialog.findViewById(R.id.tv_dialog_yes));
    }

    @Test
    public void loadsTwoPagesAndDeletesAPickedRecord() throws Exception {
        final SignInHuaweiId account = signIn("user-history");
        // Records 25 results, more than one page of 20, so the last 5 need a second load.
        for (int i = 0; i < 25; i++) {
            recognise(account.getOpenId(), 10 * i);
        }
        final HistoryActivity activity = start();
        final SwipeRecyclerView list = activity.findViewById(R.id.swipeRecyclerView);
        // one date header, then the first page of 20
        waitFor(() -> list.getRecyclerView().getAdapter().getItemCount() == 21 + 1);
        View header = list.getRecyclerView().findViewHolderForAdapterPosition(0).itemView;
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()),
                ((TextView) header.findViewById(R.id.item_title_tv)).getText().toString());

        // Scrolling far past the end triggers the next page. The count grows by the 5 remaining
        // records, from 21 + 1 = 22 to 26 + 1 = 27. Scrolling back to the top and idling lays
        // position 1 out again for the tap.
        list.getRecyclerView().scrollBy(0, 100_000);
        waitFor(() -> list.getRecyclerView().getAdapter().getItemCount() == 26 + 1);
        list.getRecyclerView().scrollBy(0, -100_000);
        shadowOf(Looper.getMainLooper()).idle();

        // ll_right switches to manage mode, which shows the delete box.
        tap(activity.findViewById(R.id.ll_right));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_delete_box).getVisibility());
        // Position 1 is the first record under the header, and tapping it in manage mode picks it,
        // so the counter shows one.
        tap(list.getRecyclerView().findViewHolderForAdapterPosition(1).itemView);
        assertEquals("删除(1)", ((TextView) activity.findViewById(R.id.tv_delete_num)).getText().toString());
        tap(activity.findViewById(R.id.rl_detele_ids));
        confirm();
        // First waits for the server to drop from 25 to 24 records, then for the reloaded first
        // page.
        waitFor(() -> records(account.getOpenId()) == 24);
        // the list is loaded again without the deleted (newest) record
        waitFor(() -> list.getRecyclerView().getAdapter().getItemCount() == 21 + 1);
        assertEquals(View.GONE, activity.findViewById(R.id.ll_delete_box).getVisibility());

        // the batch delete's answers come under its named action
        activity.onFinish(AiPresenter.ACTION_DELETE_HISTORY_LIST);
        activity.onFail(AiPresenter.ACTION_DELETE_HISTORY_LIST, "删除失败");
        assertEquals("删除失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deletingAllAndAnEmptyHistoryLeaveTheEmptyScreen() throws Exception {
        final SignInHuaweiId account = signIn("user-history-all");
        recognise(account.getOpenId(), 30);
        recognise(account.getOpenId(), 60);
        final HistoryActivity activity = start();
        final SwipeRecyclerView list = activity.findViewById(R.id.swipeRecyclerView);
        waitFor(() -> list.getRecyclerView().getAdapter().getItemCount() == 3 + 1);

        tap(activity.findViewById(R.id.ll_right));
        tap(activity.findViewById(R.id.rl_all_detele));
        confirm();
        // Both the server count and the list must reach zero. Deleting all also leaves manage
        // mode, so the right button shows 管理 again.
        waitFor(() -> records(account.getOpenId()) == 0 && list.getRecyclerView().getAdapter().getItemCount() == 0);
        assertEquals("管理", ((TextView) activity.findViewById(R.id.tv_right)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_delete_box).getVisibility());

        // a refresh of the now empty history keeps the empty screen
        list.setRefreshing(true);
        // The refresh indicator turning off is taken as the end of the reload.
        waitFor(() -> !list.getSwipeRefreshLayout().isRefreshing());
        assertEquals(0, list.getRecyclerView().getAdapter().getItemCount());
        assertTrue(shows(list, activity.getString(R.string.history_empty_user)));
    }

    /** Whether a shown view inside holds this text. */
    private static boolean shows(View view, String text) {
        // Searches depth-first and skips any view that is not VISIBLE, along with all its
        // children. The text must match in full, so the empty screen must show exactly the
        // history_empty_user string.
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
