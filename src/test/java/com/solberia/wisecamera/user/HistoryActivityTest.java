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
import com.solberia.wisecamera.user.ui.activity.HistoryActivity;
import com.solberia.wisecamera.user.ui.view.SwipeRecyclerView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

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

    private static int records(String openId) {
        SweetApplication app = SweetApplication.CONTEXT;
        return AiRoutes.countRecords(openId, app.getImei(), app.getAndroidId());
    }

    private static void confirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        tap(dialog.findViewById(R.id.tv_dialog_yes));
    }

    @Test
    public void loadsTwoPagesAndDeletesAPickedRecord() throws Exception {
        final SignInHuaweiId account = signIn("user-history");
        System.out.println("T " + System.currentTimeMillis() + " final SignInHuaweiId account = signIn('user-histor");
        for (int i = 0; i < 25; i++) {
            recognise(account.getOpenId(), 10 * i);
        System.out.println("T " + System.currentTimeMillis() + " recognise(account.getOpenId(), 10 * i);");
        }
        final HistoryActivity activity = start();
        System.out.println("T " + System.currentTimeMillis() + " final HistoryActivity activity = start();");
        final SwipeRecyclerView list = activity.findViewById(R.id.swipeRecyclerView);
        System.out.println("T " + System.currentTimeMillis() + " final SwipeRecyclerView list = activity.findViewBy");
        // one date header, then the first page of 20
        waitFor(() -> list.getRecyclerView().getAdapter().getItemCount() == 21 + 1);
        System.out.println("T " + System.currentTimeMillis() + " waitFor(() -> list.getRecyclerView().getAdapter().");
        View header = list.getRecyclerView().findViewHolderForAdapterPosition(0).itemView;
        System.out.println("T " + System.currentTimeMillis() + " View header = list.getRecyclerView().findViewHolde");
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()),
                ((TextView) header.findViewById(R.id.item_title_tv)).getText().toString());
        System.out.println("T " + System.currentTimeMillis() + " ((TextView) header.findViewById(R.id.item_title_tv");

        list.getRecyclerView().scrollBy(0, 100_000);
        System.out.println("T " + System.currentTimeMillis() + " list.getRecyclerView().scrollBy(0, 100_000);");
        waitFor(() -> list.getRecyclerView().getAdapter().getItemCount() == 26 + 1);
        System.out.println("T " + System.currentTimeMillis() + " waitFor(() -> list.getRecyclerView().getAdapter().");
        list.getRecyclerView().scrollBy(0, -100_000);
        System.out.println("T " + System.currentTimeMillis() + " list.getRecyclerView().scrollBy(0, -100_000);");
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("T " + System.currentTimeMillis() + " shadowOf(Looper.getMainLooper()).idle();");

        tap(activity.findViewById(R.id.ll_right));
        System.out.println("T " + System.currentTimeMillis() + " tap(activity.findViewById(R.id.ll_right));");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_delete_box).getVisibility());
        System.out.println("T " + System.currentTimeMillis() + " assertEquals(View.VISIBLE, activity.findViewById(R");
        tap(list.getRecyclerView().findViewHolderForAdapterPosition(1).itemView);
        System.out.println("T " + System.currentTimeMillis() + " tap(list.getRecyclerView().findViewHolderForAdapte");
        assertEquals("删除(1)", ((TextView) activity.findViewById(R.id.tv_delete_num)).getText().toString());
        System.out.println("T " + System.currentTimeMillis() + " assertEquals('删除(1)', ((TextView) activity.findVie");
        tap(activity.findViewById(R.id.rl_detele_ids));
        System.out.println("T " + System.currentTimeMillis() + " tap(activity.findViewById(R.id.rl_detele_ids));");
        confirm();
        System.out.println("T " + System.currentTimeMillis() + " confirm();");
        waitFor(() -> records(account.getOpenId()) == 24);
        System.out.println("T " + System.currentTimeMillis() + " waitFor(() -> records(account.getOpenId()) == 24);");
        // the list is loaded again without the deleted (newest) record
        waitFor(() -> list.getRecyclerView().getAdapter().getItemCount() == 21 + 1);
        System.out.println("T " + System.currentTimeMillis() + " waitFor(() -> list.getRecyclerView().getAdapter().");
        assertEquals(View.GONE, activity.findViewById(R.id.ll_delete_box).getVisibility());
        System.out.println("T " + System.currentTimeMillis() + " assertEquals(View.GONE, activity.findViewById(R.id");
    }

    @Test
    public void deletingAllAndAnEmptyHistoryLeaveTheEmptyScreen() throws Exception {
        final SignInHuaweiId account = signIn("user-history-all");
        System.out.println("T " + System.currentTimeMillis() + " final SignInHuaweiId account = signIn('user-histor");
        recognise(account.getOpenId(), 30);
        System.out.println("T " + System.currentTimeMillis() + " recognise(account.getOpenId(), 30);");
        recognise(account.getOpenId(), 60);
        System.out.println("T " + System.currentTimeMillis() + " recognise(account.getOpenId(), 60);");
        final HistoryActivity activity = start();
        System.out.println("T " + System.currentTimeMillis() + " final HistoryActivity activity = start();");
        final SwipeRecyclerView list = activity.findViewById(R.id.swipeRecyclerView);
        System.out.println("T " + System.currentTimeMillis() + " final SwipeRecyclerView list = activity.findViewBy");
        waitFor(() -> list.getRecyclerView().getAdapter().getItemCount() == 3 + 1);
        System.out.println("T " + System.currentTimeMillis() + " waitFor(() -> list.getRecyclerView().getAdapter().");

        tap(activity.findViewById(R.id.ll_right));
        System.out.println("T " + System.currentTimeMillis() + " tap(activity.findViewById(R.id.ll_right));");
        tap(activity.findViewById(R.id.rl_all_detele));
        System.out.println("T " + System.currentTimeMillis() + " tap(activity.findViewById(R.id.rl_all_detele));");
        confirm();
        System.out.println("T " + System.currentTimeMillis() + " confirm();");
        waitFor(() -> records(account.getOpenId()) == 0 && list.getRecyclerView().getAdapter().getItemCount() == 0);
        System.out.println("T " + System.currentTimeMillis() + " waitFor(() -> records(account.getOpenId()) == 0 &&");
        assertEquals("管理", ((TextView) activity.findViewById(R.id.tv_right)).getText().toString());
        System.out.println("T " + System.currentTimeMillis() + " assertEquals('管理', ((TextView) activity.findViewBy");
        assertEquals(View.GONE, activity.findViewById(R.id.ll_delete_box).getVisibility());
        System.out.println("T " + System.currentTimeMillis() + " assertEquals(View.GONE, activity.findViewById(R.id");

        // a refresh of the now empty history keeps the empty screen
        list.setRefreshing(true);
        System.out.println("T " + System.currentTimeMillis() + " list.setRefreshing(true);");
        waitFor(() -> !list.getSwipeRefreshLayout().isRefreshing());
        System.out.println("T " + System.currentTimeMillis() + " waitFor(() -> !list.getSwipeRefreshLayout().isRefr");
        assertEquals(0, list.getRecyclerView().getAdapter().getItemCount());
        System.out.println("T " + System.currentTimeMillis() + " assertEquals(0, list.getRecyclerView().getAdapter(");
        assertTrue(shows(list, activity.getString(R.string.history_empty_user)));
        System.out.println("T " + System.currentTimeMillis() + " assertTrue(shows(list, activity.getString(R.string");
    }

    /** Whether a shown view inside holds this text. */
    private static boolean shows(View view, String text) {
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
