/*
 * Adapts a list of categories to RecyclerView rows, each showing the display name, the level and a
 * thumbnail of the first design. Every bind reattaches the item as the row's tag and the shared
 * click listener, so the listener reads the tapped category from the view's tag. Thumbnails load
 * through the image loader passed in.
 */
package com.pelvavex.photosuit.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.objects.CategoryInfoClass;
import com.fashion.latest.bridal.mehndi.designs.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Rows of the home list: the category's display name, its level and its first design. A row's
 * tag is its CategoryInfoClass, and a tap goes to the listener given.
 */
public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.Holder> {
    private final LayoutInflater inflater;
    private final ImageLoader imageLoader;
    private final View.OnClickListener listener;
    private final ArrayList<CategoryInfoClass> items = new ArrayList<CategoryInfoClass>();

    public CategoryAdapter(Context context, String mainCategoryName, ImageLoader imageLoader,
                           View.OnClickListener listener) {
        this.inflater = LayoutInflater.from(context);
        this.imageLoader = imageLoader;
        this.listener = listener;
    }

    /**
     * The categories are copied into the adapter's own list, so later changes to the caller's list
     * show only after another setItems.
     */
    public void setItems(ArrayList<CategoryInfoClass> categories) {
        items.clear();
        items.addAll(categories);
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(inflater.inflate(R.layout.item_category, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        CategoryInfoClass item = items.get(position);
        // Holders are recycled, so the tag and listener are set again on every bind to match the
        // current item.
        holder.itemView.setTag(item);
        holder.itemView.setOnClickListener(listener);
        holder.name.setText(item.category);
        holder.type.setText(item.type);
        if (item.images != null && !item.images.isEmpty()) {
            imageLoader.displayImage(item.images.get(0), holder.thumbnail);
        } else {
            holder.thumbnail.setImageDrawable(null);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Caches the row's three views so binding does no lookups.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final ImageView thumbnail;
        final TextView name;
        final TextView type;

        Holder(View view) {
            super(view);
            thumbnail = view.findViewById(R.id.img_category);
            name = view.findViewById(R.id.txt_category_name);
            type = view.findViewById(R.id.txt_category_type);
        }
    }
}
