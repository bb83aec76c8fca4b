// Stand-in for BaseRecyclerViewAdapterHelper (com.chad.library), which no registry serves here.
package com.chad.library.adapter.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.Constructor;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView adapter over a list: each row is inflated from a layout, wrapped in the holder
 * class the subclass names (K), and filled by convert. Item clicks go to the item click listener.
 */
public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {

    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface OnItemChildClickListener {
        void onItemChildClick(BaseQuickAdapter adapter, View view, int position);
    }

    protected Context mContext;
    protected List<T> mData;
    private int mLayoutResId;
    private OnItemClickListener onItemClickListener;
    OnItemChildClickListener onItemChildClickListener;

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        mData = data == null ? new ArrayList<T>() : data;
        mLayoutResId = layoutResId;
    }

    public BaseQuickAdapter(List<T> data) {
        this(0, data);
    }

    protected abstract void convert(K helper, T item);

    public List<T> getData() {
        return mData;
    }

    /** The load-more footer's state: 0 loading, 1 no more pages (loadMoreEnd), 2 the last load failed (loadMoreFail). */
    public int loadMoreStatus;

    public void loadMoreEnd() {
        loadMoreStatus = 1;
    }

    public void loadMoreFail() {
        loadMoreStatus = 2;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        onItemChildClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /** The layout of a row of the given view type. */
    protected int getLayoutId(int viewType) {
        return mLayoutResId;
    }

    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        View view = LayoutInflater.from(mContext).inflate(getLayoutId(viewType), parent, false);
        final K holder = createViewHolder(view);
        holder.adapter = this;
        view.setOnClickListener(v -> {
            int position = holder.getAdapterPosition();
            if (onItemClickListener != null && position != RecyclerView.NO_POSITION) {
                onItemClickListener.onItemClick(BaseQuickAdapter.this, v, position);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        convert(holder, mData.get(position));
    }

    @SuppressWarnings("unchecked")
    private K createViewHolder(View view) {
        Class<?> holderClass = holderClass();
        try {
            if (holderClass.isMemberClass() && !Modifier.isStatic(holderClass.getModifiers())) {
                Constructor<?> constructor = holderClass.getDeclaredConstructor(holderClass.getEnclosingClass(), View.class);
                constructor.setAccessible(true);
                return (K) constructor.newInstance(this, view);
            }
            Constructor<?> constructor = holderClass.getDeclaredConstructor(View.class);
            constructor.setAccessible(true);
            return (K) constructor.newInstance(view);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create " + holderClass, e);
        }
    }

    /** The holder class K that the subclass gives, found from its declared type arguments. */
    private Class<?> holderClass() {
        for (Class<?> c = getClass(); c != null && c != BaseQuickAdapter.class; c = c.getSuperclass()) {
            Type type = c.getGenericSuperclass();
            if (type instanceof ParameterizedType) {
                for (Type arg : ((ParameterizedType) type).getActualTypeArguments()) {
                    if (arg instanceof Class && BaseViewHolder.class.isAssignableFrom((Class<?>) arg)) {
                        return (Class<?>) arg;
                    }
                }
            }
        }
        return BaseViewHolder.class;
    }
}
