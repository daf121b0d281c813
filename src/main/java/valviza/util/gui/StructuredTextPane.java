package valviza.util.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FocusTraversalPolicy;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.ListIterator;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.KeyStroke;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.DocumentFilter;
import javax.swing.text.Position;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;
import javax.swing.text.StyledDocument;

import valviza.util.Debug;
import valviza.util.ErrorService;

/*

Needs to behave as though there were two editors in a single text area. Part of
the text is fixed, part is editable.

Need to know where editable text is to support keyboard nav -- only move
cursor between fixed zones.

*/

public class StructuredTextPane
{
  // ---------------------------------------------------------------------
  // Instance methods and variables

  /**
   *  Keyboard actions.
   */
  private static final String SELECT_NEXT_FIELD = "select-next-field";
  private static final String SELECT_PREV_FIELD = "select-prev-field";

  /**
   *  When we're constructing the text pane, we don't want the filter to enforce
   *  the rules. Inserts etc should simply pass straight through.
   */
  private boolean m_Building;

  /**
   *  The fixed zones, in document order; each points to the start of its
   *  protected text.
   */
  private final LinkedList<FixedZone> m_FixedZones = new LinkedList<FixedZone>();

  /**
   *  The Editor panel displays the whole text but protects the fixed zones.
   */
  private final JTextPane m_Editor = new JTextPane();

  /**
   *  Used while reading fields.
   */
  private ListIterator<FixedZone> m_ReadPtr = null;

  /**
   *  Listen for position change actions -- keep the caret out of the
   *  fixed zone.
   */
  private final EditorCaretListener m_CaretListener = new EditorCaretListener();

  /**
   *  Action performed when used to traverse to next protected zone.
   */
  private final SelectFieldAction m_SelectNextField = new SelectFieldAction(true);

  /**
   *  Action performed when used to traverse to previous protected zone.
   */
  private final SelectFieldAction m_SelectPrevField = new SelectFieldAction(false);

  /**
   *  Set true if the last protected zone is followed by a field.
   */
  private boolean m_AppendingAfterEdit = false;


  public StructuredTextPane()
  {
    init();
  }


  /**
   *  Returns true if the given span is protected... so we move the caret if
   *  position is in the middle of the fixed zone.
   */
  protected boolean isFixed(int offset, int length)
  {
    boolean result = (getFieldID(offset, length) < 0);
    // The document must start and end in fixed text; ErrorService reports it if not.
    if (offset == 0 || offset == m_Editor.getDocument().getLength())
    {
      ErrorService.errorIfFalse(result);
    }
    return result;
  }


  /**
   * Returns the index of the field wholly containing the span, or -1 if any part touches fixed
   * text. Field n is the gap from zone n's end to zone n+1's start, so text after the last zone is
   * never a field. E.g. zones "FOR " at 0 and " := " at 7: offset 4 length 3 gives 0, offset 3
   * gives -1.
   */
  protected int getFieldID(int offset, int length)
  {
    Iterator<FixedZone> i = m_FixedZones.iterator();
    if (!i.hasNext())
    {
      return -1;
    }
    int count = 0;
    FixedZone cur = i.next();
    while (i.hasNext())
    {
      FixedZone next = i.next();
      if ( offset >= cur.getEnd()
           && offset+length <= next.getStart())
      {
        return count;
      }
      cur = next;
      ++count;
    }
    return -1;
  }


  /**
   *  Returns true if the given point is protected... so we move the caret if
   *  position is in the middle of the fixed zone.
   */
  protected boolean isFixed(int offset)
  {
    return isFixed(offset, 0);
  }


  /**
   *  Construct the contents of the panel.
   */
  private void init()
  {
    m_Editor.getInputMap().put( KeyStroke.getKeyStroke("TAB"),
                                SELECT_NEXT_FIELD);
    m_Editor.getInputMap().put( KeyStroke.getKeyStroke("shift TAB"),
                                SELECT_PREV_FIELD);
    m_Editor.getActionMap().put(SELECT_NEXT_FIELD, m_SelectNextField);
    m_Editor.getActionMap().put(SELECT_PREV_FIELD, m_SelectPrevField);
    m_Editor.addCaretListener(m_CaretListener);

    DefaultStyledDocument doc = new DefaultStyledDocument(
            StyleContext.getDefaultStyleContext());

    m_Editor.setStyledDocument(doc);
    Style def = StyleContext.getDefaultStyleContext().
                                    getStyle(StyleContext.DEFAULT_STYLE);

    Style regular = m_Editor.addStyle("regular", def);
    StyleConstants.setFontFamily(regular, "SansSerif");
    StyleConstants.setForeground(regular, Color.blue);

    Style s = m_Editor.addStyle("fixed", def);
    StyleConstants.setFontFamily(s, "SansSerif");
    StyleConstants.setBold(s, true);

    s = m_Editor.addStyle("edit", def);
    StyleConstants.setAlignment(s, StyleConstants.ALIGN_CENTER);
    JTextField jedit = new JTextField("");
    jedit.setBorder(BorderFactory.createLineBorder(Color.red.darker(), 1));
    jedit.setMargin(new Insets(0,0,0,0));
    StyleConstants.setComponent(s, jedit);

    doc.setDocumentFilter(new MyDocFilter());
  }


