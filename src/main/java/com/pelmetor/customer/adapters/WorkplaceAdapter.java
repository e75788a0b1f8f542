/*
 * Shows WorkplaceData rows in a RecyclerView, each with its name and address. The adapter reads
 * straight from the list it was given, and updateAllData refills that same list in place, then
 * redraws every row. Each holder remembers the item and position last bound to it. Its click
 * listener is set once at creation, so a click reports whatever row the holder currently shows to
 * onItemClick.
 */
package com.pelmetor.customer.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelmetor.customer.R;
import com.pelmetor.customer.model.WorkplaceData;

import java.util.List;

/**
 * Lists workplaces found nearby or by search. Item clicks go through the empty onItemClick hook,
 * which a subclass overrides.
 */
public class WorkplaceAdapter extends RecyclerView.Adapter<WorkplaceAdapter.WorkplaceViewHolder> {

    private Context mContext;
    private List<WorkplaceData> dataList;

    public WorkplaceAdapter(Context mContext, List<WorkplaceData> dataList) {
        this.mContext = mContext;
        this.dataList = dataList;
    }

    /**
     * Clears the list object passed to the constructor and refills it, so a caller that still
     * holds that list sees the change too. The argument must be a different list object, since the
     * clear runs before the copy.
     */
    public void updateAllData(List<WorkplaceData> dataList) {
        this.dataList.clear();
        this.dataList.addAll(dataList);
        notifyDataSetChanged();
    }

    public void onItemClick(WorkplaceData workplaceData, int pos) {
    }

    @NonNull
    @Override
    public WorkplaceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_workplace, parent, false);
        return new WorkplaceViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull WorkplaceViewHolder holder, int position) {
        holder.bindData(position, dataList.get(position));
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public class WorkplaceViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_name)
        TextView tvName;
        @BindView(R.id.tv_adress)
        TextView tvAdress;

        /**
         * bindData rewrites these each time the holder is reused; the click listener reads them at
         * click time instead of capturing them.
         */
        WorkplaceData workplaceData;
        int position;

        public WorkplaceViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClick(workplaceData, position);
                }
            });
        }

        public void bindData(int position, WorkplaceData workplaceData) {
            this.position = position;
            this.workplaceData = workplaceData;
            tvName.setText(workplaceData.getLocationName());
            tvAdress.setText(workplaceData.getLocationAddress());
        }
    }
}
