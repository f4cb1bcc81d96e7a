/*
 * Shows the Mapping rows returned by a JPA query in an editable, sortable and filterable table.
 * Fields below the table add a row, and buttons delete, save, refresh, cancel or exit.
 * initComponents creates the entity manager, the query and an observable list of its results, and
 * a READ_WRITE table binding keeps that list and the table in step; newRecord and deleteRecord
 * change the list and the persistence context together. One transaction is kept open: the
 * constructor begins it, SaveTask commits it and begins another, and reload and RefreshTask roll
 * it back and begin again before rereading. Edits, additions and deletions set the saveNeeded
 * flag, and a save or refresh clears it; that flag enables the save action, as recordSelected
 * enables delete.
 */
package fr.lorlerex.nemo.mapping;

import static fr.lorlerex.nemo.util.Messages.*;

import fr.lorlerex.nemo.mapping.utils.DateColumnFormat;
import fr.lorlerex.nemo.mapping.utils.RowSorterToStringConverter;
import fr.lorlerex.nemo.mapping.utils.UtilDisplay;
import fr.lorlerex.nemo.util.Conversion;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.Beans;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.persistence.EntityExistsException;
import javax.persistence.EntityManager;
import javax.persistence.Persistence;
import javax.persistence.Query;
import javax.persistence.RollbackException;
import javax.swing.ActionMap;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.Timer;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.jdesktop.application.Action;
import org.jdesktop.application.Application;
import org.jdesktop.application.FrameView;
import org.jdesktop.application.ResourceMap;
import org.jdesktop.application.SingleFrameApplication;
import org.jdesktop.application.Task;
import org.jdesktop.application.TaskMonitor;
import org.jdesktop.beansbinding.AbstractBindingListener;
import org.jdesktop.beansbinding.AutoBinding;
import org.jdesktop.beansbinding.BeanProperty;
import org.jdesktop.beansbinding.Binding;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.beansbinding.Bindings;
import org.jdesktop.beansbinding.ELProperty;
import org.jdesktop.beansbinding.PropertyStateEvent;
import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;
import org.jdesktop.observablecollections.ObservableCollections;
import org.jdesktop.swingbinding.JTableBinding;
import org.jdesktop.swingbinding.SwingBindings;

/**
 * FrameView supplies the frame slots that initComponents fills through setComponent and
 * setStatusBar, and the firePropertyChange used for the action enabled properties.
 */
public class MappingDatabaseEditView extends FrameView {

    /**
     * Supplies the editor and the renderer for the date column, which is column index 4.
     */
    private DateColumnFormat dateColumnFormat;

    private JButton deleteButton;

    /**
     * Null at design time. Otherwise it is built in initComponents from the persistence unit named
     * in the resource map, and from the constructor onwards its transaction is expected to be
     * active.
     */
    private EntityManager entityManager;

    private JTextField filenameField;

    private JLabel filenameLabel;

    private JButton cancelButton;

    private JLabel localCdiIdLabel;

    private JLabel formatLabel;

    private JLabel filterLabel;

    private JTextField localCdiIdField;
    /**
     * Holds an empty first entry and then two Conversion names; selecting index 0 resets it to the
     * empty entry.
     */
    private JComboBox formatField;

    private JTextField filterField;

    /**
     * Observable list bound to masterTable, so adding or removing elements repaints the table. Its
     * order is the model order, which differs from the view order once rows are sorted or
     * filtered.
     */
    private List<Mapping> list;

    private JPanel mainPanel;

    private JScrollPane masterScrollPane;

    private JTable masterTable;

    /**
     * Each non-empty item starts with a Mapping modus constant followed by label text; newRecord
     * keeps only the first character.
     */
    private JComboBox modusField;

    private JLabel modusLabel;

    private JButton newButton;

    private JProgressBar progressBar;

    /**
     * Query text read from the resource key "query.query"; reload and RefreshTask run it again to
     * reread the rows.
     */
    private Query query;

    private JButton refreshButton;

    /**
     * Converts between the table's row sorter and the filter field text; it is given the table
     * near the end of initComponents.
     */
    private RowSorterToStringConverter rowSorterToStringConverter;

    private JButton saveButton;
    private JButton exitButton;

    private JLabel statusAnimationLabel;

    private JLabel statusMessageLabel;

    private JPanel statusPanel;

