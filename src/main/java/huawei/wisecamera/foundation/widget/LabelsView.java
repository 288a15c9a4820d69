/*
 * Builds one TextView per data item as a child of the flow layout, so a label's child index, its
 * tag and its index in data are one position. The selection is held twice, as each child's
 * selected flag and as the positions in selects, and select is the one method that changes both
 * together. Taps reach onClick, which applies the select type through changeByUser, the only path
 * that calls the listener. Selections refer to the labels of the last setLabels call, which drops
 * them.
 */
package huawei.wisecamera.foundation.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import huawei.wisecamera.foundation.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Labels in flowing lines, each a TextView holding one data item. The select type (layout attribute
 * labelSelectType) decides what a tap does: none; single (select one, tap again to clear it);
 * single_irrevocably (one always stays selected); multi (any number, up to maxSelect when it is
 * above 0). A user tap that changes a label calls OnLabelSelectChangeListener; setSelects and
 * clearAllSelect change selections silently.
 */
public class LabelsView extends FlowLayout implements View.OnClickListener {

    /**
     * Values compared with selectType; the constructor reads the same int from labelSelectType.
     * Any other value ignores taps in onClick, while setSelects treats it like a single type.
     */
    public static final int SELECT_NONE = 0;
    public static final int SELECT_SINGLE = 1;
    public static final int SELECT_SINGLE_IRREVOCABLY = 2;
    public static final int SELECT_MULTI = 3;

    public interface OnLabelSelectChangeListener {
        void onLabelSelectChange(TextView label, Object data, boolean isSelect, int position);
    }

    public interface LabelTextProvider<T> {
        CharSequence getLabelText(TextView label, int position, T data);
    }

    private int selectType = SELECT_SINGLE;
    /**
     * Only limits SELECT_MULTI; 0 or below means no limit.
     */
    private int maxSelect;
    private float textSize;
    private int textPaddingH;
    private int textPaddingV;

    private final List<Object> data = new ArrayList<>();
    /**
     * Selected positions in the order they were selected; a position is never added twice, because
     * every caller of select(p, true) first checks that it is absent.
     */
    private final List<Integer> selects = new ArrayList<>();
    private OnLabelSelectChangeListener listener;

    public LabelsView(Context context) {
        this(context, null);
    }

