/*
 * Builds the Free APP page: it turns the paired free_app_names and free_app_urls resources into
 * one map per app, shows each name in a one-line row, and on a tap starts PrimaryWebViewActicity
 * with that app's address.
 */
package com.norvidor.messenger.view;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.norvidor.messenger.PrimaryWebViewActicity;
import com.norvidor.messenger.R;
import com.norvidor.messenger.adapter.BaseRecyclerAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The Free APP page: fills the given list from the free_app arrays, one map per app with its
 * "name" and "url". A tap opens the app's address in PrimaryWebViewActicity.
 */
public final class PrimaryFreeView {

    /**
     * The rows are appended to the caller's list without clearing it, so a second call with the
     * same list shows every app twice.
     */
    public static View create(final Context context, final List<Map<String, Object>> apps) {
        final String[] names = context.getResources().getStringArray(R.array.free_app_names);
        final String[] urls = context.getResources().getStringArray(R.array.free_app_urls);
        // The names array sets the count, so urls must hold at least as many entries; an extra url
        // is ignored, and a missing one throws ArrayIndexOutOfBoundsException.
        for (int index = 0; index < names.length; index++) {
            final Map<String, Object> app = new HashMap<>();
            app.put("name", names[index]);
            app.put("url", urls[index]);
            apps.add(app);
        }
        // The built-in simple_list_item_1 layout has one TextView, text1, which takes the name.
        final BaseRecyclerAdapter adapter = new BaseRecyclerAdapter(apps, android.R.layout.simple_list_item_1) {
            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                final TextView name = ((ViewHolder) holder).findView(android.R.id.text1);
                name.setText((String) apps.get(position).get("name"));
            }
        };
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int index) {
                final Intent intent = new Intent(context, PrimaryWebViewActicity.class);
                // The address travels under the extra key "name"; the web activity loads that
                // extra, as its test checks.
                context.startActivity(intent.putExtra("name", (String) apps.get(index).get("url")));
            }
        });
        final RecyclerView view = new RecyclerView(context);
        view.setLayoutManager(new LinearLayoutManager(context));
        view.setAdapter(adapter);
        return view;
    }

}
