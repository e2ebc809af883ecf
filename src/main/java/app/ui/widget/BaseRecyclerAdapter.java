/*
 * Generic RecyclerView adapter in which every row inflates the same layoutId through
 * ViewHolder.create. Binding hands the holder, the item at that position and the position to the
 * subclass's convert. The item list may be null, which shows zero rows.
 */
package app.ui.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.List;

/**
 * RecyclerView适配器基类
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<ViewHolder> {

    public Context context;
    public int layoutId;
    public List<T> items = null;

    /**
     * 初始化基类
     */
    public BaseRecyclerAdapter(Context context, int layoutId, List<T> items) {
        this.context = context;
        this.layoutId = layoutId;
        this.items = items;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return ViewHolder.create(context, parent, layoutId);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        convert(holder, items.get(position), position);
    }

    /**
     * 更新视图内容
     *
     * @param holder 公共的ViewHolder
     * @param item   Adapter的泛型类型
     */
    public abstract void convert(ViewHolder holder, T item, int position);

    /**
     * Only swaps the list reference. Nothing here notifies the RecyclerView, so rows change only
     * after the caller makes its own notify call.
     */
    public void setItems(List<T> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }
}
