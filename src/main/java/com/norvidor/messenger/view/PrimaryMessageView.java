/*
 * Shows the SMS inbox as a RecyclerView of two-line rows, the sender address above and the body
 * below. The static create builds the view and reads the inbox once; readInbox may be called again
 * later, for example after READ_SMS is granted. It refills the same list that the adapter shows.
 */
package com.norvidor.messenger.view;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.provider.Telephony;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.norvidor.messenger.adapter.BaseRecyclerAdapter;
import com.norvidor.messenger.data.TextPair;

import java.util.List;

/**
 * The Information page: the SMS inbox, newest first, sender in first and text in second. Stays
 * empty while READ_SMS is not granted.
 */
public class PrimaryMessageView extends RecyclerView {

    /**
     * This is the adapter's own backing list, so readInbox changes it in place and never replaces
     * it.
     */
    private final List<TextPair> messages;

    /**
     * The constructor is private, so create is the only way to build the page, and it always makes
     * a first read.
     */
    private PrimaryMessageView(Context context, final List<TextPair> messages) {
        super(context);
        this.messages = messages;
        setLayoutManager(new LinearLayoutManager(context));
        setAdapter(new BaseRecyclerAdapter(messages, android.R.layout.simple_list_item_2) {
            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                final TextView sender = ((ViewHolder) holder).findView(android.R.id.text1);
                sender.setText(messages.get(position).getFirst());
                final TextView text = ((ViewHolder) holder).findView(android.R.id.text2);
                text.setText(messages.get(position).getSecond());
            }
        });
    }

    public static View create(Context context, List<TextPair> messages) {
        final PrimaryMessageView view = new PrimaryMessageView(context, messages);
        view.readInbox();
        return view;
    }

    /**
     * Reads the inbox again into the list when READ_SMS is granted.
     */
    public void readInbox() {
        // Without the permission the method returns before clearing, so any rows already read stay
        // on screen.
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED)
            return;
        // Clearing first means a repeated read replaces the rows and does not add them a second
        // time.
        messages.clear();
        // The projection is ADDRESS then BODY, which is why the loop reads column 0 as the sender
        // and column 1 as the text.
        final Cursor cursor = getContext().getContentResolver().query(Telephony.Sms.Inbox.CONTENT_URI,
                new String[]{Telephony.Sms.Inbox.ADDRESS, Telephony.Sms.Inbox.BODY}, null, null,
                Telephony.Sms.Inbox.DEFAULT_SORT_ORDER);
        // The resolver may return null; the list then stays empty, and the adapter is still
        // notified so old rows disappear.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                final TextPair message = new TextPair();
                message.setFirst(cursor.getString(0));
                message.setSecond(cursor.getString(1));
                messages.add(message);
            }
            cursor.close();
        }
        // The whole list is redrawn because the read can change any number of rows.
        getAdapter().notifyDataSetChanged();
    }

}
