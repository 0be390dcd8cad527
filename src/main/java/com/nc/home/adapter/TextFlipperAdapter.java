/*
 * Builds one TextView per item for a flipping list of messages. getView reuses convertView when
 * one is given and fills it through getText. getText turns each item into its line of text.
 */
package com.nc.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.core.bean.RollAdBean;
import com.nc.home.R;

/**
 * One line of text per message for an AdapterViewFlipper. A RollAdBean.DataBean shows as "name
 * content"; anything else shows its toString().
 */
public class TextFlipperAdapter extends ArrayAdapter<Object> {

    public TextFlipperAdapter(Context context) {
        // getView casts both the reused and the inflated view to TextView, so this layout's root
        // must be a TextView.
        super(context, R.layout.item_home_text_flipper);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView = (TextView) convertView;
        if (textView == null) {
            textView = (TextView) LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_text_flipper, parent, false);
        }
        textView.setText(getText(getItem(position)));
        return textView;
    }

    static CharSequence getText(Object item) {
        if (item instanceof RollAdBean.DataBean) {
            RollAdBean.DataBean ad = (RollAdBean.DataBean) item;
            StringBuilder sb = new StringBuilder();
            // Either part may be null. The space is added only when both are present, e.g. a name
            // alone shows just the name.
            if (ad.name != null) sb.append(ad.name);
            if (ad.content != null) {
                if (sb.length() > 0) sb.append(' ');
                sb.append(ad.content);
            }
            return sb;
        }
        if (item instanceof CharSequence) return (CharSequence) item;
        // A null item shows as empty text.
        return item == null ? "" : item.toString();
    }
}
