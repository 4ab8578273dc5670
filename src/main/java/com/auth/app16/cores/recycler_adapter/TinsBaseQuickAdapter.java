/*
 * Base RecyclerView adapter for items of type T, built on BaseQuickAdapter with
 * TinsBaseViewHolder. Both constructors register the adapter as its own grid span lookup, so under
 * a GridLayoutManager fixed view types fill a whole row. The module interfaces are met by
 * factories that wrap the given adapter in a new module. Subclasses bind rows by overriding
 * convert.
 */
package com.auth.app16.cores.recycler_adapter;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.auth.app16.libls.adapter.BaseQuickAdapter;
import com.auth.app16.libls.adapter.listener.GridSpanSizeLookup;
import com.auth.app16.libls.adapter.module.BaseDraggableModule;
import com.auth.app16.libls.adapter.module.BaseLoadMoreModule;
import com.auth.app16.libls.adapter.module.BaseUpFetchModule;
import com.auth.app16.libls.adapter.module.DraggableModule;
import com.auth.app16.libls.adapter.module.LoadMoreModule;
import com.auth.app16.libls.adapter.module.UpFetchModule;

import java.util.List;

/**
 * 适配器父类
 */
public class TinsBaseQuickAdapter<T> extends BaseQuickAdapter<T, TinsBaseViewHolder>
        implements GridSpanSizeLookup, LoadMoreModule, UpFetchModule, DraggableModule {
    public TinsBaseQuickAdapter(int layoutId) {
        super(layoutId);
        setGridSpanSizeLookup(this);
    }

    public TinsBaseQuickAdapter(int layoutResId, List<T> data) {
        super(layoutResId, data);
        setGridSpanSizeLookup(this);
    }

    @Override
    protected void convert(TinsBaseViewHolder helper, T item) {

    }

    @Override
    public void onViewAttachedToWindow(TinsBaseViewHolder holder) {
        super.onViewAttachedToWindow(holder);
    }

    @Override
    public int getSpanSize(GridLayoutManager gridLayoutManager, int viewType, int position) {
        // Example: with a span count of 3, a fixed view type returns 3 and takes the full row,
        // while any other type returns 1 and fills one column.
        return isFixedViewType(viewType) ? gridLayoutManager.getSpanCount() : 1;
    }

    public boolean isOnFixedViewType(int viewType) {
        return isFixedViewType(viewType);
    }

    public RecyclerView getJssRecyclerView() {
        return super.getRecyclerView();
    }

    @Override
    public BaseUpFetchModule addUpFetchModule(BaseQuickAdapter<?, ?> baseQuickAdapter) {
        return new BaseUpFetchModule(baseQuickAdapter);
    }

    @Override
    public BaseLoadMoreModule addLoadMoreModule(BaseQuickAdapter<?, ?> baseQuickAdapter) {
        return new BaseLoadMoreModule(baseQuickAdapter);
    }

    @Override
    public BaseDraggableModule addDraggableModule(BaseQuickAdapter<?, ?> baseQuickAdapter) {
        return new BaseDraggableModule(baseQuickAdapter);
    }


    /**
     * 清空数据
     */
    public void clears() {
        // getData must return a mutable list; every row is refreshed after the list is emptied.
        getData().clear();
        notifyDataSetChanged();
    }
}
