package com.lorridor.ui.initsequence.views;

import com.lorridor.core.Bean;
import com.lorridor.core.CPU;
import com.lorridor.core.Comp;
import com.lorridor.core.IProjectManagerListener;
import com.lorridor.core.PEinterface.IPEProject;
import com.lorridor.core.PEinterface.PEProjectEventsAdapter;
import com.lorridor.core.ProjectManager;
import com.lorridor.core.ProjectManagerAdapter;
import com.lorridor.core.ProjectPE;
import com.lorridor.core.SharedPEImages;
import com.lorridor.ui.initsequence.Messages;
import com.lorridor.ui.inspector.IInspectorPluginViewer;
import com.lorridor.ui.inspector.InspectorActivator;
import com.lorridor.ui.progress.UIJobHelper;
import com.lorridor.ui.swt.UtilsImage;
import com.lorridor.utils.NonNull;
import com.lorridor.utils.Nullable;
import com.lorridor.utils.text.UtilsText;

import java.util.ArrayList;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.ISaveablePart2;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.ViewPart;

/**
 * <h1>The view of component initialization sequence.</h1>
 *
 */
public class InitSequence extends ViewPart implements ISaveablePart2 {
    /* *********************************************************************************
     *                                                                                 *
     * DATA MEMBERS                                                                    *
     *                                                                                 *
     ***********************************************************************************/
    /** Value for order of component which is not mentioned at init. seq.             */ 
    @NonNull private static final String ORDER_UNKNOWN = "?"; //$NON-NLS-1$
    /** Text for disabled components.                                                 */
    @NonNull static final String COMPONENT_DISABLED = UtilsText.safeString(Messages.InitSequence_ComponentDisabled);
    /** Text for always first components (CPU).                                      */
    @NonNull static final String ALWAYS_FIRST = UtilsText.safeString(Messages.InitSequence_AlwaysFirst);
    /** Text for components with order not spec.                                      */
    @NonNull static final String ORDER_NOT_SPECIFIED = UtilsText.safeString(Messages.InitSequence_OrderNotSpecified);
    /** Component table viewer.                                                       */
    TableViewer tableViewer;
    /** Listener of projects selection in PE View.                                    */
    private IProjectManagerListener projectSelectionListener = null;
    /** Active project.                                                               */
    ProjectPE activeProject;
    /** Action - double click.                                                        */
    Action doubleClickAction;
    /** Listener of project events.                                                   */
    PEProjectEventsAdapter projectEventsListener;
    /** Table in the viewer.                                                          */
    Table table;
    /** Display.                                                                      */
    Display fDisplay;
    /** View ID.                                                                      */
    @NonNull public static final String ID = "com.lorridor.ui.initsequence.views.InitSequence";
    /** Key listener for the table.                                                   */
    private Listener tableListener;
    /** Button "Up".                                                                  */
    private Button upButton;
    /** Button "Down".                                                                */
    private Button downButton;
    /** Button "Dont"Care".                                                           */
    private Button dontCareButton;
    /** Colour - grey.                                                                */
    @NonNull static final Color COLOR_GRAY = new Color(null,128,128,128);
    /** Colour - red.                                                                 */
    @NonNull static final Color COLOR_RED = new Color(null,255,  0,  0);

    /* *********************************************************************************
     *                                                                                 *
     * METHODS                                                                         *
     *                                                                                 *
     ***********************************************************************************/

    /**
     * Name sorter - CPU at first and after that components in
     * specified order.
     */
    static class NameSorter extends ViewerSorter {
        /**
         * <h1>Category of the element</h1>
         * In this case CPU at first so in the first category.
         */
        @Override
        public int category(Object element) {
            // Category 0 puts the CPU ahead of everything, whatever compare() returns.
            if (element instanceof CPU) {
                return 0;
            }
            return 1;
        }

        /**
         * <h1>Compare of two objects</h1>
         * Components are compared by their initialization order.
         */
        @Override
        public int compare(Viewer viewer, Object e1, Object e2) {
            if (e1 instanceof Comp && e2 instanceof Comp) {
                Comp c1 = (Comp) e1;
                Comp c2 = (Comp) e2;
                IPEProject project1 = c1.getProject();
                IPEProject project2 = c2.getProject();
                if (project1 != null && project2 != null) {
                    // Orders are compared by their difference. An unspecified order (-1) therefore
                    // sorts before every specified order of 0 or more.
                    return project1.getInitializationSequenceOrder(c1) - project2.getInitializationSequenceOrder(c2);
                }
            }
            // Falls back to label-text comparison when an element is not a Comp or has no project.
            return super.compare(viewer, e1, e2);
        }
    }

