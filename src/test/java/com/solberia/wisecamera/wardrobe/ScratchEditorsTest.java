package com.solberia.wisecamera.wardrobe;

import static com.solberia.wisecamera.wardrobe.WardrobeTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import com.solberia.wisecamera.R;
import com.solberia.wisecamera.wardrobe.ui.WardRobeChooseTemperatureActivity;
import com.solberia.wisecamera.wardrobe.ui.WardRobeLabelActivity;
import com.solberia.wisecamera.wardrobe.ui.WardRobeSelectColorActivity;
import com.solberia.wisecamera.wardrobe.ui.activity.WardRobeCatogeryActivity;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScratchEditorsTest {
    @Test
    public void editors() {
        String openId = signIn("scratch");
        saveItem(openId, "裤子", "短裤", "", "", "通勤", "休闲");
        Intent i = new Intent(RuntimeEnvironment.getApplication(), WardRobeLabelActivity.class)
                .putStringArrayListExtra("label_list", new ArrayList<>(Arrays.asList("通勤")));
        WardRobeLabelActivity labels = Robolectric.buildActivity(WardRobeLabelActivity.class, i).setup().get();
        ViewGroup saved = labels.findViewById(R.id.lv_label);
        waitFor("labels", () -> saved.getChildCount() == 2);
        click(child(saved, "休闲"));
        clickText(labels, R.id.ll_right);
        assertEquals("[通勤, 休闲]", shadowOf(labels).getResultIntent().getStringArrayListExtra("labelList").toString());

        WardRobeSelectColorActivity colours = Robolectric.buildActivity(WardRobeSelectColorActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WardRobeSelectColorActivity.class)).setup().get();
        idle();
        GridView palette = colours.findViewById(R.id.gv_colors_list);
        for (int n = 0; n < 5; n++) clickItem(palette, n);
        clickText(colours, R.id.ll_right);
        assertEquals(4, shadowOf(colours).getResultIntent().getStringArrayListExtra("colorList").size());

        WardRobeCatogeryActivity cat = Robolectric.buildActivity(WardRobeCatogeryActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WardRobeCatogeryActivity.class).putExtra("position", -1).putExtra("str_classily", "")).setup().get();
        idle();
        click(row((RecyclerView) cat.findViewById(R.id.rv_second_catogery), 1).findViewById(R.id.rl_group));
        assertEquals(301, shadowOf(cat).getResultCode());
        assertEquals("上衣", shadowOf(cat).getResultIntent().getStringExtra("str_classily"));
        assertEquals("衬衫", shadowOf(cat).getResultIntent().getStringExtra("str_classily_item"));

        WardRobeChooseTemperatureActivity t = Robolectric.buildActivity(WardRobeChooseTemperatureActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WardRobeChooseTemperatureActivity.class)).setup().get();
        clickItem((ListView) t.findViewById(R.id.lv_temperature), 3);
        clickText(t, R.id.ll_right);
        assertEquals(RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.select_temperature)[3],
                shadowOf(t).getResultIntent().getStringExtra("temperature"));
    }
}
