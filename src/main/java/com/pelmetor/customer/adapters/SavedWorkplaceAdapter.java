/*
 * Shows saved workplaces in a RecyclerView and supports removing a row and putting it back. The
 * adapter keeps the caller's list itself rather than a copy, so updateAllData, removeItem and
 * restoreItem all change that same list, and each sends the matching RecyclerView notification.
 * Each row holder binds its views with ButterKnife and shows the name, the address and a default
 * tag. It forwards taps on the foreground layout to onItemClick.
 */
package com.pelmetor.customer.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelmetor.customer.R;
import com.pelmetor.customer.model.WorkplaceData;

import java.util.ArrayList;
import java.util.List;

public class SavedWorkplaceAdapter extends RecyclerView.Adapter<SavedWorkplaceAdapter.SavedWorkplaceViewHolder> {

    private Context mContext;
    /**
     * The constructor discards this empty list and puts the caller's list in its place.
     */
    private List<WorkplaceData> dataList = new ArrayList<>();

    public SavedWorkplaceAdapter(Context mContext, List<WorkplaceData> dataList) {
        this.mContext = mContext;
        // Only the reference is stored, so changes made through this adapter are visible to
        // whoever passed the list, and changes they make are visible here.
        this.dataList = dataList;
    }

    public void updateAllData(List<WorkplaceData> dataList){
        // Clearing and then copying keeps the same list object that the constructor received.
        this.dataList.clear();
        this.dataList.addAll(dataList);
        notifyDataSetChanged();
    }


    public void removeItem(int position) {
        // Positions at or past the end are ignored instead of throwing; with 3 items, position 3
        // does nothing.
        if (position < dataList.size()) {
            dataList.remove(position);
            // notify the item removed by position
            // to perform recycler view delete animations
            // NOTE: don't call notifyDataSetChanged()
            notifyItemRemoved(position);
        }
    }

    public void restoreItem(WorkplaceData item, int position) {
        // position may run from 0 to the current size. Putting back an item just removed from
        // position 2 returns it to the same place if nothing else changed in between.
        dataList.add(position, item);
        // notify item added by position
        notifyItemInserted(position);
    }

    /**
     * Does nothing here. The foreground click calls it, so a subclass that overrides it receives
     * each row tap with the item and its current position.
     */
    public void onItemClick(WorkplaceData workplaceData, int pos) {
    }

    /**
     * Does nothing here; a subclass can override it.
     */
    public void onDeleteItem(WorkplaceData workplaceData, int pos) {
    }

    @NonNull
    @Override
    public SavedWorkplaceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // parent is passed so the row gets layout params, but attachToRoot is false because
        // RecyclerView adds the row itself.
        View itemView = LayoutInflater.from(mContext)
                .inflate(R.layout.item_saved_workplace_adapter_swipe, parent, false);

        return new SavedWorkplaceViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull SavedWorkplaceViewHolder holder, int position) {
        WorkplaceData workplaceData = dataList.get(position);
        holder.bindData(position, workplaceData);
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    // inner class for viewHolder
    public class SavedWorkplaceViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.view_background)
        public RelativeLayout viewBackground;
        @BindView(R.id.distance)
        TextView distance;
        @BindView(R.id.ll_distance)
        LinearLayout llDistance;
        @BindView(R.id.tv_name)
        TextView tvName;
        @BindView(R.id.tv_adress)
        TextView tvAdress;
        @BindView(R.id.tv_default)
        TextView tvDefault;
        @BindView(R.id.view_foreground)
        public RelativeLayout viewForeground;

        /**
         * Set by bindData; the stored position is not what the click reports.
         */
        WorkplaceData workplaceData;
        int position;

        public SavedWorkplaceViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            // Set once per holder. It reports the item bound last, at the row's current place,
            // which the bind-time position may lag behind.
            viewForeground.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClick(workplaceData, getAdapterPosition());
                }
            });
        }

        public void bindData(int position, WorkplaceData workplaceData) {
            this.position = position;
            this.workplaceData = workplaceData;

            // Both branches set the visibility, so a recycled holder that showed the tag for a
            // default workplace hides it when rebound to a non-default one.
            if(workplaceData.isThisDefault()){
                tvDefault.setVisibility(View.VISIBLE);
            } else {
                tvDefault.setVisibility(View.GONE);
            }
            tvName.setText(workplaceData.getLocationName());
            tvAdress.setText(workplaceData.getLocationAddress());
        }
    }
}
