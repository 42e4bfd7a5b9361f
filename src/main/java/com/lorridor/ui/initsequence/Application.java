package com.lorridor.ui.initsequence;

import com.lorridor.core.ProjectManager;
import com.lorridor.core.ProjectPE;
import com.lorridor.utils.NonNull;

import java.io.File;
import java.io.IOException;

import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbenchActionConstants;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.actions.ActionFactory.IWorkbenchAction;
import org.eclipse.ui.application.ActionBarAdvisor;
import org.eclipse.ui.application.IActionBarConfigurer;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchAdvisor;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;

/**
 * <h1>The application: opens a project file and shows its initialization sequence.</h1>
 * Its argument is the path of the project file, which becomes the active project.
 */
public class Application implements IApplication {
    @Override
    public Object start(IApplicationContext context) throws Exception {
        String[] args = (String[]) context.getArguments().get(IApplicationContext.APPLICATION_ARGS);
        String path = null;
        for (String arg : (args == null) ? new String[0] : args) {
            // the workbench's own options, such as -clearPersistedState, come here too
            if (!arg.startsWith("-")) { //$NON-NLS-1$
                path = arg;
            } // end if - not an option
        } // end for
        if (path == null) {
            System.err.println(Messages.Application_NoProjectFile);
        } else {
            ProjectPE project = new ProjectPE(new File(path));
            try {
                project.load();
                ProjectManager.getDefault().setActiveProject(project);
            } catch (IOException e) {
                System.err.println(NLS.bind(Messages.Application_CannotReadProject, path, e));
            } // end try
        } // end if - path
        Display display = PlatformUI.createDisplay();
        try {
            int code = PlatformUI.createAndRunWorkbench(display, createAdvisor());
            return (code == PlatformUI.RETURN_RESTART) ? EXIT_RESTART : EXIT_OK;
        } finally {
            display.dispose();
        } // end try
    } // end start

    @Override
    public void stop() {
        // the workbench closes with its last window
    } // end stop

    /**
     * <h1>The advisor of the workbench.</h1>
     * @return A new advisor.
     */
    @NonNull
    protected WorkbenchAdvisor createAdvisor() {
        return new Advisor();
    } // end createAdvisor

    /**
     * <h1>Opens a window with the perspective and a File menu holding Save.</h1>
     */
    protected static class Advisor extends WorkbenchAdvisor {
        @Override
        public String getInitialWindowPerspectiveId() {
            return Perspective.ID;
        } // end getInitialWindowPerspectiveId

        @Override
        public WorkbenchWindowAdvisor createWorkbenchWindowAdvisor(IWorkbenchWindowConfigurer configurer) {
            return new WorkbenchWindowAdvisor(configurer) {
                @Override
                public ActionBarAdvisor createActionBarAdvisor(IActionBarConfigurer actionBarConfigurer) {
                    return new ActionBarAdvisor(actionBarConfigurer) {
                        /** File > Save.                                               */
                        private IWorkbenchAction saveAction;

                        @Override
                        protected void makeActions(IWorkbenchWindow window) {
                            saveAction = ActionFactory.SAVE.create(window);
                            register(saveAction);
                        } // end makeActions

                        @Override
                        protected void fillMenuBar(IMenuManager menuBar) {
                            MenuManager fileMenu = new MenuManager(Messages.Application_FileMenu,
                                    IWorkbenchActionConstants.M_FILE);
                            fileMenu.add(saveAction);
                            menuBar.add(fileMenu);
                        } // end fillMenuBar
                    }; // end ActionBarAdvisor
                } // end createActionBarAdvisor
            }; // end WorkbenchWindowAdvisor
        } // end createWorkbenchWindowAdvisor
    } // end Advisor
} // end Application
