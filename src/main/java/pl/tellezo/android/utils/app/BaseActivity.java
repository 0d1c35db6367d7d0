package pl.tellezo.android.utils.app;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import pl.tellezo.android.utils.R;
import pl.tellezo.android.utils.widget.dialogs.BetterDialogFragment;
import pl.tellezo.android.utils.widget.dialogs.DialogBuilder;
import pl.tellezo.android.utils.widget.dialogs.DialogController;
import pl.tellezo.android.utils.widget.dialogs.DialogUtils;
import pl.tellezo.android.utils.widget.dialogs.OnDialogButtonClickListener;
import pl.tellezo.android.utils.widget.dialogs.OnDialogCancelListener;
import pl.tellezo.android.utils.widget.dialogs.OnDialogDismissListener;

/**
 * Ties tag-based dialog handling to a single slot for a background task. Dialogs are shown and
 * dismissed by tag through a DialogController made in onCreate, and createDialog builds the three
 * tags this class owns. executeTask runs at most one ActivityTask at a time inside an AsyncTask,
 * optionally behind a progress dialog whose cancellation cancels the task. The slot is freed when
 * the task finishes or is cancelled, and onDestroy cancels any task still held.
 */
public abstract class BaseActivity extends FragmentActivity implements DialogBuilder,
		OnDialogCancelListener, OnDialogButtonClickListener, OnDialogDismissListener
{
	private static final String TAG = BaseActivity.class.getSimpleName();

	private static final String DIALOG_PROGRESS = TAG + ".dialog_progress";
	/**
	 * The two progress tags build the same dialog. They are kept separate so that onDialogCancel
	 * can tell a manually shown progress dialog from a task's progress dialog.
	 */
	private static final String DIALOG_TASK_PROGRESS = TAG + ".dialog_task_progress";
	private static final String DIALOG_ERROR = TAG + ".dialog_error";

	private static final String ARGS_DIALOG_MESSAGE = "args_dialog_message";
	private static final String ARGS_DIALOG_IS_CANCELABLE = "args_dialog_is_cancelable";

	private DialogController dialogController;
	private ActivityAsyncTask<?> activityAsyncTask;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Every show and dismiss helper goes through this controller, so none of them may be
		// called before onCreate has run.
		this.dialogController = new DialogController(this.getSupportFragmentManager(), this);
	}

	@Override
	public BetterDialogFragment createDialog(String tag, Bundle args)
	{
		// An unrecognised tag leaves dialog null, and that null is returned. A subclass that shows
		// other tags would override this to build them.
		BetterDialogFragment dialog = null;

		if (DIALOG_PROGRESS.equals(tag))
		{
			dialog = DialogUtils.createProgressDialog(this.getString(R.string.please_wait), 0);
			dialog.setCancelable(args.getBoolean(ARGS_DIALOG_IS_CANCELABLE));
		}
		else if (DIALOG_ERROR.equals(tag))
		{
			dialog = DialogUtils.createErrorDialog(args.getString(ARGS_DIALOG_MESSAGE), this.getString(android.R.string.ok));
		}
		else if (DIALOG_TASK_PROGRESS.equals(tag))
		{
			dialog = DialogUtils.createProgressDialog(this.getString(R.string.please_wait), 0);
			dialog.setCancelable(args.getBoolean(ARGS_DIALOG_IS_CANCELABLE));
		}

		return dialog;
	}

	@Override
	protected void onDestroy()
	{
		// Any held task is cancelled first, so AsyncTask delivers onCancelled instead of
		// onPostExecute and no task result reaches this destroyed activity.
		cancelCurrentTask();
		super.onDestroy();
	}

	/**
	 * Cancels current task.
	 */
	public void cancelCurrentTask()
	{
		if (this.activityAsyncTask != null)
		{
			this.activityAsyncTask.cancelTask();
		}
	}

	/**
	 * Proxy for {@link FragmentActivity#registerReceiver(BroadcastReceiver, IntentFilter)}
	 * method. It catches any {@link IllegalArgumentException} and returns null then.
	 *
	 * @see FragmentActivity#registerReceiver(BroadcastReceiver, IntentFilter)
	 */
	@Override
	public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
		Intent result = null;
		try {
			result = super.registerReceiver(receiver, filter);
		} catch (IllegalArgumentException e) {
		}

		return result;
	}

	/**
	 * Proxy for {@link FragmentActivity#unregisterReceiver(BroadcastReceiver)}
	 * method. It catches any {@link IllegalArgumentException}.
	 *
	 * @see FragmentActivity#unregisterReceiver(BroadcastReceiver)
	 */
	@Override
	public void unregisterReceiver(BroadcastReceiver receiver) {
		try {
			super.unregisterReceiver(receiver);
		} catch (IllegalArgumentException e) {
		}
	}

	public void showProgress()
	{
		showProgress(true);
	}

	public void showProgress(boolean isCancelable)
	{
		Bundle bundle = new Bundle();
		bundle.putBoolean(ARGS_DIALOG_IS_CANCELABLE, isCancelable);

		this.dialogController.showDialog(DIALOG_PROGRESS, bundle);
	}

	public void dismissProgress()
	{
		this.dialogController.dismissDialog(DIALOG_PROGRESS);
	}

	/**
	 * Shows task progress.
	 *
	 * @param isCancelable true - to enable cancelling
	 */
	private void showTaskProgress(boolean isCancelable)
	{
		Bundle bundle = new Bundle();
		bundle.putBoolean(ARGS_DIALOG_IS_CANCELABLE, isCancelable);

		this.dialogController.showDialog(DIALOG_TASK_PROGRESS, bundle);
	}

	/**
	 * Dismisses task progress.
	 */
	private void dismissTaskProgress()
	{
		this.dialogController.dismissDialog(DIALOG_TASK_PROGRESS);
	}

	public BetterDialogFragment showDialog(String tag, Bundle args)
	{
		return this.dialogController.showDialog(tag, args);
	}

	public void dismissDialog(String tag)
	{
		this.dialogController.dismissDialog(tag);
	}

	public void showErrorDialog(int messageResId)
	{
		showErrorDialog(this.getString(messageResId));
	}

	public void showErrorDialog(String message)
	{
		Bundle args = new Bundle();
		args.putString(ARGS_DIALOG_MESSAGE, message);
		this.dialogController.showDialog(DIALOG_ERROR, args);
	}

	@Override
	public void onDialogCancel(BetterDialogFragment fragment, String tag)
	{
		// The two progress tags lead to different actions. The manual one only notifies the
		// subclass hook, while the task one cancels the running task.
		if (DIALOG_PROGRESS.equals(tag))
		{
			this.onProgressDialogCancel();
		}
		else if (DIALOG_TASK_PROGRESS.equals(tag))
		{
			this.cancelCurrentTask();
		}
	}

	@Override
	public void onDialogButtonClick(BetterDialogFragment fragment, String tag, int which)
	{
		// Implement in subclass
	}

	@Override
	public void onDialogDismiss(BetterDialogFragment fragment, String tag)
	{
		if (DIALOG_ERROR.equals(tag))
		{
			this.onErrorDialogDismmiss();
		}
	}

	protected void onProgressDialogCancel()
	{
		// Implement in subclass
	}

	protected void onErrorDialogDismmiss()
	{
		// Implement in subclass
	}

	/**
	 * Executes given task if there are no tasks being run currently.
	 *
	 * @param task task to execute
	 * @return true if task was executed, false otherwise
	 */
	protected boolean executeTask(ActivityTask<?> task)
	{
		// The slot is cleared only in onPostExecute or onCancelled, and both run after
		// doInBackground returns. A cancelled task that is still working therefore still blocks a
		// new one, and this returns false.
		if (this.activityAsyncTask == null)
		{
			this.activityAsyncTask = createAsyncTask(task);
			// The cast selects the Void varargs form of execute. AsyncTask runs onPreExecute here,
			// on the calling thread, before doInBackground starts on a worker thread.
			this.activityAsyncTask.execute((Void) null);

			return true;
		}

		return false;
	}

	/**
	 * This generic helper binds the wildcard ActivityTask<?> to a named Result type, so
	 * ActivityAsyncTask can be built with matching types.
	 */
	private <Result> ActivityAsyncTask<Result> createAsyncTask(ActivityTask<Result> task)
	{
		return new ActivityAsyncTask<Result>(task);
	}

	/**
	 * AsyncTask operating on tasks.
	 *
	 * @param <Result> result type
	 */
	private class ActivityAsyncTask<Result> extends AsyncTask<Void, Void, Result>
	{
		private final ActivityTask<Result> task;

		public ActivityAsyncTask(ActivityTask<Result> task)
		{
			this.task = task;
		}

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();

			// The progress dialog goes up before the task's own onPreExecute, and its cancelable
			// flag comes from isCancellable.
			if (this.task.showProgress())
			{
				showTaskProgress(this.task.isCancellable());
			}

			this.task.onPreExecute();
		}

		@Override
		protected Result doInBackground(Void... params)
		{
			return this.task.doInBackground();
		}

		/**
		 * Cancels this task.
		 */
		public void cancelTask()
		{
			// The argument to cancel decides whether the worker thread is interrupted.
			// setCancelled then marks the task object itself.
			super.cancel(this.task.mayInterruptWhileRunning());
			this.task.setCancelled();
		}

		@Override
		protected void onCancelled()
		{
			super.onCancelled();

			if (this.task.showProgress())
			{
				dismissTaskProgress();
			}

			// The outer field is cleared before the task's onCancelled is called, so that callback
			// can start a new task through executeTask.
			activityAsyncTask = null;

			this.task.onCancelled();
		}

		@Override
		protected void onPostExecute(Result result)
		{
			super.onPostExecute(result);

			if (this.task.showProgress())
			{
				dismissTaskProgress();
			}

			// The slot is freed before the task's onPostExecute for the same reason, so a
			// follow-up task can be started from the result callback.
			activityAsyncTask = null;

			this.task.onPostExecute(result);
		}
	}
}
