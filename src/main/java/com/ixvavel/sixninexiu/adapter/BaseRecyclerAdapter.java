package com.ixvavel.sixninexiu.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvavel.sixninexiu.holder.BaseRecyclerHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter whose subclass names the row layout, makes the row's holder and binds it; a tap
 * on a row reports its position to the item click listener.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<BaseRecyclerHolder> {

    public List<T> mDatas = new ArrayList<>();
    public OnItemClickListner onItemClickListner;

    public abstract int getLayoutId(int viewType);

    public abstract BaseRecyclerHolder getCreateViewHolder(View view, int viewType);

    public abstract void getHolder(BaseRecyclerHolder holder, int position);

    public void setData(List<T> datas) {
        mDatas = datas == null ? new ArrayList<T>() : datas;
        notifyDataSetChanged();
    }

    public void setOnItemClickListner(OnItemClickListner onItemClickListner) {
        this.onItemClickListner = onItemClickListner;
    }

    @Override
    public BaseRecyclerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(getLayoutId(viewType), parent, false);
        return getCreateViewHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(final BaseRecyclerHolder holder, int position) {
        getHolder(holder, position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListner != null) {
                    onItemClickListner.onItemClickListner(v, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    public interface OnItemClickListner {
        void onItemClickListner(View v, int position);
    }
}
