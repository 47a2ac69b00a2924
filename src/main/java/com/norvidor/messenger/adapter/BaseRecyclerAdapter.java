package com.norvidor.messenger.adapter;

import android.support.v4.util.SparseArrayCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Wraps the caller's list without copying it. Changes the caller makes to the list show up here
 * after a notify call.
 */
public abstract class BaseRecyclerAdapter extends RecyclerView.Adapter {

    private OnItemClickListener itemClickListener;
    private OnItemLongClickListener itemLongClickListener;
    private ViewTypeProvider viewTypeProvider;

    private int layoutRes;
    private final List<?> items;

    /**
     * @param collection {@link List} object which contains list of items to be set
     * @param layoutRes  item layout resource
     */
    protected BaseRecyclerAdapter(List<?> collection, int layoutRes) {
        this.layoutRes = layoutRes;
        this.items = collection;
    }

    /**
     * set listener to item view
     *
     * @param viewHolder    {@link ViewHolder} just made
     */
    private void setupListeners(final ViewHolder viewHolder) {
        // Listeners are attached once, when the holder is created. Setting a listener later does
        // not reach holders that already exist.
        if (itemClickListener != null)
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    itemClickListener.onItemClick(viewHolder.itemView, viewHolder.getAdapterPosition());
                }
            });
        if (itemLongClickListener != null)
            viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    itemLongClickListener.onItemLongClick(viewHolder.itemView, viewHolder.getAdapterPosition());
                    return true;
                }
            });
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    /**
     * Ids equal positions, so an item's id changes when items are inserted or removed before it.
     */
    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Without a provider every item gets the default type. With a provider, the returned type
        // is also used as the layout resource id in newViewHolder.
        return viewTypeProvider != null ? viewTypeProvider.getViewType(position) : super.getItemViewType(position);
    }

    /**
     * Creates new ViewHolder for item view
     *
     * @param parent   parent {@link ViewGroup} for inflating
     * @param viewType viewType, which is always set to 0 if there's no
     *                 {@link #viewTypeProvider} been set.
     */
    public final ViewHolder newViewHolder(ViewGroup parent, int viewType) {
        // xml layout resource for current item type
        int xml = viewTypeProvider == null ? layoutRes : viewType;

        ViewHolder viewHolder = new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(xml, parent, false));
        setupListeners(viewHolder);
        return viewHolder;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return newViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        bind((ViewHolder) holder, position, payloads);
    }

    /**
     * bind viewholder to a specific item;
     * no payload supported
     *
     * @param viewHolder viewholder for this item
     * @param i          index of item
     * @param payloads   extra payload
     */
    public void bind(ViewHolder viewHolder, int i, List<Object> payloads) {
        // Only a full bind reaches onBindViewHolder(holder, position). Binds that carry a payload
        // do nothing.
        if (payloads.isEmpty())
            onBindViewHolder(viewHolder, i);
    }

    /**
     * set callback for item click events
     *
     * @param listener see {@link OnItemClickListener}
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * callback interface on item click
     * <p>
     * see {@link #setOnItemClickListener(OnItemClickListener)}
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int index);
    }

    /**
     * callback interface on item long click events
     */
    public interface OnItemLongClickListener {
        void onItemLongClick(View view, int index);
    }

    /**
     * interface with multiple item view layouts of the adapter
     */
    public interface ViewTypeProvider {
        int getViewType(int i);
    }

    /**
     * custom {@link RecyclerView.ViewHolder} with a cached <code>findViewById()</code>
     */
    protected static final class ViewHolder extends RecyclerView.ViewHolder {
        // our views
        private SparseArrayCompat<View> views = new SparseArrayCompat<>();

        private ViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * a <code>findViewById()</code> function with cache
         *
         * @param id view id resource
         */
        public <T extends View> T findView(int id) {
            // A miss falls back to findViewById and stores the result. An id that is not in the
            // item view stores null, so it is searched again on every call.
            View view = views.get(id);
            if (view == null) {
                view = itemView.findViewById(id);
                views.put(id, view);
            }
            // Unchecked cast: if T does not match the view's real class, a ClassCastException is
            // thrown at the caller's assignment.
            return (T) view;
        }
    }

}
