/*
 * Static helpers shared by the wardrobe tests, all built around Robolectric's paused main looper.
 * click, clickItem and Editor idle the looper after acting, while waitFor idles it in slices until
 * a condition holds or ten seconds pass. signIn must come first, since it starts the stub server
 * and stores the login for a generated openId. saveItem goes through the app's WardRobePresenter,
 * while stored posts straight to the stub, so tests can check both the screen and the backend.
 */
package com.solberia.wisecamera.wardrobe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.huawei.hms.support.api.hwid.SignInHuaweiId;
import com.solberia.wisecamera.R;
import com.solberia.wisecamera.common.GlobalHandle;
import com.solberia.wisecamera.wardrobe.bean.request.RequestWardRobeEntity;
import com.solberia.wisecamera.wardrobe.presenter.WardRobePresenter;

import huawei.wisecamera.foundation.arch.protocol.IFoundView;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.Callable;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** Shared steps of the wardrobe tests: sign-in, waiting, editors started from their callers, the stub. */
final class WardrobeTestSupport {
    private WardrobeTestSupport() {
    }

    /** Starts the stub and signs a fresh user in, so each test sees only its own items. */
    static String signIn(String name) {
        StubServer.start();
        // nanoTime makes each openId unique, so items saved by earlier tests under the same name
        // are not seen.
        String openId = name + "-" + System.nanoTime();
        GlobalHandle.getInstance().getPfcGlobal().saveLoginInfo(new SignInHuaweiId(openId, openId, name, "", "t"));
        return openId;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (at most 10 s). */
    static void waitFor(String what, Callable<Boolean> condition) {
        // Each pass advances the looper 50 ms, then sleeps 20 ms of real time so work outside the
        // looper can progress. A false or null result keeps waiting.
        long end = System.currentTimeMillis() + 10000;
        try {
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                if (Boolean.TRUE.equals(condition.call())) {
                    return;
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            // An exception from the condition, or an interrupt, ends the wait at once, wrapped
            // with the description.
            throw new AssertionError(what, e);
        }
        // Reached only when the deadline passes without the condition holding.
        fail("timed out waiting for " + what);
    }

    static void click(View view) {
        view.performClick();
        // Idling after the click runs whatever the click posted to the main looper before the test
        // inspects the result.
        idle();
    }

    static void clickText(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static void clickItem(AdapterView<?> list, int position) {
        // The adapter builds a fresh row view for the click, and the position doubles as the id,
        // so listeners that read the id see the position.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
    }

    /** The row view of a laid-out RecyclerView. */
    static View row(RecyclerView list, int position) {
        // Fixed exact specs of 1080x5000 force a layout pass so view holders exist; a row that
        // does not fit in 5000 px has no holder and fails the assertion.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position, holder);
        return holder.itemView;
    }

    /** Confirms the ManagerDialog now showing. */
    static void confirmDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        // Clicks tv_dialog_yes of the most recent dialog; click then idles the looper.
        click(dialog.findViewById(R.id.tv_dialog_yes));
    }

    /** Starts, as the system would, the editor the caller has just asked for with startActivityForResult. */
    static <T extends Activity> Editor<T> editor(Activity caller, Class<T> type) {
        ShadowActivity.IntentForResult sent = shadowOf(caller).getNextStartedActivityForResult();
        assertNotNull("nothing started for a result", sent);
        // Fails if the caller's next for-result start was for another activity class.
        assertEquals(type.getName(), sent.intent.getComponent().getClassName());
        return new Editor<>(caller, sent.intent, Robolectric.buildActivity(type, sent.intent).setup().get());
    }

    static final class Editor<T extends Activity> {
        final Activity caller;
        final Intent request;
        final T screen;

        Editor(Activity caller, Intent request, T screen) {
            this.caller = caller;
            this.request = request;
            this.screen = screen;
            // Runs what the editor's setup posted before the test touches its views.
            idle();
        }

        /** Hands the editor's result back to its caller once it has finished. */
        Intent returnResult() {
            waitFor("the editor to finish", () -> screen.isFinishing());
            ShadowActivity editor = shadowOf(screen);
            // Passing the original request intent lets the shadow match it to the pending request,
            // so the caller gets its request code with the editor's result code and data.
            shadowOf(caller).receiveResult(request, editor.getResultCode(), editor.getResultIntent());
            idle();
            return editor.getResultIntent();
        }
    }

    /** Saves an item through the app's own save call (WardRobePresenter.uploadWardRobe). */
    static void saveItem(String openId, String category, String second, String color, String temperature, String... labels) {
        // onSuccess sets the flag, and waitFor below polls it while idling the looper.
        final boolean[] done = {false};
        IFoundView view = new IFoundView() {
            @Override
            public Context context() {
                return RuntimeEnvironment.getApplication();
            }

            @Override
            public void start(String key, String dialogTxt, boolean cancelable) {
            }

            @Override
            public void onProgress(String key, int total, int progress) {
            }

            @Override
            public void onFail(String key, String reason) {
                // A reported failure raises an AssertionError instead of leaving waitFor to time
                // out.
                throw new AssertionError(reason);
            }

            @Override
            public void onFinish(String key) {
            }

            @Override
            public void onSuccess(String key, Object result) {
                done[0] = true;
            }
        };
        RequestWardRobeEntity item = new RequestWardRobeEntity();
        item.setOpenId(openId);
        // recordId 5, the picture URL and the empty price are the same for every item; the edit
        // test expects recordId 5 and this picture URL back from the stub.
        item.setRecordId(5);
        item.setPosition(0);
        item.setImgURL("http://app-backend.example/img/thumb.jpg");
        item.setCategory(category);
        item.setSecondCategory(second);
        item.setColor(color);
        item.setTemperature(temperature);
        item.setLablesList(Arrays.asList(labels));
        item.setPrice("");
        new WardRobePresenter(view).uploadWardRobe(item);
        waitFor("the item to be saved", () -> done[0]);
    }

    /** Asks the stub backend directly, as a check of what it stores. */
    static JsonObject backend(String path, Object body) throws Exception {
        Request request = new Request.Builder().url("http://app-backend.example/camera/user/v1/" + path)
                .post(RequestBody.create(MediaType.get("application/json"), new Gson().toJson(body))).build();
        // Try-with-resources closes the response; its body must parse as a JSON object.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        }
    }

    static JsonObject stored(String openId) throws Exception {
        JsonObject query = new JsonObject();
        query.addProperty("openId", openId);
        // Only page 1 is fetched, which is enough for the three-item fixture and for checking
        // emptiness after a clear.
        query.addProperty("page", 1);
        return backend("getmywardrobe", query);
    }

    static View child(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View v = group.getChildAt(i);
            // Only direct children that are TextViews are compared, and only by exact text.
            if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
                return v;
            }
        }
        throw new AssertionError("no child " + text + " in " + Collections.singletonList(group));
    }
}
