/*
 * A Gallery subclass that moves between items on a fling by simulating a left or right D-pad key
 * press instead of letting the Gallery run its own fling, and reports selections as positions
 * wrapped by a configured size. Each constructor registers the view as its own selection listener
 * and keeps the caller's listener aside. Selections therefore arrive at onItemSelected first,
 * which forwards them, then passes the wrapped position to an attached FlowIndicator and the
 * scroll listener. Touch down and touch release toggle an InterceptView flag.
 */
package cn.com.lorvenix.android.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Gallery;

public class ViewFlow extends Gallery implements OnItemSelectedListener {
    
    public static interface InterceptView {
        
        public void setIntercepte(boolean intercept);
    }
    
    public static interface OnItemScrollListener {
        
        public void OnItemScroll(AdapterView<?> arg0, View arg1, int arg2,
                long arg3);
        
        public void scrollLeft();
        
        public void scrollRight();
    }
    
    private FlowIndicator mIndicator;
    
    private InterceptView intercepte;
    
    private OnItemScrollListener onItemScrollListener;
    
    private OnItemSelectedListener onItemSelectedListener;
    
    /**
     * Divisor for wrapping selected positions; while it is 0 every selection is reported as
     * position 0.
     */
    private int size;
    
    public ViewFlow(Context context) {
        super(context);
        // Uses the superclass setter because the override below only stores the caller's listener
        // and would never register this view with the Gallery.
        super.setOnItemSelectedListener(this);
    }
    
    public ViewFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnItemSelectedListener(this);
    }
    
    public ViewFlow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        super.setOnItemSelectedListener(this);
    }
    
    private boolean isScrollingLeft(MotionEvent e1, MotionEvent e2) {
        // True when the finger ended further right than it started, which steps toward the
        // previous (left) item.
        return e2.getX() > e1.getX();
    }
    
    public InterceptView getIntercepte() {
        return intercepte;
    }
    
    public OnItemScrollListener getOnItemScrollListener() {
        return onItemScrollListener;
    }
    
    public int getSize() {
        return size;
    }
    
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
            float velocityY) {
        int kEvent;
        if (isScrollingLeft(e1, e2)) { // Check if scrolling left
            kEvent = KeyEvent.KEYCODE_DPAD_LEFT;
            if (onItemScrollListener != null) {
                onItemScrollListener.scrollLeft();
            }
        } else { // Otherwise scrolling right
            kEvent = KeyEvent.KEYCODE_DPAD_RIGHT;
            if (onItemScrollListener != null) {
                onItemScrollListener.scrollRight();
            }
        }
        // Passes a null KeyEvent; returning true consumes the fling so the Gallery's own fling
        // handling never runs.
        onKeyDown(kEvent, null);
        return true;
    }
    
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,
            long id) {
        if (onItemSelectedListener != null) {
            onItemSelectedListener.onItemSelected(parent, view, position, id);
        }
        // For example, with size 5 and position 12, ps becomes 12 % 5 = 2.
        int ps = 0;
        if (size != 0) {
            ps = position % size;
        }
        if (mIndicator != null) {
            // The indicator receives only the wrapped position; the other three arguments are
            // always 0.
            mIndicator.onScrolled(ps, 0, 0, 0);
        }
        if (onItemScrollListener != null) {
            onItemScrollListener.OnItemScroll(parent, view, ps, id);
        }
    }
    
    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        if (onItemSelectedListener != null) {
            onItemSelectedListener.onNothingSelected(parent);
        }
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While a finger is down the InterceptView is told false, and on release or cancel it is
        // told true again; other actions leave it unchanged.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (intercepte != null) {
                    intercepte.setIntercepte(false);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (intercepte != null) {
                    intercepte.setIntercepte(true);
                }
                break;
        }
        return super.onTouchEvent(event);
    }
    
    public void setFlowIndicator(FlowIndicator flowIndicator) {
        mIndicator = flowIndicator;
        // Requires a non-null indicator, since it is dereferenced immediately to link it back to
        // this view.
        mIndicator.setViewFlow(this);
    }
    
    public void setIntercepte(InterceptView intercepte) {
        this.intercepte = intercepte;
    }
    
    public void setOnItemScrollListener(OnItemScrollListener onItemScrollListener) {
        this.onItemScrollListener = onItemScrollListener;
    }
    
    public OnItemSelectedListener setOnItemSelectedListener() {
        // Returns the caller's stored listener and changes nothing.
        return onItemSelectedListener;
    }
    
    @Override
    public void setOnItemSelectedListener(
            OnItemSelectedListener onItemSelectedListener) {
        // Only stores the listener; the Gallery keeps calling this view, which forwards to it.
        this.onItemSelectedListener = onItemSelectedListener;
    }
    
    public void setSize(int size) {
        this.size = size;
    }
    
}
