/*
 * An auto-complete text field that lets an optional listener see each filter request just before
 * the standard filtering runs.
 */
package cn.com.lorvenix.android.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

public class MyAutoCompleteTextView extends AutoCompleteTextView
{

    public MyAutoCompleteTextView( Context context )
    {
        super(context);
    }

    public MyAutoCompleteTextView( Context context, AttributeSet attrs )
    {
        // The two-argument form passes the platform auto-complete style as the default, so
        // instances inflated from XML get the stock field look.
        super(context, attrs, android.R.attr.autoCompleteTextViewStyle);
    }

    public MyAutoCompleteTextView( Context context, AttributeSet attrs, int defStyle )
    {
        super(context, attrs, defStyle);
    }

    protected void performFiltering( CharSequence text, int keyCode )
    {
    	// The listener is called first and synchronously, with the same text and key code; normal
    	// filtering then runs whether or not a listener is set.
    	if ( beforeFilter != null )
    	{
    		beforeFilter.beforeFilter(text, keyCode);
    	}
        super.performFiltering(text, keyCode);
    }
    private BeforeFilterListener beforeFilter;
    public BeforeFilterListener getBeforeFilter()
    {
		return beforeFilter;
	}

	public void setBeforeFilter(BeforeFilterListener beforeFilter)
	{
		this.beforeFilter = beforeFilter;
	}

	public interface BeforeFilterListener
	{
		void beforeFilter ( CharSequence text, int keyCode );
	}

}
