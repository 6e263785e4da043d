package com.app.http;

/**
 * Runs {@link #doInBackground(Object...)} on a background thread named by the
 * worker's name.
 */
public abstract class AsyncWorker {

	private final String name;

	public AsyncWorker(String name) {
		this.name = name;
	}

	public final void start(final Object... params) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				doInBackground(params);
			}
		}, name).start();
	}

	protected abstract Object doInBackground(Object... params);
}
