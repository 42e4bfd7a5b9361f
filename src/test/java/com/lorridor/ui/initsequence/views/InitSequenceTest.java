package com.lorridor.ui.initsequence.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.lorridor.core.Bean;
import com.lorridor.core.IProjectManagerListener;
import com.lorridor.core.ProjectManager;
import com.lorridor.core.ProjectPE;
import com.lorridor.core.ProjectPETest;
import com.lorridor.ui.initsequence.Messages;
import com.lorridor.ui.inspector.InspectorView;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;

import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * <h1>The jobs of the Init Sequence view, driven in the running workbench.</h1>
 * Each test shows a copy of the sample project in the view that the perspective opened.
 */
public class InitSequenceTest {
    /** Index of the Up button among the buttons.                                     */
    private static final int UP = 0;
    /** Index of the Down button.                                                     */
    private static final int DOWN = 1;
    /** Index of the "Don't care" / specify order button.                             */
    private static final int CARE = 2;
    /** Temporary project files.                                                      */
    @Rule public TemporaryFolder folder = new TemporaryFolder();
    /** The view.                                                                     */
    private InitSequence view;
    /** The active project.                                                           */
    private ProjectPE project;
    /** Its file.                                                                     */
    private File file;

    @Before
    public void showSample() throws Exception {
        view = (InitSequence) page().showView(InitSequence.ID);
        activate("");
    }

    @After
    public void noProject() {
        ProjectManager.getDefault().setActiveProject(null);
        flush();
    }

    /** The CPU first, the sequence by place, then the components not in it. */
    @Test
    public void showsTheActiveProject() {
        assertEquals(7, view.table.getItemCount());
        assertEquals("-|Cpu:MK64FN1M0VLL12|Always first", row(0));
        assertEquals("1|LED:BitIO|", row(1));
        assertEquals("2|AS1:AsynchroSerial|", row(2));
        assertEquals("3|TU1:TimerUnit|TU1 must be initialized before AS1, which needs it", row(3));
        assertEquals("4|WDog1:WatchDog|Component disabled", row(4));
        assertEquals("5|AD1:ADC|Calibrates itself once the clocks run", row(5));
        assertEquals("?|SM1:SynchroMaster|Order not specified", row(6));
        String colours = "";
        for (int i = 0; i < 7; i++) {
            Color colour = view.table.getItem(i).getForeground(0);
            colours += colour.getRGB().equals(InitSequence.COLOR_GRAY.getRGB()) ? "g"
                    : colour.getRGB().equals(InitSequence.COLOR_RED.getRGB()) ? "r" : "-";
        }
        assertEquals("g--rg-g", colours);
        assertTrue(view.table.getEnabled());
    }

    /** A frozen project, one without components, and no active project. */
    @Test
    public void showsFrozenEmptyAndNoProject() throws IOException {
        activate("frozen=true\n");
        for (int i = 0; i < 7; i++) {
            assertEquals("Project is frozen", view.table.getItem(i).getText(2));
        }
        select(bean("AS1"));
        assertEquals("000", buttonStates());
        activate("components=\n");
        assertEquals(1, view.table.getItemCount());
        assertEquals("|Nothing to show|", row(0));
        ProjectManager.getDefault().setActiveProject(null);
        flush();
        assertEquals(0, view.table.getItemCount());
        assertFalse(view.table.getEnabled());
    }

    /** Up, Down, Alt+Up and Alt+Down move the component, which stays selected. */
    @Test
    public void movesUpAndDown() throws IOException {
        Bean as1 = bean("AS1");
        select(as1);
        int[] places = {1, 2, 1, 2};
        for (int step = 0; step < places.length; step++) {
            if (step < 2) {
                press(step == 0 ? UP : DOWN);
            } else {
                key(step == 2 ? SWT.ARROW_UP : SWT.ARROW_DOWN);
            }
            assertEquals(places[step], project.getInitializationSequenceOrder(as1));
            assertEquals(places[step] + "|AS1:AsynchroSerial|", row(places[step]));
            assertSame(as1, ((IStructuredSelection) view.tableViewer.getSelection()).getFirstElement());
        }
        assertEquals("1|LED:BitIO|", row(1));
        assertTrue(view.isDirty());
        activate("Cpu.enabled=false\n");
        select(bean("Bit1"));
        press(DOWN);
        assertEquals("1|LED:BitIO|", row(1));
    }

    /** The button toggles the order; Alt+Del only clears, Alt+Insert only specifies. */
    @Test
    public void clearsAndSpecifiesOrder() {
        Bean tu1 = bean("TU1");
        select(tu1);
        press(CARE);
        assertEquals(-1, project.getInitializationSequenceOrder(tu1));
        assertEquals("?|TU1:TimerUnit|Order not specified", row(6));
        assertEquals(Messages.InitSequence_TextEnable, buttons()[CARE].getText());
        press(CARE);
        assertEquals(1, project.getInitializationSequenceOrder(tu1));
        assertEquals(Messages.InitSequence_DontCare, buttons()[CARE].getText());
        int[] keys = {SWT.DEL, SWT.DEL, SWT.INSERT, SWT.INSERT};
        int[] places = {-1, -1, 1, 1};
        for (int step = 0; step < keys.length; step++) {
            key(keys[step]);
            assertEquals(places[step], project.getInitializationSequenceOrder(tu1));
        }
    }

