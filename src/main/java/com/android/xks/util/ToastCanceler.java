package com.android.xks.util;

/**
 * Posted only by ToastUtils.show.
 */
final class ToastCanceler implements Runnable {

	/**
	 * Creates a <tt>ToastCanceler.java</tt> instance.
	 */
	public ToastCanceler() {
		super();
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public final void run() {
		// show assigns toast before posting this, so it is not null here.
		ToastUtils.toast.cancel();
	}

}
