/*
 * RecyclerView holder for one inflated item view that caches child views by id in a SparseArray,
 * so findView calls findViewById at most once for each id it finds. setText and setOnClickListener
 * go through that cache and return the holder, so calls chain inside an adapter's convert.
 */
package app.ui.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 适配器上的ViewHolder
 */

public class ViewHolder extends RecyclerView.ViewHolder {
    /**
     * 控件集合，查找控件时不需要每次都findViewById
     */
    public SparseArray<View> views;

    public View rootView;

    /**
     * 构造ViewHolder
     *
     * @param rootView 列表中每个Item的父容器（布局）
     */
    public ViewHolder(Context context, View rootView, ViewGroup parent) {
        super(rootView);
        this.rootView = rootView;
        this.views = new SparseArray<>();
    }

    /**
     * 创建一个ViewHolder
     *
     * @param context  上下文
     * @param parent   每个Item的父容器（布局）
     * @param layoutId Item的布局Id
     * @return ViewHolder对象
     */
    public static ViewHolder create(Context context, ViewGroup parent, int layoutId) {
        // attachToRoot is false, so the parent supplies layout params while RecyclerView attaches
        // the view itself.
        View itemView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        return new ViewHolder(context, itemView, parent);
    }

    /**
     * 获取控件实例
     *
     * @param id 控件的Id
     * @param <T> 控件的类
     * @return 控件
     */
    public <T extends View> T findView(int id) {
        View view = views.get(id);
        // An id missing from the layout caches null, so it is looked up again on every call.
        if (view == null) {
            view = rootView.findViewById(id);
            views.put(id, view);
        }
        // Unchecked cast: the target type comes from the caller, so a mismatch surfaces as
        // ClassCastException where the result is used.
        return (T) view;
    }

    public ViewHolder setText(int viewId, String text) {
        TextView textView = findView(viewId);
        textView.setText(text);
        return this;
    }


    public ViewHolder setOnClickListener(int viewId, View.OnClickListener listener) {
        findView(viewId).setOnClickListener(listener);
        return this;
    }
}
