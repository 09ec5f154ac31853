/*
 * An expandable list that keeps a header view pinned at the top for the group currently scrolled
 * under it. The adapter must implement PinnedExpandableListViewAdapter: for the first visible
 * position it decides whether the header is hidden, shown or being pushed up, and it fills in the
 * header's content. configureHeaderView applies that decision on every scroll and layout, and
 * dispatchDraw paints the header over the rows. Touches on the header are taken from the list and
 * turned into a header click, which by default collapses the group. Scroll events are forwarded to
 * an outside listener, and empty views are handed to a wrapping pull-to-refresh layout.
 */
package cn.com.lorvenix.android.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import cn.com.lorvenix.R;
import cn.com.lorvenix.android.ui.view.internal.EmptyViewMethodAccessor;

public class PinnedExpandableListView extends ExpandableListView implements AbsListView.OnScrollListener, EmptyViewMethodAccessor
{
    /**
     * The adapter reports a header state for a group/child position and fills in the header view,
     * using an alpha from 0 to 255 for fading.
     */
    public interface PinnedExpandableListViewAdapter
    {

        public static final int PINNED_HEADER_GONE = 0;
        public static final int PINNED_HEADER_VISIBLE = 1;
        /**
         * PUSHED_UP means the next group is approaching, so the header slides up by the overlap
         * and fades.
         */
        public static final int PINNED_HEADER_PUSHED_UP = 2;

        public int getPinnedHeaderState( int groupPosition, int childPosition );

        public void configurePinnedHeader( View headerView, int groupPosition, int childPosition, int alpha );
    }

    private static final int MAX_ALPHA = 255;
    /**
     * The largest movement in pixels on each axis, between down and up, that still counts as a
     * header tap.
     */
    private static final float FINGER_WIDTH = 20.0f;

    private PinnedExpandableListViewAdapter mAdapter;
    private View mHeaderView;
    private boolean mHeaderVisible;

    private int mHeaderViewWidth;
    private int mHeaderViewHeight;

    private OnScrollListener mOnScrollListener;

    /**
     * The header state from the previous layout, or -1 before the first one; onLayout uses it to
     * re-lay out the header only when the state changes.
     */
    private int mOldState = -1;
    private OnClickListener mPinnedHeaderClickLisenter;

    private PullToRefreshAdapterViewBase<ExpandableListView> emptyLayout;

    private float mDownX;
    private float mDownY;

