/*
 * Tests BaseRecyclerAdapter on a RecyclerView that is measured and laid out by hand. It checks
 * that a row click reports its position, that a bind with a payload skips the full bind while an
 * empty payload list does a full one, and that the holder's findView keeps returning a view it has
 * already found.
 */
package com.norvidor.messenger.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class BaseRecyclerAdapterTest {

    /**
     * One-element arrays let the anonymous adapter and listener change these counters.
     */
    private final int[] binds = new int[1];
    private final int[] clicked = {-1};

    @Test
    public void clickReportsPositionPayloadSkipsBindAndFindViewCaches() {
        final Context context = RuntimeEnvironment.getApplication();
        final BaseRecyclerAdapter adapter = new BaseRecyclerAdapter(Arrays.asList("a", "b", "c"), android.R.layout.simple_list_item_1) {
            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                binds[0]++;
            }
        };
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int index) {
                clicked[0] = index;
            }
        });
        final RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(adapter);
        // Without measure and layout there would be no children; a 480 by 800 screen fits all
        // three rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);

        list.getChildAt(2).performClick();
        assertEquals(2, clicked[0]);

        final BaseRecyclerAdapter.ViewHolder holder = (BaseRecyclerAdapter.ViewHolder) list.getChildViewHolder(list.getChildAt(1));
        final int fullBinds = binds[0];
        // A non-empty payload must not reach the two-argument onBindViewHolder, while an empty
        // list must reach it exactly once.
        adapter.onBindViewHolder(holder, 1, Collections.singletonList((Object) "payload"));
        assertEquals(fullBinds, binds[0]);
        adapter.onBindViewHolder(holder, 1, Collections.emptyList());
        assertEquals(fullBinds + 1, binds[0]);

        final View text = holder.findView(android.R.id.text1);
        // With the id cleared, a fresh lookup would fail, so getting the same view back shows that
        // findView cached it.
        text.setId(View.NO_ID);
        assertSame(text, holder.findView(android.R.id.text1));
    }

}
