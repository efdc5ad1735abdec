/*
 * Feeds a Spinner from a fixed list of ModeBean items and shows each item as its name in a single
 * TextView. The list is used by reference, and each item id is simply its position.
 */
package com.jalbevex.tools.quicktools.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalbevex.tools.quicktools.R;
import com.jalbevex.tools.quicktools.bean.ModeBean;

import java.util.List;

public class SpinnerModeAdapter extends BaseAdapter {
    private final Context context;
    private final List<ModeBean> list;

    public SpinnerModeAdapter(Context context, List<ModeBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the ModeBean itself typed as Object, so callers cast it back.
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // The holder rides on the row view's tag so a recycled view brings its holder back; the
        // TextView is still looked up on every call, for new and recycled views alike.
        ViewHold viewHold;
        if (view == null) {
            viewHold = new ViewHold();
            // Inflating with a null parent is why the InflateParams lint warning is suppressed;
            // the layout attributes on the row's root element are then not applied.
            view = LayoutInflater.from(context).inflate(R.layout.item_spinner_mode, null);
            view.setTag(viewHold);
        } else {
            viewHold = (ViewHold) view.getTag();
        }
        viewHold.spTxt = view.findViewById(R.id.spinner_item);
        viewHold.spTxt.setText(list.get(i).getName());

        return view;
    }

    private static class ViewHold {
        private TextView spTxt;
    }

}
