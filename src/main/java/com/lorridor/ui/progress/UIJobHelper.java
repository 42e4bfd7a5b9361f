package com.lorridor.ui.progress;

import com.lorridor.utils.NonNull;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.progress.UIJob;

/**
 * <h1>Runs code on the UI thread as scheduled UI jobs.</h1>
 */
public final class UIJobHelper {
    /**
     * Never instantiated.
     */
    private UIJobHelper() {
    }

    /**
     * <h1>Schedules a UI job that runs the runnable.</h1>
     * @param runnable Code to run on the display's UI thread.
     * @param name Name of the job.
     * @param system True for a system job, not shown to the user.
     * @param display The display.
     */
    public static void runUIJob(@NonNull final Runnable runnable, @NonNull String name, boolean system,
            @NonNull Display display) {
        UIJob job = new UIJob(display, name) {
            @Override
            public IStatus runInUIThread(IProgressMonitor monitor) {
                runnable.run();
                return Status.OK_STATUS;
            } // end runInUIThread
        }; // end job
        job.setSystem(system);
        job.schedule();
    } // end runUIJob

    /**
     * <h1>Schedules a system UI job that runs the runnable.</h1>
     * @param runnable Code to run on the display's UI thread.
     * @param display The display.
     */
    public static void runUIJobSystem(@NonNull Runnable runnable, @NonNull Display display) {
        runUIJob(runnable, runnable.getClass().getName(), true, display);
    } // end runUIJobSystem
} // end UIJobHelper
