/*
 * Base RecyclerView adapter. A MultiItemType decides each item's view type, layout and holder;
 * onCreateViewHolder inflates the layout and attaches a click listener bound to the new holder,
 * and onBindViewHolder passes each item to the subclass's convert. The list helpers change the
 * shared items list under the adapter's lock. The add, remove, set and replace variants then call
 * notifyDataSetChanged, while the append, clear, removeAt, remove and setAt variants leave
 * notification to the caller. setItemsWithDiff replaces the contents and dispatches fine-grained
 * updates instead.
 */
package com.alibaba.ailabs.gma.baserecyclerview.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

// 封装每个Item的录入View,点击监听事件

/**
 * Abstract RecyclerView adapter holding a list of items, with helpers that change the list and notify, and item
 * click callbacks.
 */
public abstract class BaseAdapter<T> extends RecyclerView.Adapter<BaseAdapterHelper> {

    /**
     * setItemsWithDiff uses this one test both for item identity and for content equality.
     */
    public interface DiffCallback<T> {

        boolean isEqual(T oldItem, T newItem);
    }

    public interface OnItemClickListener {

        void onItemClick(View v, int pos);
    }

    protected static final String TAG = "BaseAdapter";

    /**
     * Set through setOnItemClickListener and read by each item view's click listener at click
     * time.
     */
    private OnItemClickListener itemClickListener = null;
    private MultiItemType<T> itemType;
    /**
     * Holds the caller's list itself, or a new list when null was passed, so it is never null
     * after construction. Changes made here are visible in the caller's list, and the reverse.
     */
    protected final List<T> items;

    protected final Context context;

    /**
     * @param context context
     * @param multiItemType support multi items type, must not be null.
     * @param items items
     */
    public BaseAdapter(Context context, MultiItemType<T> multiItemType, List<T> items) {
        // multiItemType is stored unchecked, and onCreateViewHolder dereferences it.
        this.context = context;
        this.items = items == null ? new ArrayList<T>() : items;
        itemType = multiItemType;

    }

    /**
     * One layout for every item: the view type is always 0, and a plain BaseAdapterHelper wraps
     * each inflated view.
     */
    public BaseAdapter(Context context, @LayoutRes final int layoutId, List<T> items) {
        this.context = context;
        this.items = items == null ? new ArrayList<T>() : items;
        MultiItemType<T> multiItemType = new MultiItemType<T>() {
            @Override
            public int getLayoutId(int viewType) {
                return layoutId;
            }

            @Override
            public int getViewType(int pos, T item) {
                return 0;
            }

            @Override
            public BaseAdapterHelper createViewHolder(View itemView, int viewType) {
                return new BaseAdapterHelper(itemView);
            }
        };
        itemType = multiItemType;
    }

    /**
     * Creates each holder by reflection through a public (Context, View) constructor of
     * holderClass. A class without one, BaseAdapterHelper itself included, since it only has
     * (View), fails inside createViewHolder with a RuntimeException.
     */
    public BaseAdapter(Context context, @LayoutRes final int layoutId,
        final Class<? extends BaseAdapterHelper> holderClass, List<T> items) {
        this.context = context;
        this.items = items == null ? new ArrayList<T>() : items;
        MultiItemType<T> multiItemType = new MultiItemType<T>() {
            @Override
            public int getLayoutId(int viewType) {
                return layoutId;
            }

            @Override
            public int getViewType(int pos, T item) {
                return 0;
            }

            @Override
            public BaseAdapterHelper createViewHolder(View itemView, int viewType) {
                try {
                    Constructor<? extends BaseAdapterHelper> constructor = holderClass.getConstructor(Context.class,
                        View.class);
                    return constructor.newInstance(itemView.getContext(), itemView);
                } catch (Exception e1) {
                    e1.printStackTrace();
                    throw new RuntimeException("new holder instance error.");
                }
            }
        };

        itemType = multiItemType;
    }

    public void addItem(T item) {
        appendItem(item);
        notifyDataSetChanged();
    }

    public void addItems(List<T> items) {
        appendAll(items);
        notifyDataSetChanged();
    }

    /**
     * Does not notify the RecyclerView. A null list makes addAll throw.
     */
    public void appendAll(List<T> items) {
        synchronized (this) {
            if ( this.items != null ) {
                this.items.addAll(items);
            }
        }
    }

    public void appendItem(T item) {
        synchronized (this) {
            if ( this.items != null ) {
                this.items.add(item);
            }
        }
    }

    /**
     * clean all items
     */
    public void clear() {
        clearItems();
        notifyDataSetChanged();
    }

    public void clearItems() {
        synchronized (this) {
            if ( this.items != null ) {
                this.items.clear();
            }
        }
    }

    public boolean containsItem(T item) {
        synchronized (this) {
            if ( this.items == null || item == null ) {
                return false;
            }
            return this.items.contains(item);
        }
    }

    /**
     * Positions at or past the end give null, while a negative position makes List.get throw.
     */
    public T getItem(int pos) {
        synchronized (this) {
            if ( this.items == null ) {
                return null;
            }
            if ( pos >= this.items.size() ) {
                return null;
            }
            return this.items.get(pos);
        }
    }