    /**
     * <h1>This is a callback that will allow us to create the viewer and initialize it.</h1>
     */
    @Override
    public void createPartControl(Composite parent) {
        fDisplay = parent.getDisplay();
        // Composite container based on the GridLayout of 2 columns.
        final Composite container = new Composite(parent, SWT.NONE);
        container.setLayoutData(new GridData(GridData.FILL_BOTH));
        container.setLayout(new GridLayout(2, false));
        // Left part: table at left.
        final Composite leftPanel = new Composite(container, SWT.NONE);
        GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
        gridData.horizontalSpan = 1;
        leftPanel.setLayout(new GridLayout(1, true));
        leftPanel.setLayoutData(gridData);
        /* ------ TABLE ----------------------------------------------------- *
         * try to use FULL_SELECTION - i.e. all rows selectable not just      *
         * the column 0 set Header visible                                    *
         * set lines visible too                                              */
        tableViewer = new TableViewer(leftPanel, SWT.FULL_SELECTION | SWT.V_SCROLL | SWT.SINGLE | SWT.BORDER);
        gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
        gridData.widthHint = 250;
        gridData.heightHint = 150;
        table = tableViewer.getTable();
        table.setLayoutData(gridData);
        table.setHeaderVisible(true);
        table.setLinesVisible(true);
        //
        createTableColumns();
        // Right part: buttons
        final Composite rightPanel = new Composite(container, SWT.NONE);
        gridData = new GridData(GridData.END, SWT.FILL, false, true);
        gridData.horizontalSpan = 1;
        rightPanel.setLayout(new GridLayout(1, true));
        rightPanel.setLayoutData(gridData);
        // Up button
        upButton = new Button(rightPanel, SWT.ARROW | SWT.UP);
        upButton.setText(Messages.InitSequence_btnUp);
        upButton.setLayoutData(new GridData(SWT.FILL, SWT.TOP, false, false));
        upButton.setEnabled(false);
        upButton.setToolTipText(Messages.InitSequence_ToolTipMoveUp);
        upButton.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                moveComponentUp(e);
            } // end widgetSelected
        }); // end addSelectionListener
        // Down button
        downButton = new Button(rightPanel, SWT.ARROW | SWT.DOWN);
        downButton.setText(Messages.InitSequence_btnDown);
        downButton.setLayoutData(new GridData(SWT.FILL, SWT.TOP, false, false));
        downButton.setEnabled(false);
        downButton.setToolTipText(Messages.InitSequence_ToolTipMoveDown);
        downButton.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                moveComponentDown(e);
            } // end widgetSelected
        }); // end addSelectionListener
        // Don't care - unspecify init sequence order
        dontCareButton = new Button(rightPanel, SWT.PUSH | SWT.ARROW);
        dontCareButton.setText(Messages.InitSequence_DontCare);
        GridData layoutData = new GridData(SWT.FILL, SWT.TOP, false, false);
        // The width is fixed from the initial text plus 20%, for example 60 px becomes 72.
        // checkButtons later swaps the label text, so that margin is all the room the other text
        // gets.
        Point defaultSize = dontCareButton.computeSize(SWT.DEFAULT, SWT.DEFAULT, false);
        layoutData.widthHint = Math.round(defaultSize.x * 1.2f);
        dontCareButton.setLayoutData(layoutData);
        dontCareButton.setEnabled(false);
        dontCareButton.setToolTipText(Messages.InitSequence_ToolTipDontSpecOrder);
        dontCareButton.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                // Passing null asks the method to toggle based on the current order.
                toggleEnableComponent(e,null);
            } // end widgetSelected
        }); // end addSelectionListener
        // Content provider.
        tableViewer.setContentProvider(new IStructuredContentProvider() {
            @Override
            public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
                // A null input disables the table. A non-null one enables it.
                if (newInput == null) {
                    table.setEnabled(false);
                } else {
                    table.setEnabled(true);
                }
            } // end inputChanged

            @Override
            public void dispose() {
                // no-op
            } // end dispose

            @Override
            public Object[] getElements(Object parent) {
                if (parent instanceof ProjectPE) {
                    ProjectPE project = (ProjectPE) parent;
                    // get a copy that may be modified
                    ArrayList<Bean> beans = project.getBeansCopy();
                    // Works on a copy, so removing the disabled CPU does not touch the project's
                    // bean list.
                    int count = beans.size();
                    CPU cpu = null;
                    // start at the end to avoid index changes
                    for (int i = count - 1; i >= 0; i--) {
                        // remove the CPU if it is disabled
                        if (beans.get(i) instanceof CPU) {
                            // A disabled CPU is dropped entirely. An enabled one is kept, and
                            // because the loop runs backwards, cpu ends up holding the enabled CPU
                            // with the lowest index.
                            if (!beans.get(i).isComponentEnabled()) {
                                // remove it
                                beans.remove(i);
                            } else {
                                cpu = (CPU) beans.get(i);
                            }
                        }
                    } // end for
                    // get all enabled components with specified order
                    ArrayList<Bean> beansInOrder = project.getComponentsInitSequence(true);
                    // A null sequence is handled as an empty list, so only the CPU and the
                    // unordered beans are shown.
                    if (beansInOrder == null) {
                        beansInOrder = new ArrayList<Bean>();
                    }
                    // the CPU is always first
                    if (cpu != null) {
                        // The CPU is placed at index 0 before the remaining beans are merged. The
                        // contains() check below keeps it from being added twice.
                        beansInOrder.add(0, cpu);
                    }
                    // now add the components found above if not already there
                    for (Bean bean : beans) {
                        if (bean != null) {
                            // contains() uses equals, so each bean appears once whether or not it
                            // was already in the ordered list.
                            if (!beansInOrder.contains(bean)) {
                                beansInOrder.add(bean);
                            }
                        }
                    } // end for
                    // now sort the list
                    count = beansInOrder.size();
                    // This selection sort never picks an entry with order -1 as a new minimum,
                    // and any specified order is lower than an unspecified one, so unspecified
                    // entries end up last.
                    // getInitializationSequenceOrder is called for every comparison, giving n*n
                    // calls for n rows.
                    for (int i = 0; i < count; i++) {
                        int min = i;
                        for (int j = i + 1; j < count; j++) {
                            int nextOrder = project.getInitializationSequenceOrder(beansInOrder.get(j));
                            if (nextOrder != -1) {
                                int currentOrder = project.getInitializationSequenceOrder(beansInOrder.get(min));
                                if (nextOrder < currentOrder || currentOrder == -1) {
                                    // the next one is lower
                                    min = j;
                                }
                            }
                        } // end for j
                        // now switch the i-th and the min-th
                        if (min != i) {
                            Bean tmp = beansInOrder.get(i);
                            beansInOrder.set(i, beansInOrder.get(min));
                            beansInOrder.set(min, tmp);
                        } // end if min
                    } // end for i
                    Object[] result = beansInOrder.toArray();
                    // The placeholder is a String, not a Comp. The label providers show it as
                    // plain text, and getSelectedComponent returns null for it, so no button can
                    // act on it.
                    if (result == null || beansInOrder.size() == 0) {
                        return new String[] {Messages.InitSequence_NothingToShow};
                    } else {
                        return result;
                    }
                } else {
                    // Any input that is not a ProjectPE also gets the placeholder row, although a
                    // null input has already disabled the table in inputChanged.
                    return new String[] {Messages.InitSequence_NothingToShow};
                } // end if project
            } // end getElements method
        }); // end ContentProvider
        // Loads the currently active project straight away, before the project manager listener is
        // hooked.
        projectSelectionChanged(ProjectManager.getDefault().getActiveProject());
        tableViewer.getTable().addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                checkButtons();
            }
        });
        // Add help
        PlatformUI.getWorkbench().getHelpSystem().setHelp(tableViewer.getControl(),
                "com.freescale.lorridor.ui.initsequence.initsequence"); //$NON-NLS-1$
        makeActions();
        hookContextMenu();
        hookDoubleClickAction();
        hookToSelectionProviders();
    } // end createPartControl

    /**
     * <h1>Set buttons enabled state.</h1>
     * For CPU - disable all
     * For freeze project - disable all
     * For move up - enable it if the selected component is not first
     * and do not enable the Up button if selected component is the
     * first component with specification of the order.
     * For move down - enable it if the selected component is not last
     * and do not enable the Down button if selected component is the
     * last component with specification of the order.
     * For not-specified order - enable the button that specifies the order.
     */
    protected void checkButtons() {
        Comp comp = getSelectedComponent();
        // The CPU row and a frozen project never allow any reordering.
        if (comp instanceof CPU || (activeProject != null && activeProject.isCodeGenerationFrozen())) {
            dontCareButton.setEnabled(false);
            upButton.setEnabled(false);
            downButton.setEnabled(false);
        } else {
            // Restores the "don't care" label and tooltip, because the unspecified-order branch
            // below switches them to the enable texts.
            dontCareButton.setText(Messages.InitSequence_DontCare);
            dontCareButton.setToolTipText(Messages.InitSequence_ToolTipDontSpecOrder);
            // The selection index is also needed for the first/last row tests below.
            int index = tableViewer.getTable().getSelectionIndex();
            // do nothing if no selection
            if (index == -1) {
                dontCareButton.setEnabled(false);
                upButton.setEnabled(false);
                downButton.setEnabled(false);
                return;
            }
            // getText() returns the text of column 0, the order column. It is "-" for the CPU, "?"
            // for an unspecified order, or the number. The "?" test below works only while this
            // text matches ORDER_UNKNOWN as written by the column 1 label provider.
            String currentOrder = tableViewer.getTable().getItem(index).getText();
            int currentOrderInt = -1;
            try {
                // "-" and "?" do not parse, so currentOrderInt stays -1 for the CPU and for
                // unspecified rows.
                currentOrderInt = Integer.parseInt(currentOrder);
            } catch (Exception e) {
                // ignore: not a number
            }
            TableItem nextItem = null;
            int count = tableViewer.getTable().getItemCount();
            if (index < count - 1) {
                nextItem = tableViewer.getTable().getItem(index + 1);
            }
            String nextItemText = null;
            if (nextItem != null) {
                nextItemText = nextItem.getText(0);
            }
            // Table row of the first orderable component. It is row 1 when the CPU takes row 0,
            // and row 0 when the project has no active CPU.
            int firstIndex = 1; // first is CPU + 1
            if ((activeProject != null) && (activeProject.getActiveCpu() == null)) {
                firstIndex = 0;
            }
            // For an unspecified order, the button is relabelled to specify the order. The method
            // returns here, before the Up/Down and dirty-status updates further down.
            if (ORDER_UNKNOWN.equals(currentOrder)) {
                dontCareButton.setText(Messages.InitSequence_TextEnable);
                dontCareButton.setToolTipText(Messages.InitSequence_ToolTipEnable);
                dontCareButton.setEnabled(true);
                return;
            } else if (index <= firstIndex && currentOrderInt <= firstIndex) {
                upButton.setEnabled(false);
                // Down is also disabled when this is the only specified row, meaning the next row
                // is unspecified and the order equals the row index. Example: CPU in row 0, this
                // component in row 1 with order 1, row 2 showing "?".
                if (!ORDER_UNKNOWN.equals(currentOrder) && ORDER_UNKNOWN.equals(nextItemText) && currentOrderInt == index) {
                    downButton.setEnabled(false);
                } else {
                    downButton.setEnabled(true);
                }
            } else if (index >= count - 1) {
                // On the last row nextItem was never read, so nextItemText is null and this takes
                // the else branch, disabling Down.
                if (!ORDER_UNKNOWN.equals(currentOrder) && ORDER_UNKNOWN.equals(nextItemText)) {
                    downButton.setEnabled(true);
                } else {
                    downButton.setEnabled(false);
                }
                upButton.setEnabled(true);
            } else {
                upButton.setEnabled(true);
                downButton.setEnabled(true);
            }
            // Rows with "?" returned earlier, so on this path the button always ends up enabled.
            dontCareButton.setEnabled(!ORDER_UNKNOWN.equals(currentOrder));
        } // end if CPU
        // Makes the workbench query isDirty again, because reordering changes the project.
        updateDirtyStatus();
    } // end of checkButtons


    /**
     * <h1>Creates the proper columns for the table.</h1>
     */
    private void createTableColumns() {
        // column 1: create the column and add the listener for events
        TableViewerColumn col1 = new TableViewerColumn(tableViewer, SWT.NONE);
        col1.getColumn().setWidth(50);
        col1.getColumn().setText(Messages.InitSequence_ColumnOrder);
        col1.getColumn().setToolTipText(Messages.InitSequence_ToolTip_Order);
        // add the provider
        col1.setLabelProvider(new ColumnLabelProvider() {
            public String getText(Object element) {
                if (element instanceof Comp) {
                    Comp comp = (Comp) element;
                    // all beans
                    if (comp instanceof CPU) {
                        // The CPU has no sequence number. This "-" is what checkButtons reads back
                        // for it.
                        return "-";
                    } else {
                        IPEProject prj = comp.getProject();
                        int index = -1;
                        if (prj != null) {
                            index = prj.getInitializationSequenceOrder(comp);
                        }
                        if (index == -1) {
                            // Must stay equal to the text checkButtons compares against.
                            return ORDER_UNKNOWN;
                        } else {
                            return String.valueOf(index);
                        }
                    }
                } else {
                    return ""; //$NON-NLS-1$
                }
            } // end getText

            public Color getForeground(Object element) {
                return getForegroundColor(element);
            } // end getForeground
        }); // end provider

        // column 2: create the column and add the listener for events
        TableViewerColumn col2 = new TableViewerColumn(tableViewer, SWT.NONE);
        col2.getColumn().setWidth(250);
        col2.getColumn().setText(Messages.InitSequence_ColumnComponent);
        // add the proper label provider
        col2.setLabelProvider(new ColumnLabelProvider() {
            public String getText(Object element) {
                if (element instanceof CPU) {
                    CPU bean = (CPU) element;
                    // The CPU row shows its variant instead of the component type.
                    return bean.getName() + ":" + bean.getCpuVariant(); //$NON-NLS-1$
                } else if (element instanceof Bean) {
                    Bean bean = (Bean) element;
                    return bean.getName() + ":" + bean.getTypeForUI(); //$NON-NLS-1$
                } else {
                    return super.getText(element);
                } // end if - instance
            } // end getText

            public Image getImage(Object obj) {
                if (obj instanceof Bean) {
                    Bean bean = (Bean) obj;
                    return UtilsImage.addBorderForTable(SharedPEImages.getBeanImage(bean.getComponentReference()));
                } else {
                    return null;
                } // end if - instance
            } // end getImage

            public Color getForeground(Object element) {
                // disabled components are grey
                if (element instanceof Comp) {
                    Comp comp = (Comp) element;
                    // Disabled components are greyed in the name column too.
                    return comp.isComponentEnabled() ? null : COLOR_GRAY;
                } else {
                   return null;
                } // end if - Comp instance
            } // end getForeground
        }); // end provider

        // column 3: create the column and add the listener for events
        TableViewerColumn col3 = new TableViewerColumn(tableViewer, SWT.NONE);
        col3.getColumn().setWidth(300);
        col3.getColumn().setText(Messages.InitSequence_ColumnDetails);
        col3.setLabelProvider(new ColumnLabelProvider() {
            public String getText(Object element) {
                // A frozen project shows the frozen text in every details cell, including the CPU
                // row.
                if (activeProject != null && activeProject.isCodeGenerationFrozen()) {
                    return Messages.InitSequence_ProjectIsFrozen;
                } else {
                    if (element instanceof Comp) {
                        Comp comp = (Comp) element;
                        if (comp instanceof CPU) {
                            return ALWAYS_FIRST;
                        } else {
                            IPEProject prj = comp.getProject();
                            if (prj == null) {
                                return ""; //$NON-NLS-1$
                            }
                            int index = prj.getInitializationSequenceOrder(comp);
                            // The disabled text takes precedence over both the dependency message
                            // and the component's own comment.
                            if (!comp.isComponentEnabled()) {
                                return COMPONENT_DISABLED;
                            } else if (index > 1) {
                                // the first is CPU's place, see above - getForegroundColor()
                                for (Bean bean : prj.getBeansCopy()) {
                                    if (bean != comp) {
                                        int indexPred = prj.getInitializationSequenceOrder(bean);
                                        // the order is set and comp's order is higher than bean's - check it
                                        if (indexPred != -1 && index > indexPred) {
                                            String msg = prj.checkComponentGenerationOrder(comp.getCompID(),
                                                    bean.getCompID());
                                            if (msg != null) {
                                                return msg;
                                            } // end if
                                        } // end if - comp's order higher than bean's
                                    } // end if - not beans self
                                } // end for all beans
                            }
                            // comment provided by the component
                            String msg = comp.getScriptVariable("PEx_InitSequenceComment");
                            if (msg != null) {
                                return msg;
                            }
                            if (index == -1) {
                                return ORDER_NOT_SPECIFIED;
                            }
                        }
                    }
                }
                return ""; //$NON-NLS-1$
            } // end getText

            @Nullable
            public Color getForeground(Object element) {
                return getForegroundColor(element);
            } // end getForeground
        }); // end provider
    }// end createTableColumns

    /**
     * <h1>Returns colour of the foreground.</h1>
     * @param element - element
     * @return grey or red colour if requiered
     */
    @Nullable
    protected Color getForegroundColor(Object element) {
        if (element instanceof Comp) {
            Comp comp = (Comp) element;
            // CPU Always goes first
            if (comp instanceof CPU) {
                // The CPU row is grey because its position cannot be changed.
                return COLOR_GRAY;
            } else if (!comp.isComponentEnabled()) {
                return COLOR_GRAY;
            } else {
                IPEProject prj = comp.getProject();
                if (prj == null) {
                    return null;
                }
                int index = prj.getInitializationSequenceOrder(comp);
                if (index == -1) {
                    // Unspecified orders are grey, matching the "?" in the order column.
                    return COLOR_GRAY;
                } else if (index > 1) {
                    // the first is CPU's place, see above
                    for (Bean bean : prj.getBeansCopy()) {
                        if (bean != comp) {
                            int indexPred = prj.getInitializationSequenceOrder(bean);
                            // the order is set and comp's order is higher than bean's - check it
                            if (indexPred != -1 && index > indexPred) {
                                // Any non-null message from the project marks the component red.
                                // The details column shows the first such message for the same
                                // pair test.
                                String msg = prj.checkComponentGenerationOrder(comp.getCompID(), bean.getCompID());
                                if (msg != null) {
                                    return COLOR_RED;
                                }
                            } // end if - comp's order higher than bean's
                        } // end if - not beans self
                    } // end for all beans
                } // end if - index
                // all other cases or comp don't depend on beans in lowier
                // init order - return normal colour
                return null;
            } // end if - enabled state
        } else {
           return null;
        } // end if - Comp instance
    } // end getForegroundColor

    /**
     * <h1>Move the selected component upward in the order.</h1>
     * @param e Selection event.
     */
    protected void moveComponentUp(SelectionEvent e) {
        Comp comp = getSelectedComponent();
        if (comp != null) {
            IPEProject project = comp.getProject();
            if (project != null) {
                final int currentIndex = project.getInitializationSequenceOrder(comp);
                if (currentIndex > 0) {
                    // Example: order 3 becomes 2. Orders 0 and -1 are both set to 0, so an
                    // unspecified component moved up gets order 0.
                    project.changeInitializationSequenceOrder(comp, currentIndex - 1);
                } else {
                    // move the component to top
                    project.changeInitializationSequenceOrder(comp, 0);
                }
                // Refresh must come before checkButtons, which reads the order text back from the
                // table items.
                tableViewer.refresh();
            } // end if project != null
        } // end if comp != null
        checkButtons();
    } // end moveComponentUp

    /**
     * <h1>Move the selected component downward in the order.</h1>
     * @param e Selection event.
     */
    protected void moveComponentDown(SelectionEvent e) {
        Comp comp = getSelectedComponent();
        if (comp != null) {
            IPEProject project = comp.getProject();
            if (project != null) {
                final int currentIndex = project.getInitializationSequenceOrder(comp);
                // if the order is specified, move it one down
                if (currentIndex >= 0) {
                    // Example: order 3 becomes 4, and 0 (first without a CPU) becomes 1. Order -1
                    // does not go down. It is set to 0.
                    project.changeInitializationSequenceOrder(comp, project.getInitializationSequenceOrder(comp) + 1);
                } else {
                    // otherwise set the order to 0
                    project.changeInitializationSequenceOrder(comp, 0);
                }
                tableViewer.refresh();
            } // end if project != null
        } // end if comp != null
        checkButtons();
    } // end moveComponentDown

    /**
     * <h1>Enable and disable selected component.</h1>
     * @param e Selection event.
     */
    protected void toggleEnableComponent(SelectionEvent e, @Nullable Boolean enable) {
        Comp comp = getSelectedComponent();
        if (comp != null) {
            IPEProject project = comp.getProject();
            if (project != null) {
                // The default of -1 clears the order. This covers enable == FALSE and toggling a
                // component whose order is already set.
                int setOrder = -1;
                final int currentIndex = project.getInitializationSequenceOrder(comp);
                if (enable != null) {
                    if (enable) {
                        if (currentIndex != -1) {
                            // Returns without refresh or checkButtons because nothing changed.
                            return; // nothing to do - order already specified
                        } else {
                            // The current order is -1 here, so the new order is 0.
                            setOrder = project.getInitializationSequenceOrder(comp) + 1;
                        }
                    }
                } else {
                    // need to determine the toggle itself
                    if (currentIndex == -1) {
                        // Toggle: an unspecified order (-1) becomes 0. A specified order keeps
                        // setOrder at -1 and is cleared.
                        setOrder = project.getInitializationSequenceOrder(comp) + 1;
                    }
                }
                project.changeInitializationSequenceOrder(comp, setOrder);
            } // end if project != null
            // Refreshes even when the component has no project.
            tableViewer.refresh();
        } // end if comp != null
        checkButtons();
    } // end toggleEnableComponent

    /**
     * <h1>Get selected component.</h1>
     * @return Current selection - Comp or null.
     */
    private Comp getSelectedComponent() {
        ISelection sel = tableViewer.getSelection();
        if (sel == null || sel.isEmpty()) {
            return null;
        }
        // A TableViewer always provides a structured selection, so this cast holds.
        IStructuredSelection strSel = (IStructuredSelection) sel;
        if (strSel.getFirstElement() instanceof Comp) {
            return (Comp) strSel.getFirstElement();
        } else {
            return null;
        }
    } // end getSelectedComponent

    /**
     * <h1>Select component in the table (for ex. after move up).</h1>
     * @param comp Component to select.
     */
    private void setSelectedComponent(final @NonNull Comp comp) {
        UIJobHelper.runUIJobSystem(new Runnable() {
            @Override
            public void run() {
                // Runs as a later UI job, by which time the view may already be closed.
                if (tableViewer.getTable().isDisposed()) {
                    return;
                } // end if - disposed
                int count = tableViewer.getTable().getItemCount();
                for (int i = 0; i < count; i++) {
                    // Selection is found by equals against the viewer elements. If the component
                    // is no longer listed, the view is only refreshed.
                    if (tableViewer.getElementAt(i).equals(comp)) {
                        tableViewer.getTable().select(i);
                        tableViewer.getTable().setSelection(i);
                        return;
                    } // end if - equals
                } // end for - items
                // if not found - refresh the ui
                tableViewer.refresh();
            } // end run
        },fDisplay); // UIJobHelper.runUIJobSystem
    } // end setSelectedComponent

    /**
     * <h1>Hook listener to context menu</h1>.
     */
    private void hookContextMenu() {
        MenuManager menuMgr = new MenuManager("#PopupMenu"); //$NON-NLS-1$
        // The menu is emptied and rebuilt every time it is shown.
        menuMgr.setRemoveAllWhenShown(true);
        menuMgr.addMenuListener(new IMenuListener() {
            @Override
            public void menuAboutToShow(IMenuManager manager) {
                fillContextMenu(manager);
            } // end menuAboutToShow
        }); // end addMenuListener
        Menu menu = menuMgr.createContextMenu(tableViewer.getControl());
        tableViewer.getControl().setMenu(menu);
        getSite().registerContextMenu(menuMgr, tableViewer);
    } // end hookContextMenu

    /**
     * <h1>Popup menu</h1>
     * @param manager Menu manager.
     */
    void fillContextMenu(IMenuManager manager) {
        // The standard "additions" group lets other plug-ins add entries through the registered
        // context menu.
        manager.add(new Separator("additions")); //$NON-NLS-1$
    } // end fillContextMenu

    /**
     * <h1>Create actions.</h1>
     */
    private void makeActions() {
        doubleClickAction = new Action() {
            @Override
            public void run() {
                ISelection selection = tableViewer.getSelection();
                // The first element may be the placeholder string. It is passed to the inspector
                // as it is.
                Object obj = ((IStructuredSelection) selection).getFirstElement();
                InspectorActivator inspActivator = InspectorActivator.getDefault();
                // The inspector plug-in or its view may be absent, in which case a double click
                // does nothing.
                if (inspActivator != null) {
                    IInspectorPluginViewer inspectorView = inspActivator.getInspectorView();
                    if (inspectorView != null)
                        inspectorView.setInspectorData(obj);
                }
            } // end run
        }; // end action
        tableListener = new Listener() {
            @Override
            public void handleEvent(Event event) {
                handleTableEvent(event);
            } // end handleEvent
        }; // end new Listener
        // The listener is kept in a field so dispose can remove it.
        table.addListener(SWT.KeyDown, tableListener);
    } // end makeActions

    /**
     * <h1>Hook double-click action.</h1>
     */
    private void hookDoubleClickAction() {
        tableViewer.addDoubleClickListener(new IDoubleClickListener() {
            @Override
            public void doubleClick(DoubleClickEvent event) {
                doubleClickAction.run();
            } // end doubleClick
        }); // end addDoubleClickListener
    } // end hookDoubleClickAction

    /**
     * <h1>The focus.</h1>
     */
    @Override
    public void setFocus() {
        tableViewer.getControl().setFocus();
    } // end setFocus

    /**
     * <h1>Selection provider hook.</h1>
     */
    private void hookToSelectionProviders() {
        // Hook to project events.
        getSite().setSelectionProvider(tableViewer);
        projectSelectionListener = new ProjectManagerAdapter() {
            @Override
            public void projectActivated(final ProjectPE project) {
                // Project events can arrive after the view is closed, so a missing or disposed
                // table is ignored.
                if (tableViewer == null || tableViewer.getTable() == null) {
                    return;
                } // end if - table disposed
                if (tableViewer.getTable().isDisposed()) {
                    return;
                } // end if - disposed
                projectSelectionChanged(project);
            } // end projectActivated

            @Override
            public void projectRemoved(final ProjectPE project) {
                if (tableViewer == null || tableViewer.getTable() == null) {
                    return;
                } // end if - table disposed
                if (tableViewer.getTable().isDisposed()) {
                    return;
                } // end if - disposed
                // the view follows the active project, or clears if that is the removed one
                ProjectPE active = ProjectManager.getDefault().getActiveProject();
                projectSelectionChanged(active == project ? null : active);
            } // end projectRemoved
        }; // end projectSelectionListener
        // Must be removed in dispose, or the manager keeps calling into a closed view.
        ProjectManager.getDefault().addListener(projectSelectionListener);
    } // end hookToSelectionProviders

    /**
     * <h1>Dispose the view (remove listeners).</h1>
     */
    @Override
    public void dispose() {
        if (activeProject != null && projectEventsListener != null) {
            // Detaches from the project shown last, which holds the only registered events
            // listener.
            activeProject.removeListener(projectEventsListener);
        } // end if - active project
        ProjectManager.getDefault().removeListener(projectSelectionListener);
        // The table may already be disposed when the view closes.
        if (!table.isDisposed()) {
            table.removeListener(SWT.KeyDown, tableListener);
        } // end if - not disposed
    } // end dispose

    /**
     * <h1>Select project that is active in PEView.</h1>
     * @param projectToSet Selected project.
     */
    void projectSelectionChanged(ProjectPE projectToSet) {
        // Stops before the display is fetched from a disposed control for the job below.
        if (tableViewer.getControl().isDisposed()) {
            return;
        }
        UIJobHelper.runUIJob(new Runnable() {
            @Override
            public void run() {
                // first project switched by user
                final ProjectPE currentActiveProject = activeProject;
                // The project is compared by identity. Listener re-registration happens only on a
                // real switch, so the listener's own callbacks, which pass the same project, just
                // refresh.
                if (currentActiveProject != projectToSet) {
                    if (currentActiveProject != null) {
                        if (projectEventsListener != null) {
                            // The old project listener is removed before a new one is made.
                            // Otherwise events from the previous project would keep driving this
                            // view.
                            currentActiveProject.removeListener(projectEventsListener);
                        } // end if - listener
                    } // end if - project
                    activeProject = projectToSet;
                    // setInput triggers inputChanged, which enables the table for any non-null
                    // project. The isProjectReady check below then overrides that state.
                    tableViewer.setInput(projectToSet);
                    if (projectToSet != null) {
                        projectEventsListener = new PEProjectEventsAdapter() {
                            @Override
                            public void projectChanged(IPEProject project) {
                                projectSelectionChanged((ProjectPE)project);
                                // Change events can alter the dirty state shown in the save
                                // buttons.
                                updateDirtyStatus();
                            } // end projectChanged

                            @Override
                            public void projectCheckCompleted(IPEProject project, boolean success) {
                                projectSelectionChanged((ProjectPE)project);
                            } // end projectCheckCompleted

                            @Override
                            public void projectClosing(IPEProject project) {
                                // A closing project resets the view to no input and drops the
                                // listener on the next run.
                                projectSelectionChanged(null);
                            } // end projectClosing

                            @Override
                            public void projectSaved(IPEProject project) {
                                // Saving clears the project's dirty state, so the part's dirty
                                // flag is re-fired.
                                updateDirtyStatus();
                            } // end projectSaved

                            @Override
                            public void projectReloaded(IPEProject project) {
                                // A reload is handled exactly like a change.
                                projectChanged(project);
                            } // end projectReloaded
                        }; // end projectEventsListener
                        projectToSet.addListener(projectEventsListener);
                    } // end if - not null
                    checkButtons();
                } // end if - is not selected
                // Checked again here because the job runs later than the call that scheduled it.
                if (table.isDisposed()) {
                    return;
                } // end if - table disposed
                // Only a ready project lets the user interact with the table.
                if (activeProject != null && activeProject.isProjectReady()) {
                    table.setEnabled(true);
                } else {
                    table.setEnabled(false);
                }
                tableViewer.refresh(true);
            } // end run
        }, UtilsText.safeString(Messages.InitSequence_RefreshViewJobName), true, tableViewer.getControl().getDisplay());
    } // end projectSelectionChanged

    @Override
    public void doSave(IProgressMonitor monitor) {
        if (activeProject != null) {
            // Saving delegates to the whole project, because the order is stored there.
            activeProject.doSave(monitor);
        } // end if - active project
    } // end doSave

    @Override
    public void doSaveAs() {
        // not used
        return;
    } // end doSaveAs

    @Override
    public boolean isDirty() {
        if (activeProject != null) {
            // The view is dirty exactly when the active project is.
            return activeProject.isDirty();
        } // end if - project not null
        return false;
    } // end isDirty

    @Override
    public boolean isSaveAsAllowed() {
        return false;
    } // end isSaveAsAllowed

    @Override
    public boolean isSaveOnCloseNeeded() {
        return (false);
    } // end isSaveOnCloseNeeded

    @Override
    public int promptToSaveOnClose() {
        if (activeProject != null) {
            return activeProject.promptToSaveOnClose();
        } // end if - active project
        return ISaveablePart2.YES;
    } // end promptToSaveOnClose

    /**
     * <h1>Handler for key events.</h1>
     * Handle ALT-UP (Move up), ALT-DOWN (Move down), ALT-DEL
     * (don't care) and ALT-INSERT (specify order) on components of the table.
     */
    void handleTableEvent(Event event) {
        switch (event.type) {
            case SWT.KeyDown:
                // get current selection and restore it after
                // all actions that invalidate it
                Comp comp = getSelectedComponent();
                if (comp == null) {
                    break;
                } // end if - none selected
                // stateMask must equal ALT exactly, so Alt combined with another modifier is
                // ignored. The button checks make the keys follow the same rules as the buttons.
                if ((event.keyCode == SWT.ARROW_UP) && (event.stateMask == SWT.ALT) && upButton.isEnabled()) {
                    moveComponentUp(null);
                    // The move refreshes the table and can lose the selection, so the component
                    // captured before the move is re-selected.
                    setSelectedComponent(comp);
                } else if ((event.keyCode == SWT.ARROW_DOWN) && (event.stateMask == SWT.ALT) && downButton.isEnabled()) {
                    moveComponentDown(null);
                    setSelectedComponent(comp);
                } else if ((event.keyCode == SWT.DEL) && (event.stateMask == SWT.ALT) && dontCareButton.isEnabled()) {
                    // FALSE always clears the order. Unlike the button, it never toggles.
                    toggleEnableComponent(null,Boolean.FALSE);
                    setSelectedComponent(comp);
                } else if ((event.keyCode == SWT.INSERT) && (event.stateMask == SWT.ALT) && dontCareButton.isEnabled()) {
                    // TRUE specifies an order only for a component that has none. Otherwise it
                    // does nothing.
                    toggleEnableComponent(null,Boolean.TRUE);
                    setSelectedComponent(comp);
                } // end if - matching defined keys
                break;
            default:
                // ignore all other events
                break;
        } // end switch - event.type
    } // end handleTableEvent - key down processing method

    /**
     * <h1>Update Save and Refresh toolbar buttons.</h1>
     */
    void updateDirtyStatus() {
        // Runs on the UI thread, since project events may come from other threads.
        UIJobHelper.runUIJobSystem(new Runnable() {
            @Override
            public void run() {
                // PROP_DIRTY makes the workbench call isDirty and update the save actions.
                firePropertyChange(PROP_DIRTY);
            } // end run()
        }, fDisplay);  // end UIJobHelper.runUIJobSystem()
    } // end updateDirtyStatus
} // end InitSequence - initialization sequence view
