/* Stand-in for the old NetBeans editor library (org.netbeans.editor): the text UI of editor
   components. It creates the editor UI of the kit and draws each line as fragments: the tokens of
   the kit's Syntax in their colourings, changed by the draw layers; line backgrounds of the layers,
   guarded text and the text limit line are painted below the selection. */
package org.netbeans.editor;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.event.DocumentEvent;
import javax.swing.plaf.basic.BasicTextUI;
import javax.swing.text.AbstractDocument;
import javax.swing.text.BadLocationException;
import javax.swing.text.Caret;
import javax.swing.text.Document;
import javax.swing.text.EditorKit;
import javax.swing.text.Element;
import javax.swing.text.JTextComponent;
import javax.swing.text.PlainView;
import javax.swing.text.Position;
import javax.swing.text.Segment;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;

/**
 * Text UI of the components edited with a {@link BaseKit}.
 */
public class BaseTextUI extends BasicTextUI
{
	private EditorUI m_EditorUI;
	private BaseKit m_Kit;

	public BaseTextUI()
	{
	}

	@Override
	protected String getPropertyPrefix()
	{
		return "EditorPane";
	}

	@Override
	public void installUI(JComponent c)
	{
		JTextComponent component = (JTextComponent) c;
		m_Kit = findKit(component);
		super.installUI(c);
		m_EditorUI = (m_Kit != null) ? m_Kit.createEditorUI() : new EditorUI();
		m_EditorUI.install(component, m_Kit);
	}

	@Override
	public void uninstallUI(JComponent c)
	{
		if (m_EditorUI != null)
		{
			m_EditorUI.uninstall((JTextComponent) c);
		}
		super.uninstallUI(c);
	}

	private static BaseKit findKit(JTextComponent c)
	{
		if (c instanceof JEditorPane)
		{
			EditorKit kit = ((JEditorPane) c).getEditorKit();
			if (kit instanceof BaseKit)
			{
				return (BaseKit) kit;
			}
		}
		return null;
	}

	/** @return the editor UI of the component */
	public EditorUI getEditorUI()
	{
		return m_EditorUI;
	}

	@Override
	public EditorKit getEditorKit(JTextComponent tc)
	{
		return (m_Kit != null) ? m_Kit : super.getEditorKit(tc);
	}

	@Override
	protected Caret createCaret()
	{
		return (m_Kit != null) ? m_Kit.createCaret() : super.createCaret();
	}

	@Override
	public View create(Element elem)
	{
		return new LineView(elem);
	}

	/**
	 * Like the base class, but also answers for a component not laid out yet (zero size), using
	 * the preferred size of the text as the allocation.
	 */
	@Override
	public Rectangle2D modelToView2D(JTextComponent tc, int pos, Position.Bias bias)
		throws BadLocationException
	{
		Rectangle2D r = super.modelToView2D(tc, pos, bias);
		if (r == null)
		{
			Shape s = unsizedModelToView(tc, pos, bias);
			r = (s == null) ? null : s.getBounds2D();
		}
		return r;
	}

	@Deprecated
	@Override
	public Rectangle modelToView(JTextComponent tc, int pos, Position.Bias bias)
		throws BadLocationException
	{
		Rectangle r = super.modelToView(tc, pos, bias);
		if (r == null)
		{
			Shape s = unsizedModelToView(tc, pos, bias);
			r = (s == null) ? null : s.getBounds();
		}
		return r;
	}

	@Override
	public int viewToModel2D(JTextComponent tc, Point2D pt, Position.Bias[] biasReturn)
	{
		int offset = super.viewToModel2D(tc, pt, biasReturn);
		return (offset < 0) ? unsizedViewToModel(tc, pt, biasReturn) : offset;
	}

	@Deprecated
	@Override
	public int viewToModel(JTextComponent tc, Point pt, Position.Bias[] biasReturn)
	{
		int offset = super.viewToModel(tc, pt, biasReturn);
		return (offset < 0) ? unsizedViewToModel(tc, pt, biasReturn) : offset;
	}

	/** @return the allocation of the text when the component has no size yet, otherwise null */
	private Rectangle getUnsizedAllocation(JTextComponent tc)
	{
		if (tc.getWidth() > 0 && tc.getHeight() > 0)
		{
			return null;
		}
		View root = getRootView(tc);
		Insets insets = tc.getInsets();
		Rectangle alloc = new Rectangle(insets.left, insets.top,
			(int) Math.ceil(root.getPreferredSpan(View.X_AXIS)),
			(int) Math.ceil(root.getPreferredSpan(View.Y_AXIS)));
		root.setSize(alloc.width, alloc.height);
		return alloc;
	}

	private Shape unsizedModelToView(JTextComponent tc, int pos, Position.Bias bias)
		throws BadLocationException
	{
		Document doc = tc.getDocument();
		if (doc instanceof AbstractDocument)
		{
			((AbstractDocument) doc).readLock();
		}
		try
		{
			Rectangle alloc = getUnsizedAllocation(tc);
			return (alloc == null) ? null : getRootView(tc).modelToView(pos, alloc, bias);
		}
		finally
		{
			if (doc instanceof AbstractDocument)
			{
				((AbstractDocument) doc).readUnlock();
			}
		}
	}

	private int unsizedViewToModel(JTextComponent tc, Point2D pt, Position.Bias[] biasReturn)
	{
		Document doc = tc.getDocument();
		if (doc instanceof AbstractDocument)
		{
			((AbstractDocument) doc).readLock();
		}
		try
		{
			Rectangle alloc = getUnsizedAllocation(tc);
			if (alloc == null)
			{
				return -1;
			}
			if (biasReturn == null)
			{
				biasReturn = new Position.Bias[1];
			}
			return getRootView(tc).viewToModel((float) pt.getX(), (float) pt.getY(), alloc,
				biasReturn);
		}
		finally
		{
			if (doc instanceof AbstractDocument)
			{
				((AbstractDocument) doc).readUnlock();
			}
		}
	}