    /** Up, Down and "Don't care" as checkButtons computes them from the rows. */
    @Test
    public void enablesButtonsByRow() throws IOException {
        assertEquals("000", buttonStates());
        String[] ids = {"Cpu", "Bit1", "TU1", "AD1"};
        String[] states = {"000", "011", "111", "111"};
        for (int i = 0; i < ids.length; i++) {
            select(bean(ids[i]));
            assertEquals(ids[i], states[i], buttonStates());
        }
        activate("initSequence=Bit1\n");
        select(bean("Bit1"));
        assertEquals("001", buttonStates());
        activate("initSequence=Bit1,AS1,TU1,WDog1,AD1,SM1\n");
        select(bean("SM1"));
        assertEquals("101", buttonStates());
    }

    /** File > Save writes the project file and the dirty mark goes. */
    @Test
    public void savesTheProject() throws IOException {
        select(bean("AS1"));
        press(UP);
        assertTrue(view.isDirty());
        page().activate(view);
        Menu fileMenu = view.getSite().getShell().getMenuBar().getItem(0).getMenu();
        fileMenu.notifyListeners(SWT.Show, new Event());
        MenuItem save = fileMenu.getItem(0);
        assertTrue(save.getEnabled());
        save.notifyListeners(SWT.Selection, new Event());
        flush();
        assertFalse(view.isDirty());
        ProjectPE saved = new ProjectPE(file);
        saved.load();
        assertEquals(1, saved.getInitializationSequenceOrder(ProjectPETest.bean(saved, "AS1")));
        assertEquals(2, saved.getInitializationSequenceOrder(ProjectPETest.bean(saved, "Bit1")));
    }

    /** A double click shows the component in the Inspector view. */
    @Test
    public void showsDoubleClickedComponentInInspector() throws Exception {
        select(bean("Bit1"));
        Event event = new Event();
        event.item = view.table.getItem(1);
        view.table.notifyListeners(SWT.DefaultSelection, event);
        flush();
        Field text = InspectorView.class.getDeclaredField("text");
        text.setAccessible(true);
        assertEquals("Name: LED\nType: BitIO\nID: Bit1\nEnabled: true",
                ((Text) text.get(page().findView(InspectorView.ID))).getText());
    }

    /**
     * The view shows the project made active, and the one shown before no longer reaches it.
     * A removed project is not shown; the active one stays, unless it is the one removed.
     */
    @Test
    public void followsTheActiveProject() throws Exception {
        ProjectPE first = project;
        activate("initSequence=Bit1\n");
        assertEquals("?|AS1:AsynchroSerial|Order not specified", row(2));
        first.changeInitializationSequenceOrder(ProjectPETest.bean(first, "AS1"), -1);
        flush();
        assertSame(project, view.tableViewer.getInput());
        assertEquals("?|AS1:AsynchroSerial|Order not specified", row(2));
        Field field = InitSequence.class.getDeclaredField("projectSelectionListener");
        field.setAccessible(true);
        IProjectManagerListener listener = (IProjectManagerListener) field.get(view);
        listener.projectRemoved(first);
        flush();
        assertSame(project, view.tableViewer.getInput());
        listener.projectRemoved(project);
        flush();
        assertEquals(null, view.tableViewer.getInput());
    }

    /**
     * <h1>Makes a copy of the sample the active project.</h1>
     * @param lines Lines added to the copy; their keys win over the sample's.
     */
    private void activate(String lines) throws IOException {
        file = folder.newFile();
        project = ProjectPETest.loadSample(file, lines);
        ProjectManager.getDefault().setActiveProject(project);
        flush();
    }

    /** Lets the event loop turn until the scheduled jobs have run. */
    private static void flush() {
        Display display = Display.getCurrent();
        long end = System.currentTimeMillis() + 10000;
        do {
            while (display.readAndDispatch()) {
                // dispatch all
            }
            Thread.yield();
        } while (!Job.getJobManager().isIdle() && System.currentTimeMillis() < end);
        while (display.readAndDispatch()) {
            // and what the last jobs posted
        }
    }

    private static IWorkbenchPage page() {
        return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
    }

    private Bean bean(String id) {
        return ProjectPETest.bean(project, id);
    }

    /** The texts of a row, joined by "|". */
    private String row(int index) {
        return view.table.getItem(index).getText(0) + "|" + view.table.getItem(index).getText(1) + "|"
                + view.table.getItem(index).getText(2);
    }

    /** Selects a row as a click does. */
    private void select(Object element) {
        view.tableViewer.setSelection(new StructuredSelection(element), true);
        view.table.notifyListeners(SWT.Selection, new Event());
        flush();
    }

    /** Up, Down and "Don't care", as the view lays them out. */
    private Button[] buttons() {
        Control[] controls = ((Composite) view.table.getParent().getParent().getChildren()[1]).getChildren();
        return new Button[] {(Button) controls[UP], (Button) controls[DOWN], (Button) controls[CARE]};
    }

    /** Enabled states of Up, Down and "Don't care", as 1 and 0. */
    private String buttonStates() {
        String states = "";
        for (Button button : buttons()) {
            states += button.getEnabled() ? "1" : "0";
        }
        return states;
    }

    /** Presses an enabled button. */
    private void press(int index) {
        assertTrue(buttons()[index].getEnabled());
        buttons()[index].notifyListeners(SWT.Selection, new Event());
        flush();
    }

    /** Sends Alt and a key to the table. */
    private void key(int keyCode) {
        Event event = new Event();
        event.keyCode = keyCode;
        event.stateMask = SWT.ALT;
        view.table.notifyListeners(SWT.KeyDown, event);
        flush();
    }
}
