/*
 * Keeps tags, a list of unique strings, and one TextView per tag inserted just before the single
 * EditText, so the order of tags matches the order of the first children and a tag's index is its
 * child index. Confirmed input goes through submitInput and user deletions through deleteByUser,
 * which wrap addTag and removeTag with the two callbacks.
 */
package huawei.wisecamera.foundation.widget.edittag;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import huawei.wisecamera.foundation.R;
import huawei.wisecamera.foundation.widget.FlowLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Tag editor: the tags in flowing lines followed by an input. Text typed and confirmed (the IME
 * action or Enter) becomes a tag when it is new and TagAddCallback accepts it; tapping a tag, or
 * Delete in the empty input (on the last tag), removes it and calls TagDeletedCallback. addTag,
 * removeTag and setTagList change the tags without calling back; the list given is copied.
 */
public class EditTag extends FlowLayout {

    public interface TagAddCallback {
        boolean onTagAdd(String tagValue);
    }

    public interface TagDeletedCallback {
        void onTagDelete(String deletedTagValue);
    }

    private final List<String> tags = new ArrayList<>();
    /**
     * Always the last child, since tag views are inserted in front of it.
     */
    private final EditText input;
    private TagAddCallback addCallback;
    private TagDeletedCallback deletedCallback;
    private final int paddingH;
    private final int paddingV;

    public EditTag(Context context) {
        this(context, null);
    }

    public EditTag(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        paddingH = (int) (10 * density);
        paddingV = (int) (4 * density);
        setMargins((int) (6 * density), (int) (6 * density));
        input = new EditText(context);
        input.setSingleLine(true);
        input.setImeOptions(EditorInfo.IME_ACTION_DONE);
        input.setMinWidth((int) (80 * density));
        input.setHint(R.string.found_tag_hint);
        input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The event may be null for an IME action, so it is checked before use.
                if (actionId == EditorInfo.IME_ACTION_DONE
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                        && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    submitInput();
                    return true;
                }
                return false;
            }
        });
        input.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only key-down is handled, so one press submits or deletes once, not again on
                // key-up.
                if (event.getAction() != KeyEvent.ACTION_DOWN) {
                    return false;
                }
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    submitInput();
                    return true;
                }
                // Delete in the empty input removes the tag just before it, the last one, and
                // tells the callback.
                if (keyCode == KeyEvent.KEYCODE_DEL && input.getText().length() == 0 && !tags.isEmpty()) {
                    deleteByUser(tags.get(tags.size() - 1));
                    return true;
                }
                return false;
            }
        });
        addView(input);
    }

    public void setTagAddCallBack(TagAddCallback callback) {
        this.addCallback = callback;
    }

    public void setTagDeletedCallback(TagDeletedCallback callback) {
        this.deletedCallback = callback;
    }

    public void setTagList(List<String> list) {
        // Removes over a copy, because removeTag changes tags; removal here is silent, as is
        // adding.
        for (String tag : new ArrayList<>(tags)) {
            removeTag(tag);
        }
        if (list != null) {
            for (String tag : list) {
                // addTag drops blank and repeated entries, so a list of "a", "a" and " " leaves
                // one tag "a".
                addTag(tag);
            }
        }
    }

    public List<String> getTagList() {
        return new ArrayList<>(tags);
    }

    /**
     * Adds the tag unless it is empty or already there.
     */
    public void addTag(String tag) {
        // The check uses the text untrimmed: " a" and "a" count as two tags here, though typed
        // input is trimmed first.
        if (tag == null || tag.trim().length() == 0 || tags.contains(tag)) {
            return;
        }
        tags.add(tag);
        TextView view = new TextView(getContext());
        view.setText(tag);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        view.setPadding(paddingH, paddingV, paddingH, paddingV);
        view.setBackgroundResource(R.drawable.label_bg_foundation);
        view.setSelected(true);
        view.setTextColor(getResources().getColorStateList(R.color.label_text_foundation));
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text identifies the tag, which works because tags holds no duplicates.
                deleteByUser(((TextView) v).getText().toString());
            }
        });
        // getChildCount() - 1 is the input's index, so the tag lands after the last tag and before
        // the input.
        addView(view, getChildCount() - 1);
    }

    public void removeTag(String tag) {
        int index = tags.indexOf(tag);
        if (index < 0) {
            return;
        }
        tags.remove(index);
        // The index in tags is also the child index, as every tag view sits before the input in
        // the same order.
        removeViewAt(index);
    }

    private void submitInput() {
        String value = input.getText().toString().trim();
        if (value.length() == 0 || tags.contains(value)) {
            return;
        }
        // With no callback every new value is accepted; a rejected value stays in the input for
        // editing.
        if (addCallback == null || addCallback.onTagAdd(value)) {
            addTag(value);
            input.setText("");
        }
    }

    private void deleteByUser(String tag) {
        // The tag is gone before the callback runs, so getTagList called there no longer includes
        // it.
        removeTag(tag);
        if (deletedCallback != null) {
            deletedCallback.onTagDelete(tag);
        }
    }
}
