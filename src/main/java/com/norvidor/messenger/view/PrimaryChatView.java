/*
 * Builds the Local APP page as a RecyclerView whose rows show each app's icon and label; a tap
 * launches that app and counts the click through UsageTracker.
 */
package com.norvidor.messenger.view;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvidor.messenger.R;
import com.norvidor.messenger.adapter.BaseRecyclerAdapter;
import com.norvidor.messenger.data.UsageTracker;
import com.norvidor.messenger.model.AppInfo;

import java.util.List;

/**
 * The Local APP page: one row per installed messenger. A tap opens the app and counts the click.
 */
public final class PrimaryChatView {

    /**
     * The adapter keeps the given list and reads it at each bind, so apps added to that same list
     * later appear after the adapter is notified.
     */
    public static View create(final Context context, final List<AppInfo> apps) {
        final BaseRecyclerAdapter adapter = new BaseRecyclerAdapter(apps, R.layout.item_app) {
            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                final ImageView icon = ((ViewHolder) holder).findView(R.id.icon);
                icon.setImageDrawable(apps.get(position).getIcon());
                final TextView label = ((ViewHolder) holder).findView(R.id.label);
                label.setText(apps.get(position).getLabel());
            }
        };
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int index) {
                // The package name is read at click time from the current list, so the index must
                // still match the row that was tapped.
                final String pkgName = apps.get(index).getPackageName();
                final Intent launch = context.getPackageManager().getLaunchIntentForPackage(pkgName);
                // The launch intent is null when the package has no launcher activity; then
                // nothing starts, but the click below is still counted.
                if (launch != null)
                    context.startActivity(launch);
                UsageTracker.recordClick(context, pkgName);
            }
        });
        // The view gets no layout params here, so the container it is added to sizes it.
        final RecyclerView view = new RecyclerView(context);
        view.setLayoutManager(new LinearLayoutManager(context));
        view.setAdapter(adapter);
        return view;
    }

}
