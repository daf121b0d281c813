/*
 * Shows a modal "Export" dialog that lists the entities to export, lets the user pick one export
 * format from a list and shows a description of that format. It acts only as a view: every user
 * action (OK, Cancel, Escape, window close, selection change, double-click) is passed on to
 * registered IMasterExportDialogView.Listener objects, which decide what to do, such as enabling
 * OK or hiding the dialog. The caller fills the dialog through setSources, setTargets,
 * selectTarget and setTargetDescription, and reads the choice back through getSelectedTarget.
 * Hiding the dialog also disposes it.
 */
package valviza.exporters.dialogs;

import info.clearthought.layout.TableLayout;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.EventListenerList;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import valviza.util.gui.DialogUtilities;
import valviza.util.gui.PSESwingUtilities;

public class MasterExportDialogView extends JDialog implements IMasterExportDialogView {

    /**
     * Draws each list entry from its TargetListItem: it shows the item's text and greys the entry
     * out when the item is disabled. A greyed entry can still be selected, so listeners must check
     * the enabled flag themselves.
     */
    private static class TargetCellRenderer
        extends
            DefaultListCellRenderer {

        @Override
        public Component getListCellRendererComponent(
            final JList list, final Object value, final int index, final boolean isSelected,
            final boolean cellHasFocus) {

            final TargetListItem explicitValue = (TargetListItem) value;
            // Passing the text instead of the item makes the label show that string rather than
            // the item's toString().
            super.getListCellRendererComponent(
                list, explicitValue.text, index, isSelected, cellHasFocus);

            setEnabled(explicitValue.enabled);

            return this;
        }
    }

    /**
     * Holds the Listener instances added through addListener; each fire method sends its event to
     * every one of them.
     */
    private final EventListenerList m_ListenerList = new EventListenerList();

    private JEditorPane m_SourceEditorPane;

    private JList m_TargetList;
    /**
     * Items appear in the same order as the array given to setTargets, so list indices match that
     * array's indices.
     */
    private final DefaultListModel m_TargetListModel = new DefaultListModel();

    private JEditorPane m_TargetDescriptionEditorPane;
    private JButton m_OKButton;

    public MasterExportDialogView(final Window parent) {
        // DEFAULT_MODALITY_TYPE makes the dialog modal, so setVisible(true) blocks its caller
        // until the dialog is hidden.
        super(parent, "Export", DEFAULT_MODALITY_TYPE);

        getContentPane().setLayout(new BorderLayout());
        // The main panel is built before the button panel, and m_OKButton is only set once
        // createButtonPanel has run.
        getContentPane().add(createMainPanel(), BorderLayout.CENTER);
        getContentPane().add(createButtonPanel(), BorderLayout.SOUTH);
        getContentPane().setPreferredSize(new Dimension(400, 400));

        pack();
        setLocationRelativeTo(parent);

        // The action registered here for Escape is relayed to listeners as onEscapeKeyPressed; the
        // view does not close itself.
        DialogUtilities.registerEscapeAction(this, new ActionListener() {

            @Override
            public void actionPerformed(final ActionEvent evt) {
                fireEscapePressed();
            }
        });

        addWindowListener(new WindowAdapter() {

            @Override
            public void windowClosing(final WindowEvent e) {
                fireDialogClosed();
            }
        });
    }

    @Override
    public void addListener(final Listener l) {
        m_ListenerList.add(Listener.class, l);
    }

    @Override
    public void enableOKButton(final boolean enable) {
        m_OKButton.setEnabled(enable);
    }

    /**
     * Returns the position of the selected item in the array last passed to setTargets, or -1 when
     * nothing is selected.
     */
    @Override
    public int getSelectedTarget() {
        return m_TargetList.getSelectedIndex();
    }

    @Override
    public void removeListener(final Listener l) {
        m_ListenerList.remove(Listener.class, l);
    }

    @Override
    public void setSources(final String[] sources) {

        if (null == sources) {
            throw new NullPointerException();
        }

        // Each source is followed by an HTML "<br>" tag, so {"A", "B"} becomes "A<br>B<br>" and
        // each entity shows on its own line.
        final StringBuilder sb = new StringBuilder();

        for (final String s : sources) {
            sb.append(s).append("<br>");
        }

        m_SourceEditorPane.setText(sb.toString());
        // Moves the view back to the first line after setText, so a long list does not open
        // scrolled down.
        DialogUtilities.scrollEditorPaneToTop(m_SourceEditorPane);
    }

    @Override
    public void setTargetDescription(final String description) {

        if (null == description) {
            throw new NullPointerException();
        }

        m_TargetDescriptionEditorPane.setText(description);
        DialogUtilities.scrollEditorPaneToTop(m_TargetDescriptionEditorPane);
    }