	/**
	 * Paints the background, then the line backgrounds of the draw layers, the guarded text and
	 * the text limit line, all below the selection and the text.
	 */
	@Override
	protected void paintBackground(Graphics g)
	{
		super.paintBackground(g);
		JTextComponent c = getComponent();
		EditorUI ui = m_EditorUI;
		Document doc = c.getDocument();
		if (ui == null || doc == null)
		{
			return;
		}
		Rectangle clip = g.getClipBounds();
		if (clip == null)
		{
			clip = new Rectangle(0, 0, c.getWidth(), c.getHeight());
		}
		Element root = doc.getDefaultRootElement();
		int first = root.getElementIndex(c.viewToModel2D(new Point(clip.x, clip.y)));
		int last = root.getElementIndex(c.viewToModel2D(new Point(clip.x, clip.y + clip.height)));
		Color guarded = null;
		if (doc instanceof GuardedDocument)
		{
			Coloring gc = SettingsUtil.getColoring(ui.getKitClass(), "guarded");
			guarded = ((gc != null) ? gc : SettingsDefaults.defaultGuardedColoring).getBackColor();
		}
		try
		{
			for (int i = first; i <= last; i++)
			{
				Element line = root.getElement(i);
				int ls = line.getStartOffset();
				int le = Math.min(line.getEndOffset() - 1, doc.getLength());
				Rectangle2D r2 = c.modelToView2D(ls);
				if (r2 == null)
				{
					continue;
				}
				Rectangle r = r2.getBounds();
				DrawEngine.Line info = ui.getDrawEngine().getLine(i);
				if (info.eolBack != null)
				{
					g.setColor(info.eolBack);
					g.fillRect(clip.x, r.y, clip.width, r.height);
				}
				if (guarded != null)
				{
					for (int[] b : ((GuardedDocument) doc).getGuardedBlockChain().getBlocks())
					{
						if (b[0] <= le && b[1] > ls)
						{
							int x0 = (b[0] <= ls) ? 0 : (int) c.modelToView2D(b[0]).getX();
							int x1 = (b[1] > le) ? c.getWidth() : (int) c.modelToView2D(b[1]).getX();
							g.setColor(guarded);
							g.fillRect(x0, r.y, x1 - x0, r.height);
						}
					}
				}
			}
		}
		catch (BadLocationException e)
		{
			// the document changed while painting; the next paint redraws it
		}
		Class kc = ui.getKitClass();
		if (SettingsUtil.getBoolean(kc, "text-limit-line-visible", false))
		{
			int width = SettingsUtil.getInteger(kc, "text-limit-width",
				SettingsDefaults.defaultTextLimitWidth);
			Object color = Settings.getValue(kc, "text-limit-line-color");
			int x = c.getInsets().left + width * c.getFontMetrics(c.getFont()).charWidth('m');
			g.setColor((color instanceof Color) ? (Color) color : SettingsDefaults.defaultTextLimitLineColor);
			g.drawLine(x, clip.y, x, clip.y + clip.height);
		}
	}

	/**
	 * View of the whole plain document drawing each line as the fragments of the draw engine.
	 */
	private final class LineView extends PlainView
	{
		LineView(Element elem)
		{
			super(elem);
		}

		@Override
		protected void drawLine(int lineIndex, Graphics2D g, float x, float y)
		{
			EditorUI ui = m_EditorUI;
			if (ui == null || ui.getComponent() == null)
			{
				super.drawLine(lineIndex, g, x, y);
				return;
			}
			DrawEngine.Line line = ui.getDrawEngine().getLine(lineIndex);
			Document doc = getDocument();
			Segment seg = getLineBuffer();
			Color lineBack = (line.eolBack != null) ? line.eolBack : ui.getComponent().getBackground();
			try
			{
				for (DrawEngine.Fragment f : line.fragments)
				{
					doc.getText(f.start, f.end - f.start, seg);
					float nx = javax.swing.text.Utilities.getTabbedTextWidth(seg, metrics, x, this,
						f.start) + x;
					int ascent = metrics.getAscent();
					if (f.back != null && !f.back.equals(lineBack))
					{
						g.setColor(f.back);
						g.fillRect((int) x, (int) y - ascent, (int) (nx - x), metrics.getHeight());
					}
					g.setFont(f.font);
					g.setColor(f.fore);
					javax.swing.text.Utilities.drawTabbedText(seg, x, y, g, this, f.start);
					if (f.underline != null)
					{
						g.setColor(f.underline);
						g.drawLine((int) x, (int) y + 1, (int) nx - 1, (int) y + 1);
					}
					if (f.strikeThrough != null)
					{
						g.setColor(f.strikeThrough);
						int sy = (int) y - ascent / 3;
						g.drawLine((int) x, sy, (int) nx - 1, sy);
					}
					x = nx;
				}
			}
			catch (BadLocationException e)
			{
				// the document changed while painting; the next paint redraws it
			}
		}

		@Override
		public void paint(Graphics g, Shape a)
		{
			// The fragments carry their own font; the base font is put back for the caret.
			super.paint(g, a);
			g.setFont(getContainer().getFont());
		}

		@Override
		public void insertUpdate(DocumentEvent changes, Shape a, ViewFactory f)
		{
			super.insertUpdate(changes, a, f);
			getContainer().repaint();
		}

		@Override
		public void removeUpdate(DocumentEvent changes, Shape a, ViewFactory f)
		{
			super.removeUpdate(changes, a, f);
			getContainer().repaint();
		}
	}
}