    public PinnedExpandableListView( Context context, AttributeSet attrs )
    {
        super(context, attrs);
        // Registered through super because this class overrides setOnScrollListener to only store
        // an outside listener, yet the list must receive scroll callbacks itself to move the
        // header.
        super.setOnScrollListener(this);
        LinearLayout header = (LinearLayout) inflate(context, R.layout.item_area_list_copy, null);
        header.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
                                                LayoutParams.WRAP_CONTENT));
        // The default header click collapses the group of the first visible row, which is the
        // group whose header is pinned.
        setOnPinnedHeaderClickLisenter(new OnClickListener()
        {

            public void onClick( View v )
            {
                long position = getExpandableListPosition(getFirstVisiblePosition());
                int groupPosition = ExpandableListView.getPackedPositionGroup(position);
                collapseGroup(groupPosition);
                
            }
        });
        setPinnedHeaderView(header);
    }

    public void setPinnedHeaderView( View view )
    {
        mHeaderView = view;
        if( mHeaderView != null )
        {
            // The fading edge is turned off while a header is set; requestLayout gets the new
            // header measured.
            setFadingEdgeLength(0);
        }
        requestLayout();
    }

    @Override
    public void setAdapter( ExpandableListAdapter adapter )
    {
        super.setAdapter(adapter);
        // Because of this cast, any adapter passed here must also implement
        // PinnedExpandableListViewAdapter, otherwise a ClassCastException is thrown.
        mAdapter = (PinnedExpandableListViewAdapter) adapter;
    }

    @Override
    protected void dispatchDraw( Canvas canvas )
    {
        super.dispatchDraw(canvas);
        if( mHeaderVisible )
        {
            // The header is drawn after the rows so it covers them; it is not added as a child,
            // only measured, laid out and drawn by hand.
            drawChild(canvas, mHeaderView, getDrawingTime());
        }
    }

    @Override
    protected void onLayout( boolean changed, int l, int t, int r, int b )
    {
        super.onLayout(changed, l, t, r, b);
        long flatPos = getExpandableListPosition(getFirstVisiblePosition());
        int groupPosition = ExpandableListView.getPackedPositionGroup(flatPos);
        int childPosition = ExpandableListView.getPackedPositionChild(flatPos);
        // Without an adapter the old state is reused, so the header is not laid out here, and
        // configureHeaderView returns early as well.
        int state = mAdapter == null ? mOldState : mAdapter.getPinnedHeaderState(groupPosition, childPosition);
        if( mHeaderView != null && mAdapter != null && state != mOldState )
        {
            mOldState = state;
            mHeaderView.layout(0, 0, mHeaderViewWidth, mHeaderViewHeight);
        }

        configureHeaderView(groupPosition, childPosition);
    }

    public void configureHeaderView( int groupPosition, int childPosition )
    {
        if( mHeaderView == null || mAdapter == null )
        {
            return;
        }

        int state = mAdapter.getPinnedHeaderState(groupPosition, childPosition);
        switch(state)
        {
            case PinnedExpandableListViewAdapter.PINNED_HEADER_GONE: {
                mHeaderVisible = false;
                break;
            }

            case PinnedExpandableListViewAdapter.PINNED_HEADER_VISIBLE: {
                mAdapter.configurePinnedHeader(mHeaderView, groupPosition, childPosition, MAX_ALPHA);
                mHeaderView.layout(0, 0, mHeaderViewWidth, mHeaderViewHeight);
                mHeaderVisible = true;
                break;
            }

            case PinnedExpandableListViewAdapter.PINNED_HEADER_PUSHED_UP: {
                // The pushed-up offset comes from the bottom of the first on-screen row. Example:
                // a header 60 high and a row bottom of 45 give y -15 and alpha 255*45/60 = 191, so
                // the header shifts 15 pixels up and partly fades. Once the bottom is at least 60,
                // y is 0 and alpha is 255. With no first child, the header's visibility is left as
                // it was.
                View firstView = getChildAt(0);
                if( firstView != null )
                {
                    int bottom = firstView.getBottom();
                    int headerHeight = mHeaderView.getHeight();
                    int y;
                    int alpha;
                    if( bottom < headerHeight )
                    {
                        y = ( bottom - headerHeight );
                        alpha = MAX_ALPHA * ( headerHeight + y ) / headerHeight;
                    }
                    else
                    {
                        y = 0;
                        alpha = MAX_ALPHA;
                    }
                    mAdapter.configurePinnedHeader(mHeaderView, groupPosition, childPosition, alpha);
                    // Lays out the header only when its offset has changed, rather than on every
                    // scroll step.
                    if( mHeaderView.getTop() != y )
                    {
                        mHeaderView.layout(0, y, mHeaderViewWidth, mHeaderViewHeight + y);
                    }
                    mHeaderVisible = true;
                }
                break;
            }
        }
    }

    @Override
    protected void onMeasure( int widthMeasureSpec, int heightMeasureSpec )
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if( mHeaderView != null )
        {
            // The header is measured with the list's own specs after the list itself, and its size
            // is cached for layout, drawing and hit testing.
            measureChild(mHeaderView, widthMeasureSpec, heightMeasureSpec);
            mHeaderViewWidth = mHeaderView.getMeasuredWidth();
            mHeaderViewHeight = mHeaderView.getMeasuredHeight();
        }
    }

    /**
     * Only stores the outside listener; onScroll and onScrollStateChanged forward to it.
     */
    public void setOnScrollListener( OnScrollListener onScrollListener )
    {
        mOnScrollListener = onScrollListener;
    }

    public void onScroll( AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount )
    {
        if( mOnScrollListener != null )
        {
            mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
        long flatPos;
        try 
        {
            // If this fails, the packed position falls back to 0, which reads as group 0 with no
            // child (child -1).
            flatPos = getExpandableListPosition(firstVisibleItem);
        } catch (Exception e)
        {
            flatPos = 0;
        }
        configureHeaderView(ExpandableListView.getPackedPositionGroup(flatPos), ExpandableListView
                            .getPackedPositionChild(flatPos));
    }

    public void onScrollStateChanged( AbsListView view, int state )
    {
        if( mOnScrollListener != null )
        {
            mOnScrollListener.onScrollStateChanged(view, state);
        }
    }

    @Override
    public ContextMenu.ContextMenuInfo getContextMenuInfo()
    {
        return super.getContextMenuInfo();
    }

    public void setOnPinnedHeaderClickLisenter( OnClickListener pinnedHeaderClickLisenter )
    {
        mPinnedHeaderClickLisenter = pinnedHeaderClickLisenter;
    }

    @Override
    public boolean onTouchEvent( MotionEvent event )
    {
        if( mHeaderVisible )
        {
            switch(event.getAction())
            {
                case MotionEvent.ACTION_DOWN: {
                    mDownX = event.getX();
                    mDownY = event.getY();
                    // A down inside the header rectangle, measured from the top-left corner, is
                    // consumed so the list below does not react to it.
                    if( mDownX <= mHeaderViewWidth && mDownY <= mHeaderViewHeight )
                    {
                        return true;
                    }
                    break;
                }
                case MotionEvent.ACTION_UP: {
                    float x = event.getX();
                    float y = event.getY();
                    float offsetX = Math.abs(x - mDownX);
                    float offsetY = Math.abs(y - mDownY);
                    // This counts as a header click only if the up is also inside the header and
                    // the finger moved at most FINGER_WIDTH on each axis; otherwise the list
                    // handles the event.
                    if( x <= mHeaderViewWidth && y <= mHeaderViewHeight && offsetX <= FINGER_WIDTH
                        && offsetY <= FINGER_WIDTH )
                    {
                        if( mPinnedHeaderClickLisenter != null )
                        {
                            mPinnedHeaderClickLisenter.onClick(mHeaderView);
                        }
                        return true;
                    }
                    break;
                }
            }
        }

        // When the header is hidden or the touch falls outside it, the list handles the event
        // normally.
        return super.onTouchEvent(event);
    }

    /**
     * Hands the empty view to the surrounding empty layout, if one is set.
     * 
     * @param emptyView
     *            to show if adapter is empty.
     */
    @Override
    public void setEmptyView(View emptyView) {
    	// The empty view goes only to the wrapping layout; with no wrapping layout set, the call
    	// does nothing, and the list itself never receives it this way.
    	if(emptyLayout != null)
        {
    		emptyLayout.setEmptyView(emptyView);
        }
    }
    
    @Override
    public void setEmptyViewInternal( View emptyView )
    {
        // Lets the wrapping layout apply an empty view to this list directly, through the standard
        // AdapterView behaviour.
        super.setEmptyView(emptyView);
    }

    public PullToRefreshAdapterViewBase<ExpandableListView> getEmptyLayout()
    {
        return emptyLayout;
    }

    public void setEmptyLayout( PullToRefreshAdapterViewBase<ExpandableListView> emptyLayout )
    {
        this.emptyLayout = emptyLayout;
    }
}
