/*
 * Animation listener for the grab screen's menu view: when an animation ends it clears the
 * animation from menuView, and start and repeat events are ignored.
 */
package com.android.xks.activity.order;

import android.view.animation.Animation;

final class OrderAnimationListener implements Animation.AnimationListener {
	final OrderGrabActivity activity;
	 OrderAnimationListener(OrderGrabActivity activity) {this.activity=activity;}
	
	@Override
	public final void onAnimationEnd(Animation animation) {
		activity.menuView.clearAnimation();
	}

	@Override 
	public final void onAnimationRepeat(Animation animation) {}
	@Override  
	public final void onAnimationStart(Animation animation) {}
}
