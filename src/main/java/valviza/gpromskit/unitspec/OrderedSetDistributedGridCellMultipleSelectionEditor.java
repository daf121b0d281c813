/*
 * Edits one grid cell of an ordered set value through a shared OrderedSetMultipleValueEditor. When
 * editing starts, the cell text is written into that editor's text field. A document listener then
 * copies the editor's current scalar value into this editor's own JTextField after every change.
 * The returned component pairs that field with a choose button, and F4 on either one opens the
 * choose values dialog. Focus listeners rebind the table's Tab actions so that focus moves between
 * the two parts inside the cell. stopCellEditing removes the listener that
 * getTableCellEditorComponent adds, so the shared editor stops driving this field once an edit
 * ends.
 */
package valviza.gpromskit.unitspec;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import valviza.commonkit.completion.CompletionManager;
import valviza.commonkit.completion.CompletionQuery;
import valviza.util.gui.DialogUtilities;
import valviza.util.gui.PSESwingUtilities;

/**
 * Reads and writes PMA ordered set values on a per-block basis with a multiple selection
 * editor.
 */
public class OrderedSetDistributedGridCellMultipleSelectionEditor extends DefaultCellEditor {

  /**
   * Keys in the table's action map for moving to the previous and next column cell; the focus
   * listeners below swap the actions stored under them while a cell is being edited.
   */
  private final static Object SELECT_PREVIOUS_COLUMN_CELL_ACTION = "selectPreviousColumnCell";
  private final static Object SELECT_NEXT_COLUMN_CELL_ACTION = "selectNextColumnCell";

  /**
   * Shared editor: it receives the cell text, and its current value is mirrored back into this
   * editor's field.
   */
  private final OrderedSetMultipleValueEditor m_Editor;
  /**
   * Created once and reused, being added to the shared text editor for each edit and removed again
   * in stopCellEditing.
   */
  private final DocumentListener m_EditorListener;
  /**
   * Null when no completion query is given, and then no completion is attached.
   */
  private final CompletionManager m_CompletionManager;

  /**
   * Constructs a new editor.
   *
   * @param editor The multiple value editor.
   * @param query  The completion query.
   */
  public OrderedSetDistributedGridCellMultipleSelectionEditor(final OrderedSetMultipleValueEditor editor,
                                                              final CompletionQuery query) {
    // The text field becomes editorComponent, and DefaultCellEditor returns its text as the cell
    // value, so whatever the listener mirrors into it is what gets committed.
    super(new JTextField());
    m_Editor = editor;
    // Must follow super, because the listener captures editorComponent.
    m_EditorListener = createMultipleValueTextEditorListener();
    m_CompletionManager = query == null ? null : new CompletionManager(query);
  }

  /**
   * Insert, remove and attribute changes all do the same thing: they overwrite this field with the
   * shared editor's current scalar value rather than applying the individual change.
   */
  private DocumentListener createMultipleValueTextEditorListener() {
    final JTextField textField = (JTextField) editorComponent;
    return new DocumentListener() {

      public void removeUpdate(DocumentEvent e) {
        textField.setText(m_Editor.getCurrentValue().getScalarValue());
      }

      public void insertUpdate(DocumentEvent e) {
        textField.setText(m_Editor.getCurrentValue().getScalarValue());
      }

      public void changedUpdate(DocumentEvent e) {
        textField.setText(m_Editor.getCurrentValue().getScalarValue());
      }
    };
  }

  @Override
  public Component getTableCellEditorComponent(final JTable table, final Object value,
                                               final boolean isSelected, final int row, final int column) {
    String activeCellValue = value == null ? "" : value.toString();
    // The listener is attached before setText, so the remove and insert events that setText fires
    // already copy the new cell value into this field.
    connectMultipleValueEditorToActiveCell(activeCellValue);
    // The row height sets the choose button's size.
    return createCellEditorPSEBox(table.getRowHeight(row), table);
  }

  private void connectMultipleValueEditorToActiveCell(String cellValue) {
    JTextField textEditor = m_Editor.getTextEditor();
    textEditor.getDocument().addDocumentListener(m_EditorListener);
    textEditor.setText(cellValue);
  }

  private JComponent createCellEditorPSEBox(final int boxHeight, final JTable table) {
    JTextField textField = prepareTextField();
    JButton chooseButton = prepareChooseButton(boxHeight);

    PSEBoxWithJTextFieldCellEditor pseBox = new PSEBoxWithJTextFieldCellEditor(textField, chooseButton);
    pseBox.setBorderStyle(false);

    handleFocusTraversalInsideCellEditor(table, textField, chooseButton);
    addF4AsQuickKeyForChooseValuesDialog(textField, chooseButton);

    return pseBox;
  }

  private JTextField prepareTextField() {
    JTextField textField = (JTextField) editorComponent;
    // Setting empty text on an already empty document fires no document event, so the mirror
    // listener cannot clear text left in the field from an earlier edit; it is cleared here
    // instead.
    if (m_Editor.getTextEditor().getText().isEmpty()) {
      textField.setText("");
    }
    textField.setBorder(BorderFactory.createEmptyBorder());
    // Detaching first keeps the manager bound to this field only once, however many times editing
    // starts.
    reattachCompletionManager(textField);
    DialogUtilities.focusWhenFirstShown(textField);
    return textField;
  }

  private void reattachCompletionManager(JTextField textField) {
    if (m_CompletionManager != null) {
      m_CompletionManager.detach();
      m_CompletionManager.attach(textField);
    }
  }

