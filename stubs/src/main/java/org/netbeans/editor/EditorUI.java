/* Stand-in for the old NetBeans editor library (org.netbeans.editor): the editor-side state of one
   text component: it applies the settings of its kit class (colours, font, caret colour, tab size,
   key bindings), holds the draw layers and the line tokenizer, and builds the outer component
   (scroll pane with line numbers, status bar). */
package org.netbeans.editor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.JTextComponent;
import javax.swing.text.PlainDocument;

/**
 * Editor UI of one text component.
 */
public class EditorUI implements Settings.ChangeListener, PropertyChangeListener, FocusListener,
	CaretListener, DocumentListener
{
	private static WeakReference<JTextComponent> s_LastActive;

	private JTextComponent m_Component;
	private BaseKit m_Kit;
	private final List<DrawLayer> m_Layers = new ArrayList<DrawLayer>();
	private final List<Integer> m_Visibilities = new ArrayList<Integer>();
	private final DrawEngine m_DrawEngine = new DrawEngine(this);
	private Document m_Document;

	private JPanel m_ExtComponent;
	private JScrollPane m_ScrollPane;
	private LineNumbers m_LineNumbers;
	private JLabel m_StatusBar;

	public EditorUI()
	{
	}

	void install(JTextComponent component, BaseKit kit)
	{
		m_Component = component;
		m_Kit = kit;
		component.addPropertyChangeListener(this);
		component.addFocusListener(this);
		component.addCaretListener(this);
		Settings.addChangeListener(this);
		setDocument(component.getDocument());
		settingsChanged();
	}

	/**
	 * Detaches this UI from its component.
	 */
	protected void uninstall(JTextComponent component)
	{
		component.removePropertyChangeListener(this);
		component.removeFocusListener(this);
		component.removeCaretListener(this);
		Settings.removeChangeListener(this);
		setDocument(null);
		m_DrawEngine.setDocument(null);
		m_Component = null;
	}

	private void setDocument(Document doc)
	{
		if (m_Document != null)
		{
			m_Document.removeDocumentListener(this);
		}
		m_Document = doc;
		if (doc != null)
		{
			doc.addDocumentListener(this);
			applyTabSize();
		}
		m_DrawEngine.setDocument(doc);
	}

	/** @return the text component of this UI */
	public JTextComponent getComponent()
	{
		return m_Component;
	}

	public Document getDocument()
	{
		return m_Document;
	}

	BaseKit getKit()
	{
		return m_Kit;
	}

	/** @return the class whose settings this UI uses */
	public Class getKitClass()
	{
		return (m_Kit != null) ? m_Kit.getClass() : BaseKit.class;
	}

	DrawEngine getDrawEngine()
	{
		return m_DrawEngine;
	}

	/**
	 * Adds a draw layer; layers with higher visibility are applied later, over lower ones.
	 *
	 * @return false if a layer with the same name is already there
	 */
	public boolean addLayer(DrawLayer layer, int visibility)
	{
		synchronized (m_Layers)
		{
			if (findLayer(layer.getName()) != null)
			{
				return false;
			}
			int index = 0;
			while (index < m_Visibilities.size() && m_Visibilities.get(index) <= visibility)
			{
				index++;
			}
			m_Layers.add(index, layer);
			m_Visibilities.add(index, visibility);
		}
		if (m_Component != null)
		{
			m_Component.repaint();
		}
		return true;
	}

	/** @return the layer with the name or null */
	public DrawLayer findLayer(String name)
	{
		synchronized (m_Layers)
		{
			for (DrawLayer l : m_Layers)
			{
				if (l.getName() != null && l.getName().equals(name))
				{
					return l;
				}
			}
		}
		return null;
	}

	DrawLayer[] getLayers()
	{
		synchronized (m_Layers)
		{
			return m_Layers.toArray(new DrawLayer[m_Layers.size()]);
		}
	}

	/** @return the colouring of the plain text, from the "default" colouring setting */
	public Coloring getDefaultColoring()
	{
		Coloring c = SettingsUtil.getColoring(getKitClass(), "default");
		return (c != null) ? c : SettingsDefaults.defaultColoring;
	}

	/**
	 * @return the component to place in a window: the text component in a scroll pane, with the
	 *         line numbers and the status bar the settings ask for
	 */
	public JComponent getExtComponent()
	{
		if (m_ExtComponent == null)
		{
			m_ExtComponent = new JPanel(new BorderLayout());
			m_ScrollPane = new JScrollPane(m_Component);
			m_LineNumbers = new LineNumbers();
			m_StatusBar = new JLabel(" ");
			m_StatusBar.setBorder(BorderFactory.createCompoundBorder(
				BorderFactory.createMatteBorder(1, 0, 0, 0, Color.gray),
				BorderFactory.createEmptyBorder(1, 4, 1, 4)));
			m_ExtComponent.add(m_ScrollPane, BorderLayout.CENTER);
			m_ExtComponent.add(m_StatusBar, BorderLayout.SOUTH);
			updateExtComponent();
			updateStatusBar();
		}
		return m_ExtComponent;
	}

	private void updateExtComponent()
	{
		if (m_ExtComponent == null)
		{
			return;
		}
		Class kc = getKitClass();
		boolean numbers = SettingsUtil.getBoolean(kc, "line-number-visible", true);
		m_ScrollPane.setRowHeaderView(numbers ? m_LineNumbers : null);
		m_StatusBar.setVisible(SettingsUtil.getBoolean(kc, "status-bar-visible", true));
		m_LineNumbers.revalidate();
		m_ExtComponent.revalidate();
		m_ExtComponent.repaint();
	}

	private void updateStatusBar()
	{
		if (m_StatusBar == null || m_Component == null || m_Document == null)
		{
			return;
		}
		int dot = m_Component.getCaretPosition();
		Element root = m_Document.getDefaultRootElement();
		int line = root.getElementIndex(dot);
		int col = dot - root.getElement(line).getStartOffset();
		m_StatusBar.setText((line + 1) + ":" + (col + 1) + "    "
			+ (m_Component.isEditable() ? "INS" : "R/O"));
	}

	private void applyTabSize()
	{
		if (m_Document == null)
		{
			return;
		}
		Class kc = getKitClass();
		int tab = SettingsUtil.getInteger(kc, "tab-size",
			SettingsUtil.getInteger(kc, "spaces-per-tab", SettingsDefaults.defaultTabSize));
		if (tab > 0 && !Integer.valueOf(tab).equals(m_Document.getProperty(PlainDocument.tabSizeAttribute)))
		{
			m_Document.putProperty(PlainDocument.tabSizeAttribute, Integer.valueOf(tab));
		}
	}

	/**
	 * Applies the settings of the kit class to the component.
	 */
	public void settingsChanged()
	{
		JTextComponent c = m_Component;
		if (c == null)
		{
			return;
		}
		Class kc = getKitClass();
		m_DrawEngine.settingsChanged();
		getDefaultColoring().apply(c);
		Object caretColor = Settings.getValue(kc, "caret-color-insert-mode");
		if (caretColor instanceof Color)
		{
			c.setCaretColor((Color) caretColor);
		}
		applyTabSize();
		Object bindings = Settings.getValue(kc, "key-bindings");
		if (bindings instanceof List && m_Kit != null)
		{
			for (Object o : (List) bindings)
			{
				if (o instanceof MultiKeyBinding)
				{
					MultiKeyBinding b = (MultiKeyBinding) o;
					Action a = m_Kit.getActionByName(b.actionName);
					if (a != null && b.key != null)
					{
						c.getInputMap().put(b.key, b.actionName);
						c.getActionMap().put(b.actionName, a);
					}
				}
			}
		}
		updateExtComponent();
		c.revalidate();
		c.repaint();
	}

	public void propertyChange(PropertyChangeEvent evt)
	{
		if ("document".equals(evt.getPropertyName()))
		{
			setDocument(m_Component.getDocument());
			m_Component.repaint();
		}
		else if ("font".equals(evt.getPropertyName()) && m_LineNumbers != null)
		{
			m_LineNumbers.revalidate();
		}
	}

	public void focusGained(FocusEvent e)
	{
		s_LastActive = new WeakReference<JTextComponent>(m_Component);
	}

	public void focusLost(FocusEvent e)
	{
	}

	public void caretUpdate(CaretEvent e)
	{
		updateStatusBar();
	}

	public void insertUpdate(DocumentEvent e)
	{
		linesChanged();
	}

	public void removeUpdate(DocumentEvent e)
	{
		linesChanged();
	}

	public void changedUpdate(DocumentEvent e)
	{
	}

	private void linesChanged()
	{
		if (m_LineNumbers != null)
		{
			m_LineNumbers.revalidate();
			m_LineNumbers.repaint();
		}
	}

	/** @return the text component that last had the focus among the editors, or null */
	static JTextComponent getLastActive()
	{
		WeakReference<JTextComponent> ref = s_LastActive;
		return (ref == null) ? null : ref.get();
	}

	/**
	 * Gutter showing the line numbers of the text component.
	 */
	private final class LineNumbers extends JComponent
	{
		private static final long serialVersionUID = 1L;

		LineNumbers()
		{
			setOpaque(true);
		}

		@Override
		public Dimension getPreferredSize()
		{
			JTextComponent c = m_Component;
			if (c == null || m_Document == null)
			{
				return new Dimension(0, 0);
			}
			FontMetrics fm = getFontMetrics(c.getFont());
			int lines = m_Document.getDefaultRootElement().getElementCount();
			int digits = Math.max(2, String.valueOf(lines).length());
			return new Dimension(fm.charWidth('0') * digits + 10, c.getPreferredSize().height);
		}

		@Override
		protected void paintComponent(Graphics g)
		{
			JTextComponent c = m_Component;
			Rectangle clip = g.getClipBounds();
			g.setColor(new Color(235, 235, 235));
			g.fillRect(clip.x, clip.y, clip.width, clip.height);
			if (c == null || m_Document == null)
			{
				return;
			}
			g.setFont(c.getFont());
			g.setColor(Color.gray);
			FontMetrics fm = g.getFontMetrics();
			Element root = m_Document.getDefaultRootElement();
			int first = root.getElementIndex(c.viewToModel2D(new java.awt.Point(0, clip.y)));
			int last = root.getElementIndex(c.viewToModel2D(new java.awt.Point(0, clip.y + clip.height)));
			for (int i = first; i <= last; i++)
			{
				try
				{
					java.awt.geom.Rectangle2D r2 = c.modelToView2D(root.getElement(i).getStartOffset());
					if (r2 == null)
					{
						continue;
					}
					Rectangle r = r2.getBounds();
					String s = String.valueOf(i + 1);
					int y = r.y + (r.height - fm.getHeight()) / 2 + fm.getAscent();
					g.drawString(s, getWidth() - 5 - fm.stringWidth(s), y);
				}
				catch (BadLocationException e)
				{
					// line removed meanwhile
				}
			}
		}
	}
}
