/*
 * Lays out one movie row: the title text at the left, then optional "new" and 3D icons, with a
 * score and a score flag pinned to the right edge. onFinishInflate looks up the five children by
 * id, so the view needs XML that contains them. onMeasure gives the title whatever width is left
 * after the score, the flag and the visible icons. onLayout then places the children from those
 * measured sizes. The setters only change a child's text or visibility; sizes and positions come
 * from the next measure and layout pass.
 */
package cn.com.lorvenix.android.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.lorvenix.R;

public class MovieTitleView extends ViewGroup
{

    public MovieTitleView( Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public MovieTitleView( Context context, AttributeSet attrs )
    {
        super(context, attrs);
    }

    public MovieTitleView( Context context )
    {
        super(context);
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
        // Children are found by id after inflation, so these fields stay null until then, and
        // onMeasure, onLayout and the setters all depend on this having run.
        title = ( (TextView) findViewById(R.id.text_title) );
        score = ( (TextView) findViewById(R.id.score_text) );
        scoreFlag = ( (TextView) findViewById(R.id.score_flag) );
        newIcon = ( (ImageView) findViewById(R.id.new_flag) );
        D3Icon = ( (ImageView) findViewById(R.id.d3_flag) );
    }

    @Override
    protected void onMeasure( int widthMeasureSpec, int heightMeasureSpec )
    {
        // The width the title wants is its full text width plus horizontal padding, measured with
        // its own paint; it is only compared against the room left and is not passed on directly.
        String titleString = title.getText().toString();
        int titleSpecWidth = (int) title.getPaint().measureText(titleString)
                                     + title.getPaddingLeft() + title.getPaddingRight();

        String scoreText = score.getText().toString();
        int scoreSpecWidth = (int) score.getPaint().measureText(scoreText)
                                     + score.getPaddingLeft() + score.getPaddingRight();
        measureChild(score, scoreSpecWidth, heightMeasureSpec);

        String scoreTextFlag = scoreFlag.getText().toString();
        int scoreFlagWidth = (int) scoreFlag.getPaint().measureText(scoreTextFlag)
                                         + scoreFlag.getPaddingLeft() + scoreFlag.getPaddingRight();
        measureChild(scoreFlag, scoreFlagWidth, heightMeasureSpec);

        // Room for the title is the offered width minus the score and flag widths, minus the
        // intrinsic width of each visible icon. Example: 720 offered, score 60, flag 30, visible
        // new icon 40 and 3D icon gone leaves 590.
        int modelSpecWidth = MeasureSpec.getSize(widthMeasureSpec);
        int totalRemainedWidth = modelSpecWidth - scoreSpecWidth - scoreFlagWidth;

        if( newIcon.getVisibility() == View.VISIBLE )
        {
            totalRemainedWidth -= newIcon.getDrawable().getIntrinsicWidth();
        }
        // Icons are measured whether or not they are visible, with height capped at the drawable's
        // intrinsic height; their width only reduces the title room when they are visible.
        int newSpecHeight = MeasureSpec.makeMeasureSpec(newIcon.getDrawable().getIntrinsicHeight(),
                                                        MeasureSpec.AT_MOST);
        measureChild(newIcon, newIcon.getDrawable().getIntrinsicWidth(), newSpecHeight);


        if( D3Icon.getVisibility() == View.VISIBLE )
        {
            totalRemainedWidth -= D3Icon.getDrawable().getIntrinsicWidth();
        }
        int d3SpecHeight = MeasureSpec.makeMeasureSpec(D3Icon.getDrawable().getIntrinsicHeight(),
                                                        MeasureSpec.AT_MOST);
        measureChild(D3Icon, D3Icon.getDrawable().getIntrinsicWidth(), d3SpecHeight);

        int titleSpecWidth1;
        // The title gets an exact width: its natural width when it fits, otherwise all the
        // remaining room, so with 590 left a 650-pixel title is measured at 590.
        if( titleSpecWidth > totalRemainedWidth )
        {
            // title too long, left space not enough.
            titleSpecWidth1 = MeasureSpec.makeMeasureSpec(totalRemainedWidth, MeasureSpec.EXACTLY);
        }
        else
        {
            titleSpecWidth1 = MeasureSpec.makeMeasureSpec(titleSpecWidth, MeasureSpec.EXACTLY);
        }
        measureChild(title, titleSpecWidth1, heightMeasureSpec);
        int titleSpecHeight = MeasureSpec.makeMeasureSpec(title.getMeasuredHeight(), MeasureSpec.EXACTLY);

        // The row height is forced to the title's measured height, so the title decides how tall
        // the whole row is.
        super.onMeasure(widthMeasureSpec, titleSpecHeight);
    }

    @Override
    protected void onLayout( boolean changed, int l, int t, int r, int b )
    {
        // Converts to this view's own coordinates: bottom becomes the height, and left and top
        // become zero.
        b -= t; t = 0; l = 0;
        title.layout(l, t, title.getMeasuredWidth(), b);
        // space is the x where the next icon starts; each visible icon goes right after the title
        // or the previous icon, and gone icons take no room.
        int space = title.getMeasuredWidth();

        if( newIcon.getVisibility() == View.VISIBLE )
        {
            newIcon.layout(space, t, space + newIcon.getMeasuredWidth(), b);
            space += newIcon.getMeasuredWidth();
        }
        if( D3Icon.getVisibility() == View.VISIBLE )
        {
            D3Icon.layout(space, t, space + D3Icon.getMeasuredWidth(), b);
            space += D3Icon.getMeasuredWidth();
        }

        // The flag is pinned to the right edge and centred vertically by trimming the same x from
        // top and bottom; the score sits directly to its left at full height.
        int scoreFlagLef = getMeasuredWidth() - scoreFlag.getMeasuredWidth();
        int x = ( getMeasuredHeight() - scoreFlag.getMeasuredHeight() ) / 2;
        scoreFlag.layout(scoreFlagLef, t + x, getMeasuredWidth(), b - x);

        int scoreLeft = scoreFlagLef - score.getMeasuredWidth();
        score.layout(scoreLeft, t, score.getMeasuredWidth() + scoreLeft, b);
    }

    private ImageView newIcon;
    private ImageView D3Icon;
    private TextView score;
    private TextView scoreFlag;
    private TextView title;

    /**
     * Uses GONE rather than INVISIBLE, so a hidden icon takes no width in onMeasure and no slot in
     * onLayout.
     */
    public void set3D( boolean b )
    {
        D3Icon.setVisibility(b ? View.VISIBLE : View.GONE);
    }

    public void setTitle( String title1 )
    {
        title.setText(title1);
    }

    public void setNew( boolean b )
    {
        newIcon.setVisibility(b ? View.VISIBLE : View.GONE);
    }

    public void setScore( String textScore )
    {
        score.setText(textScore);
    }
}
