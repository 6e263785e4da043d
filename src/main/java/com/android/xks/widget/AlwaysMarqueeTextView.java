/*
 * TextView that always reports itself focused. It has an effect only when the text uses marquee
 * ellipsizing, which TextView scrolls only for a focused view. All three constructors just pass
 * through to TextView.
 */
package com.android.xks.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * @Description 始终滚动的TextView：普通TextView只有获得焦点时才会有滚动效果，这里始终返回已获得焦点，从而始终保持滚动
 */
public class AlwaysMarqueeTextView extends TextView{
	
	public AlwaysMarqueeTextView(Context context){
		super(context);
	}
	
	public AlwaysMarqueeTextView(Context context, AttributeSet attrs){
		super(context, attrs);
	}
	
	public AlwaysMarqueeTextView(Context context, AttributeSet attrs ,int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean isFocused() {
		return true;
	}
}
