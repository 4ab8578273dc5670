package com.auth.app16.cores.almost.basic;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.auth.app16.libls.adapter.BaseQuickAdapter;
import com.auth.app16.libls.adapter.viewholder.BaseViewHolder;

import java.util.List;

/**
 * Multi-type adapter: each row's view type comes from getItemType, and the provider registered for
 * that type inflates, binds and handles child clicks of the row.
 */
public abstract class JinBaseProviderMultiAdapter<T, VH extends BaseViewHolder> extends BaseQuickAdapter<T, VH> {
    private final SparseArray<JinBaseItemProvider<T, VH>> providers = new SparseArray<>();
    private Fragment attachFragment;

    public JinBaseProviderMultiAdapter(List<T> data) {
        super(0, data);
    }

    /** View type of the item at this data position; a provider must be registered for it. */
    protected abstract int getItemType(List<T> data, int position);

    /** Registers a provider under its getItemViewType(); a later one for the same type replaces it. */
    public void addItemProvider(JinBaseItemProvider<T, VH> provider) {
        provider.setAdapter(this);
        providers.put(provider.getItemViewType(), provider);
    }

    /** The fragment hosting the list, which providers use to size their popups; may be null. */
    public Fragment getAttachFragment() {
        return attachFragment;
    }

    public void setAttachFragment(Fragment attachFragment) {
        this.attachFragment = attachFragment;
    }

    private JinBaseItemProvider<T, VH> requireProvider(int viewType) {
        JinBaseItemProvider<T, VH> provider = providers.get(viewType);
        if (provider == null) {
            throw new IllegalStateException("No item provider for view type " + viewType);
        }
        return provider;
    }

    @Override
    protected int getDefItemViewType(int position) {
        return getItemType(getData(), position);
    }

    @Override
    protected VH onCreateDefViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(requireProvider(viewType).getLayoutId(), parent, false);
        return createBaseViewHolder(view);
    }

    /**
     * Sends taps on the provider's child click ids to its onChildClick with the row's item.
     */
    @Override
    protected void onItemViewHolderCreated(VH holder, int viewType) {
        JinBaseItemProvider<T, VH> provider = requireProvider(viewType);
        for (int id : provider.getChildClickViewIds()) {
            View child = holder.itemView.findViewById(id);
            if (child == null) {
                continue;
            }
            child.setOnClickListener(v -> {
                int position = dataPosition(holder);
                if (position >= 0 && position < getData().size()) {
                    provider.onChildClick(holder, v, getItem(position), position);
                }
            });
        }
    }

    @Override
    protected void convert(VH holder, T item) {
        requireProvider(holder.getItemViewType()).convert(holder, item);
    }

    @Override
    public void onViewAttachedToWindow(VH holder) {
        super.onViewAttachedToWindow(holder);
        JinBaseItemProvider<T, VH> provider = providers.get(holder.getItemViewType());
        if (provider != null) {
            provider.onViewAttachedToWindow(holder);
        }
    }
}
