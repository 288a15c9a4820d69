/*
 * Exercises the wardrobe add flow in Robolectric: adding one recognised item, saving a batch, and
 * each field editor (temperature, colour, label, season, category) started from those screens.
 * Each test signs in a fresh account from WardrobeTestSupport, opens a screen with the extras a
 * result screen would pass, and drives any child screen through editor(), which pairs the started
 * intent with a running screen and feeds its result back. Outcomes are checked both on screen and
 * in the wardrobe list that stored(openId) reads from the backend.
 */
package com.solberia.wisecamera.wardrobe;

import static com.solberia.wisecamera.wardrobe.WardrobeTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.solberia.wisecamera.R;
import com.solberia.wisecamera.ai.entity.ItemEntity;
import com.solberia.wisecamera.common.GlobalHandle;
import com.solberia.wisecamera.common.entity.AddressEntity;
import com.solberia.wisecamera.wardrobe.adapter.BatchUploadAdapter;
import com.solberia.wisecamera.wardrobe.bean.BatchUploadBean;
import com.solberia.wisecamera.wardrobe.ui.WardRobeChooseSeasonActivity;
import com.solberia.wisecamera.wardrobe.ui.WardRobeChooseTemperatureActivity;
import com.solberia.wisecamera.wardrobe.ui.WardRobeClassifyActivity;
import com.solberia.wisecamera.wardrobe.ui.WardRobeClassifyNextActivity;
import com.solberia.wisecamera.wardrobe.ui.WardRobeLabelActivity;
import com.solberia.wisecamera.wardrobe.ui.WardRobeSelectColorActivity;
import com.solberia.wisecamera.wardrobe.ui.WardRobeSuccessActivity;
import com.solberia.wisecamera.wardrobe.ui.activity.BatchUploadActivity;
import com.solberia.wisecamera.wardrobe.ui.activity.WardRobeCatogeryActivity;
import com.solberia.wisecamera.wardrobe.ui.fragment.NewCategoryFragment;

import huawei.wisecamera.foundation.widget.edittag.EditTag;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Adding items (one, several) and the field editors, as the result screens start them. */
@RunWith(RobolectricTestRunner.class)
public class WardRobeAddTest {

    /**
     * A recognised item with the given colours, the single label "通勤" and a box of fractions 0.1,
     * 0.1, 0.8, 0.8; calling it with no colours gives an empty colour list.
     */
    private static ItemEntity item(String name, String... colors) {
        ItemEntity item = new ItemEntity(name);
        item.setColorshex(new ArrayList<>(Arrays.asList(colors)));
        item.setLabels(new ArrayList<>(Arrays.asList("通勤")));
        item.setBox(Arrays.asList("0.1", "0.1", "0.8", "0.8"));
        return item;
    }