  /**
   *  First called before constructing the text pane.
   */
  public void startBuilding()
  {
    // Set before clearing, since the filter would otherwise refuse to remove fixed text.
    m_Building = true;
    try
    {
      m_Editor.getStyledDocument().remove(0, m_Editor.getStyledDocument().getLength());
    }
    catch (BadLocationException e)
    {
      Debug.caught(e);
      return;
    }
    // Zones are dropped only once the document is emptied; if the removal fails, both are left as
    // they were.
    m_FixedZones.clear();
  }


  /**
   *  Accessor for panel.
   */
  public JEditorPane getEditor()
  {
    return m_Editor;
  }


  /**
   *  Append a string of locked text, followed optionally by a string of editable text.
   */
  public void appendRegion(String fixedText, String editText)
  {
    // Consecutive regions with no field between them merge into one zone, so zones and fields
    // alternate. Padding spaces separate fixed text from fields, and readField trims them.
    boolean first = m_FixedZones.isEmpty();

    if (first)
    {
      m_AppendingAfterEdit = false;
    }

    try
    {
      StyledDocument doc = m_Editor.getStyledDocument();

      int pos = doc.getLength();

      StringBuilder modified = new StringBuilder();
      // A space after the previous field's text. With the trailing space below, it belongs to the
      // zone, so getEnd covers it.
      if (m_AppendingAfterEdit)
      {
        modified.append(" ");
      }
      modified.append(fixedText);
      if (editText != null)
      {
        modified.append(" ");
      }
      String extendedText = modified.toString();

      doc.insertString(pos, extendedText, m_Editor.getStyle("fixed"));

      // Extend the existing fixed zone if the previous region had no field.
      extendedText = modified.toString();
      if (!first && !m_AppendingAfterEdit)
      {
        FixedZone zone = m_FixedZones.getLast();
        zone.setText(zone.getText() + extendedText);
      }
      else
      {
        // The Position follows later edits, so the zone's start shifts as text before it grows or
        // shrinks.
        m_FixedZones.add(new FixedZone(doc.createPosition(pos),
                                       extendedText));
      }

      if (editText != null)
      {
        Style style = m_Editor.getStyle("regular");
        // Field text is padded on both sides. E.g. appendRegion("FOR", "i") then
        // appendRegion(":=", "1") gives "FOR " + " i " + " := ", with field 0 at offsets 4..7.
        doc.insertString(doc.getLength(), " " + editText + " ", style);

        m_AppendingAfterEdit = true;
      }

      m_AppendingAfterEdit = (editText != null);
    }
    catch (BadLocationException e)
    {
      Debug.caught(e);
    }
  }


  /**
   *  Last called when constructing the text pane.
   */
  public void finishBuilding()
  {
    m_Building = false;
  }


  /**
   * Sets the cursor to the next editable field.
   *
   * @return 0 if a field was selected, 1 if there is no field after the
   *         caret, -1 if there is no field before it.
   */
  public int selectField(boolean forwards)
  {
    // Selects the whole gap between two zones, with the mark at the earlier zone's end and the
    // caret at the next zone's start. Forward picks the field ending after the caret, so a caret
    // already at a field's end moves to the next field. E.g. with field 4..7, a caret at 5 selects
    // 4..7, and Tab again from 7 goes on.
    int dot = m_Editor.getCaret().getDot();
    int mark = m_Editor.getCaret().getMark();

    ListIterator<FixedZone> li = forwards ?
            findFixedZoneForward()
            : findFixedZoneBack();

    if (li == null)
    {
      return forwards ? 1 : -1;
    }
    if (!li.hasPrevious())
    {
      return -1;
    }

    // This is the zone before the target. Stepping forward twice then yields the zone after the
    // target.
    FixedZone zone = li.previous();
    mark = zone.getEnd();
    dot = mark;

    li.next();
    if (!li.hasNext())
    {
      return 1;
    }

    zone = li.next();
    dot = zone.getStart();

    m_Editor.setCaretPosition(mark);
    if (dot != mark)
    {
      m_Editor.moveCaretPosition(dot);
    }
    return 0;
  }


