/*
 * Tests BaseActivity and BaseFragment, which show progress and error dialogs as DialogFragments
 * under fixed tags and run one ActivityTask at a time behind a cancellable progress dialog. Before
 * each test, the AsyncTask executor is replaced by a list, so background work waits until the test
 * calls runBackgroundWork. That method runs the queued work on the test thread, then idles the
 * main looper to deliver onPostExecute or onCancelled. Dialogs are looked up by the tags the base
 * classes use.
 */
package pl.tellezo.android.utils.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.widget.TextView;

import de.telvaro.smartwatch.wear.WatchApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = WatchApplication.class)
public class BaseActivityTest {

    /** A library caller: shows what reaches it. */
    public static class CallerActivity extends BaseActivity {
        /**
         * Records the activity's callbacks and, through RecordingTask, the tasks' callbacks in a
         * single list, so their order can be asserted.
         */
        final List<String> events = new ArrayList<String>();

        @Override
        protected void onErrorDialogDismmiss() {
            events.add("error dismissed");
        }

        @Override
        protected void onProgressDialogCancel() {
            events.add("progress cancelled");
        }
    }

    /**
     * A subclass with no changes, added to a plain FragmentActivity in the fragment test.
     */
    public static class CallerFragment extends BaseFragment {
    }

    /** A task that records its callbacks; its background work waits for the test's executor. */
    private static class RecordingTask extends ActivityTask<String> {
        /**
         * Shared with the caller, so the task's events interleave with the activity's own events.
         */
        final List<String> events;

        RecordingTask(List<String> events) {
            this.events = events;
        }

        @Override
        public String doInBackground() {
            return "result";
        }

        @Override
        public void onPostExecute(String result) {
            events.add("done: " + result);
        }

        @Override
        public void onCancelled() {
            events.add("cancelled");
        }
    }

    /**
     * Background jobs queued instead of run; they only run inside runBackgroundWork.
     */
    private final List<Runnable> background = new ArrayList<Runnable>();

    @Before
    public void holdBackgroundWork() {
        // Each queued Runnable is added to the list rather than started on a thread.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
    }

    private void runBackgroundWork() {
        // Iterates over a copy, so the list is not modified while its work runs.
        for (Runnable work : new ArrayList<Runnable>(background)) {
            work.run();
        }
        background.clear();
        // Results are delivered only after the list is cleared, so a task started from
        // onPostExecute queues its work for the next call. This is why the follow-up case calls
        // runBackgroundWork twice.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Dialog dialog(FragmentManager fragments, String tag) {
        DialogFragment fragment = (DialogFragment) fragments.findFragmentByTag(tag);
        // Returns null when no fragment has that tag, for example after a dialog has been
        // dismissed.
        return fragment == null ? null : fragment.getDialog();
    }

    private static final String PROGRESS = "BaseActivity.dialog_progress";
    private static final String TASK_PROGRESS = "BaseActivity.dialog_task_progress";

    @Test
    public void progressAndErrorDialogsShowAndReportToTheActivity() {
        CallerActivity activity = Robolectric.buildActivity(CallerActivity.class).setup().get();
        FragmentManager fragments = activity.getSupportFragmentManager();
        activity.showProgress();
        ProgressDialog progress = (ProgressDialog) dialog(fragments, PROGRESS);
        assertTrue(progress.isShowing());
        activity.showProgress();
        // A second showProgress while one is showing adds no second fragment.
        assertEquals(1, fragments.getFragments().size());
        // Cancelling the dialog reaches the activity through onProgressDialogCancel.
        progress.cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("progress cancelled"), activity.events);
        activity.showProgress(false);
        activity.dismissProgress();
        shadowOf(Looper.getMainLooper()).idle();
        // dismissProgress removes the fragment once the looper has run.
        assertNull(fragments.findFragmentByTag(PROGRESS));

