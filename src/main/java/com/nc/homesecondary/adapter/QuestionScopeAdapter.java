/*
 * A list adapter that shows an array of option strings as colored text cells, with at most one of
 * them selected. The selection is stored as a set of positions that holds zero or one entry.
 * setOptions seeds it from the first option whose text equals the given string. A click on a cell
 * toggles or replaces the selection, redraws every cell through notifyDataSetChanged, then passes
 * the selected text, or "" when none is selected, to the listener. Fill and text colors cycle
 * through two six-entry palettes by position.
 */
package com.nc.homesecondary.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.common.utils.DensityUtils;
import com.common.widget.textview.CustomTextView;
import com.nc.homesecondary.R;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class QuestionScopeAdapter extends BaseAdapter {
    private Context context;
    private String[] options;
    /**
     * Fill colors are picked by position modulo the array length, so position 7 uses index 1 and
     * the colors repeat every six cells.
     */
    private static int[] solidColors = new int[]{
            0xFFF2F5F8,
            0xFFF7F8F2,
            0xFFF7F2F8,
            0xFFF8F2F2,
            0xFFF2F8F3,
            0xFFF8F6F2,
    };
    /**
     * Used both as the text color and as the selected border color, at the same index as the fill,
     * so each position keeps a matching fill and border pair.
     */
    private static int[] strokeColors = new int[]{
            0xFF7F90A0,
            0xFF969B7D,
            0xFF977C9C,
            0xFFAA8A8A,
            0xFF7D9C82,
            0xFF8C8371,
    };
    /**
     * Corner radius of 5dp converted to pixels. It is static, so all instances share it and each
     * constructor writes it again.
     */
    private static int padding;
    OnOptionSelectedListener listener;
    /**
     * Holds at most one position, because every code path that adds a position either clears the
     * set first or stops after the first match.
     */
    private Set<Integer> selectedPositions;

    public QuestionScopeAdapter(Context context, String[] options, String selectedOption) {
        this.context = context;
        this.options = options;
        this.padding = DensityUtils.dp2px(context, 5);
        selectedPositions = new HashSet<>();
        // setOptions stores the array again and selects only the first option equal to
        // selectedOption. A null selectedOption matches nothing, because String.equals(null) is
        // false.
        setOptions(options, selectedOption);
    }

    @Override
    public int getCount() {
        return options.length;
    }

    @Override
    public Object getItem(int position) {
        return options[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        QuestionScopeViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_question_scope, null);
            holder = new QuestionScopeViewHolder();
            holder.text = (CustomTextView) convertView.findViewById(R.id.question_scope);
            convertView.setTag(holder);
        } else {
            holder = (QuestionScopeViewHolder) convertView.getTag();
        }
        if (selectedPositions.contains(position)) {
            holder.text.setText(options[position]);
            applyStyle(holder.text, position, true);
        } else {
            holder.text.setText(options[position]);
            applyStyle(holder.text, position, false);
        }
        // The listener is set again on every bind, so it captures this call's position and a
        // recycled view reports the row it now shows, not its old one.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Single choice: clicking the selected option clears it, otherwise it replaces the selection.
                if (selectedPositions.contains(position)) {
                    selectedPositions.remove(position);
                } else {
                    selectedPositions.clear();
                    selectedPositions.add(position);
                }
                // Every cell is redrawn, not just this one, so the cell that lost the selection
                // also drops its border.
                notifyDataSetChanged();
                if (listener != null) {
                    listener.onOptionSelected(getSelectedOption());
                }
            }
        });

        return convertView;
    }

    /**
     * Clears the selection and selects the first index whose text equals option. For example,
     * options {"A","B","B"} with "B" selects only index 1, and no match leaves nothing selected.
     */
    public void setOptions(String[] options, String option) {
        if (selectedPositions == null) {
            selectedPositions = new HashSet<>();
        }
        selectedPositions.clear();
        this.options = options;
        for (int i = 0; i < this.options.length; i++) {
            if (this.options[i].equals(option)) {
                selectedPositions.add(i);
                break;
            }
        }
        notifyDataSetChanged();
    }

    public void setListener(OnOptionSelectedListener listener) {
        this.listener = listener;
    }

    class QuestionScopeViewHolder {
        CustomTextView text;
    }

    /**
     * The text color and the fill depend only on position. Selection changes only the border: it
     * takes the palette color, or 0, which is a fully transparent ARGB color.
     */
    private void applyStyle(CustomTextView text, int position, boolean selected) {
        text.setSolidColor(solidColors[position % solidColors.length]);
        text.setTextColor(strokeColors[position % strokeColors.length]);
        text.setCornerRadii(padding, padding, padding, padding);
        if (selected) {
            text.setStrokeColor(strokeColors[position % strokeColors.length]);
        } else {
            text.setStrokeColor(0);
        }
    }

    /**
     * Returns the text at the single selected position, or "" when the set is empty. The listener
     * therefore receives "" after a deselecting click.
     */
    private String getSelectedOption() {
        if (selectedPositions != null && selectedPositions.size() > 0) {
            Iterator<Integer> iterator = selectedPositions.iterator();
            if (iterator.hasNext()) {
                int position = iterator.next();
                return (String) getItem(position);
            }
        }
        return "";
    }

    public interface OnOptionSelectedListener {
        void onOptionSelected(String option);
    }
}
