/*
 * Shows a list of strings as setting_item rows and reuses rows through an ItemViewHolder stored in
 * each view's tag. A null list is shown as empty.
 */
package com.android.xks.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.xks.R;

import java.util.List;

public final class StringListAdapter extends BaseAdapter {
    private List<String> items;
    private LayoutInflater inflater;

    /**
     * Creates a new string list adapter.
     *
     * @param items the items to show
     * @param context the context
     */
    public StringListAdapter(List<String> items, Context context) {
        this.items = items;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
	public final int getCount() {
        // A null list reports zero rows, so getView is never asked for one.
        return (items != null) ? items.size() : 0;
    }

    @Override
	public final Object getItem(int position) {
        return (items != null) ? items.get(position) : null;
    }

    @Override
	public final long getItemId(int position) {
        // Every row has id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
	public final View getView(int position, View view, ViewGroup parent) {
        ItemViewHolder holder;

        // A recycled view is reused only when its tag holds a holder; otherwise a new row is
        // inflated.
        if (view != null && view.getTag() instanceof ItemViewHolder) {
            holder = (ItemViewHolder) view.getTag();
        }
        else {
            // Inflated with no parent, so the layout's root parameters are not applied.
            view = inflater.inflate(R.layout.setting_item, null);
            holder = new ItemViewHolder(this);
            holder.label = (TextView) view.findViewById(R.id.text1);
            view.setTag(holder);
        }

        // Read directly from the list; valid only for positions below getCount.
        String item = items.get(position);
        holder.label.setText(item);
        
        return view;
    }
}
