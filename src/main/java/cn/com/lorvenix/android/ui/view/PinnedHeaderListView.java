package cn.com.lorvenix.android.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import cn.com.lorvenix.R;

/**
 * This ListView draws the title row of the top section pinned over the list. The adapter must
 * implement PinnedHeaderListAdapter.
 */
public class PinnedHeaderListView extends ListView implements AbsListView.OnScrollListener
{
    /**
     * getPinnedHeaderState tells for a top row whether to hide the header, show it fixed, or
     * slide it up because the next row starts a new section. configurePinnedHeader fills the
     * header from the title row at position; the alpha passed in runs from 0 to 255.
     */
    public interface PinnedHeaderListAdapter
    {
        public static final int PINNED_HEADER_GONE = 0;
        public static final int PINNED_HEADER_VISIBLE = 1;
        public static final int PINNED_HEADER_PUSHED_UP = 2;

        public int getPinnedHeaderState( int position );

        public void configurePinnedHeader( View header, int position, int alpha );
    }

    private static final int MAX_ALPHA = 255;

    private PinnedHeaderListAdapter mAdapter;
    private View mHeaderView;
    private boolean mHeaderVisible;
    private boolean mEnabledAlphaEffect = true;

    private int mHeaderViewWidth;
    private int mHeaderViewHeight;

    public PinnedHeaderListView( Context context, AttributeSet attrs )
    {
        super(context, attrs);
        setOnScrollListener(this);
        // The header is a city row, whose title part the adapter shows.
        mHeaderView = inflate(context, R.layout.item_city_list, null);
        mHeaderView.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT,
                                                                 LayoutParams.WRAP_CONTENT));
        // The fading edge is turned off while a pinned header is set.
        setFadingEdgeLength(0);
    }

    @Override
    public void setAdapter( ListAdapter adapter )
    {
        super.setAdapter(adapter);
        // An adapter that does not implement PinnedHeaderListAdapter throws ClassCastException here.
        mAdapter = (PinnedHeaderListAdapter) adapter;
    }

    /**
     * With the effect off, the header keeps full alpha while it is pushed up.
     */
    public void setEnabledAlphaEffect( boolean enabled )
    {
        mEnabledAlphaEffect = enabled;
    }

    @Override
    protected void onMeasure( int widthMeasureSpec, int heightMeasureSpec )
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measureChild(mHeaderView, widthMeasureSpec, heightMeasureSpec);
        mHeaderViewWidth = mHeaderView.getMeasuredWidth();
        mHeaderViewHeight = mHeaderView.getMeasuredHeight();
    }

    @Override
    protected void onLayout( boolean changed, int l, int t, int r, int b )
    {
        super.onLayout(changed, l, t, r, b);
        mHeaderView.layout(0, 0, mHeaderViewWidth, mHeaderViewHeight);
        configureHeaderView(getFirstVisiblePosition());
    }

    /**
     * The title row of the section holding position: the row after the nearest earlier row whose
     * state is pushed up (the last row of a section), or row 0.
     */
    private int getSectionPosition( int position )
    {
        while( position > 0
               && mAdapter.getPinnedHeaderState(position - 1) != PinnedHeaderListAdapter.PINNED_HEADER_PUSHED_UP )
        {
            position--;
        }
        return position;
    }

    public void configureHeaderView( int position )
    {
        if( mAdapter == null )
        {
            return;
        }

        switch(mAdapter.getPinnedHeaderState(position))
        {
            case PinnedHeaderListAdapter.PINNED_HEADER_GONE: {
                mHeaderVisible = false;
                break;
            }

            case PinnedHeaderListAdapter.PINNED_HEADER_VISIBLE: {
                mAdapter.configurePinnedHeader(mHeaderView, getSectionPosition(position), MAX_ALPHA);
                if( mHeaderView.getTop() != 0 )
                {
                    mHeaderView.layout(0, 0, mHeaderViewWidth, mHeaderViewHeight);
                }
                mHeaderVisible = true;
                break;
            }

            case PinnedHeaderListAdapter.PINNED_HEADER_PUSHED_UP: {
                View firstView = getChildAt(0);
                if( firstView != null )
                {
                    int bottom = firstView.getBottom();
                    int y = 0;
                    int alpha = MAX_ALPHA;
                    // While the top row's bottom is above the header's bottom, the header slides
                    // up by the difference and, with the effect on, fades.
                    if( bottom < mHeaderViewHeight )
                    {
                        y = bottom - mHeaderViewHeight;
                        if( mEnabledAlphaEffect )
                        {
                            alpha = MAX_ALPHA * bottom / mHeaderViewHeight;
                        }
                    }
                    mAdapter.configurePinnedHeader(mHeaderView, getSectionPosition(position), alpha);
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
    protected void dispatchDraw( Canvas canvas )
    {
        super.dispatchDraw(canvas);
        if( mHeaderVisible )
        {
            // The header is drawn after the rows so it sits on top of them.
            drawChild(canvas, mHeaderView, getDrawingTime());
        }
    }

    public void onScroll( AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount )
    {
        configureHeaderView(firstVisibleItem);
    }

    public void onScrollStateChanged( AbsListView view, int scrollState )
    {
    }
}
