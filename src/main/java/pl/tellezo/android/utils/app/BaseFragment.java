package pl.tellezo.android.utils.app;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import pl.tellezo.android.utils.R;
import pl.tellezo.android.utils.widget.dialogs.BetterDialogFragment;
import pl.tellezo.android.utils.widget.dialogs.DialogBuilder;
import pl.tellezo.android.utils.widget.dialogs.DialogController;
import pl.tellezo.android.utils.widget.dialogs.DialogUtils;
import pl.tellezo.android.utils.widget.dialogs.OnDialogCancelListener;

/**
 * Provides an error dialog and a single-slot background task run through a FragmentAsyncTask.
 * Dialogs are shown by tag through a DialogController built from the fragment manager in onCreate.
 * There is no manual progress dialog and no teardown hook, so a held task is cancelled only when
 * the user cancels its progress dialog.
 */
public class BaseFragment extends Fragment implements DialogBuilder, OnDialogCancelListener
{
	private static final String TAG = BaseFragment.class.getSimpleName();

	private static final String DIALOG_TASK_PROGRESS = TAG + ".dialog_task_progress";
	private static final String DIALOG_ERROR = TAG + ".dialog_error";

	private static final String ARGS_DIALOG_MESSAGE = "args_dialog_message";
	private static final String ARGS_DIALOG_IS_CANCELABLE = "args_dialog_is_cancelable";

	private DialogController dialogController;
	private FragmentAsyncTask<?> fragmentAsyncTask;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// getFragmentManager returns the manager this fragment is attached to, so the dialogs live
		// there. The helpers must not be called before onCreate.
		this.dialogController = new DialogController(this.getFragmentManager(), this);
	}

	@Override
	public BetterDialogFragment createDialog(String tag, Bundle args)
	{
		BetterDialogFragment dialog = null;

		if (DIALOG_ERROR.equals(tag))
		{
			dialog = DialogUtils.createErrorDialog(args.getString(ARGS_DIALOG_MESSAGE), this.getString(android.R.string.ok));
		}
		else if (DIALOG_TASK_PROGRESS.equals(tag))
		{
			// The cancelable flag arrives in args, where showTaskProgress put it.
			dialog = DialogUtils.createProgressDialog(this.getString(R.string.please_wait), 0);
			dialog.setCancelable(args.getBoolean(ARGS_DIALOG_IS_CANCELABLE));
		}

		return dialog;
	}

	@Override
	public void onDialogCancel(BetterDialogFragment fragment, String tag)
	{
		// The null check covers a cancel that arrives after the task has already finished and
		// cleared the slot.
		if (DIALOG_TASK_PROGRESS.equals(tag) && this.fragmentAsyncTask != null)
		{
			this.fragmentAsyncTask.cancelTask();
		}
	}

	public void showErrorDialog(int messageResId)
	{
		this.showErrorDialog(this.getString(messageResId));
	}

	public void showErrorDialog(String message)
	{
		Bundle args = new Bundle();
		args.putString(ARGS_DIALOG_MESSAGE, message);
		this.dialogController.showDialog(DIALOG_ERROR, args);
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

	/**
	 * Executes given task if there are no tasks being run currently.
	 *
	 * @param task task to execute
	 * @return true if task was executed, false otherwise
	 */
	protected boolean executeTask(ActivityTask<?> task)
	{
		// The slot stays taken until onPostExecute or onCancelled runs on the main thread, which
		// happens after doInBackground returns.
		if (this.fragmentAsyncTask == null)
		{
			this.fragmentAsyncTask = createAsyncTask(task);
			this.fragmentAsyncTask.execute((Void) null);

			return true;
		}

		return false;
	}

	private <Result> FragmentAsyncTask<Result> createAsyncTask(ActivityTask<Result> task)
	{
		return new FragmentAsyncTask<Result>(task);
	}

	/**
	 * AsyncTask operating on tasks.
	 *
	 * @param <Result> result type
	 */
	private class FragmentAsyncTask<Result> extends AsyncTask<Void, Void, Result>
	{
		private final ActivityTask<Result> task;

		public FragmentAsyncTask(ActivityTask<Result> task)
		{
			this.task = task;
		}

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();

			// Progress is raised before the task's onPreExecute and is cancelable according to
			// isCancellable.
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
			// The flag passed to cancel chooses whether the worker thread is interrupted.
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

			// The slot is cleared before the task's callback, so that callback can start another
			// task via executeTask.
			fragmentAsyncTask = null;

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

			// The slot is freed before onPostExecute, so the result callback can start a follow-up
			// task.
			fragmentAsyncTask = null;

			this.task.onPostExecute(result);
		}
	}
}
