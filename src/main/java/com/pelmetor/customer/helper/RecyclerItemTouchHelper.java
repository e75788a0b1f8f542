/*
 * ItemTouchHelper drives the swipe through these callbacks, and each one hands ItemTouchUIUtil the
 * holder's foreground view instead of the whole row. onSelectedChanged lifts that view,
 * onChildDraw moves it by dX and dY, clearView resets it when the gesture ends, and onSwiped
 * forwards the result.
 */
package com.pelmetor.customer.helper;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;

import com.pelmetor.customer.adapters.SavedWorkplaceAdapter;

/**
 * Swipes a saved workplace row: only its viewForeground moves, uncovering viewBackground, and a
 * finished swipe goes to the listener with the row's adapter position.
 */
public class RecyclerItemTouchHelper extends ItemTouchHelper.SimpleCallback {

    private RecyclerItemTouchHelperListener listener;

    public RecyclerItemTouchHelper(int dragDirs, int swipeDirs, RecyclerItemTouchHelperListener listener) {
        super(dragDirs, swipeDirs);
        this.listener = listener;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        return true;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // ItemTouchHelper passes null here when a gesture ends, and foreground's cast must not run
        // on null.
        if (viewHolder != null) {
            getDefaultUIUtil().onSelected(foreground(viewHolder));
        }
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                            float dX, float dY, int actionState, boolean isCurrentlyActive) {
        getDefaultUIUtil().onDraw(c, recyclerView, foreground(viewHolder), dX, dY, actionState, isCurrentlyActive);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        getDefaultUIUtil().clearView(foreground(viewHolder));
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // The position is read when the swipe completes; it is RecyclerView.NO_POSITION (-1) if
        // the row's data changed before the next layout.
        listener.onSwiped(viewHolder, direction, viewHolder.getAdapterPosition());
    }

    /**
     * The cast means this helper can only be attached to a list whose holders are
     * SavedWorkplaceViewHolder; any other holder throws ClassCastException.
     */
    private View foreground(RecyclerView.ViewHolder viewHolder) {
        return ((SavedWorkplaceAdapter.SavedWorkplaceViewHolder) viewHolder).viewForeground;
    }

    public interface RecyclerItemTouchHelperListener {
        void onSwiped(RecyclerView.ViewHolder viewHolder, int direction, int position);
    }
}
