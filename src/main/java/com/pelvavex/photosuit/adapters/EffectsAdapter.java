/*
 * A BaseAdapter for the effects strip: each name in its list is resolved to a drawable resource of
 * the app's package and shown in a square ImageView.
 */
package com.pelvavex.photosuit.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * The effects strip: each item shows the drawable of its name.
 */
public class EffectsAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<String> items = new ArrayList<String>();

    public EffectsAdapter(Context context) {
        this.context = context;
    }

    public void setItems(ArrayList<String> names) {
        items.clear();
        items.addAll(names);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused only if it is an ImageView; otherwise a new one is made.
        ImageView view = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
        // The side is 56 dp converted to pixels; at density 2.0 that is 112 pixels.
        int size = (int) (56 * context.getResources().getDisplayMetrics().density);
        view.setLayoutParams(new ViewGroup.LayoutParams(size, size));
        // The padding is 4 raw pixels, not scaled by density.
        view.setPadding(4, 4, 4, 4);
        // The name is looked up at run time as a drawable of this package, so items must match
        // drawable file names.
        view.setImageResource(context.getResources().getIdentifier(items.get(position), "drawable",
                context.getPackageName()));
        return view;
    }
}