    /**
     * Holds the table binding and the filter binding; its listener in the constructor turns any
     * target change into saveNeeded.
     */
    private BindingGroup bindingGroup;
    /**
     * One-shot timer that blanks the status message once the configured timeout has passed.
     */
    private final Timer messageTimer;

    /**
     * Steps through busyIcons while at least one task reports it has started.
     */
    private final Timer busyIconTimer;

    private final Icon idleIcon;

    public MappingDatabaseEditView(SingleFrameApplication app) {
        super(app);

        // Must run first, because the timers, listeners and status bar code below use the
        // components, the binding group and the entity manager it creates.
        initComponents();

        // status bar initialization - message timeout, idle icon and busy animation, etc
        ResourceMap resourceMap = getResourceMap();
        // Used as a Swing Timer delay, so the value is in milliseconds.
        int messageTimeout = resourceMap
                .getInteger("StatusBar.messageTimeout");
        messageTimer = new Timer(messageTimeout, new ActionListener() {

                    public void actionPerformed(ActionEvent e) {
                        statusMessageLabel.setText("");
                    }
                });
        // Without this the message would be cleared over and over; restart in the monitor listener
        // re-arms it for each new message.
        messageTimer.setRepeats(false);
        int busyAnimationRate = resourceMap
                .getInteger("StatusBar.busyAnimationRate");
        // The busyIcons array is allocated by its field initializer before this body runs, so all
        // 15 slots are filled from keys StatusBar.busyIcons[0] to StatusBar.busyIcons[14].
        for (int i = 0; i < busyIcons.length; i++) {
            busyIcons[i] = resourceMap
                    .getIcon("StatusBar.busyIcons[" + i + "]");
        }
        busyIconTimer = new Timer(busyAnimationRate, new ActionListener() {

                    public void actionPerformed(ActionEvent e) {
                        // The index wraps with the modulo, so with 15 icons the step after index
                        // 14 shows index 0 again.
                        busyIconIndex = (busyIconIndex + 1) % busyIcons.length;
                        statusAnimationLabel.setIcon(busyIcons[busyIconIndex]);
                    }
                });
        idleIcon = resourceMap.getIcon("StatusBar.idleIcon");
        statusAnimationLabel.setIcon(idleIcon);
        // Hidden until a task reports "started" or "progress".
        progressBar.setVisible(false);

        // connecting action tasks to status bar via TaskMonitor
        TaskMonitor taskMonitor = new TaskMonitor(getApplication().getContext());
        taskMonitor.addPropertyChangeListener(new PropertyChangeListener() {

                    public void propertyChange(PropertyChangeEvent evt) {
                        String propertyName = evt.getPropertyName();
                        if ("started".equals(propertyName)) {
                            // A second task starting while the animation runs does not reset it to
                            // the first icon.
                            if (!busyIconTimer.isRunning()) {
                                statusAnimationLabel.setIcon(busyIcons[0]);
                                busyIconIndex = 0;
                                busyIconTimer.start();
                            }
                            progressBar.setVisible(true);
                            progressBar.setIndeterminate(true);
                        } else if ("done".equals(propertyName)) {
                            // Any "done" event stops the animation and resets the bar, even if
                            // another task is still running.
                            busyIconTimer.stop();
                            statusAnimationLabel.setIcon(idleIcon);
                            progressBar.setVisible(false);
                            progressBar.setValue(0);
                        } else if ("message".equals(propertyName)) {
                            String text = (String) (evt.getNewValue());
                            statusMessageLabel.setText((text == null) ? ""
                                    : text);
                            // Restarting gives each new message the full timeout instead of what
                            // was left from the previous one.
                            messageTimer.restart();
                        } else if ("progress".equals(propertyName)) {
                            // The monitor reports progress as a percentage; RefreshTask calling
                            // setProgress(3, 0, 4) arrives here as 75.
                            int value = (Integer) (evt.getNewValue());
                            progressBar.setVisible(true);
                            progressBar.setIndeterminate(false);
                            progressBar.setValue(value);
                        }
                    }
                });

        masterTable.getSelectionModel().addListSelectionListener(
                new ListSelectionListener() {

                    public void valueChanged(ListSelectionEvent e) {
                        // The old value is the negation of the new one, so the event always counts
                        // as a change and the delete action re-reads recordSelected on every
                        // selection change.
                        firePropertyChange("recordSelected", !isRecordSelected(), isRecordSelected());
                    }
                });

        bindingGroup.addBindingListener(new AbstractBindingListener() {

            @Override
            public void targetChanged(Binding binding,
                    PropertyStateEvent event) {
                // Table cell edits and typing in the filter field both change a binding target, so
                // either sets the flag.
                setSaveNeeded(true);
            }
        });

        // Opens the transaction that persist, remove, commit and rollback in the rest of the class
        // rely on.
        entityManager.getTransaction().begin();
        filterField.setText("");
        // Must come after the filter text is set, because that text change goes through the
        // binding listener and would otherwise leave the flag set.
        setSaveNeeded(false);
    }

