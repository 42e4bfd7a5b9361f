package com.lorridor.ui.initsequence;

import com.lorridor.ui.initsequence.views.InitSequenceTest;

import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.application.WorkbenchAdvisor;
import org.junit.internal.TextListener;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;

/**
 * <h1>Runs the workbench tests in the application's workbench.</h1>
 * Prints a closing line "N passed, N failed" and exits with 1 unless all passed.
 */
public class TestApplication extends Application {
    /** Result of the tests.                                                          */
    private Result result;

    @Override
    public Object start(IApplicationContext context) throws Exception {
        Object code = super.start(context);
        return (result != null && result.wasSuccessful() && result.getRunCount() > 0) ? code : Integer.valueOf(1);
    } // end start

    @Override
    protected WorkbenchAdvisor createAdvisor() {
        return new Advisor() {
            @Override
            public void postStartup() {
                // runs once the event loop turns, so that the tests can let it turn too
                Display.getCurrent().asyncExec(new Runnable() {
                    @Override
                    public void run() {
                        JUnitCore core = new JUnitCore();
                        core.addListener(new TextListener(System.out));
                        result = core.run(InitSequenceTest.class);
                        System.out.println((result.getRunCount() - result.getFailureCount()) + " passed, "
                                + result.getFailureCount() + " failed");
                        PlatformUI.getWorkbench().close();
                    } // end run
                }); // end asyncExec
            } // end postStartup
        }; // end Advisor
    } // end createAdvisor
} // end TestApplication