    @Override
    public void setTargets(final TargetListItem[] targets) {

        if (null == targets) {
            throw new NullPointerException();
        }

        // Clearing first makes this call replace the previous items instead of adding to them.
        m_TargetListModel.clear();

        for (final TargetListItem target : targets) {
            m_TargetListModel.addElement(target);
        }
    }

    /**
     * An index of -1 clears the selection; any other index selects that row. Both paths can
     * trigger onTargetSelectionChanged through the selection listener.
     */
    @Override
    public void selectTarget(final int index) {

        if (index < -1 || index > m_TargetList.getModel().getSize()) {
            throw new IllegalArgumentException();
        }

        if (-1 == index) {
            m_TargetList.clearSelection();
        }
        else {
            m_TargetList.setSelectedIndex(index);
        }
    }

    private JPanel createButtonPanel() {

        final JPanel panel =
            DialogUtilities.createButtonArea(
                new String[] { "OK", "Cancel" }, 0, createButtonActionListener());

        // Takes the first child of the button area as the OK button, matching "OK" being first in
        // the label array. The action listener tells the buttons apart only by comparing with this
        // field.
        m_OKButton = (JButton) panel.getComponent(0);

        panel.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));

        return panel;
    }

    private JPanel createMainPanel() {

        final JPanel panel = new JPanel();

        panel.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));

        m_SourceEditorPane = DialogUtilities.createDefaultMessagePane();
        final JScrollPane sourceScrollPane = new JScrollPane(m_SourceEditorPane);
        sourceScrollPane.setBorder(BorderFactory.createTitledBorder("Entities to export:"));

        m_TargetList = new JList(m_TargetListModel);
        m_TargetList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        m_TargetList.setCellRenderer(new TargetCellRenderer());
        m_TargetList.addListSelectionListener(createTargetListSelectionListener());
        m_TargetList.addMouseListener(createTargetListMouseListener());
        final JScrollPane targetScrollPane = new JScrollPane(m_TargetList);
        targetScrollPane.setBorder(BorderFactory.createTitledBorder("Format to use:"));

        m_TargetDescriptionEditorPane = DialogUtilities.createDefaultMessagePane();
        final JScrollPane descriptionScrollPane = new JScrollPane(m_TargetDescriptionEditorPane);
        descriptionScrollPane.setBorder(BorderFactory.createTitledBorder("What will this do?"));

        // TableLayout reads row sizes between 0 and 1 as fractions and larger values as pixels,
        // and FILL takes what is left. With 300 px of inner height, the two 6 px gaps leave 288
        // px: sources get about 86 px (0.3), the format list about 115 px (0.4) and the
        // description the remaining 87 px.
        final double F = TableLayout.FILL;
        final double[][] size =
        {
            { F }, { 0.3, 6, 0.4, 6, F }
        };

        panel.setLayout(new TableLayout(size));

        // The cell strings name column 0 and rows 0, 2 and 4; rows 1 and 3 stay empty as the 6 px
        // gaps.
        panel.add(sourceScrollPane, "0, 0");
        panel.add(targetScrollPane, "0, 2");
        panel.add(descriptionScrollPane, "0, 4");

        return panel;
    }

    private ActionListener createButtonActionListener() {

        return new ActionListener() {

            @Override
            public void actionPerformed(final ActionEvent e) {

                // Any event whose source is not the OK button is treated as Cancel, because the
                // area holds only these two buttons.
                if (m_OKButton == e.getSource()) {
                    fireOKButtonPressed();
                }
                else {
                    fireCancelButtonPressed();
                }
            }
        };
    }

    private ListSelectionListener createTargetListSelectionListener() {

        return new ListSelectionListener() {

            @Override
            public void valueChanged(final ListSelectionEvent e) {
                // Skipping adjusting events means a drag across the list reports only the final
                // selection, not every row passed over.
                if (!e.getValueIsAdjusting()) {
                    fireTargetSelectionChanged(m_TargetList.getSelectedIndex());
                }
            }
        };
    }

    private MouseListener createTargetListMouseListener() {

        return new MouseAdapter() {
            @Override
            public void mouseClicked(final MouseEvent e) {
                if (e.getClickCount() == 2) {
                    // The index comes from the click position rather than from the selection, so
                    // it names the row that was under the mouse.
                    final int selectedIndex = m_TargetList.locationToIndex(e.getPoint());
                    fireTargetDoubleClicked(selectedIndex);
                }
            }
        };
    }

    private void fireDialogClosed() {

        // A snapshot array is taken, so listeners added or removed while an event is being
        // delivered do not affect that delivery.
        final Listener[] listeners = m_ListenerList.getListeners(Listener.class);

        for (final Listener l : listeners) {
            l.onDialogClosed();
        }
    }

    private void fireEscapePressed() {

        final Listener[] listeners = m_ListenerList.getListeners(Listener.class);

        for (final Listener l : listeners) {
            l.onEscapeKeyPressed();
        }
    }

    private void fireCancelButtonPressed() {

        final Listener[] listeners = m_ListenerList.getListeners(Listener.class);

        for (final Listener l : listeners) {
            l.onCancelButtonPressed();
        }
    }

    private void fireOKButtonPressed() {

        final Listener[] listeners = m_ListenerList.getListeners(Listener.class);

        for (final Listener l : listeners) {
            l.onOKButtonPressed();
        }
    }

    private void fireTargetSelectionChanged(final int selectedIndex) {

        final Listener[] listeners = m_ListenerList.getListeners(Listener.class);

        for (final Listener l : listeners) {
            l.onTargetSelectionChanged(selectedIndex);
        }
    }

    private void fireTargetDoubleClicked(final int selectedIndex) {

        final Listener[] listeners = m_ListenerList.getListeners(Listener.class);

        for (final Listener l : listeners) {
            l.onTargetDoubleClicked(selectedIndex);
        }
    }

    /**
     * Hiding the dialog always disposes it as well, which releases its native window resources.
     */
    @Override
    public void setVisible(final boolean b) {
        super.setVisible(b);

        if (!b) {
            dispose();
        }
    }

    /**
     * Stand-alone demonstration: fills the dialog with two sources and five formats, two of them
     * disabled, and wires a listener that prints each event and hides the dialog.
     */
    public static void main(final String[] args) {

        PSESwingUtilities.invokeAndWaitNoInterrupted(new Runnable() {

            @Override
            public void run() {
                final MasterExportDialogView dialog = new MasterExportDialogView(null);

                // The escaped quotes put the entity names in double quotes in the displayed text.
                dialog.setSources(new String[] { "PROCESS \"AdsorptionBed\"", "MODEL \"MyModel\"" });

                final TargetListItem[] targetList =
                {
                    new TargetListItem("gO:RUN", true),
                    new TargetListItem("Plain text", true),
                    new TargetListItem("A", false),
                    new TargetListItem("B", true),
                    new TargetListItem("C", false)
                };

                dialog.setTargets(targetList);

                // Selecting row 0 raises a selection event, but no listener is registered yet, so
                // the description is set explicitly below.
                dialog.selectTarget(0);

                final String GORUN_DESCRIPTION =
                    "Exports the PROCESS with its dependencies to a .gENCRYPT file suitable for "
                    + "executing with gO:RUN or similar \"gPROMS Based Application. Additional files "
                    + "required to support execution will also be exported.";
                final String PLAINTEXT_DESCRIPTION =
                    "Exports the PROCESS with its dependencies to a plain text .gPROMS file. "
                    + "Additional files required to support execution will also be exported.";

                dialog.setTargetDescription(GORUN_DESCRIPTION);
                dialog.addListener(new Listener() {

                    @Override
                    public void onDialogClosed() {
                        System.out.println("Dialog closed.");
                        dialog.setVisible(false);
                    }

                    @Override
                    public void onEscapeKeyPressed() {
                        System.out.println("[Escape] pressed.");
                        dialog.setVisible(false);
                    }

                    @Override
                    public void onOKButtonPressed() {
                        System.out.println("[OK] clicked.");
                        System.out.println("Selected target \""
                            + targetList[dialog.getSelectedTarget()].text + "\"");
                        dialog.setVisible(false);
                    }

                    @Override
                    public void onCancelButtonPressed() {
                        System.out.println("[Cancel] clicked.");
                        dialog.setVisible(false);
                    }

                    @Override
                    public void onTargetSelectionChanged(final int selectedIndex) {

                        // Rows 0 and 1 get full descriptions. Other rows show their own text as a
                        // placeholder.
                        if (0 == selectedIndex) {
                            dialog.setTargetDescription(GORUN_DESCRIPTION);
                        }
                        else if (1 == selectedIndex) {
                            dialog.setTargetDescription(PLAINTEXT_DESCRIPTION);
                        }
                        else {
                            dialog.setTargetDescription(targetList[selectedIndex].text);
                        }

                        // OK follows the enabled flag of the chosen format, so picking "A" (row 2)
                        // disables OK and picking "B" (row 3) enables it.
                        dialog.enableOKButton(targetList[selectedIndex].enabled);
                    }

                    @Override
                    public void onTargetDoubleClicked(final int selectedIndex) {
                        // A double-click counts as OK only for enabled formats; double-clicking a
                        // greyed entry does nothing.
                        if (targetList[selectedIndex].enabled) {
                            onOKButtonPressed();
                        }
                    }
                });

                // Because the dialog is modal, this call returns only after one of the listener
                // methods hides it.
                dialog.setVisible(true);
            }
        });

        // This line runs once the runnable has finished, and exit then ends the program.
        System.out.println("Exiting");
        System.exit(0);
    }
}