  /**
   *  Return an list iterator pointing at a fixed zone that follows the caret.
   *  Return null if there is no following fixed zone.
   */
  private ListIterator<FixedZone> findFixedZoneForward()
  {
    int dot = m_Editor.getCaret().getDot();

    ListIterator<FixedZone> i = m_FixedZones.listIterator();

    while (i.hasNext())
    {
      FixedZone zone = i.next();
      // Strictly less, so a caret sitting at a zone start (a field's end) passes that zone.
      if (dot < zone.getStart())
      {
        // Leaves the cursor before the found zone, so previous() gives the zone ahead of it.
        i.previous();
        return i;
      }
    }

    return null;
  }


  /**
   *  Return an list iterator pointing at a fixed zone that precedes the caret.
   *  Return null if there is no preceding fixed zone.
   */
  private ListIterator<FixedZone> findFixedZoneBack()
  {
    int dot = m_Editor.getCaret().getDot();

    ListIterator<FixedZone> i = m_FixedZones.listIterator(m_FixedZones.size());

    while (i.hasPrevious())
    {
      FixedZone zone = i.previous();
      // Returns with the cursor before the found zone, as findFixedZoneForward does.
      if (dot > zone.getStart())
      {
        return i;
      }
    }

    return null;
  }


  /**
   *  Reset the string-of-fields pointer.
   */
  public void resetRead()
  {
    // Must be called before readField; the pointer is null until then.
    m_ReadPtr = m_FixedZones.listIterator();
  }


  /**
   *  Return next field, or null when no more fields left.
   */
  public String readField()
  {
    if (m_ReadPtr.hasNext())
    {
      try
      {
        // Each call steps over one zone and back again, so the next call starts from the zone that
        // ended this field.
        int start = (m_ReadPtr.next()).getEnd();
        if (m_ReadPtr.hasNext())
        {
          int end = (m_ReadPtr.next()).getStart();
          m_ReadPtr.previous();
          return  m_Editor.getDocument().getText(start, end - start).trim();
        }
      }
      catch (BadLocationException e)
      {
        Debug.caught(e);
      }
    }
    // Reached once all fields are read or a read fails. Callers should read exactly as many fields
    // as were built.
    assert false;
    return null;
  }


  // ---------------------------------------------------------------------
  // Inner classes


  /**
   *  A fixed zone and it's starting position.
   */
  private static final class FixedZone implements Comparable<FixedZone>
  {
    private final Position m_Pos;
    private String m_Text;


    public FixedZone(Position pos, String text)
    {
      m_Pos = pos;
      m_Text = text;
    }


    public int compareTo(FixedZone other)
    {
      // Orders by descending start. Offsets are non-negative document positions, so the difference
      // cannot overflow.
      return other.m_Pos.getOffset() - m_Pos.getOffset();
    }

    public int getStart()
    {
      return m_Pos.getOffset();
    }


    public int getEnd()
    {
      // m_Text must mirror the fixed text as inserted, since its length alone gives the end.
      return m_Pos.getOffset() + m_Text.length();
    }


    public String getText()
    {
      return m_Text;
    }


    public void setText(String text)
    {
      m_Text = text;
    }
  }


  /**
   *  DocFilter that prevents modification of the protected areas of the text.
   */
  private final class MyDocFilter extends DocumentFilter
  {
    public void insertString(DocumentFilter.FilterBypass fb, int offset,
                             String string, AttributeSet attr)
            throws BadLocationException
    {
      // Outside building, inserts land only at field positions and always in the "regular" style,
      // whatever attributes were passed. Anything else is dropped silently.
      if (m_Building)
      {
        super.insertString(fb, offset, string, attr);
      }
      else
      {
        if (!isFixed(offset))
        {
          super.insertString(fb, offset, string,
                             m_Editor.getStyle("regular"));
        }
      }
    }


    public void remove(DocumentFilter.FilterBypass fb, int offset, int length)
            throws BadLocationException
    {
      // A removal touching any fixed character is dropped whole, not trimmed.
      if (m_Building || !isFixed(offset, length))
      {
        super.remove(fb, offset, length);
      }
    }