    /**
     * Read by the framework for the save action's enabled state and by exit to decide whether to
     * ask before closing.
     */
    public boolean isSaveNeeded() {
        return saveNeeded;
    }

    /**
     * Fires only on a real transition, so listeners see each change of the flag once.
     */
    private void setSaveNeeded(boolean saveNeeded) {
        if (saveNeeded != this.saveNeeded) {
            this.saveNeeded = saveNeeded;
            firePropertyChange("saveNeeded", !saveNeeded, saveNeeded);
        }
    }

    /**
     * getSelectedRow returns -1 when no row is selected, which is the only case that gives false.
     */
    public boolean isRecordSelected() {
        if (masterTable.getSelectedRow() != -1) {
            return true;
        }
        return false;
    }

    @Action
    public void newRecord() {
        // Every missing field adds its message, so the user sees all problems in one dialog rather
        // than one at a time.
        StringBuffer errorMsg = new StringBuffer();

        String localCdiId = localCdiIdField.getText();
        String format = (String) formatField.getSelectedItem();
        String modusText = (String) modusField.getSelectedItem();
        String filename = filenameField.getText();

        /* Vérifications des valeurs pour le nouveau couple */
        if ((localCdiId == null) || localCdiId.trim().equals("")) {
            errorMsg.append(CouplingTableAjout_localcdiid);
        }

        if ((modusText == null) || modusText.trim().equals("")) {
            errorMsg.append(CouplingTableAjout_modus);
        }

        if ((format == null) || format.trim().equals("")) {
            errorMsg.append(CouplingTableAjout_format);
        }

        if ((filename == null) || filename.trim().equals("")) {
            errorMsg.append(CouplingTableAjout_filename);
        }

        // Nothing is created or persisted when any check fails, and the entered values stay in the
        // fields.
        if (errorMsg.length() > 0) {
            UtilDisplay.error(errorMsg,
                    MappingDatabaseEditApp.getApplication().getMainFrame());
        } else {
            try {
                // The two constructor arguments are the key pair that the table shows from
                // mappingPK and that deleteRecord matches on.
                Mapping m = new Mapping(localCdiId, format);
                m.setFilename(filename);
                // Stores only the first character of the chosen item; the check above has already
                // rejected the empty entry, so substring cannot fail here.
                m.setModus(modusText.substring(0, 1));
                m.setDate(new Date());

                // Persisting before adding to the list means that when persist throws
                // EntityExistsException, the table is not changed and the fields are not cleared.
                entityManager.persist(m);
                list.add(m);

                /* Clear de la saisie des nouvelles valeurs */
                localCdiIdField.setText("");
                // Index 0 is the empty entry added in initComponents.
                formatField.setSelectedIndex(0);
                filenameField.setText("");
                modusField.setSelectedIndex(0);
            } catch (EntityExistsException e) {
                UtilDisplay.error(CouplingTableAjout_1, MappingDatabaseEditApp
                        .getApplication().getMainFrame());
                // Skips the selection and the saveNeeded update, because nothing was added.
                return;
            }

            // The new mapping was appended to the list, so the last index is converted to its
            // view position to select and scroll to it. A row hidden by the filter is not selected.
            int row = masterTable.convertRowIndexToView(list.size() - 1);
            if (row != -1) {
                masterTable.setRowSelectionInterval(row, row);
                masterTable.scrollRectToVisible(masterTable.getCellRect(row, 0,
                        true));
            }
            // The persisted entity is written to the database only when SaveTask commits.
            setSaveNeeded(true);
        }
    }

