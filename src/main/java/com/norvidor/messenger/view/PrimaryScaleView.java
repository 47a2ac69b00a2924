/*
 * Builds the Proportion page: each row shows an app's icon and label followed by its rounded
 * percentage of the total clicks across the given list. setAnalysis can swap in a new list at any
 * time, and rows read the counts the apps hold at the moment they are bound.
 */
package com.norvidor.messenger.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvidor.messenger.R;
import com.norvidor.messenger.adapter.BaseRecyclerAdapter;
import com.norvidor.messenger.model.AppInfo;

import java.util.List;

/**
 * The Proportion page: one row per clicked app, with its share of all clicks. The apps carry
 * their click counts.
 */
public class PrimaryScaleView extends RecyclerView {

    private PrimaryScaleView(Context context) {
        super(context);
        setLayoutManager(new LinearLayoutManager(context));
    }

    /**
     * The list is passed straight to setAnalysis, which reads it only when rows are bound.
     */
    public static View create(Context context, List<AppInfo> apps) {
        final PrimaryScaleView view = new PrimaryScaleView(context);
        view.setAnalysis(apps);
        return view;
    }

    /**
     * Shows the given apps with their current counts.
     */
    public void setAnalysis(final List<AppInfo> apps) {
        // Each call installs a new adapter, which resets the rows to the new list.
        setAdapter(new BaseRecyclerAdapter(apps, R.layout.item_app) {
            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                // The total is summed again on every bind, so a row always uses the current
                // counts. For example, counts 3 and 1 give 75% and 25%, and counts 3 and 2 give
                // 60% and 40%.
                long total = 0;
                for (AppInfo app : apps)
                    total += app.getClickCount();
                final AppInfo app = apps.get(position);
                final ImageView icon = ((ViewHolder) holder).findView(R.id.icon);
                icon.setImageDrawable(app.getIcon());
                final TextView label = ((ViewHolder) holder).findView(R.id.label);
                // If the total is 0, 100.0 * 0 / 0 is NaN, and Math.round turns that into 0, so
                // such a row shows "0%".
                label.setText(app.getLabel() + "  " + Math.round(100.0 * app.getClickCount() / total) + "%");
            }
        });
    }

}