    @Override
    public synchronized int getItemCount() {
        return this.items != null ? this.items.size() : 0;
    }

    /**
     * Asks the MultiItemType with the item at that position, which is null when the position is
     * past the end.
     */
    @Override
    public int getItemViewType(int position) {
        if ( null != itemType ) {
            return itemType.getViewType(position, getItem(position));
        }
        return super.getItemViewType(position);
    }

    protected abstract void convert(BaseAdapterHelper helper, T item);

    // item 动态插拔时调用,用于RecyclerView item刷新效果
    public void setItemsWithDiff(List<T> items, final DiffCallback<T> callback) {
        final List<T> oldItems = new ArrayList<>(this.items);
        this.items.clear();
        this.items.addAll(items);
        DiffUtil.DiffResult result = DiffUtil.calculateDiff(new DiffUtil.Callback() {
            @Override
            public boolean areContentsTheSame(int oldPos, int newPos) {
                return callback.isEqual(oldItems.get(oldPos), BaseAdapter.this.items.get(newPos));
            }

            @Override
            public boolean areItemsTheSame(int oldPos, int newPos) {
                return callback.isEqual(oldItems.get(oldPos), BaseAdapter.this.items.get(newPos));
            }

            @Override
            public int getNewListSize() {
                return BaseAdapter.this.items.size();
            }

            @Override
            public int getOldListSize() {
                return oldItems.size();
            }
        });
        result.dispatchUpdatesTo(this);
    }

    public int indexOfItem(T item) {
        synchronized (this) {
            if ( this.items == null || item == null ) {
                return -1;
            }
            return this.items.indexOf(item);
        }
    }

    @Override
    public void onBindViewHolder(BaseAdapterHelper holder, int pos) {
        // convert receives null when pos is past the end of the list.
        convert(holder, getItem(pos));
    }

    @Deprecated
    public void onItemClicked(View itemView) {
    }

    /**
     * The listener is created and attached before the holder exists and is given the holder
     * afterwards. Until then, onClick sees a null holder and does nothing.
     */
    @Override
    public BaseAdapterHelper onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        int layoutId = itemType.getLayoutId(viewType);
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        View itemView = inflater.inflate(layoutId, viewGroup, false);
        MyItemOnClickListener listener = new MyItemOnClickListener();
        itemView.setOnClickListener(listener);
        listener.holder = itemType.createViewHolder(itemView, viewType);
        return listener.holder;
    }

    @Override
    public void onViewAttachedToWindow(BaseAdapterHelper holder) {
        super.onViewAttachedToWindow(holder);
        holder.onViewAttachedToWindow();
    }

    @Override
    public void onViewDetachedFromWindow(BaseAdapterHelper holder) {
        super.onViewDetachedFromWindow(holder);
        holder.onViewDetachedFromWindow();
    }

    /**
     * Negative positions are ignored, but a position past the end makes List.remove throw. Does
     * not notify.
     */
    public void removeAt(int pos) {
        synchronized (this) {
            if ( this.items == null || pos < 0 ) {
                return;
            }
            this.items.remove(pos);
        }
    }

    public void removeItem(T item) {
        remove(item);
        notifyDataSetChanged();
    }

    public void removeItemAt(int pos) {
        removeAt(pos);
        notifyDataSetChanged();
    }

    /**
     * Removes only the first element equal to item. Does not notify.
     */
    public void remove(T item) {
        synchronized (this) {
            if ( this.items == null || item == null ) {
                return;
            }
            this.items.remove(item);
        }
    }

    /**
     * When oldItem is absent, indexOfItem gives -1, setAt ignores it, and setItem still calls
     * notifyDataSetChanged.
     */
    public void replaceItem(T oldItem, T newItem) {
        int pos = indexOfItem(oldItem);
        setItem(pos, newItem);
    }

    public void replaceItems(List<T> items) {
        clearItems();
        appendAll(items);
        notifyDataSetChanged();
    }

    /**
     * Negative positions are ignored, and a position past the end makes List.set throw. Does not
     * notify.
     */
    public void setAt(int pos, T item) {
        synchronized (this) {
            if ( this.items == null || pos < 0 ) {
                return;
            }
            this.items.set(pos, item);
        }
    }

    public void setItem(int pos, T item) {
        setAt(pos, item);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener clickListener) {
        itemClickListener = clickListener;
    }

    private class MyItemOnClickListener implements View.OnClickListener {

        BaseAdapterHelper holder;

        /**
         * Replaces the item view's plain tag with the holder's layout position, then calls the
         * registered listener, then the deprecated onItemClicked hook.
         */
        @Override
        public void onClick(final View v) {
            if ( holder != null ) {
                v.setTag(holder.getLayoutPosition());
                if ( itemClickListener != null ) {
                    itemClickListener.onItemClick(v, holder.getLayoutPosition());
                }
                onItemClicked(v);
            }
        }
    }
}
