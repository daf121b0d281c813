/*
 * Static helpers for building, sizing and placing Swing dialogs and their parts. Button rows get
 * one shared width and mnemonics taken from an ampersand marker in each label: createButton passes
 * the label to setLabelWithMnemonic, which uses stripMnemonic and setMnemonicUpon. Message and
 * button areas are borrowed from the basic option-pane UI, and panels and borders share one GAP.
 * The only shared state is the application frame, set once and used by getWindowForComponent as
 * its fallback. moveInScreen and resizeInScreen both rely on getContainingScreenUsableBounds to
 * pick the target screen.
 */
package valviza.util.gui;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Preconditions;

import info.clearthought.layout.TableLayout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.awt.event.KeyEvent;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;
import javax.swing.event.HyperlinkListener;
import javax.swing.plaf.basic.BasicOptionPaneUI;

import org.jdesktop.swinghelper.buttonpanel.JXButtonPanel;

import valviza.util.Debug;

public class DialogUtilities
{
	public static final String DIFFERENT="<Different>";
	
	
	/**
	 * The binding uses WHEN_IN_FOCUSED_WINDOW, so Escape reaches the listener whichever component
	 * in the dialog has focus.
	 */
	public static void registerEscapeAction(final JDialog dialog,ActionListener al)
	{
		dialog.getRootPane().registerKeyboardAction(al,KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE,0),
			JComponent.WHEN_IN_FOCUSED_WINDOW);
	}
	
	
	/**
	 * By default Escape disposes the dialog.
	 */
	public static void registerEscapeAction(final JDialog dialog)
	{
		registerEscapeAction(dialog,new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				dialog.dispose();
			}
		});
	}
	

	/**
	 * The focus request waits until the component first becomes showing, because focus cannot go
	 * to a component that is not displayed. The listener then removes itself, so showing the
	 * component again later does not pull focus back.
	 */
	public static void focusWhenFirstShown(final JComponent comp)
	{
		comp.addHierarchyListener(new HierarchyListener()
		{
			public void hierarchyChanged(HierarchyEvent e)
			{
				if(isNotShown(comp, e)) return;

				// The request is deferred through PSESwingUtilities.invokeMuchLater and is not run
				// inside the hierarchy event.
				PSESwingUtilities.invokeMuchLater(3, new Runnable()
				{
					public void run()
					{
						comp.requestFocusInWindow();
					}
				});

				comp.removeHierarchyListener(this);
			}
		});
	}

	/**
	 * This is true for hierarchy events without SHOWING_CHANGED, such as reparenting, and for
	 * components whose own visible flag is off. Only a showing change on a visible component
	 * passes.
	 */
	private static boolean isNotShown(final JComponent comp, HierarchyEvent e)
	{
		return 0==(e.getChangeFlags()&HierarchyEvent.SHOWING_CHANGED) || !comp.isVisible();
	}


	/**
	 * This follows the same one-shot pattern as focusWhenFirstShown, but it enables the component
	 * on the next event-queue turn.
	 */
	public static void enableWhenFirstShown(final JComponent comp)
	{
		comp.addHierarchyListener(new HierarchyListener()
		{
			@Override
			public void hierarchyChanged(HierarchyEvent e)
			{
				if(isNotShown(comp, e)) return;

				SwingUtilities.invokeLater(new Runnable()
				{
					@Override
					public void run()
					{
						comp.setEnabled(true);
					}
				});

				comp.removeHierarchyListener(this);
			}
		});
	}

	
	public static final int GAP = 6;
	public static final int DEFAULT_BUTTON_WIDTH = 80;
	/**
	 * The height is measured once, at class load, from a throwaway button under the look and feel
	 * active at that moment.
	 */
	public static final int DEFAULT_BUTTON_HEIGHT = new JButton("MTNEU[]").getPreferredSize().height;	
	public static final Dimension DEFAULT_BUTTON_SIZE = new Dimension(DEFAULT_BUTTON_WIDTH, DEFAULT_BUTTON_HEIGHT);
	/**
	 * The width of 75 is the floor that sizeButtonsEqually applies, so even short labels get a
	 * button at least this wide.
	 */
	public static final Dimension MINIMUM_BUTTON_SIZE = new Dimension(75, DEFAULT_BUTTON_HEIGHT);
	public static final String COMBO_PROTOTYPE = "SuperCalafragalisticExpeali9M";
	public static final int DEFAULT_TEXT_WIDTH = 100;


	/**
	*  Create buttons from a provided array of Actions
	*/
	public static JButton[] createButtons(Action... names)
	{
		// Unlike the String overloads, these action buttons are not sized equally. An empty
		// argument list gives an empty array.
		JButton[]result=new JButton[names.length];
		
		int i=0;
		for(Action name:names)
			result[i++]=new JButton(name);
		
		return result;
	}


	/**
	*  Create buttons from a provided array of string labels.
	*/
	public static JButton[] createButtons(ActionListener listener, String... labelsWithMnemonics)
	{
		// Every button shares one listener, which can tell them apart by the action command. The
		// command is the raw label, ampersand included.
		JButton[] buttons = createButtons(labelsWithMnemonics);
		for (JButton button : buttons)
		{
			button.addActionListener(listener);
		}
		return buttons;
	}
	
	
	public static JButton[] createButtons(String... labelsWithMnemonics)
	{
		JButton[]buttons=new JButton[labelsWithMnemonics.length];
		int i=0;
		for(String labelWithMnemonic:labelsWithMnemonics)
		{
			buttons[i++]=createButton(labelWithMnemonic);
		}
		
		sizeButtonsEqually(buttons);
		
		return buttons;
	}

	/**
	 * For the label "&Save", the text becomes "Save" and the action command stays "&Save".
	 */
	public static JButton createButton(String labelWithMnemonic)
	{
		final JButton button=new JButton("");
		
		setLabelWithMnemonic(button,labelWithMnemonic);
		button.setActionCommand(labelWithMnemonic);
		
		return button;
	}
	
	
	/** Creates a button for the action that shows only its text
	*   and does not take focus when clicked.
	*/
	public static JButton createTextOnlyNonFocusingButton(Action action)
	{
		JButton button=new JButton(action);
		
		// This stops a mouse click from taking focus. The icon is cleared after the action's
		// properties have already been applied by the constructor.
		button.setRequestFocusEnabled(false);
		button.setIcon(null);
		
		return button;
	}


	
	/**
	 * Every button gets the widest preferred width, with MINIMUM_BUTTON_SIZE.width as a floor, and
	 * the shared default height. For example, widths 60 and 90 both become 90, and widths 50 and
	 * 60 both become 75. Because the preferred size is fixed here, later text changes do not
	 * resize the buttons.
	 */
	private static void sizeButtonsEqually(JButton[] buttons)
	{
		int prefWidth=MINIMUM_BUTTON_SIZE.width;
		for(JButton button:buttons)
		{
			prefWidth=Math.max(prefWidth,button.getPreferredSize().width);
		}
		
		for(JButton button:buttons)
		{
			button.setPreferredSize(new Dimension(prefWidth, DEFAULT_BUTTON_HEIGHT));
		}
	}
	
	
	/**
	 * This subclass widens protected BasicOptionPaneUI methods to public, so option-pane message
	 * and button layouts can be built outside a shown JOptionPane.
	 */
	private static class PublicOptionPaneUI extends BasicOptionPaneUI
	{
		public Container createMessageArea()
		{
			return super.createMessageArea();
		}
		
		
		public Container createButtonArea()
		{
			return super.createButtonArea();
		}
		
		public void addMessageComponents(Container container, GridBagConstraints cons, 
				Object msg, int maxll, boolean internallyCreated)
		{
			super.addMessageComponents(container,cons,msg,maxll,internallyCreated);
		}
		
		
		public ButtonAreaLayout createButtonAreaLayout(boolean syncAllWidths, int padding)
		{
			return new ButtonAreaLayout(syncAllWidths, padding);
		}
	}
	
	
	public static Container createMessageArea(Object message)
	{
		return createMessageArea(message,JOptionPane.PLAIN_MESSAGE); // plain message
	}

	
	/**
	 * setUI must come before createMessageArea, because installing the UI ties it to the pane
	 * whose message and message-type icon the area is built from.
	 */
	public static Container createMessageArea(Object message,int messageType)
	{
		PublicOptionPaneUI ui=new PublicOptionPaneUI();
		
		JOptionPane p=new JOptionPane(message, messageType);
		p.setUI(ui); // todo can we avoid creating the JOptionPane?
		
		return ui.createMessageArea();
	}
	
	
	public static JPanel createButtonArea(String[] labels, int initialIndex, ActionListener buttonListener)
	{
		JButton[] buttons=createButtons(buttonListener, labels);
		return createButtonArea(buttons, initialIndex);
	}
	
	
	/**
	 * The layout gets syncAllWidths true and padding 6, so all buttons share one width. An
	 * initialIndex outside the array, such as -1, means no default button.
	 */
	public static JPanel createButtonArea(JButton[]buttons,int initialIndex)
	{
		PublicOptionPaneUI ui=new PublicOptionPaneUI();
		final JPanel buttonPanel=new JXButtonPanel(ui.createButtonAreaLayout(true, 6));
		
		buttonPanel.setBorder(UIManager.getBorder("OptionPane.buttonAreaBorder"));
		for(int i=0;i<buttons.length;i++)
		{
			if(i==initialIndex)
			{
				// make this the default button once it is placed in a root pane
				buttons[i].addAncestorListener(new AncestorListener()
				{
					// The listener fires on every ancestor addition and is never removed. If the
					// panel is moved into another window, that window's root pane also gets this
					// default button.
					public void ancestorAdded(AncestorEvent e)
					{
						JButton defaultButton=(JButton)e.getComponent();
						final JRootPane root=SwingUtilities.getRootPane(defaultButton);
					    if (root != null)
					    {
					    	root.setDefaultButton(defaultButton);
					    }
					}
					
					public void ancestorRemoved(AncestorEvent e) {}
					public void ancestorMoved  (AncestorEvent e) {}
				});
			}
			
			final JButton button= buttons[i];
			buttonPanel.add(button);
		}
		
		
		return buttonPanel;
	}
	

	public static JPanel createHorizontalButtonPanel()
	{
		return createCustomButtonPanel(GAP, BoxLayout.X_AXIS);
	}


	public static JPanel createVerticalButtonPanel()
	{
		return createCustomButtonPanel(GAP, BoxLayout.Y_AXIS);
	}

	
	/**
	 * An inset of zero or less leaves the panel's border unchanged.
	 */
	public static JPanel createCustomButtonPanel(int inset, int axis)
	{
		final JPanel panel = new JXButtonPanel();
		panel.setLayout(new BoxLayout(panel, axis));

		if(inset > 0)
			insetBorder(panel, inset, inset, inset, inset);

		return panel;
	}
	
	
	/**
	 * The layout starts with one FILL row, and each insertRow at the running index pushes it down.
	 * Two buttons end up as PREFERRED, PREFERRED, FILL, so the buttons stack at the top and the
	 * spare height falls to the bottom.
	 */
	public static JPanel createVerticalButtonPanel(JButton... buttons)
	{
		final TableLayout layout = newTableLayout(new double[][]{ {TableLayout.PREFERRED}, {TableLayout.FILL} });
		final JPanel panel = new JPanel(layout);

		int rowIdx = 0;
		for(JButton button : buttons)
		{
			layout.insertRow(rowIdx, TableLayout.PREFERRED);

			// The "f,f" alignment makes each button fill its cell horizontally and vertically.
			panel.add(button, "0," + rowIdx + ",f,f");
			rowIdx++;
		}

		sizeButtonsEqually(buttons);
		return panel;
	}


	/**
	 * Buttons are added to the panel in argument order and joined into one ButtonGroup, so
	 * selecting one deselects the others.
	 */
	public static ButtonGroup insertButtonsAsGroup(JPanel panel, AbstractButton... buttons)
	{
		ButtonGroup group = new ButtonGroup();
		for(AbstractButton b : buttons)
		{
			panel.add(b);
			group.add(b);
		}
		return group;
	}


	public static JPanel createFlowPanel(JComponent... components)
	{
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.CENTER, GAP, GAP));
		for(JComponent comp : components)
		{
			panel.add(comp);
		}

		return panel;
	}
	
	
	/**
	 * The walk stops at the first Frame or Dialog ancestor, so other kinds of Window are passed
	 * over. Non-component arguments are logged, and those and unparented components fall back to
	 * getApplicationFrame.
	 */
	public static Window getWindowForComponent(Object parentComponent) 
	{
		if(parentComponent instanceof Component)
		{
			for(Component p=(Component)parentComponent;p!=null;p=p.getParent())
			{
				if(p instanceof Frame||p instanceof Dialog)
				{
					return (Window)p;
				}
			}
		}
		else if (parentComponent != null)
		{
			Debug.warn("getWindowForComponent called with " + parentComponent.getClass().getName());
		}
		
		return getApplicationFrame();
	}


	/**
	 * This is written only by setApplicationFrame and the test-only unsetApplicationFrame.
	 */
	private static JFrame s_AppFrame;

	/**
	 * The registered frame is returned only while it is showing. After it is hidden or disposed,
	 * the option pane's shared root frame is returned instead.
	 */
	public static Window getApplicationFrame()
	{
		return s_AppFrame!=null && s_AppFrame.isShowing()
			? s_AppFrame
			: JOptionPane.getRootFrame(); // this function works OK(benign)  after the window is
										  // disposed, though it returns null if there is no root
										  // frame
	}
	
	
	/**
	 * Setting the frame a second time throws IllegalStateException, even with the same frame. A
	 * null frame throws NullPointerException.
	 */
	public static void setApplicationFrame(JFrame appFrame) 
	{
		if(s_AppFrame!=null) throw new IllegalStateException();
		if(appFrame==null) throw new NullPointerException();
		
		s_AppFrame = appFrame;
	}
	
	
	public static JTextArea createMultiLineLabel(String text)
	{
		return new MultiLineLabel(text);
	}
	
	
	public static void insetBorder(JComponent comp)
	{
		insetBorder(comp, GAP, GAP, GAP, GAP);
	}

	
	/**
	 * The empty border is wrapped outside the current border, so each call adds more spacing
	 * instead of replacing the earlier inset.
	 */
	public static void insetBorder(JComponent comp, int top, int left, int bottom, int right)
	{
		comp.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(top,
			left, bottom, right), comp.getBorder()));
	}
	

	public static TableLayout newTableLayout(double[][] size)
	{
		final TableLayout table = new TableLayout(size);
		table.setHGap(GAP);
		table.setVGap(GAP);

		return table;
	}


	public static Border createTitledBorder(String title)
	{
		return getTitledBorderBuilder(title).gap(GAP).build();
	}


	public static TitledBorderBuilder getTitledBorderBuilder(String title)
	{
		return new TitledBorderBuilder(title);
	}


	public static JScrollPane createReadOnlyScrollableHTMLPane(String msgHTML, int w, int h)
	{
		return createReadOnlyScrollableHTMLPane(msgHTML, w, h, null);
	}

	/**
	 * The honorDisplayProperties client property makes the HTML render with the component's own
	 * font and colours. The fixed size goes on the scroll pane, so long content scrolls instead of
	 * growing the pane.
	 */
	public static JScrollPane createReadOnlyScrollableHTMLPane(String msgHTML, int w, int h, HyperlinkListener linkListener)
	{
		final JEditorPane pane = new JEditorPane();
		pane.setContentType("text/html");
		pane.putClientProperty("JEditorPane.honorDisplayProperties", true);
		pane.setText(msgHTML);
		pane.setEditable(false);
		// Putting the caret at 0 makes the scroll pane open at the top of the document instead of
		// wherever setText left the caret.
		DialogUtilities.scrollEditorPaneToTop(pane); // this may have already been done as a side effect of setText

		if (linkListener != null)
		{
			pane.addHyperlinkListener(linkListener);
		}

		final JScrollPane sp = new JScrollPane(pane);
		
		
		sp.setPreferredSize(new Dimension(w, h));
		return sp;
	}	
	
	
	public static void resizeControls(JComponent... comps)
	{
		adjustPreferredHeights(comps);
		adjustPreferredWidths(comps);
	}

	
	/**
	 * The first pass finds the tallest preferred height and the second pass pins every other
	 * component to it. For example, heights 20 and 24 both become 24. An empty argument list
	 * changes nothing.
	 */
	public static void adjustPreferredHeights(JComponent... comps)
	{
		int height = -1;
		for(JComponent comp : comps)
		{
			final Dimension dim = comp.getPreferredSize();
			if(dim != null && height < dim.height)
			{
				height = dim.height;
			}
		}

		for(JComponent comp : comps)
		{
			final Dimension dim = comp.getPreferredSize();
			if(dim != null && dim.height != height)
			{
				dim.height = height;
				comp.setPreferredSize(dim);
			}
		}
	}
	
	
	/**
	 * This is the width counterpart of adjustPreferredHeights. For example, widths 80 and 120 both
	 * become 120, and they stay pinned afterward.
	 */
	public static void adjustPreferredWidths(JComponent... comps)
	{
		int width = -1;
		for(JComponent comp : comps)
		{
			final Dimension dim = comp.getPreferredSize();
			if(dim != null && width < dim.width)
			{
				width = dim.width;
			}
		}

		for(JComponent comp : comps)
		{
			final Dimension dim = comp.getPreferredSize();
			if(dim != null && dim.width != width)
			{
				dim.width = width;
				comp.setPreferredSize(dim);
			}
		}
	}
	
	
	public static Rectangle getContainingScreenUsableBounds(Rectangle rect)
	{
		Rectangle best = null;
		int biggestArea = 0;

		// picks the screen whose usable area overlaps rect the most, or for an empty
		// rect the screen containing its centre
		GraphicsEnvironment gfx = GraphicsEnvironment.getLocalGraphicsEnvironment();
		GraphicsDevice[] screenDevices = gfx.getScreenDevices();
		for(GraphicsDevice sd : screenDevices)
		{
			GraphicsConfiguration gc = sd.getDefaultConfiguration();
			
			Rectangle bounds = gc.getBounds();
			
			Insets i = Toolkit.getDefaultToolkit().getScreenInsets(gc);
			// The screen insets are subtracted, so each candidate is the usable area of its
			// screen.
			bounds.setBounds(bounds.x + i.left, bounds.y + i.top, bounds.width - i.right - i.left,
				bounds.height - i.bottom - i.top);
			
			// For a non-empty rect, the screen with the largest overlap wins, and on a tie the
			// earlier screen is kept. A 100x100 rect with 30x100 on one screen and 70x100 on
			// another picks the second. If nothing overlaps, best stays null and the maximum
			// window bounds are returned.
			if(rect.width > 0 && rect.height > 0)
			{				
				Rectangle intersection = bounds.intersection(rect);
				int area = intersection.width * intersection.height;
				if (area > biggestArea)
				{
					biggestArea = area;
					best = bounds;
				}
			}
			else if(bounds.contains(rect.getCenterX(),rect.getCenterY()))
			{
				return bounds;
			}
		}

		return best != null ? best : gfx.getMaximumWindowBounds();
	}
	
	
	public static JEditorPane createDefaultMessagePane()
	{
		final JEditorPane result=new JEditorPane();

		// this method is good,however the JEditorPane
		// always start off with <b> applied in the
		// stylesheet, and it is more usefull for users
		// to be able to specify their own <b> if the like
		HTMLGuiUtil.setHTMLContentWithoutBoldText(result);

		// The initial text is a single space, and the pane is made non-focusable and read-only so
		// it acts as a message display.
		result.setBackground(ColourUtilities.getSwingDefaultBackground()); // otherwise it's transparent which covers the dialog background
		result.setText(" ");

		result.setFocusable(false);
		result.setEditable(false);

		return result;
	}
	

	public static void scrollEditorPaneToTop(JEditorPane pane)
	{
		pane.setCaretPosition(0);
	}
	
	
	/**
	 * The width and height are first clamped to the chosen screen. Then a bottom overflow is
	 * corrected, followed by the right edge and finally the left and top edges.
	 */
	public static Rectangle moveInScreen(Rectangle bounds)
	{
		/*
		It slightly reduces the movement if possible
		*/

		Rectangle ss=getContainingScreenUsableBounds(bounds);

		int x=bounds.x;
		int y=bounds.y;
		int width=Math.min(bounds.width,ss.width);
		int height=Math.min(bounds.height,ss.height);

		bounds=null;

		if((y+height)>(ss.y+ss.height))
		{
			// Take the screen at (0,0,1000,800) and bounds (100,700,200,200). Here y becomes 600,
			// and because 100 is less than 500, x shifts right by the width to 300.
			y=ss.y+ss.height-height;

			// reduce movement possibility
			if((x-ss.x+width/2)<ss.width/2)
				x+=width;
			else
				x-=width;
		}

		// if after moving there is no perfect fit, or there is a design error
		// resize it to fit
		if((x+width)>(ss.x+ss.width))
			x=ss.x+ss.width-width;

		if(x<ss.x) x=ss.x;
		if(y<ss.y) y=ss.y;

		return new Rectangle(x, y, width, height);
	}
	
	
	public static Rectangle resizeInScreen(Rectangle oldBounds,Dimension preferredSize,	int maxSizeAsScreenPercent)
	{
		final Rectangle screenBounds=getContainingScreenUsableBounds(oldBounds);
		// Each limit is a percentage of the usable screen but never less than 600x400. At 80
		// percent of a 1920x1040 screen, that gives 1536x832.
		final int maxWidth = Math.max(600, screenBounds.width*maxSizeAsScreenPercent/100);
		final int maxHeight = Math.max(400, screenBounds.height*maxSizeAsScreenPercent/100);

		final Rectangle result=new Rectangle(oldBounds);

		result.width=Math.min(preferredSize.width,maxWidth);
		result.height=Math.min(preferredSize.height,maxHeight);

		// The overflow is measured after the resize. With the screen's right edge at 1920, x 1500
		// and width 600, the overflow is 180, so x moves to 1320, but only if the window grew
		// wider.
		int rightOverBound=(int)(result.getMaxX()-screenBounds.getMaxX());
		
		if (result.width > oldBounds.width && rightOverBound>0)
		{
			result.x-=rightOverBound;
		}

		int bottomOverBound=(int)(result.getMaxY()-screenBounds.getMaxY());
		if (result.height > oldBounds.height && bottomOverBound>0)
		{
			result.y-=bottomOverBound;
		}

		// After any overflow, the window is clamped so its top-left corner stays on screen.
		if (rightOverBound>0 || bottomOverBound>0)
		{
			result.x=Math.max(screenBounds.x,result.x);
			result.y=Math.max(screenBounds.y,result.y);
		}
		
		return result;
	}


	/**
	 * For "Save &As", the text becomes "Save As" and the mnemonic is 'A' at index 5. The
	 * ampersand's index in the original equals the marked letter's index in the stripped text.
	 */
	public static void setLabelWithMnemonic(AbstractButton btn, String labelWithMnemonic)
	{
		btn.setText(stripMnemonic(labelWithMnemonic));
		setMnemonicUpon(labelWithMnemonic,btn);
	}
	
	public static void setLabelWithMnemonic(JLabel label, String labelWithMnemonic)
	{	
		label.setText(stripMnemonic(labelWithMnemonic));		
		setMnemonicUpon(labelWithMnemonic,label);
	}
	
	
	/**
	 * Only the first ampersand is removed, so "A&&B" becomes "A&B".
	 */
	public static String stripMnemonic(String str)
	{
		int index=indexOfMnemonic(str);
		return index==-1 ? str : str.substring(0, index)+str.substring(index+1);
	}



	/**
	 * The marked letter is uppercased, and its char code matches KeyEvent's VK_A to VK_Z. A
	 * non-letter trips the assertion when assertions are enabled, and returns null otherwise.
	 */
	public static Integer findMnemonicKeyCode(String str)
	{
		int index=indexOfMnemonic(str);
		if(index==-1) return null;

		char ch=Character.toUpperCase(str.charAt(index+1));
		if(ch>='A'&&ch<='Z') return (int)ch;

		assert(false);
		return null;
	}



	public static int indexOfMnemonic(String str)
	{
		return str.indexOf('&');
	}


	private static void setMnemonicUpon(String labelWithMnemonic, AbstractButton btn)
	{
		int index=indexOfMnemonic(labelWithMnemonic);

		// An ampersand at the end of the label sets no mnemonic. Button mnemonics are uppercased,
		// while label mnemonics pass the character as written.
		if(index!=-1 && index<labelWithMnemonic.length()-1)
		{
			char ch=Character.toUpperCase(labelWithMnemonic.charAt(index+1));
			btn.setMnemonic(ch);
			btn.setDisplayedMnemonicIndex(index);
		}
	}

	private static void setMnemonicUpon(String labelWithMnemonic, JLabel label)
	{
		int index=indexOfMnemonic(labelWithMnemonic);

		if(index!=-1 && index<labelWithMnemonic.length()-1){
			char ch= labelWithMnemonic.charAt(index+1);
			label.setDisplayedMnemonic(ch);
			label.setDisplayedMnemonicIndex(index);
		}
	}

	/**
	 * Pressing the mnemonic focuses the component. No underline index is set, so the key character
	 * is not tied to a particular position in the label text.
	 */
	public static void setLabelMnemonicFor(JLabel label, JComponent component, char key)
	{
		label.setLabelFor(component);
		label.setDisplayedMnemonic(key);
	}
	
	
	@VisibleForTesting
	static void unsetApplicationFrame() {
		s_AppFrame = null;
	}


	/** set preferredSize to the current size and adjust the height by adjustment, then perform pack */
	public static void adjustWindowHeightBy(Window window, int adjustment)
	{
		Dimension preferredSize = window.getSize();
		window.setPreferredSize(new Dimension(preferredSize.width, preferredSize.height + adjustment));

		window.pack();
	}


	/** set preferredSize to the current size and adjust the height by adjustment, then perform pack on
	 *  the parent window (as defined by the component) */
	public static void adjustParentWindowHeightBy(Component component, int adjustment)
	{
		// An unparented component is ignored. If no ancestor is a Frame or Dialog, the application
		// frame is resized instead.
		if(component.getParent() == null)
			return;

		adjustWindowHeightBy(DialogUtilities.getWindowForComponent(component), adjustment);
	}


	/**
	 * Minimum 100x100, maximum 500x400 and input 600x50 give 500x100. A minimum larger than the
	 * maximum throws IllegalArgumentException.
	 */
	public static Dimension clamp(Dimension minimum, Dimension maximum, Dimension dimension)
	{
		Preconditions.checkArgument(minimum.width <= maximum.width);
		Preconditions.checkArgument(minimum.height <= maximum.height);

		return new Dimension(
				Math.max(minimum.width, Math.min(maximum.width, dimension.width)),
				Math.max(minimum.height, Math.min(maximum.height, dimension.height)));
	}
}