    public void replace(DocumentFilter.FilterBypass fb, int offset, int length,
                        String text, AttributeSet attrs)
            throws BadLocationException
    {
      if (m_Building)
      {
        super.replace(fb, offset, length, text, attrs);
      }
      else if (!isFixed(offset, length))
      {
        super.replace(fb, offset, length, text, m_Editor.getStyle("regular"));
      }
    }
  }


  /**
   *  Caret listener that moves a collapsed caret out of a fixed zone and
   *  keeps the caret within the document.
   */
  private final class EditorCaretListener implements CaretListener
  {
    private int m_PrevousDot = 0;
    boolean m_ReentrancyGuard = false;


    public void caretUpdate(CaretEvent e)
    {
      // Set while this listener moves the caret itself, whose own caretUpdate would otherwise
      // recurse.
      if (m_ReentrancyGuard)
      {
        return;
      }

      int dot = e.getDot();
      int mark = e.getMark();
      final int min = Math.min(dot, mark);
      final int max = Math.max(dot, mark);

      // Only a collapsed caret is moved; a selection may span fixed text.
      if ( isFixed(min, max-min)
           && dot == mark)
      {
        for (FixedZone zone : m_FixedZones)
        {
          if ( dot >= zone.getStart()
               && dot < zone.getEnd())
          {
            // A caret arriving from the right snaps to the zone start, otherwise to its end, so
            // arrow keys jump over fixed text in the direction of travel.
            if (m_PrevousDot - dot > 0)
            {
              dot = zone.getStart();
            }
            else
            {
              dot = zone.getEnd();
            }
            mark = dot;
            break;
          }
        }
      }

      // Keeps both ends within 0..length.
      int docLength = m_Editor.getDocument().getLength();
      if (dot < 0)
      {
        dot = 0;
      }
      if (dot > docLength)
      {
        dot = docLength;
      }
      if (mark < 0)
      {
        mark = 0;
      }
      if (mark > docLength)
      {
        mark = docLength;
      }

      if (dot != e.getDot() || mark != e.getMark())
      {
        m_ReentrancyGuard = true;
        m_Editor.setCaretPosition(mark);
        if (dot != mark)
        {
          m_Editor.moveCaretPosition(dot);
        }
        m_ReentrancyGuard = false;
      }

      // Stores the adjusted dot, where the caret now rests, as the reference for the next move's
      // direction.
      m_PrevousDot = dot;
    }
  }


  /**
   *  AbstractAction that selects the next or previous editable field, and
   *  moves the focus on when there is no field in that direction.
   */
  private final class SelectFieldAction extends AbstractAction
  {
    private final boolean m_Forward;


    public SelectFieldAction(boolean forward)
    {
      m_Forward = forward;
    }

    public void actionPerformed(ActionEvent e)
    {
      int result = selectField(m_Forward);
      // Focus leaves the editor only when there is no field in the direction of travel.
      Container p = getAncestorWithFocusTraversalPolicy(m_Editor);
      if (p != null)
      {
        FocusTraversalPolicy focusTraversal = p.getFocusTraversalPolicy();
        Component toFocus = null;
        if (result == 1 && m_Forward)
        {
          toFocus = focusTraversal.getComponentAfter(p, m_Editor);
        }
        if (result == -1 && !m_Forward)
        {
          toFocus = focusTraversal.getComponentBefore(p, m_Editor);
        }
        if (toFocus != null)
        {
          toFocus.requestFocus();
        }
      }
    }


    /**
     * First ancestor with its own traversal policy, or null, in which case focus stays put.
     */
    private Container getAncestorWithFocusTraversalPolicy(Component comp)
    {
      Container p = comp.getParent();
      while (p != null && p.getFocusTraversalPolicy() == null)
      {
        p = p.getParent();
      }
      return p;
    }
  }


  /**
   *  Interactive test harness.
   */
  private static class Tester
  {
    private StructuredTextPane m_Stp = new StructuredTextPane();

    private String[] m_IterVars = new String[] {};
    private String[] m_FromExprs = new String[] {};
    private String[] m_ToExprs = new String[] {};


    /**
     * Reads three fields per loop in build order. The foo line's fields are not read and come back
     * empty.
     */
    private void readFields()
    {
      m_Stp.resetRead();
      for (int i=0; i<m_IterVars.length; ++i)
      {
        m_IterVars[i] = m_Stp.readField();
        m_FromExprs[i] = m_Stp.readField();
        m_ToExprs[i] = m_Stp.readField();
      }
    }