    @Action(enabledProperty = "recordSelected")
    public void deleteRecord() {
        // These are view indices, which can differ from list indices under sorting or filtering,
        // so each row is matched to an entity by its key values instead.
        int[] selected = masterTable.getSelectedRows();
        List<Mapping> toRemove = new ArrayList<Mapping>(selected.length);
        for (int idx = 0; idx < selected.length; idx++) {
            // Columns 0 and 2 hold localCdiId and format, in the order the column bindings are
            // added in initComponents.
            String selectedLocalCdiId = (String) masterTable.getValueAt(
                    selected[idx], 0);
            String selectedFormat = (String) masterTable.getValueAt(
                    selected[idx], 2);

            for (Mapping item : list) {
                String localCdiId = item.getMappingPK().getLocalCdiId();
                String format = item.getMappingPK().getFormat();

                if (localCdiId.equals(selectedLocalCdiId)
                        && format.equals(selectedFormat)) {
                    toRemove.add(item);
                    // This only schedules the deletion in the open transaction; the row is deleted
                    // in the database when SaveTask commits.
                    entityManager.remove(item);
                    // Stops at the first entity whose key matches, so each selected row removes at
                    // most one entity.
                    break;
                }
            }
        }

        // Removing after the loop keeps the table rows, and therefore the selected view indices
        // still to be read, unchanged while the loop runs.
        list.removeAll(toRemove);
        setSaveNeeded(true);
    }

    @Action
    public Task cancel() {
        // The returned task is run by the framework. It rolls back the open transaction, which
        // drops the unsaved changes, and then reloads the list.
        RefreshTask task = new RefreshTask(getApplication());
        MappingDatabaseEditApp.getInstance().hide(
                MappingDatabaseEditApp.getApplication().getView());
        return task;
    }

    /**
     * Yes saves and then hides the view. No goes through cancel, which discards the changes and
     * hides it. Cancel, or closing the dialog, returns null, so no task runs and the view stays
     * open.
     */
    @Action
    public Task exit() {
        Task task = null;
        if (isSaveNeeded()) {
            int quit = UtilDisplay.confirm(CouplingTableExit_confirm,
                    MappingDatabaseEditApp.getApplication().getMainFrame());
            switch (quit) {
            case JOptionPane.YES_OPTION:
                // The SaveTask is returned so the framework runs it; the hide call below is made
                // before that task has committed.
                task = save();
                MappingDatabaseEditApp.getInstance().hide(
                        MappingDatabaseEditApp.getApplication().getView());
                break;

            case JOptionPane.NO_OPTION:
                task = cancel();
                break;

            case JOptionPane.CANCEL_OPTION:
                break;
            default:
                break;
            }
        } else {
            MappingDatabaseEditApp.getInstance().hide(
                    MappingDatabaseEditApp.getApplication().getView());
        }
        return task;
    }

    @Action(enabledProperty = "saveNeeded")
    public Task save() {
        // Only enabled while saveNeeded is true, through the enabledProperty above.
        return new SaveTask(getApplication());
    }

    /**
     * Does the same work as RefreshTask on the caller's thread, with no progress messages and no
     * change to saveNeeded. Rolling back drops pending persists, removes and edits, and refresh
     * then overwrites each entity's state from the database.
     */
    public void reload() {
        try {
            entityManager.getTransaction().rollback();
            entityManager.getTransaction().begin();
            Collection data = query.getResultList();
            for (Object entity : data) {
                entityManager.refresh(entity);
            }
            list.clear();
            list.addAll(data);
        } catch (Exception e) {
            e.printStackTrace();
            // A failure can leave no transaction open; beginning one again keeps the
            // open-transaction rule, and the list is left as it was.
            if (!entityManager.getTransaction().isActive()) {
                entityManager.getTransaction().begin();
            }
        }
    }

    @Action
    public Task refresh() {
        // Returning the task lets the framework run it and report it through the status bar
        // TaskMonitor.
        return new RefreshTask(getApplication());
    }

