/*
 * Drives the wardrobe screens under Robolectric against the stub backend. Each test signs in a
 * fresh user who owns three saved items, then opens MyWardRobeActivity or SearchActivity. It acts
 * on views through WardrobeTestSupport and polls with waitFor until the list shows the expected
 * count of item rows. Results are checked on screen and, through stored(), in what the stub keeps.
 * failOnce swaps a stub route for one that fails once; the AutoCloseable it returns must be closed
 * to put the real handler back.
 */
package com.solberia.wisecamera.wardrobe;

import static com.solberia.wisecamera.wardrobe.WardrobeTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.solberia.wisecamera.R;
import com.solberia.wisecamera.user.ui.view.SwipeRecyclerView;
import com.solberia.wisecamera.wardrobe.ui.MyWardRobeActivity;
import com.solberia.wisecamera.wardrobe.ui.WardRobeModifyActivity;
import com.solberia.wisecamera.wardrobe.ui.WordRobePriceActivity;
import com.solberia.wisecamera.wardrobe.ui.activity.SearchActivity;
import com.solberia.wisecamera.wardrobe.ui.fragment.WardRobeSearchColorFragment;
import com.solberia.wisecamera.wardrobe.ui.fragment.WardRobeSearchLabelFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import stubserver.StubServer;

/** Browsing, deleting, editing and searching the items a user has saved. */
@RunWith(RobolectricTestRunner.class)
public class WardRobeBrowseTest {
    /**
     * Comes from signIn with a new value for each test, so the stub's wardrobe for it holds only
     * the items saved here.
     */
    private String openId;
    private String cool;
    private String warm;

