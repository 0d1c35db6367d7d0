package pl.tellezo.android.utils.app;

/**
 * A unit of work that BaseActivity and BaseFragment run on an AsyncTask: doInBackground off the UI
 * thread, the other callbacks on it.
 *
 * @param <Result> result type
 */
public abstract class ActivityTask<Result>
{
	private volatile boolean cancelled;

	/**
	 * @return true to show the progress dialog while the task runs
	 */
	public boolean showProgress()
	{
		return true;
	}

	/**
	 * @return true if the user may cancel the progress dialog, and so the task
	 */
	public boolean isCancellable()
	{
		return true;
	}

	public boolean mayInterruptWhileRunning()
	{
		return false;
	}

	public void onPreExecute()
	{
	}

	public abstract Result doInBackground();

	public void onPostExecute(Result result)
	{
	}

	public void onCancelled()
	{
	}

	public void setCancelled()
	{
		this.cancelled = true;
	}

	/**
	 * Checked by doInBackground to stop early once the task is cancelled.
	 */
	public boolean isCancelled()
	{
		return this.cancelled;
	}
}