    /**
     * Creates the widgets, the persistence objects and the bindings. It ends with
     * bindingGroup.bind(), which connects the filter binding once its converter has its table.
     */
    private void initComponents() {
        bindingGroup = new BindingGroup();
        mainPanel = new JPanel();
        masterScrollPane = new JScrollPane();
        masterTable = new JTable();
        modusLabel = new JLabel();
        filenameLabel = new JLabel();
        modusField = new JComboBox<String>();
        // Empty first entry, so nothing is chosen by default and newRecord can detect a missing
        // choice.
        modusField.addItem("");
        modusField.addItem(Mapping.MODUS_MONOSTATION+CouplingTableLabel_modus1);
        modusField.addItem(Mapping.MODUS_MULTISTATIONS+CouplingTableLabel_modus3);
                
        filenameField = new JTextField();
        newButton = new JButton();
        deleteButton = new JButton();
        localCdiIdField = new JTextField();
        formatField = new JComboBox<String>();
        formatField.addItem("");
        formatField.addItem(Conversion.MEDATLAS.toString());
        formatField.addItem(Conversion.ODV.toString());
        localCdiIdLabel = new JLabel();
        formatLabel = new JLabel();
        filterField = new JTextField();
        filterLabel = new JLabel();
        statusPanel = new JPanel();
        JSeparator statusPanelSeparator = new JSeparator();
        statusMessageLabel = new JLabel();
        statusAnimationLabel = new JLabel();
        progressBar = new JProgressBar();
        cancelButton = new JButton();
        saveButton = new JButton();
        refreshButton = new JButton();
        exitButton = new JButton();

        ResourceMap resourceMap = Application
                .getInstance(MappingDatabaseEditApp.class).getContext()
                .getResourceMap(MappingDatabaseEditView.class);
        // At design time no persistence unit is opened, and the list is empty, so the form can be
        // shown without a database.
        entityManager = Beans.isDesignTime() ? null : Persistence
                .createEntityManagerFactory(
                        resourceMap.getString("entityManager.persistenceUnit")).createEntityManager();
        query = Beans.isDesignTime() ? null : entityManager
                .createQuery(resourceMap.getString("query.query"));
        // Wrapping the query result in an observable list lets the table binding see adds and
        // removes made by newRecord, deleteRecord, SaveTask and RefreshTask.
        list = Beans.isDesignTime() ? Collections.<Mapping>emptyList() : ObservableCollections.observableList(query.getResultList());
        dateColumnFormat = new DateColumnFormat();
        rowSorterToStringConverter = new RowSorterToStringConverter();

        mainPanel.setName("mainPanel");
        mainPanel.setPreferredSize(new Dimension(651, 468));
        mainPanel.setRequestFocusEnabled(false);

        masterScrollPane.setName("masterScrollPane");
        masterTable.setDragEnabled(true);
        masterTable.setAutoCreateRowSorter(true);
        masterTable.setName("masterTable");

        // READ_WRITE writes cell edits back into the Mapping properties. The columns are created
        // in this order: 0 localCdiId, 1 modus, 2 format, 3 filename and 4 date.
        JTableBinding jTableBinding = SwingBindings.createJTableBinding(AutoBinding.UpdateStrategy.READ_WRITE, list, masterTable);
        JTableBinding.ColumnBinding columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${mappingPK.localCdiId}"));
        columnBinding.setColumnName(CouplingTableTable_localcdiid);
        columnBinding.setColumnClass(String.class);
        // Key columns are read-only; the other columns can be edited in place.
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${modus}"));
        columnBinding.setColumnName(CouplingTableTable_modus);
        columnBinding.setColumnClass(String.class);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${mappingPK.format}"));
        columnBinding.setColumnName(CouplingTableTable_format);
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${filename}"));
        columnBinding.setColumnName(CouplingTableTable_filename);
        columnBinding.setColumnClass(String.class);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${date}"));
        columnBinding.setColumnName(CouplingTableTable_date);
        columnBinding.setColumnClass(Date.class);
        bindingGroup.addBinding(jTableBinding);
        // Binding now installs the table model and creates its columns, so the column model
        // lookups by index below find columns 1 to 4.
        jTableBinding.bind();
        masterScrollPane.setViewportView(masterTable);
        masterTable.getColumnModel().getColumn(1).setHeaderValue(CouplingTableTable_modus);
        masterTable.getColumnModel().getColumn(2).setHeaderValue(CouplingTableTable_format);
        masterTable.getColumnModel().getColumn(3).setHeaderValue(CouplingTableTable_filename);
        masterTable.getColumnModel().getColumn(4).setHeaderValue(CouplingTableTable_date);
        masterTable.getColumnModel().getColumn(4).setCellEditor(dateColumnFormat.getEditor());
        masterTable.getColumnModel().getColumn(4).setCellRenderer(dateColumnFormat.getRenderer());

        modusLabel.setText(CouplingTableLabel_modus);
        modusLabel.setName("modusLabel");

        filenameLabel.setText(CouplingTableLabel_filename);
        filenameLabel.setName("filenameLabel");

        modusField.setName("modusField");

        filenameField.setName("filenameField");

        ActionMap actionMap = Application.getInstance(MappingDatabaseEditApp.class).getContext().getActionMap(MappingDatabaseEditView.class,
                this);
        newButton.setAction(actionMap.get("newRecord"));
        // Set after setAction so that this text replaces the label taken from the action.
        newButton.setText(CouplingTableAction_newrecord);
        newButton.setName("newButton");

        deleteButton.setAction(actionMap.get("deleteRecord"));
        deleteButton.setText(CouplingTableAction_delete);
        deleteButton.setName("deleteButton");

        localCdiIdField.setName("LocalCdiIdField");

        formatField.setName("FormatField");

        localCdiIdLabel.setText(CouplingTableLabel_LocalCdiId);
        localCdiIdLabel.setName("LocalCdiIdLabel");

        formatLabel.setText(CouplingTableLabel_format);
        formatLabel.setName("formatLabel");

        filterField.setName("jTextField3");

        // Links the table's row sorter with the filter field text through the converter. It is
        // only added to the group here and is connected by bindingGroup.bind() at the end.
        Binding filterBinding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, masterTable,
                ELProperty.create("${rowSorter}"), filterField, BeanProperty.create("text"));
        // A null or unreadable row sorter is passed to the target as null.
        filterBinding.setSourceNullValue(null);
        filterBinding.setSourceUnreadableValue(null);
        filterBinding.setConverter(rowSorterToStringConverter);
        bindingGroup.addBinding(filterBinding);

