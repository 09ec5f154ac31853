/*
 * A clickable text span that hands the object given at construction back to a listener when
 * tapped.
 */
package cn.com.lorvenix.android.ui.view;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class MyClickSpan extends ClickableSpan
{
	private Object obj;
	private onTextClickListener listener;
	
	public MyClickSpan ( Object obj , onTextClickListener l )
	{
		this.obj = obj;
		this.listener = l;
	}
	
	@Override
	public void onClick(View widget)
	{
		// The listener is not null-checked, so one must be supplied before the span can be
		// clicked.
		listener.onTextClick(obj);
	}
	
	public interface onTextClickListener
	{
		void onTextClick(Object arg);
	}
	
	public void updateDrawState(TextPaint ds)
	{
	    super.updateDrawState(ds);
	}
}