    /**
     * The add screen as a result screen opens it, with record id 7 and position 0; the extra keys
     * are spelled as the screen reads them.
     */
    private static WardRobeActivity addScreen(ItemEntity item) {
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), WardRobeActivity.class)
                .putExtra("image_path", "/sdcard/none.jpg").putExtra("image_url", "http://app-backend.example/img/o.jpg")
                .putExtra("thumbnail_image_url", "http://app-backend.example/img/t.jpg")
                .putExtra("record_id", 7).putExtra("record_positon", 0).putExtra("ai_result_ittm", item);
        return Robolectric.buildActivity(WardRobeActivity.class, intent).setup().get();
    }

    /** Destroys and rebuilds the fragment's view while the fragment itself is kept, as a pager does. */
    private static void rebuildView(FragmentActivity host, Fragment fragment) {
        // commitNow runs each transaction at once, so the view is torn down and created again
        // before idle runs any work the new view posted.
        host.getSupportFragmentManager().beginTransaction().detach(fragment).commitNow();
        host.getSupportFragmentManager().beginTransaction().attach(fragment).commitNow();
        idle();
    }

    private static String[] temperatures() {
        // The temperature choices, read from resources so the checks follow them by index.
        return org.robolectric.RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.select_temperature);
    }

    @Test
    public void addOneItemFillsTheWeatherAndStoresTheEditedFields() throws Exception {
        String openId = signIn("add-one");
        AddressEntity home = new AddressEntity();
        home.setCity("北京市");
        // A stored city lets the screen look up the weather, which fills the temperature field.
        GlobalHandle.getInstance().getPfcGlobal().setLocationInfo(home);
        WardRobeActivity screen = addScreen(item("衬衫", "#FF0000"));

        // The first-level category is derived from the item name, "衬衫" giving "上衣".
        assertEquals("上衣  >>  衬衫", text(screen.getWindow().getDecorView(), R.id.et_item_classify));
        assertEquals("通勤", text(screen.getWindow().getDecorView(), R.id.et_label));
        waitFor("the weather", () -> "3℃".equals(text(screen.getWindow().getDecorView(), R.id.et_temperature)));

        // the temperature editor starts on the weather's range and returns the one picked
        clickText(screen, R.id.et_temperature);
        Editor<WardRobeChooseTemperatureActivity> picker = editor(screen, WardRobeChooseTemperatureActivity.class);
        // The picker is started on the choice the weather matched, here index 1 for "3℃".
        assertEquals(temperatures()[1], picker.request.getStringExtra("temperature"));
        clickItem((ListView) picker.screen.findViewById(R.id.lv_temperature), 3);
        clickText(picker.screen, R.id.ll_right);
        picker.returnResult();
        // Picking index 3 and confirming replaces the weather's value in the field.
        assertEquals(temperatures()[3], text(screen.getWindow().getDecorView(), R.id.et_temperature));

        ((EditText) screen.findViewById(R.id.et_price)).setText("199");
        clickText(screen, R.id.ll_right);
        waitFor("the success screen", () -> screen.isFinishing());
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(WardRobeSuccessActivity.class.getName(), next.getComponent().getClassName());
        // A single add tells the success screen to show the one-item message.
        assertEquals(screen.getString(R.string.my_wardrobe_add_one), next.getStringExtra("key_add_wardrobe_success_content"));

        JsonArray items = stored(openId).getAsJsonArray("wardrobes");
        assertEquals(1, items.size());
        JsonObject saved = items.get(0).getAsJsonObject();
        assertEquals("上衣", saved.get("category").getAsString());
        assertEquals("衬衫", saved.get("secondCategory").getAsString());
        // Each colour is followed by ";", so one colour gives "#FF0000;".
        assertEquals("#FF0000;", saved.get("color").getAsString());
        assertEquals(temperatures()[3], saved.get("temperature").getAsString());
        assertEquals("199", saved.get("price").getAsString());
        assertEquals("[\"通勤\"]", saved.get("lablesList").toString());
        assertEquals(7, saved.get("recordId").getAsInt());
        // The stored image is the thumbnail URL, not the original one.
        assertEquals("http://app-backend.example/img/t.jpg", saved.get("imgURL").getAsString());
    }

    @Test
    public void savingWhileSignedOutSendsNothing() throws Exception {
        String openId = signIn("signed-out");
        // Clearing the login after signing in keeps the open id for the backend check while the
        // screen sees no account.
        GlobalHandle.getInstance().getPfcGlobal().saveLoginInfo(null);
        WardRobeActivity screen = addScreen(item("衬衫"));
        clickText(screen, R.id.ll_right);
        assertTrue(!screen.isFinishing());
        // The save tap neither closes the screen nor adds a record for the account.
        assertEquals(0, stored(openId).getAsJsonArray("wardrobes").size());
    }

    @Test
    public void colourAndLabelEditorsReturnTheirPicksToTheAddScreen() {
        String openId = signIn("editors");
        // A saved item with the labels "通勤" and "休闲" gives the label editor its list of earlier
        // labels.
        saveItem(openId, "裤子", "短裤", "", "", "通勤", "休闲");
        WardRobeActivity screen = addScreen(item("衬衫"));
        View page = screen.getWindow().getDecorView();
        // The colour text prompt shows only while the item has no colours.
        assertEquals(View.VISIBLE, page.findViewById(R.id.et_item_color).getVisibility());

        clickText(screen, R.id.et_item_color);
        Editor<WardRobeSelectColorActivity> colours = editor(screen, WardRobeSelectColorActivity.class);
        GridView palette = colours.screen.findViewById(R.id.gv_colors_list);
        // Five palette taps, one more than the four the editor keeps.
        for (int i = 0; i < 5; i++) {
            clickItem(palette, i);
        }
        clickText(colours.screen, R.id.ll_right);
        ArrayList<String> picked = colours.returnResult().getStringArrayListExtra("colorList");
        assertEquals("at most four colours", 4, picked.size());
        // Picks keep the order they were made in, so the first tapped entry comes first.
        assertEquals(palette.getAdapter().getItem(0), picked.get(0));
        assertEquals(View.GONE, page.findViewById(R.id.et_item_color).getVisibility());
        // Once colours exist the prompt hides and a grid shows the four picks.
        assertEquals(4, ((GridView) page.findViewById(R.id.gv_colors)).getAdapter().getCount());

        clickText(screen, R.id.et_label);
        Editor<WardRobeLabelActivity> labels = editor(screen, WardRobeLabelActivity.class);
        ViewGroup saved = labels.screen.findViewById(R.id.lv_label);
        // The saved labels load asynchronously, so the list is waited for until it holds both.
        waitFor("the saved labels", () -> saved.getChildCount() == 2);
        click(child(saved, "休闲"));
        clickText(labels.screen, R.id.ll_right);
        labels.returnResult();
        // The item's own label comes first, and labels are joined with a full-width comma.
        assertEquals("通勤，休闲", text(page, R.id.et_label));
    }

    @Test
    public void seasonEditorReturnsItsPicksToTheAddScreen() throws Exception {
        String openId = signIn("season");
        WardRobeActivity screen = addScreen(item("衬衫"));
        clickText(screen, R.id.et_season);
        Editor<WardRobeChooseSeasonActivity> seasons = editor(screen, WardRobeChooseSeasonActivity.class);
        // every season starts checked; unchecking 冬 leaves two
        clickItem((ListView) seasons.screen.findViewById(R.id.lv_season), 2);
        clickText(seasons.screen, R.id.ll_right);
        seasons.returnResult();
        assertEquals("春秋，夏", text(screen.getWindow().getDecorView(), R.id.et_season));
        clickText(screen, R.id.ll_right);
        waitFor("the success screen", () -> screen.isFinishing());
        // The season text shown on the add screen is what gets stored.
        assertEquals("春秋，夏", stored(openId).getAsJsonArray("wardrobes").get(0).getAsJsonObject().get("season").getAsString());
    }

    @Test
    public void colourEditorStartedWithoutAListStillPicks() {
        signIn("no-colours");
        // A plain intent carries no colour list, yet a pick still returns a list of one.
        WardRobeSelectColorActivity screen = Robolectric.buildActivity(WardRobeSelectColorActivity.class,
                new Intent(org.robolectric.RuntimeEnvironment.getApplication(), WardRobeSelectColorActivity.class)).setup().get();
        idle();
        clickItem((GridView) screen.findViewById(R.id.gv_colors_list), 2);
        clickText(screen, R.id.ll_right);
        assertEquals(1, shadowOf(screen).getResultIntent().getStringArrayListExtra("colorList").size());
    }

    @Test
    public void pickerViewsRebuiltInPlaceListEachEntryOnce() {
        signIn("rebuilt");
        WardRobeSelectColorActivity colours = Robolectric.buildActivity(WardRobeSelectColorActivity.class,
                new Intent(org.robolectric.RuntimeEnvironment.getApplication(), WardRobeSelectColorActivity.class)).setup().get();
        idle();
        int palette = ((GridView) colours.findViewById(R.id.gv_colors_list)).getAdapter().getCount();
        // After the fragment's view is rebuilt, each palette must still list every colour once,
        // with no entries appended again.
        rebuildView(colours, colours.getSupportFragmentManager().findFragmentById(R.id.fl_group));
        assertEquals(palette, ((GridView) colours.findViewById(R.id.gv_colors_list)).getAdapter().getCount());

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        NewCategoryFragment categories = new NewCategoryFragment();
        // The category fragment is hosted in a bare activity so it can be detached and attached
        // without a wardrobe screen.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, categories).commitNow();
        int seconds = ((RecyclerView) host.findViewById(R.id.rightRecyclerView)).getAdapter().getItemCount();
        rebuildView(host, categories);
        // The first-level list holds exactly the resource's categories after the rebuild.
        assertEquals(host.getResources().getStringArray(R.array.select_classify_items).length,
                ((RecyclerView) host.findViewById(R.id.leftRecyclerView)).getAdapter().getItemCount());
        assertEquals(seconds, ((RecyclerView) host.findViewById(R.id.rightRecyclerView)).getAdapter().getItemCount());
    }

    @Test
    public void editingToAnotherCategoryAsksForOneOfItsSubCategories() throws Exception {
        String openId = signIn("recategorize");
        saveItem(openId, "裤子", "短裤", "", "");
        // The backend id of the saved item, which the edit intent names.
        int id = stored(openId).getAsJsonArray("wardrobes").get(0).getAsJsonObject().get("id").getAsInt();
        Intent edit = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), WardRobeCatogeryActivity.class)
                .putExtra("IS_EDIT", true).putExtra("id", id).putExtra("position", 1)
                .putExtra("str_classily", "裤子").putExtra("str_classily_item", "短裤");
        // In edit mode the picker starts on the saved category and sub-category.
        WardRobeCatogeryActivity picker = Robolectric.buildActivity(WardRobeCatogeryActivity.class, edit).setup().get();
        // Tapping the first category moves away from "裤子", so the picker has no sub-category
        // chosen.
        click(row((RecyclerView) picker.findViewById(R.id.rv_catogery), 0));
        clickText(picker, R.id.ll_right);
        // Confirming without a sub-category is refused with a toast.
        assertEquals("请选择分类", ShadowToast.getTextOfLatestToast());

        // the two-step picker hands the next screen no sub-category of the earlier category
        WardRobeClassifyActivity classify = Robolectric.buildActivity(WardRobeClassifyActivity.class,
                new Intent(edit).setClass(org.robolectric.RuntimeEnvironment.getApplication(), WardRobeClassifyActivity.class)
                        .putExtra("flag", true).putExtra("position", -1)).setup().get();
        clickItem((ListView) classify.findViewById(R.id.listview), 0);
        Editor<WardRobeClassifyNextActivity> next = editor(classify, WardRobeClassifyNextActivity.class);
        assertNull(next.request.getStringExtra("str_classily_item"));
        clickText(next.screen, R.id.ll_right);
        // The second toast shows that the next screen also refused to confirm without a
        // sub-category.
        assertEquals(2, ShadowToast.shownToastCount());
        // Neither refusal changed the saved record, which keeps its sub-category "短裤".
        assertEquals("短裤", stored(openId).getAsJsonArray("wardrobes").get(0).getAsJsonObject().get("secondCategory").getAsString());
    }

    @Test
    public void batchOfThreeSavesTwoAfterACardIsDeleted() throws Exception {
        String openId = signIn("batch");
        // Three recognised items; the middle one has no colours and a name that matches no known
        // category.
        ArrayList<ItemEntity> items = new ArrayList<>(Arrays.asList(item("牛仔裤", "#0000FF"), item("非时尚"), item("T恤", "#FFFFFF")));
        BatchUploadBean bean = new BatchUploadBean("/sdcard/none.jpg", "http://app-backend.example/img/t.jpg", items,
                "http://app-backend.example/img/o.jpg");
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), BatchUploadActivity.class)
                .putExtra("batchBean", bean).putExtra("recordId", 9);
        BatchUploadActivity screen = Robolectric.buildActivity(BatchUploadActivity.class, intent).setup().get();
        RecyclerView cards = screen.findViewById(R.id.rv_data);
        idle();
        // One card is shown for each item.
        assertEquals(3, cards.getAdapter().getItemCount());

        // a card rebound to an item without category or colours keeps neither from the item it showed
        BatchUploadAdapter adapter = (BatchUploadAdapter) cards.getAdapter();
        RecyclerView.ViewHolder reused = adapter.createViewHolder(cards, adapter.getItemViewType(0));
        adapter.bindViewHolder(reused, 0);
        // Binding one holder to card 0 and then card 1 checks that a reused card clears its fields
        // rather than keeping the previous item's.
        adapter.bindViewHolder(reused, 1);
        assertEquals("", text(reused.itemView, R.id.et_item_classify));
        assertEquals(View.GONE, reused.itemView.findViewById(R.id.gv_colors).getVisibility());

        // the card of an item whose category is unknown opens the category picker on the first category
        click(row(cards, 1).findViewById(R.id.ll_category));
        Editor<WardRobeCatogeryActivity> category = editor(screen, WardRobeCatogeryActivity.class);
        // The category picker is started with position -1 for an item whose category is not known.
        assertEquals(-1, category.request.getIntExtra("position", 0));
        // Choosing the second sub-category of the first category gives "上衣  >>  衬衫" on that card.
        click(row((RecyclerView) category.screen.findViewById(R.id.rv_second_catogery), 1).findViewById(R.id.rl_group));
        category.returnResult();
        assertEquals("上衣  >>  衬衫", text(row(cards, 1), R.id.et_item_classify));

        // an empty label result clears the labels of the tapped card only
        click(row(cards, 2).findViewById(R.id.ll_clickLabels));
        Editor<WardRobeLabelActivity> labels = editor(screen, WardRobeLabelActivity.class);
        ((EditTag) labels.screen.findViewById(R.id.et_tag)).removeTag("通勤");
        click(labels.screen.findViewById(R.id.ll_right));
        labels.returnResult();
        assertEquals("", text(row(cards, 2), R.id.et_label));
        // Only the card that opened the label editor loses its label; the first card keeps "通勤".
        assertEquals("通勤", text(row(cards, 0), R.id.et_label));

        click(row(cards, 0).findViewById(R.id.img_delete));
        // Deleting a card needs the confirmation dialog, after which two cards remain.
        confirmDialog();
        assertEquals(2, cards.getAdapter().getItemCount());
        ((EditText) row(cards, 0).findViewById(R.id.et_price)).setText("50");
        ((EditText) row(cards, 1).findViewById(R.id.et_price)).setText("80");
        // Prices typed into the cards survive a full rebind, so the adapter keeps them beyond the
        // views.
        cards.getAdapter().notifyDataSetChanged();
        assertEquals("50", text(row(cards, 0), R.id.et_price));
        assertEquals("80", text(row(cards, 1), R.id.et_price));

        clickText(screen, R.id.ll_right);
        // Saving the batch also asks for confirmation before anything is sent.
        confirmDialog();
        waitFor("the success screen", () -> screen.isFinishing());
        assertEquals(WardRobeSuccessActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        JsonArray saved = stored(openId).getAsJsonArray("wardrobes");
        assertEquals(2, saved.size());
        // The backend list holds the saved items in reverse of card order, so the first card is at
        // index 1.
        JsonObject first = saved.get(1).getAsJsonObject();
        JsonObject second = saved.get(0).getAsJsonObject();
        assertEquals("衬衫", first.get("secondCategory").getAsString());
        assertEquals("50", first.get("price").getAsString());
        assertEquals("T恤", second.get("secondCategory").getAsString());
        assertEquals("#FFFFFF", second.get("color").getAsString());
        assertEquals("80", second.get("price").getAsString());
        // The batch record id comes from the "recordId" extra, giving 9 here.
        assertEquals(9, second.get("recordId").getAsInt());
    }
}