  /**
   * The button is square, with a side equal to the row height; a 16 pixel row gives a 16 by 16
   * button. It stays disabled until it is first shown.
   */
  private JButton prepareChooseButton(int boxHeight) {
    JButton chooseButton = m_Editor.createChooseValueButton();
    Dimension buttonSize = new Dimension(boxHeight, boxHeight);
    chooseButton.setMaximumSize(buttonSize);
    chooseButton.setMinimumSize(buttonSize);
    chooseButton.setEnabled(false);
    DialogUtilities.enableWhenFirstShown(chooseButton);
    return chooseButton;
  }

  private void handleFocusTraversalInsideCellEditor(final JTable table, final JTextField textField, final JButton chooseButton) {
    // The table's original navigation actions are read here; the listeners restore these same
    // instances when editing ends.
    ActionMap actionMap = table.getActionMap();
    Action selectPreviousCell = actionMap.get(SELECT_PREVIOUS_COLUMN_CELL_ACTION);
    Action selectNextCell = actionMap.get(SELECT_NEXT_COLUMN_CELL_ACTION);

    textField.addFocusListener(new LeftmostComponentFocusListener(table, selectPreviousCell, selectNextCell));
    chooseButton.addFocusListener(new RightmostComponentFocusListener(table, selectPreviousCell, selectNextCell));
  }

  /**
   * One action instance is shared, and F4 without modifiers is bound on each component passed in.
   */
  private void addF4AsQuickKeyForChooseValuesDialog(JComponent... components) {
    Action action = new OrderedSetShowChooseValuesDialogAction(m_Editor);
    for (JComponent component : components) {
      PSESwingUtilities.installInputAction(component, KeyStroke.getKeyStroke(KeyEvent.VK_F4, 0), action);
    }
  }

  @Override
  public boolean stopCellEditing() {
    // The listener must come off before committing; otherwise later changes to the shared text
    // editor would keep rewriting this field.
    m_Editor.getTextEditor().getDocument().removeDocumentListener(m_EditorListener);
    return super.stopCellEditing();
  }

  /**
   * Listens to focus on the leftmost component of the cell editor so that the next-cell action
   * moves focus to the next component while the previous-cell action still selects the previous
   * cell.
   */
  private static class LeftmostComponentFocusListener implements FocusListener {
    private final JTable m_Table;
    private final Action m_SelectPreviousCell;
    private final Action m_SelectNextCell;
    private final Action m_FocusNextComponent = new AbstractAction() {
      @Override
      public void actionPerformed(ActionEvent actionEvent) {
        // Moves focus to the next component in the focus cycle, which from the text field is the
        // choose button.
        KeyboardFocusManager.getCurrentKeyboardFocusManager().focusNextComponent();
      }
    };

    public LeftmostComponentFocusListener(JTable table, Action selectPreviousCell, Action selectNextCell) {
      m_Table = table;
      m_SelectPreviousCell = selectPreviousCell;
      m_SelectNextCell = selectNextCell;
    }

    @Override
    public void focusGained(FocusEvent e) {
      // While the text field has focus, Tab stays inside the cell, but Shift+Tab still leaves it.
      m_Table.getActionMap().put(SELECT_NEXT_COLUMN_CELL_ACTION, m_FocusNextComponent);
      m_Table.getActionMap().put(SELECT_PREVIOUS_COLUMN_CELL_ACTION, m_SelectPreviousCell);
    }

    @Override
    public void focusLost(FocusEvent e) {
      // When focus passes to the button, the table is still editing, so nothing is restored here;
      // the button's listener sets the next action itself. The original is restored only once
      // editing has ended.
      if (!m_Table.isEditing()) {
        m_Table.getActionMap().put(SELECT_NEXT_COLUMN_CELL_ACTION, m_SelectNextCell);
      }
    }
  }

  /**
   * Listens to focus on the rightmost component of the cell editor so that the previous-cell
   * action moves focus to the previous component while the next-cell action still selects the
   * next cell.
   */
  private static class RightmostComponentFocusListener implements FocusListener {
    private final JTable m_Table;
    private final Action m_SelectPreviousCell;
    private final Action m_SelectNextCell;
    private final Action m_FocusPreviousComponent = new AbstractAction() {
      @Override
      public void actionPerformed(ActionEvent actionEvent) {
        KeyboardFocusManager.getCurrentKeyboardFocusManager().focusPreviousComponent();
      }
    };

    public RightmostComponentFocusListener(JTable table, Action selectPreviousCell, Action selectNextCell) {
      m_Table = table;
      m_SelectPreviousCell = selectPreviousCell;
      m_SelectNextCell = selectNextCell;
    }

    @Override
    public void focusGained(FocusEvent e) {
      // While the button has focus, Shift+Tab moves back to the text field, and Tab goes on to the
      // next cell.
      m_Table.getActionMap().put(SELECT_PREVIOUS_COLUMN_CELL_ACTION, m_FocusPreviousComponent);
      m_Table.getActionMap().put(SELECT_NEXT_COLUMN_CELL_ACTION, m_SelectNextCell);
    }

    @Override
    public void focusLost(FocusEvent e) {
      // The restore happens only once editing has ended, mirroring the text field's listener.
      if (!m_Table.isEditing()) {
        m_Table.getActionMap().put(SELECT_PREVIOUS_COLUMN_CELL_ACTION, m_SelectPreviousCell);
      }
    }
  }
}