        activity.showErrorDialog("Boom");
        AlertDialog error = (AlertDialog) dialog(fragments, "BaseActivity.dialog_error");
        assertEquals("Boom", ((TextView) error.findViewById(android.R.id.message)).getText().toString());
        // Clicking the positive button is reported through onErrorDialogDismmiss, after the
        // earlier cancel.
        error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("progress cancelled", "error dismissed"), activity.events);
    }

    @Test
    public void tasksRunOneAtATimeWithProgressAndCanBeCancelled() {
        CallerActivity activity = Robolectric.buildActivity(CallerActivity.class).setup().get();
        FragmentManager fragments = activity.getSupportFragmentManager();
        assertTrue(activity.executeTask(new RecordingTask(activity.events)));
        assertTrue(dialog(fragments, TASK_PROGRESS).isShowing());
        // A second task is refused while the first one is still running.
        assertFalse(activity.executeTask(new RecordingTask(activity.events)));
        runBackgroundWork();
        assertEquals(List.of("done: result"), activity.events);
        // Completion removes the task progress dialog.
        assertNull(fragments.findFragmentByTag(TASK_PROGRESS));

        // a follow-up started from onPostExecute shows its own progress dialog
        assertTrue(activity.executeTask(new RecordingTask(activity.events) {
            @Override
            public void onPostExecute(String result) {
                activity.executeTask(new RecordingTask(events));
            }
        }));
        runBackgroundWork();
        // The follow-up task's work is now queued and its own progress dialog is showing.
        assertTrue(dialog(fragments, TASK_PROGRESS).isShowing());
        runBackgroundWork();
        assertEquals(List.of("done: result", "done: result"), activity.events);

        // cancelling the progress dialog cancels the task
        RecordingTask cancelled = new RecordingTask(activity.events);
        assertTrue(activity.executeTask(cancelled));
        // The dialog's cancel cancels the task, so once its work runs, onCancelled is called
        // instead of onPostExecute.
        dialog(fragments, TASK_PROGRESS).cancel();
        runBackgroundWork();
        assertTrue(cancelled.isCancelled());
        assertEquals(List.of("done: result", "done: result", "cancelled"), activity.events);

        assertTrue(activity.executeTask(new RecordingTask(activity.events)));
        // Cancelling directly ends the same way as cancelling the dialog.
        activity.cancelCurrentTask();
        runBackgroundWork();
        assertEquals(List.of("done: result", "done: result", "cancelled", "cancelled"), activity.events);
    }

    @Test
    public void fragmentShowsErrorsAndRunsOneTaskAtATime() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CallerFragment fragment = new CallerFragment();
        // commitNow attaches the fragment before the calls below use it.
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "caller").commitNow();

        fragment.showErrorDialog("Boom");
        AlertDialog error = (AlertDialog) dialog(activity.getSupportFragmentManager(), "BaseFragment.dialog_error");
        assertEquals("Boom", ((TextView) error.findViewById(android.R.id.message)).getText().toString());

        List<String> events = new ArrayList<String>();
        assertTrue(fragment.executeTask(new RecordingTask(events)));
        assertTrue(dialog(activity.getSupportFragmentManager(), "BaseFragment.dialog_task_progress").isShowing());
        // The fragment also refuses a second task while one is running.
        assertFalse(fragment.executeTask(new RecordingTask(events)));
        runBackgroundWork();
        assertEquals(List.of("done: result"), events);
        // Once the first task is done, a new one is accepted.
        assertTrue(fragment.executeTask(new RecordingTask(events)));

        // cancelling the progress dialog cancels the task
        dialog(activity.getSupportFragmentManager(), "BaseFragment.dialog_task_progress").cancel();
        runBackgroundWork();
        assertEquals(List.of("done: result", "cancelled"), events);
        // After a cancellation, the fragment accepts a new task again.
        assertTrue(fragment.executeTask(new RecordingTask(events)));
    }
}
