/*
 * Turns touches on a RecyclerView into item click and long-click callbacks for one
 * ItemClickListener. A GestureDetector reads the intercepted events. A single tap up makes
 * onInterceptTouchEvent report onItemClick for the child under the touch, and a long press finds
 * its child itself and reports onItemLongClick. Interception always returns false, so the
 * RecyclerView and its items still receive every touch.
 */
package com.brirabex.changebg.view.item;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class RecyclerItemTouchListener implements RecyclerView.OnItemTouchListener {

    private ItemClickListener listener;
    private GestureDetector gestureDetector;

    public RecyclerItemTouchListener(final Context context, final RecyclerView recyclerView, ItemClickListener listener) {
        this.listener = listener;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Returning true on tap up is what lets onInterceptTouchEvent recognise a click.
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (child != null && listener != null){
                    listener.onItemLongClick(child, recyclerView.getChildAdapterPosition(child));
                }
            }
        });
    }


    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        View child = rv.findChildViewUnder(e.getX(), e.getY());
        // The checks short-circuit, so the detector sees only events that land on a child while a
        // listener is set.
        if(child != null && listener!=null && gestureDetector.onTouchEvent(e)){
            listener.onItemClick(child,rv.getChildAdapterPosition(child));
        }
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {

    }

    public interface ItemClickListener{
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    /**
     * Empty defaults so callers override only the callback they need.
     */
    public static abstract class SimpleItemClickListener implements ItemClickListener{

        @Override
        public void onItemClick(View itemView, int position) {

        }

        @Override
        public void onItemLongClick(View itemView, int position) {

        }
    }
}