    private void createFields()
    {
      m_Stp.startBuilding();

      for (int i=0; i<m_IterVars.length; ++i)
      {
        StringBuilder buf = new StringBuilder();
        for (int j=0; j<i; ++j)
        {
          buf.append("  ");
        }
        buf.append("FOR");
        // Indented two spaces per nesting level.
        m_Stp.appendRegion(buf.toString(), "" + m_IterVars[i]);

        m_Stp.appendRegion(":=", m_FromExprs[i]);
        m_Stp.appendRegion("TO", m_ToExprs[i]);
        m_Stp.appendRegion("DO\n", null);
      }

      StringBuilder buf = new StringBuilder();
      for (int j=0; j < m_IterVars.length + 1 ; ++j)
      {
        buf.append("  ");
      }
      buf.append("foo(");
      m_Stp.appendRegion(buf.toString(), "");
      m_Stp.appendRegion(").bar(", "");
      m_Stp.appendRegion(") = goo(", "");
      m_Stp.appendRegion(").car;\n", null);

      for (int i=m_IterVars.length - 1; i >=0; --i)
      {
        buf = new StringBuilder();
        for (int j=0; j<i; ++j)
        {
          buf.append("  ");
        }
        buf.append("END\n");
        m_Stp.appendRegion(buf.toString(), null);
      }
      m_Stp.finishBuilding();
    }


    private void addIterator()
    {
      // Fields are read back first, so text typed in the editor survives the rebuild.
      readFields();
      String[] iters = new String[m_IterVars.length + 1];
      System.arraycopy(m_IterVars, 0, iters, 0, m_IterVars.length);

      // Names loop variables by depth: the first is i, the second j.
      iters[iters.length - 1]  = ""+ (char)('i' + iters.length - 1);
      m_IterVars = iters;

      String[] from = new String[m_FromExprs.length + 1];
      System.arraycopy(m_FromExprs, 0, from, 0, m_FromExprs.length);
      from[from.length - 1] = "1";
      m_FromExprs = from;

      String[] to = new String[m_ToExprs.length + 1];
      System.arraycopy(m_ToExprs, 0, to, 0, m_ToExprs.length);
      to[to.length - 1] = "1";
      m_ToExprs = to;
      createFields();
    }


    public void removeIterator()
    {
      // Nothing to remove.
      if (m_IterVars.length == 0)
      {
        return;
      }
      readFields();
      // Drops the innermost loop.
      String[] iters = new String[m_IterVars.length - 1];
      System.arraycopy(m_IterVars, 0, iters, 0, iters.length);
      m_IterVars = iters;

      String[] from = new String[m_FromExprs.length - 1];
      System.arraycopy(m_FromExprs, 0, from, 0, from.length);
      m_FromExprs = from;

      String[] to = new String[m_ToExprs.length - 1];
      System.arraycopy(m_ToExprs, 0, to, 0, to.length);
      m_ToExprs = to;
      createFields();
    }


    void go()
    {
      addIterator();

      JFrame frame = new JFrame ("Hello");
      frame.addWindowListener (new WindowAdapter ()
      {
        public void windowClosing(WindowEvent e)
        {
          System.exit(0);
        }
      });

      /* Content Pane */
      frame.getContentPane().setLayout(new BorderLayout());
      JScrollPane  areaScrollPane = new JScrollPane(m_Stp.getEditor());

      areaScrollPane.setVerticalScrollBarPolicy(
              JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
      frame.getContentPane().add(areaScrollPane, BorderLayout.CENTER);

      Box btnBox = new Box(BoxLayout.X_AXIS);
      btnBox.add(new JButton(new AbstractAction("Add Iterator")
      {
        public void actionPerformed(java.awt.event.ActionEvent e)
        {
          addIterator();
        }
      }));
      btnBox.add(new JButton(new AbstractAction("Remove Iterator")
      {
        public void actionPerformed(java.awt.event.ActionEvent e)
        {
          removeIterator();
        }
      }));
      btnBox.add(Box.createHorizontalGlue());

      btnBox.add(new JButton(new AbstractAction("Dump Text")
      {
        public void actionPerformed(java.awt.event.ActionEvent e)
        {
          System.out.println(
              DocumentUtilities.getText(m_Stp.m_Editor.getDocument()));
        }
      }));
      frame.getContentPane().add(btnBox, BorderLayout.SOUTH);

      frame.pack();
      frame.setSize(new Dimension(500, 300));
      frame.setVisible(true);
    }
  }


  /**
   * Application entry point.
   */
  public static void main (String[] args)
  {
    Tester tester = new Tester();
    tester.go();
  }
}
