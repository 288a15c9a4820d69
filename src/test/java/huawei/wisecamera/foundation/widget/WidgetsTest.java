package huawei.wisecamera.foundation.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import huawei.wisecamera.foundation.env.FoundEnvironment;
import huawei.wisecamera.foundation.widget.edittag.EditTag;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** LabelsView's select types and EditTag's user/program changes. */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

    @Test
    public void labelsSelectSingleAndMultiAndReportOnlyUserTaps() {
        LabelsView view = new LabelsView(FoundEnvironment.getApplication());
        final List<String> events = new ArrayList<>();
        view.setOnLabelSelectChangeListener(new LabelsView.OnLabelSelectChangeListener() {
            @Override
            public void onLabelSelectChange(TextView label, Object data, boolean isSelect, int position) {
                events.add(data + (isSelect ? "+" : "-"));
            }
        });
        view.setLabels(Arrays.asList("男", "女"));
        view.setSelects(0);
        assertEquals("[0]", view.getSelectLabels().toString());
        view.getChildAt(1).performClick();
        assertEquals("[1]", view.getSelectLabels().toString());
        view.getChildAt(1).performClick();
        assertEquals("[]", view.getSelectLabels().toString());
        assertEquals("[男-, 女+, 女-]", events.toString());

        view.setSelectType(LabelsView.SELECT_MULTI);
        view.setMaxSelect(2);
        view.setLabels(Arrays.asList("a", "b", "c"));
        view.setSelects(Arrays.asList(2, 0, 7));
        view.getChildAt(1).performClick();
        assertEquals("[0, 2]", view.getSelectLabels().toString());
        assertTrue(view.getChildAt(2).isSelected());
        view.clearAllSelect();
        assertEquals("[]", view.getSelectLabels().toString());
        assertEquals(3, events.size());
    }

    @Test
    public void editTagCallsBackForTypedTagsOnly() {
        EditTag tags = new EditTag(FoundEnvironment.getApplication());
        final List<String> events = new ArrayList<>();
        tags.setTagAddCallBack(new EditTag.TagAddCallback() {
            @Override
            public boolean onTagAdd(String tagValue) {
                events.add("add " + tagValue);
                return !"拒绝".equals(tagValue);
            }
        });
        tags.setTagDeletedCallback(new EditTag.TagDeletedCallback() {
            @Override
            public void onTagDelete(String deletedTagValue) {
                events.add("delete " + deletedTagValue);
            }
        });
        List<String> given = new ArrayList<>(Arrays.asList("休闲", "夏季"));
        tags.setTagList(given);
        tags.addTag("通勤");
        tags.addTag("休闲");
        tags.removeTag("夏季");
        assertEquals("[休闲, 夏季]", given.toString());
        assertEquals("[休闲, 通勤]", tags.getTagList().toString());

        EditText input = (EditText) tags.getChildAt(tags.getChildCount() - 1);
        input.setText("约会");
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        input.setText("拒绝");
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("[休闲, 通勤, 约会]", tags.getTagList().toString());
        input.setText("");
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        tags.getChildAt(0).performClick();
        assertEquals("[通勤]", tags.getTagList().toString());
        assertEquals("[add 约会, add 拒绝, delete 约会, delete 休闲]", events.toString());
    }
}