        filterLabel.setText(CouplingTableLabel_filter);
        filterLabel.setName("jLabel3");

        GroupLayout mainPanelLayout = new GroupLayout(mainPanel);
        mainPanel.setLayout(mainPanelLayout);
        mainPanelLayout.setHorizontalGroup(
                mainPanelLayout.createParallelGroup(GroupLayout.LEADING)
                .add(mainPanelLayout.createSequentialGroup()
                    .add(mainPanelLayout.createParallelGroup(GroupLayout.LEADING)
                        .add(mainPanelLayout.createSequentialGroup()
                            .addContainerGap()
                            .add(masterScrollPane, GroupLayout.DEFAULT_SIZE, 757, Short.MAX_VALUE))
                        .add(GroupLayout.TRAILING, mainPanelLayout.createSequentialGroup()
                            .addContainerGap()
                            .add(newButton)
                            .addPreferredGap(LayoutStyle.UNRELATED)
                            .add(deleteButton))
                        .add(mainPanelLayout.createSequentialGroup()
                            .add(mainPanelLayout.createParallelGroup(GroupLayout.LEADING)
                                .add(mainPanelLayout.createSequentialGroup()
                                    .add(8, 8, 8)
                                    .add(localCdiIdLabel))
                                .add(mainPanelLayout.createSequentialGroup()
                                    .addContainerGap()
                                    .add(modusLabel))
                                .add(mainPanelLayout.createSequentialGroup()
                                    .addContainerGap()
                                    .add(mainPanelLayout.createParallelGroup(GroupLayout.LEADING)
                                        .add(filenameLabel)
                                        .add(formatLabel))))
                            .addPreferredGap(LayoutStyle.RELATED)
                            .add(mainPanelLayout.createParallelGroup(GroupLayout.LEADING)
                                .add(GroupLayout.TRAILING, filenameField, GroupLayout.DEFAULT_SIZE, 682, Short.MAX_VALUE)
                                .add(GroupLayout.TRAILING, formatField, GroupLayout.DEFAULT_SIZE, 682, Short.MAX_VALUE)
                                .add(modusField, GroupLayout.DEFAULT_SIZE, 682, Short.MAX_VALUE)
                                .add(localCdiIdField, GroupLayout.DEFAULT_SIZE, 682, Short.MAX_VALUE)))
                        .add(mainPanelLayout.createSequentialGroup()
                            .addContainerGap()
                            .add(filterLabel)
                            .add(40, 40, 40)
                            .add(filterField, GroupLayout.DEFAULT_SIZE, 689, Short.MAX_VALUE)))
                    .addContainerGap())
        );
        // Gives the new and delete buttons the same width.
        mainPanelLayout.linkSize(new Component[] {deleteButton, newButton}, GroupLayout.HORIZONTAL);

