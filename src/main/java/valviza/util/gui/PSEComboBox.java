package valviza.util.gui;

import java.awt.Component;
import java.util.List;
import java.util.Vector;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

/**
  * A JComboBox with some convenience methods for accessing its editor and for inserting items
  * in sorted order.
  */
public class PSEComboBox extends JComboBox
{
    public PSEComboBox(ComboBoxModel aModel)
    {
        super(aModel);
    }

    /**
      * Calls to the JComboBox constructors.
      */
    public PSEComboBox(Object[] items)
    {
        super(items);
    }

    public PSEComboBox(Vector<?> items)
    {
        super(items);
    }

    public PSEComboBox(List<?> items)
    {
        // The list is copied into an array, so later changes to it do not reach the combo.
        super(items.toArray(new Object[items.size()]));
    }

    public PSEComboBox()
    {
        super();
    }

    /**
      * Closes the popup of an editable combo, if it is visible, before reading the editor text.
      * @return the text which is currently in the combo's editor
      */
    public String closeComboGetText()
    {
        // Hiding the popup commits the highlighted entry to the editor before the text is read.
        if (isEditable() && isPopupVisible())
            setPopupVisible(false); // this will update the editor

        return getEditorText();
    }

    /**
      * @return the text in the combo editor.
      */
    public String getEditorText()
    {
        return getEditorComponent().getText();
    }

    /**
      * Sets the text in the combo editor.
      */
    public void setEditorText(String str)
    {
        getEditorComponent().setText(str);
    }

    /**
      * @return the JTextComponent which is used as the combo's editor
      */
    public JTextComponent getEditorComponent()
    {
        // Assumes the editor's component is a JTextComponent; any other editor causes a
        // ClassCastException.
        return (JTextComponent) getEditor().getEditorComponent();
    }

    /**
      * Inserts the specified item into the ComboBox list in the correct alphabetical position.
      *
      * @param item to be inserted into the list
      *
      * @param ignoreCase true if case should be ignored while inserting, and also while checking
      * for duplicated items
      */
    public void insertItemSorted(Object item, boolean ignoreCase)
    {
        // Assumes the existing items are already sorted by the same comparison. For example, with
        // "a" and "c", inserting "b" goes to index 1. A match found under the comparison is not
        // added, and a null item throws NullPointerException.
        for (int i=0, n=getItemCount(); i<n; i++)
        {
            String str = getItemAt(i).toString();
            int diff = ignoreCase
                        ? str.compareToIgnoreCase(item.toString())
                        : str.compareTo(item.toString());
            if (diff==0)
                return; // item is a duplicate
            else if (diff>0)
            {
                insertItemAt(item, i);
                return; // item has been inserted here already
            }
        }
        addItem(item); // the end of the list has been passed - insert new item here
    }

    /**
      * Updates the contents of the JComboBox's editor or model. The enabled state
      * is also set to the specified value.
      */
    public static void updateComboEditor(JComboBox cb, String txt, boolean enabled)
    {
        Object item = cb.getSelectedItem();
        String itemString = item != null ? item.toString() : null;

        if (txt == null)
            txt = "";

        // txt is non-null here but itemString may be null, so equals must be called on txt.
        // Nothing is touched when the text already matches.
        if (!txt.equals(itemString)) // order is important here
        {
            boolean updated = false;
            if (cb.isEditable())
            {
                Component edComp = cb.getEditor().getEditorComponent();
                if (edComp instanceof JTextField)
                {
                    ((JTextField) edComp).setText(txt);
                    updated = true;
                }
            }
            // Non-editable combos, and editors that are not JTextFields, get the text as the
            // model's selection, even if it is not in the list.
            if (!updated)
                cb.getModel().setSelectedItem(txt);
        }
        cb.setEnabled(enabled);
    }
}
