/* Stand-in for the unserved library class
 * com.valviza.swing.multipleselectioncomponent.JListsMultipleSelectionFacade:
 * picks an ordered selection out of a set of items with two lists and move buttons. */
package com.valviza.swing.multipleselectioncomponent;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Two lists side by side: the items available and the items selected, with buttons (and double
 * clicks) to move items between them and to reorder the selection. Items keep the order of the
 * available collection when moved back.
 *
 * @param <T> the item type
 */
public class JListsMultipleSelectionFacade<T>
{
    private final Class<T> m_Type;
    private final List<T> m_AllItems;
    private final DefaultListModel<T> m_AvailableModel = new DefaultListModel<T>();
    private final DefaultListModel<T> m_SelectedModel = new DefaultListModel<T>();
    private final JList<T> m_AvailableList = new JList<T>(m_AvailableModel);
    private final JList<T> m_SelectedList = new JList<T>(m_SelectedModel);
    private JComponent m_View;

    /**
     * @param type      the item type
     * @param available every item that may be chosen, in display order
     * @param selected  the items chosen at the start, in order
     */
    public JListsMultipleSelectionFacade(Class<T> type, Collection<? extends T> available,
            Collection<? extends T> selected)
    {
        m_Type = type;
        m_AllItems = new ArrayList<T>(available);
        for (T item : selected)
            m_SelectedModel.addElement(item);
        for (T item : m_AllItems)
        {
            if (!m_SelectedModel.contains(item))
                m_AvailableModel.addElement(item);
        }
    }

    public Class<T> getItemType()
    {
        return m_Type;
    }

    /**
     * @return the items selected, in order
     */
    public List<T> getSelection()
    {
        List<T> result = new ArrayList<T>(m_SelectedModel.getSize());
        for (int i = 0; i < m_SelectedModel.getSize(); i++)
            result.add(m_SelectedModel.getElementAt(i));
        return result;
    }

    /**
     * @return the component showing the two lists; built on first use
     */
    public JComponent getView()
    {
        if (m_View == null)
            m_View = createView();
        return m_View;
    }

    private JComponent createView()
    {
        final Action add = new AbstractAction(">")
        {
            private static final long serialVersionUID = 1L;

            public void actionPerformed(ActionEvent e)
            {
                for (T item : m_AvailableList.getSelectedValuesList())
                {
                    m_AvailableModel.removeElement(item);
                    m_SelectedModel.addElement(item);
                }
            }
        };
        final Action addAll = new AbstractAction(">>")
        {
            private static final long serialVersionUID = 1L;

            public void actionPerformed(ActionEvent e)
            {
                while (!m_AvailableModel.isEmpty())
                    m_SelectedModel.addElement(m_AvailableModel.remove(0));
            }
        };
        final Action remove = new AbstractAction("<")
        {
            private static final long serialVersionUID = 1L;

            public void actionPerformed(ActionEvent e)
            {
                for (T item : m_SelectedList.getSelectedValuesList())
                    m_SelectedModel.removeElement(item);
                rebuildAvailable();
            }
        };
        final Action removeAll = new AbstractAction("<<")
        {
            private static final long serialVersionUID = 1L;

            public void actionPerformed(ActionEvent e)
            {
                m_SelectedModel.clear();
                rebuildAvailable();
            }
        };
        final Action up = new AbstractAction("Up")
        {
            private static final long serialVersionUID = 1L;

            public void actionPerformed(ActionEvent e)
            {
                move(-1);
            }
        };
        final Action down = new AbstractAction("Down")
        {
            private static final long serialVersionUID = 1L;

            public void actionPerformed(ActionEvent e)
            {
                move(1);
            }
        };

        m_AvailableList.addMouseListener(new MouseAdapter()
        {
            @Override
            public void mouseClicked(MouseEvent e)
            {
                if (e.getClickCount() == 2)
                    add.actionPerformed(null);
            }
        });
        m_SelectedList.addMouseListener(new MouseAdapter()
        {
            @Override
            public void mouseClicked(MouseEvent e)
            {
                if (e.getClickCount() == 2)
                    remove.actionPerformed(null);
            }
        });

        JPanel moveButtons = new JPanel(new GridLayout(0, 1, 0, 4));
        moveButtons.add(new JButton(add));
        moveButtons.add(new JButton(addAll));
        moveButtons.add(new JButton(remove));
        moveButtons.add(new JButton(removeAll));
        JPanel orderButtons = new JPanel(new GridLayout(0, 1, 0, 4));
        orderButtons.add(new JButton(up));
        orderButtons.add(new JButton(down));

        ListSelectionListener enabler = new ListSelectionListener()
        {
            public void valueChanged(ListSelectionEvent e)
            {
                add.setEnabled(!m_AvailableList.isSelectionEmpty());
                remove.setEnabled(!m_SelectedList.isSelectionEmpty());
                up.setEnabled(!m_SelectedList.isSelectionEmpty());
                down.setEnabled(!m_SelectedList.isSelectionEmpty());
            }
        };
        m_AvailableList.addListSelectionListener(enabler);
        m_SelectedList.addListSelectionListener(enabler);
        enabler.valueChanged(null);

        JPanel view = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(2, 4, 2, 4);
        c.gridy = 0;
        c.gridx = 0;
        view.add(new JLabel("Available:"), c);
        c.gridx = 2;
        view.add(new JLabel("Selected:"), c);
        c.gridy = 1;
        c.gridx = 0;
        c.weightx = 1;
        c.weighty = 1;
        c.fill = GridBagConstraints.BOTH;
        view.add(createScroll(m_AvailableList), c);
        c.gridx = 2;
        view.add(createScroll(m_SelectedList), c);
        c.weightx = 0;
        c.weighty = 0;
        c.fill = GridBagConstraints.NONE;
        c.gridx = 1;
        view.add(moveButtons, c);
        c.gridx = 3;
        view.add(orderButtons, c);
        view.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
        JPanel outer = new JPanel(new BorderLayout());
        outer.add(view, BorderLayout.CENTER);
        return outer;
    }

    private static JScrollPane createScroll(JList<?> list)
    {
        JScrollPane sp = new JScrollPane(list);
        sp.setPreferredSize(new Dimension(180, 200));
        return sp;
    }

    /** Refills the available list with the items not selected, in their original order. */
    private void rebuildAvailable()
    {
        m_AvailableModel.clear();
        for (T item : m_AllItems)
        {
            if (!m_SelectedModel.contains(item))
                m_AvailableModel.addElement(item);
        }
    }

    /** Moves the selected items of the selection list up (-1) or down (+1) by one place. */
    private void move(int delta)
    {
        int[] indices = m_SelectedList.getSelectedIndices();
        if (indices.length == 0)
            return;
        int first = indices[0];
        int last = indices[indices.length - 1];
        if (first + delta < 0 || last + delta >= m_SelectedModel.getSize())
            return;
        List<T> moved = m_SelectedList.getSelectedValuesList();
        for (int i = indices.length - 1; i >= 0; i--)
            m_SelectedModel.remove(indices[i]);
        int insertAt = first + delta;
        int[] newSel = new int[moved.size()];
        for (int i = 0; i < moved.size(); i++)
        {
            m_SelectedModel.add(insertAt + i, moved.get(i));
            newSel[i] = insertAt + i;
        }
        m_SelectedList.setSelectedIndices(newSel);
    }
}