    public LabelsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LabelsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LabelsView);
        selectType = a.getInt(R.styleable.LabelsView_labelSelectType, SELECT_SINGLE);
        maxSelect = a.getInt(R.styleable.LabelsView_maxSelect, 0);
        // Default 8dp each way; at density 2 that is 16 px between labels and between lines.
        int wordMargin = a.getDimensionPixelSize(R.styleable.LabelsView_wordMargin, (int) (8 * density));
        int lineMargin = a.getDimensionPixelSize(R.styleable.LabelsView_lineMargin, (int) (8 * density));
        textSize = a.getDimension(R.styleable.LabelsView_labelTextSize,
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 13, getResources().getDisplayMetrics()));
        a.recycle();
        // Padding is fixed at 12dp by 5dp, not read from attributes; at density 3 that is 36 px
        // and 15 px.
        textPaddingH = (int) (12 * density);
        textPaddingV = (int) (5 * density);
        setMargins(wordMargin, lineMargin);
    }

    public void setSelectType(int selectType) {
        this.selectType = selectType;
        // Cleared silently so an old selection cannot break the new type's rules, such as two
        // labels left selected in a single type.
        clearAllSelect();
    }

    public void setMaxSelect(int maxSelect) {
        // An existing selection above the new limit stays; the limit applies from the next tap or
        // setSelects.
        this.maxSelect = maxSelect;
    }

    public void setLabels(List<String> labels) {
        setLabels(labels, new LabelTextProvider<String>() {
            @Override
            public CharSequence getLabelText(TextView label, int position, String item) {
                return item;
            }
        });
    }

    /**
     * Replaces all labels (and drops the selection); each label's text comes from the provider.
     */
    public <T> void setLabels(List<T> labels, LabelTextProvider<T> provider) {
        // Children, data and selects are cleared together so positions start again at 0 and no old
        // selection points at a new label.
        removeAllViews();
        data.clear();
        selects.clear();
        if (labels == null) {
            return;
        }
        for (int i = 0; i < labels.size(); i++) {
            T item = labels.get(i);
            TextView label = new TextView(getContext());
            label.setGravity(Gravity.CENTER);
            label.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            label.setPadding(textPaddingH, textPaddingV, textPaddingH, textPaddingV);
            label.setBackgroundResource(R.drawable.label_bg_foundation);
            label.setTextColor(getResources().getColorStateList(R.color.label_text_foundation));
            // The provider gets the already styled label, so it may restyle it; its return value
            // becomes the text.
            label.setText(provider.getLabelText(label, i, item));
            label.setTag(i);
            label.setOnClickListener(this);
            data.add(item);
            addView(label);
        }
    }

    /**
     * Selects the labels at the positions (only the first in a single-select view); positions out
     * of range are skipped.
     */
    public void setSelects(int... positions) {
        List<Integer> list = new ArrayList<>();
        for (int p : positions) {
            list.add(p);
        }
        setSelects(list);
    }

    public void setSelects(List<Integer> positions) {
        // Starts from nothing, so the call replaces the selection rather than adding to it.
        clearAllSelect();
        if (positions == null || selectType == SELECT_NONE) {
            return;
        }
        for (Integer p : positions) {
            // Nulls, positions outside 0 to childCount - 1 and repeats are skipped; with 3 labels,
            // setSelects(5, 1, 1) in multi mode selects only 1.
            if (p == null || p < 0 || p >= getChildCount() || selects.contains(p)) {
                continue;
            }
            // Single types keep the first valid position: with 3 labels, setSelects(7, 2, 0)
            // selects 2 and stops.
            if (selectType != SELECT_MULTI && !selects.isEmpty()) {
                break;
            }
            // With maxSelect 2, positions 0, 1, 2 select 0 and 1; the third finds the limit
            // reached and ends the loop.
            if (selectType == SELECT_MULTI && maxSelect > 0 && selects.size() >= maxSelect) {
                break;
            }
            select(p, true);
        }
    }

    /**
     * Positions of the selected labels, ascending.
     */
    public List<Integer> getSelectLabels() {
        // A sorted copy, so callers see positions ascending and cannot change selects.
        List<Integer> list = new ArrayList<>(selects);
        Collections.sort(list);
        return list;
    }

    public void clearAllSelect() {
        // Iterates a copy because select(p, false) removes from selects during the loop.
        for (Integer p : new ArrayList<>(selects)) {
            select(p, false);
        }
    }

    public void setOnLabelSelectChangeListener(OnLabelSelectChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        int position = (Integer) v.getTag();
        boolean selected = selects.contains(position);
        switch (selectType) {
            case SELECT_SINGLE:
                if (selected) {
                    changeByUser(position, false);
                } else {
                    // Clearing first makes the listener hear the old label's deselection before
                    // the new one's selection.
                    clearByUser();
                    changeByUser(position, true);
                }
                break;
            case SELECT_SINGLE_IRREVOCABLY:
                // A tap on the selected label does nothing, so once chosen one label stays
                // selected until code clears it.
                if (!selected) {
                    clearByUser();
                    changeByUser(position, true);
                }
                break;
            case SELECT_MULTI:
                if (selected) {
                    changeByUser(position, false);
                } else if (maxSelect <= 0 || selects.size() < maxSelect) {
                    changeByUser(position, true);
                }
                break;
            default:
                break;
        }
    }

    private void clearByUser() {
        for (Integer p : new ArrayList<>(selects)) {
            changeByUser(p, false);
        }
    }

    private void changeByUser(int position, boolean select) {
        // The state changes before the listener runs, so getSelectLabels inside the callback
        // already shows the change.
        select(position, select);
        if (listener != null) {
            listener.onLabelSelectChange((TextView) getChildAt(position), data.get(position), select, position);
        }
    }

    private void select(int position, boolean select) {
        getChildAt(position).setSelected(select);
        if (select) {
            selects.add(position);
        } else {
            // Boxing picks remove(Object); remove(int) would drop the entry at that index instead.
            selects.remove(Integer.valueOf(position));
        }
    }
}
