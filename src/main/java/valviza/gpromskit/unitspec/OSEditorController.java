/*
 * Connects an OrderedSetValueEditor's widgets to the specification panel. The arrow buttons expand
 * or collapse the editor, and typing in the text field marks it as edited. Edits in the table push
 * the new value at once, and blank text is replaced when focus is lost after an edit or when the
 * text field becomes enabled. These listeners share two flags: m_Edited records unsaved typing,
 * and m_Updating keeps table events from re-entering their own handler.
 */
package valviza.gpromskit.unitspec;

import com.google.common.annotations.VisibleForTesting;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JTextField;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import valviza.util.OrderedSetUtils;

public class OSEditorController extends SpecificationPanelController
{
    private final OrderedSetValueEditor m_OSEditor;
    private boolean                     m_Edited   = false;
    private boolean                     m_Updating = false;

    public OSEditorController(final SpecificationPanelElement element, final OrderedSetValueEditor osEditor)
    {
        super(element);
        m_OSEditor = osEditor;
    }

    @Override
    protected void initListeners()
    {
        super.initListeners();
        createAndInitListeners();
    }

    @VisibleForTesting
    void createAndInitListeners()
    {
        addExpandCollapseListeners();
        addTextFieldListener();
        addTableModelListener();
        addListenerToCorrectEmptyValueOnTextEditorEnabled();
    }

    private void addExpandCollapseListeners()
    {
        m_OSEditor.getCollapseArrow().addActionListener(new ActionListener()
        {
            public void actionPerformed(final ActionEvent e)
            {
                m_OSEditor.setExpanded(false);
            }
        });
        m_OSEditor.getExpandArrow().addActionListener(new ActionListener()
        {
            public void actionPerformed(final ActionEvent e)
            {
                m_OSEditor.setExpanded(true);
            }
        });
    }

    private void addTextFieldListener()
    {
        new TextFieldListener(m_OSEditor.getTextEditor(), true)
        {

            @Override
            protected void textChanged()
            {
                super.textChanged();
                m_Edited = true;
                final String currentValue = m_OSEditor.getCurrentValue().getScalarValue();
                // Blank text counts as valid, as does any text OrderedSetUtils can split into
                // elements. Any other text disables the expand arrow, so the editor cannot be
                // expanded on text that did not parse.
                final boolean valid = currentValue.trim().isEmpty()
                                      || OrderedSetUtils.getOrderedSetElements(currentValue) != null;
                m_OSEditor.getExpandArrow().setEnabled(valid);
            }

            @Override
            public void focusLost(final FocusEvent evt)
            {
                super.focusLost(evt);
                // A temporary focus loss, such as switching windows, keeps the pending edit, which
                // is then handled on the next permanent focus loss.
                if (evt.isTemporary())
                {
                    return;
                }
                if (m_Edited)
                {
                    // The blank-text correction runs before update, so update sees the replacement
                    // value. Clearing m_Edited means later focus changes without typing do
                    // nothing.
                    correctEmptyValue();
                    m_OSEditor.update();
                    m_Edited = false;
                }
            }
        }.attach();
    }

    private void addTableModelListener()
    {
        m_OSEditor.getTableEditor().getModel().addTableModelListener(new TableModelListener()
        {

            @Override
            public void tableChanged(final TableModelEvent evt)
            {
                // m_Updating is set while this handler runs, so a table event raised by
                // setNewValue or update is ignored instead of recursing. The finally block clears
                // it even if either call throws.
                if (m_Updating)
                {
                    return;
                }
                m_Updating = true;

                try
                {
                    final ScalarPMAValue newValue = m_OSEditor.getCurrentValue();
                    setNewValue(newValue);
                    m_OSEditor.update();
                }
                finally
                {
                    m_Updating = false;
                }
            }
        });
    }

    private void addListenerToCorrectEmptyValueOnTextEditorEnabled()
    {
        m_OSEditor.getTextEditor().addPropertyChangeListener("enabled", new PropertyChangeListener()
        {
            @Override
            public void propertyChange(final PropertyChangeEvent evt)
            {
                // Only the switch to enabled triggers the correction. Clearing the edited flag
                // stops a later focus loss from repeating it.
                if (Boolean.TRUE.equals(evt.getNewValue()))
                {
                    correctEmptyValue();
                    m_Edited = false;
                }
            }
        });
    }

    private void correctEmptyValue()
    {
        final JTextField textEditor = m_OSEditor.getTextEditor();
        // Whitespace-only text is replaced by the text "[  ]", and that value is pushed through
        // setNewValue; non-blank text is left as typed.
        if (textEditor.getText().trim().isEmpty())
        {
            textEditor.setText("[  ]");
            setNewValue(m_OSEditor.getCurrentValue());
        }
    }
}
