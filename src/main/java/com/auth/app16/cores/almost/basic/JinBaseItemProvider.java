package com.auth.app16.cores.almost.basic;

import android.content.Context;
import android.view.View;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;

import com.auth.app16.libls.adapter.viewholder.BaseViewHolder;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Layout, binding and child clicks of one view type in a JinBaseProviderMultiAdapter. Written in
 * Java so Kotlin subclasses override getLayoutId()/getItemViewType() as functions and read the
 * adapter as getAdapter() or adapter.
 */
public abstract class JinBaseItemProvider<T, VH extends BaseViewHolder> {
    private final Set<Integer> childClickViewIds = new LinkedHashSet<>();
    private JinBaseProviderMultiAdapter<T, VH> adapter;

    /** View type this provider handles; rows whose getItemType matches come here. */
    public abstract int getItemViewType();

    /** Row layout of this view type. */
    @LayoutRes
    public abstract int getLayoutId();

    /** Binds one item to its row. */
    public abstract void convert(VH helper, T item);

    /**
     * Called when a child registered with addChildClickViewIds is tapped; position is the data
     * position.
     */
    public void onChildClick(BaseViewHolder helper, View view, T data, int position) {
    }

    /** Called when one of this provider's rows is attached to the window. */
    public void onViewAttachedToWindow(VH holder) {
    }

    /** Registers child ids whose taps go to onChildClick. */
    public void addChildClickViewIds(@IdRes int... ids) {
        for (int id : ids) {
            childClickViewIds.add(id);
        }
    }

    /** The ids registered with addChildClickViewIds. */
    public Set<Integer> getChildClickViewIds() {
        return childClickViewIds;
    }

    /** The adapter this provider was added to, or null before addItemProvider. */
    public JinBaseProviderMultiAdapter<T, VH> getAdapter() {
        return adapter;
    }

    void setAdapter(JinBaseProviderMultiAdapter<T, VH> adapter) {
        this.adapter = adapter;
    }

    /** Context of the adapter's RecyclerView, or null while the adapter is not attached. */
    public Context getContext() {
        return adapter == null ? null : adapter.getContext();
    }
}