        mainPanelLayout.setVerticalGroup(
                mainPanelLayout.createParallelGroup(GroupLayout.LEADING)
                .add(GroupLayout.TRAILING, mainPanelLayout.createSequentialGroup()
                    .addContainerGap()
                    .add(mainPanelLayout.createParallelGroup(GroupLayout.BASELINE)
                        .add(filterField, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                        .add(filterLabel))
                    .add(8, 8, 8)
                    .add(masterScrollPane, GroupLayout.DEFAULT_SIZE, 245, Short.MAX_VALUE)
                    .addPreferredGap(LayoutStyle.UNRELATED)
                    .add(mainPanelLayout.createParallelGroup(GroupLayout.LEADING)
                        .add(localCdiIdField, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                        .add(localCdiIdLabel))
                    .addPreferredGap(LayoutStyle.RELATED)
                    .add(mainPanelLayout.createParallelGroup(GroupLayout.BASELINE)
                        .add(modusLabel)
                        .add(modusField, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
                    .addPreferredGap(LayoutStyle.RELATED)
                    .add(mainPanelLayout.createParallelGroup(GroupLayout.BASELINE)
                        .add(formatLabel)
                        .add(formatField, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
                    .addPreferredGap(LayoutStyle.RELATED)
                    .add(mainPanelLayout.createParallelGroup(GroupLayout.BASELINE)
                        .add(filenameLabel)
                        .add(filenameField, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
                    .addPreferredGap(LayoutStyle.RELATED)
                    .add(mainPanelLayout.createParallelGroup(GroupLayout.BASELINE)
                        .add(deleteButton)
                        .add(newButton))
                    .add(46, 46, 46))
        );

        statusPanel.setName("statusPanel");

        statusPanelSeparator.setName("statusPanelSeparator");

        statusMessageLabel.setName("statusMessageLabel");

        statusAnimationLabel.setHorizontalAlignment(SwingConstants.LEFT);
        statusAnimationLabel.setName("statusAnimationLabel");

        progressBar.setName("progressBar");

        cancelButton.setAction(actionMap.get("cancel"));
        cancelButton.setText(CouplingTableAction_cancel);
        cancelButton.setName("jButton1");

        saveButton.setAction(actionMap.get("save"));
        saveButton.setText(CouplingTableAction_save);
        saveButton.setName("saveButton");

        exitButton.setAction(actionMap.get("exit"));
        exitButton.setText(CouplingTableAction_exit);
        exitButton.setName("exitButton");

        refreshButton.setAction(actionMap.get("refresh"));
        refreshButton.setText(CouplingTableAction_refresh);
        refreshButton.setName("refreshButton");

        // Puts the four action buttons on the first line, a separator under them, and the message,
        // progress bar and busy icon on the last line.
        GroupLayout statusPanelLayout = new GroupLayout(statusPanel);
        statusPanel.setLayout(statusPanelLayout);
        statusPanelLayout.setHorizontalGroup(
                statusPanelLayout.createParallelGroup(GroupLayout.LEADING)
                .add(statusPanelLayout.createSequentialGroup()
                    .addContainerGap()
                    .add(statusMessageLabel)
                    .addPreferredGap(LayoutStyle.RELATED, 607, Short.MAX_VALUE)
                    .add(progressBar, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(LayoutStyle.RELATED)
                    .add(statusAnimationLabel)
                    .addContainerGap())
                .add(GroupLayout.TRAILING, statusPanelLayout.createSequentialGroup()
                    .addContainerGap(550, Short.MAX_VALUE)
                    .add(refreshButton)
                    .addPreferredGap(LayoutStyle.UNRELATED)
                    .add(saveButton)
                    .addPreferredGap(LayoutStyle.UNRELATED)
                    .add(cancelButton)
                    .addPreferredGap(LayoutStyle.UNRELATED)
                    .add(exitButton)
                    .addContainerGap())
                .add(GroupLayout.TRAILING, statusPanelSeparator, GroupLayout.DEFAULT_SIZE, 777, Short.MAX_VALUE)
        );
        statusPanelLayout.setVerticalGroup(
                statusPanelLayout.createParallelGroup(GroupLayout.LEADING)
                .add(statusPanelLayout.createSequentialGroup()
                    .add(statusPanelLayout.createParallelGroup(GroupLayout.BASELINE)
                        .add(exitButton)
                        .add(cancelButton)
                        .add(saveButton)
                        .add(refreshButton))
                    .add(9, 9, 9)
                    .add(statusPanelSeparator, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(LayoutStyle.RELATED, -1, Short.MAX_VALUE)
                    .add(statusPanelLayout.createParallelGroup(GroupLayout.BASELINE)
                        .add(statusMessageLabel)
                        .add(statusAnimationLabel)
                        .add(progressBar, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
                    .add(3, 3, 3))
        );

      // Must happen before bindingGroup.bind() below, which first uses the converter for the
      // filter binding.
      rowSorterToStringConverter.setTable(masterTable);

        setComponent(mainPanel);
        setStatusBar(statusPanel);

        // Binds the filter binding; the table binding was already bound above, and the group
        // listener added in the constructor catches later target changes from both.
        bindingGroup.bind();
    }

    /**
     * Fifteen animation frames; the constructor fills each slot from the resource map.
     */
    private final Icon[] busyIcons = new Icon[15];

    private int busyIconIndex = 0;

    /**
     * Starts false; the constructor also sets it to false after the filter text reset.
     */
    private boolean saveNeeded;

    /**
     * doInBackground runs off the event thread and ends with a transaction open either way;
     * finished applies the outcome to the list and the flag on the event thread.
     */
    private class SaveTask extends Task {

        private RollbackException failure;

        private List<Mapping> mergedList;

        SaveTask(org.jdesktop.application.Application app) {
            super(app);
        }

        @Override
        protected Void doInBackground() {
            try {

                // A new transaction begins right after the commit, so later persist and remove
                // calls still have one.
                entityManager.getTransaction().commit();
                entityManager.getTransaction().begin();

                return null;
            } catch (RollbackException rex) {
                rex.printStackTrace();
                failure = rex;
                entityManager.getTransaction().begin();
                // Sized to the list, which gets one merged copy per entry.
                List<Mapping> merged = new ArrayList<Mapping>(list.size());
                for (Mapping m : list) {
                    merged.add(entityManager.merge(m));
                }
                mergedList = merged;
                return null;
            }
        }

        @Override
        protected void finished() {
            // finished runs on the event thread after doInBackground returns. The flag stays set
            // when the commit failed so the changes can be saved again.
            if (failure != null) {
                // Only when the merge loop ran to its end does the list get the merged copies in
                // the same order.
                if (mergedList != null) {
                    list.clear();
                    list.addAll(mergedList);
                }
                // String.valueOf turns a null exception message into the text "null" instead of
                // failing.
                UtilDisplay.error(String.valueOf(failure.getMessage()),
                        MappingDatabaseEditApp.getApplication().getMainFrame());
            }
            setSaveNeeded(failure != null);
        }
    }

    /**
     * Rereads the rows in the background and reports four progress steps to the status bar through
     * the task framework.
     */
    public class RefreshTask extends Task {

        /**
         * Stays null unless the reread reaches its last step; finished then leaves the list
         * unchanged.
         */
        private Collection loaded;

        RefreshTask(org.jdesktop.application.Application app) {
            super(app);
        }

        @Override
        protected Void doInBackground() {
            try {
                // Progress goes through steps 0 to 4 of 4, which the monitor shows as 0, 25, 50,
                // 75 and 100 percent.
                setProgress(0, 0, 4);
                setMessage(CouplingTableRefresh_1);
                setProgress(1, 0, 4);
                // Dropping the open transaction discards any unsaved persists, removes and edits.
                entityManager.getTransaction().rollback();
                setProgress(2, 0, 4);
                setMessage(CouplingTableRefresh_2);
                entityManager.getTransaction().begin();
                setProgress(3, 0, 4);
                setMessage(CouplingTableRefresh_3);
                Collection data = query.getResultList();
                for (Object entity : data) {
                    // Refresh overwrites each entity's cached state with the current database
                    // values, so edits kept in the persistence context do not survive.
                    entityManager.refresh(entity);
                }
                setProgress(4, 0, 4);
                // Thread.sleep declares InterruptedException, which the catch below handles; on
                // interruption loaded stays null.
                Thread.sleep(0L);
                loaded = data;
            } catch (InterruptedException ignore) {
            }

            return null;
        }

        @Override
        protected void finished() {
            // The list is replaced on the event thread, where the table binding repaints the
            // table.
            if (loaded != null) {
                list.clear();
                list.addAll(loaded);
            }
            // Goes to the status bar through the TaskMonitor, where the message timer clears it
            // later.
            setMessage("Done.");
            // Cleared even when nothing was loaded, because the rollback has already discarded the
            // pending changes.
            setSaveNeeded(false);
        }
    }
}