    @Before
    public void threeItems() {
        openId = signIn("browse");
        // Indices 2 and 3 of the temperature array serve as two distinct ranges; the temperature
        // step later picks position 2 of its list and expects the two cool items.
        String[] ranges = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.select_temperature);
        cool = ranges[2];
        warm = ranges[3];
        // The fixture is T恤 red/cool, 衬衫 blue/warm and 牛仔裤 blue/cool. That gives category counts 2
        // and 1, two distinct colours, and three labels (运动, 通勤, 休闲) that the tests count against.
        saveItem(openId, "上衣", "T恤", "#FF0000;", cool, "运动");
        saveItem(openId, "上衣", "衬衫", "#0000FF;", warm, "通勤");
        saveItem(openId, "裤子", "牛仔裤", "#0000FF;", cool, "通勤", "休闲");
    }

    private static RecyclerView list(android.app.Activity screen) {
        // Both activities host the list inside a SwipeRecyclerView with id sr_list; the inner
        // RecyclerView is the one that holds the adapter.
        return ((SwipeRecyclerView) screen.findViewById(R.id.sr_list)).getRecyclerView();
    }

    /** Item rows shown (no date header, no footer). */
    private static int items(RecyclerView list) {
        int n = 0;
        // A null adapter counts as zero rows, so waitFor can poll before the first load without
        // throwing.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
            n += list.getAdapter().getItemViewType(i) == 3 ? 1 : 0;
        }
        return n;
    }

    /** Ten more items, so the wardrobe fills a second page. */
    private void tenMore() {
        for (int i = 0; i < 10; i++) {
            // With the three items from setup this makes thirteen; the tests expect twelve on the
            // first page, so the thirteenth arrives only by loading more.
            saveItem(openId, "上衣", "卫衣", "", "", "通勤");
        }
    }

    /** The stub answers the route's next call with a server error and later calls as usual. */
    @SuppressWarnings("unchecked")
    private static AutoCloseable failOnce(String route) throws Exception {
        // ROUTES is private in StubServer, so reflection reads the handler currently registered
        // for the path before it is replaced.
        Field routes = StubServer.class.getDeclaredField("ROUTES");
        routes.setAccessible(true);
        String path = StubServer.API + "user/v1/" + route;
        StubServer.Handler real = ((Map<String, StubServer.Handler>) routes.get(null)).get(path);
        // A one-element array lets the lambda flip the flag: the first request gets 503 and every
        // later one goes to the saved handler.
        boolean[] failed = {false};
        StubServer.route(path, r -> {
            if (failed[0]) {
                return real.handle(r);
            }
            failed[0] = true;
            return StubServer.Reply.text(503, "text/plain", "down");
        });
        // Closing re-registers the saved handler, so a test using try-with-resources leaves the
        // route as it found it.
        return () -> StubServer.route(path, real);
    }

    private static MyWardRobeActivity browser() {
        MyWardRobeActivity screen = Robolectric.buildActivity(MyWardRobeActivity.class).setup().get();
        RecyclerView list = list(screen);
        // Three is the setup's item count; returning only once those rows appear lets tests index
        // rows without racing the first load.
        waitFor("the item list", () -> items(list) == 3);
        return screen;
    }

    @Test
    public void browseByCategoryColourAndTemperature() {
        MyWardRobeActivity screen = browser();
        RecyclerView list = list(screen);

        clickText(screen, R.id.rl_category);
        RecyclerView categories = screen.findViewById(R.id.leftRecyclerView);
        // Row 0 of the left list is 上衣 with two items and row 1 is 裤子 with one. Picking
        // second-level row 1 then narrows the list to the single T恤.
        waitFor("the counts", () -> "2".equals(text(row(categories, 0), R.id.tv_num_2)));
        assertEquals("1", text(row(categories, 1), R.id.tv_num_2));
        RecyclerView seconds = screen.findViewById(R.id.rightRecyclerView);
        assertEquals("1", text(row(seconds, 1), R.id.tv_num_2));
        click(row(seconds, 1));
        waitFor("the T恤 items", () -> items(list) == 1);

        clickText(screen, R.id.rl_color);
        GridView colours = screen.findViewById(R.id.gv_colors_list);
        // The three items have two distinct colours, and position 0 yields the two blue items. A
        // count of 2 right after the T恤 filter shows that each choice replaces the previous filter
        // rather than narrowing it.
        waitFor("my colours", () -> colours.getAdapter() != null && colours.getAdapter().getCount() == 2);
        clickItem(colours, 0);
        // The search button sits two levels above the grid, in the colour pane itself.
        click(((View) colours.getParent().getParent()).findViewById(R.id.iv_search));
        waitFor("the blue items", () -> items(list) == 2);

        clickText(screen, R.id.rl_temperature);
        clickItem((ListView) screen.findViewById(R.id.lv_temperature), 2);
        // T恤 and 牛仔裤 share the cool range, so two rows.
        waitFor("the cool items", () -> items(list) == 2);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_temperature_indicator).getVisibility());
    }

    @Test
    public void manageModeDeletesTwoPickedItems() throws Exception {
        MyWardRobeActivity screen = browser();
        RecyclerView list = list(screen);
        clickText(screen, R.id.tv_right);
        // Rows 1 and 2 hold 牛仔裤 and 衬衫; the edit test shows row 1 is 牛仔裤. Deleting them therefore
        // leaves only the T恤, which the stub check below confirms.
        click(row(list, 1));
        click(row(list, 2));
        assertEquals("删除(2)", text(screen.getWindow().getDecorView(), R.id.tv_delete_num_));
        clickText(screen, R.id.rl_detele_ids);
        confirmDialog();
        waitFor("the list without them", () -> items(list) == 1);
        // Checking the stub as well as the screen means a list that only hid the rows would not
        // pass.
        JsonArray left = stored(openId).getAsJsonArray("wardrobes");
        assertEquals(1, left.size());
        assertEquals("T恤", left.get(0).getAsJsonObject().get("secondCategory").getAsString());
    }

    @Test
    public void editingThePriceStoresItAndKeepsThePicture() throws Exception {
        MyWardRobeActivity screen = browser();
        click(row(list(screen), 1));
        // The browser starts the editor for a result; building it from that same intent carries
        // the picked item over.
        Intent open = shadowOf(screen).getNextStartedActivityForResult().intent;
        WardRobeModifyActivity modify = Robolectric.buildActivity(WardRobeModifyActivity.class, open).setup().get();
        assertEquals("裤子  >>  牛仔裤", text(modify.getWindow().getDecorView(), R.id.et_item_classify));

        clickText(modify, R.id.et_price);
        // editor() checks that the price screen was requested for a result and starts it;
        // returnResult then delivers its answer back to modify.
        Editor<WordRobePriceActivity> price = editor(modify, WordRobePriceActivity.class);
        ((EditText) price.screen.findViewById(R.id.et_price)).setText("299");
        clickText(price.screen, R.id.ll_right);
        price.returnResult();
        assertEquals("299", text(modify.getWindow().getDecorView(), R.id.et_price));

        // Only the price should change. Category, labels, picture URL and recordId 5 all come from
        // saveItem and the setup, so a save that rebuilt the item from defaults would fail here.
        JsonObject saved = stored(openId).getAsJsonArray("wardrobes").get(0).getAsJsonObject();
        assertEquals("299", saved.get("price").getAsString());
        assertEquals("牛仔裤", saved.get("secondCategory").getAsString());
        assertEquals("[\"通勤\",\"休闲\"]", saved.get("lablesList").toString());
        assertEquals("http://app-backend.example/img/thumb.jpg", saved.get("imgURL").getAsString());
        assertEquals(5, saved.get("recordId").getAsInt());
    }

    @Test
    public void searchByTypedTextAndByLabel() {
        SearchActivity screen = Robolectric.buildActivity(SearchActivity.class).setup().get();
        RecyclerView hits = list(screen);
        EditText query = screen.findViewById(R.id.et_search_condition);
        // Of the three items only 衬衫 contains 衫, so one hit.
        query.setText("衫");
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor("the typed search", () -> items(hits) == 1);

        clickText(screen, R.id.rl_clear_text);
        ViewGroup labels = screen.findViewById(R.id.lv_label);
        // The fixture has three distinct labels. 通勤 is on 衬衫 and 牛仔裤, which gives two hits, and
        // the chosen label is copied into the query box.
        waitFor("my labels", () -> labels.getChildCount() == 3);
        click(child(labels, "通勤"));
        waitFor("the label search", () -> items(hits) == 2);
        assertEquals("通勤", query.getText().toString());
    }

    @Test
    public void aNewSearchAfterLoadingMoreStartsFromPageOne() {
        // With the setup's 衬衫 and 牛仔裤, 13 items carry 通勤: 12 on the first page and 1 more after
        // scrolling to the end. The later 牛仔 search must show 1 row, not 1 added to the 13 already
        // shown.
        for (int i = 0; i < 11; i++) {
            saveItem(openId, "上衣", "卫衣", "", "", "通勤");
        }
        SearchActivity screen = Robolectric.buildActivity(SearchActivity.class).setup().get();
        RecyclerView hits = list(screen);
        EditText query = screen.findViewById(R.id.et_search_condition);
        query.setText("通勤");
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor("the first page", () -> items(hits) == 12);
        hits.scrollBy(0, 100000);
        waitFor("the second page", () -> items(hits) == 13);
        query.setText("牛仔");
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor("only the new hits", () -> items(hits) == 1);
    }

    @Test
    public void statisticsPageOpensOverHttpsWithTheOpenId() {
        MyWardRobeActivity screen = browser();
        clickText(screen, R.id.ll_census);
        // The statistics screen is started with its page address in the url_rote extra, carrying
        // the signed-in openId.
        assertEquals("https://service.example/clothespress.html?openId=" + openId,
                shadowOf(screen).getNextStartedActivity().getStringExtra("url_rote"));
    }

    @Test
    public void aFailedPageIsAskedForAgain() throws Exception {
        tenMore();
        MyWardRobeActivity screen = Robolectric.buildActivity(MyWardRobeActivity.class).setup().get();
        RecyclerView list = list(screen);
        // Waits for the first page before failOnce, so the first page is not the call that fails.
        waitFor("the first page", () -> items(list) == 12);
        try (AutoCloseable down = failOnce("getmywardrobe")) {
            // Each poll scrolls away and back to trigger load-more again. The first attempt gets
            // the 503, and a later one must bring the thirteenth item.
            waitFor("the second page after a failure", () -> {
                list.scrollBy(0, -100000);
                list.scrollBy(0, 100000);
                return items(list) == 13;
            });
        }
    }

    @Test
    public void clearingTheWardrobeDeletesThePagesNotLoadedToo() throws Exception {
        tenMore();
        MyWardRobeActivity screen = Robolectric.buildActivity(MyWardRobeActivity.class).setup().get();
        RecyclerView list = list(screen);
        waitFor("the first page", () -> items(list) == 12);
        clickText(screen, R.id.tv_right);
        clickText(screen, R.id.rl_all_detele);
        confirmDialog();
        // Thirteen items exist but only twelve are shown, so an empty list on the stub proves the
        // unloaded thirteenth was deleted too.
        waitFor("an empty wardrobe", () -> stored(openId).getAsJsonArray("wardrobes").size() == 0);
        waitFor("an empty list", () -> items(list) == 0);
    }

    @Test
    public void searchPanesOpenedWithArgumentsKeepOneTag() {
        MyWardRobeActivity screen = browser();
        WardRobeSearchColorFragment colours = new WardRobeSearchColorFragment();
        // An empty Bundle with no preset colours must yield an empty selection.
        colours.setArguments(new Bundle());
        WardRobeSearchLabelFragment labels = new WardRobeSearchLabelFragment();
        Bundle preset = new Bundle();
        // The preset is 运动; after a click on 通勤 the tags hold only 通勤, so the pane keeps one tag
        // and the preset is replaced.
        preset.putStringArrayList("label_list", new ArrayList<>(Arrays.asList("运动")));
        labels.setArguments(preset);
        screen.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, colours).add(android.R.id.content, labels).commitNow();
        assertEquals(0, colours.getSelectColors().size());

        ViewGroup names = labels.getView().findViewById(R.id.lv_label);
        waitFor("my labels", () -> names.getChildCount() == 3);
        click(child(names, "通勤"));
        assertEquals(Arrays.asList("通勤"), labels.getTags());
    }
}
