/*
 * Lays out an editor for one document entity, with a parse-error panel that appears only while the
 * entity reports problems. The constructor creates a CompletionEditorPane with a caret that guards
 * middle-click pasting. It wraps the pane in the editor UI's extended component or a scroll pane,
 * and attaches completion and Ctrl-click navigation when a completion query is given. It also
 * collects the clipboard, find/replace, goto, block comment and print actions for the host to
 * expose. A listener on the entity's "problems" property calls updateErrorPanel, which swaps
 * between the bare editor and a vertical split holding the error panel while keeping keyboard
 * focus where it was. A static initialiser installs the dialog factory used for the editor
 * library's dialogs.
 */
package valviza.commonkit.views;

import com.valviza.swing.AbstractResourceInitialisedAction;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.KeyboardFocusManager;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.text.Caret;
import javax.swing.text.DefaultCaret;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

import org.netbeans.editor.BaseTextUI;
import org.netbeans.editor.DialogSupport;
import org.netbeans.editor.Utilities;
import org.netbeans.editor.ext.ExtCaret;
import org.netbeans.editor.ext.ExtEditorUI;
import org.netbeans.editor.ext.ExtKit;
import org.netbeans.editor.ext.ExtUtilities;

import valviza.commonkit.completion.CompletionManager;
import valviza.commonkit.completion.CompletionQuery;
import valviza.commonkit.completion.NullCompletionQuery;
import valviza.commonkit.controllers.BlockCommentAction;
import valviza.commonkit.controllers.ProjectPrintAction;
import valviza.commonkit.models.DocumentEntity;
import valviza.commonkit.models.Grain;
import valviza.commonkit.models.ParseError;
import valviza.util.Debug;
import valviza.util.Problem;
import valviza.util.gui.ActionUtilities;
import valviza.util.gui.DialogUtilities;
import valviza.util.gui.PSESwingUtilities;

public class TextEditorPanel extends PopupProviderPanel implements
		PropertyChangeListener, GrainErrorPanel.SelectionListener {

	public static final String RESOURCE_KEY = "textview";

	private final CompletionEditorPane m_Editor;
	/**
	 * This is either the library UI's extended component or a plain scroll pane, chosen in the
	 * constructor from the editor's UI type. It is the component actually placed in the layout.
	 */
	private final JComponent           m_EditorPanel;
	private final GrainErrorPanel      m_ErrorPanel;
	private final JSplitPane           m_SplitPane;
	private final Action[]             m_Actions;
	private final DocumentEntity       m_DocumentEntity;

	/**
	 * Builds the editor library's dialogs as JDialogs with a button panel, and turns Escape and
	 * the window close box into a click on the cancel button.
	 */
	final private static class MBDialogFactory extends WindowAdapter
	                                           implements DialogSupport.DialogFactory, ActionListener {
		private JButton cancelButton;

		JPanel createButtonPanel(final JButton[] buttons,
				final boolean sidebuttons) {
			final int count = buttons.length;
			final JPanel outerPanel = new JPanel(new BorderLayout());
			// With side buttons the border is 5 top, 0 left, 5 bottom and 5 right; otherwise it is
			// 0 top and 5 on the other three sides.
			outerPanel.setBorder(new EmptyBorder(new Insets(
					sidebuttons ? 5 : 0, sidebuttons ? 0 : 5, 5, 5)));
			// Side buttons stack in one column, otherwise they sit in one row; three buttons give
			// GridLayout(3,1) or GridLayout(1,3).
			final LayoutManager lm = new GridLayout(sidebuttons ? count : 1,
					sidebuttons ? 1 : count, 5, 5);
			final JPanel innerPanel = new JPanel(lm);
			for (int i = 0; i < count; i++) {
				innerPanel.add(buttons[i]);
			}
			outerPanel.add(innerPanel, sidebuttons ? BorderLayout.NORTH
					: BorderLayout.EAST);
			return outerPanel;
		}

		@Override
		public Dialog createDialog(final String title, final JPanel panel,
				final boolean modal, final JButton[] buttons,
				final boolean sidebuttons, final int defaultIndex,
				final int cancelIndex, final ActionListener listener) {

			final JDialog d = new JDialog(DialogUtilities
					.getWindowForComponent(null),
					title,
					modal ? JDialog.DEFAULT_MODALITY_TYPE
							: Dialog.ModalityType.MODELESS);
			// Closing does nothing by default; windowClosing below clicks the cancel button, and
			// that listener is added only when a cancel index is given.
			d.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
			d.getContentPane().add(panel, BorderLayout.CENTER);
			final JPanel buttonPanel = createButtonPanel(buttons, sidebuttons);
			final String buttonAlign = sidebuttons ? BorderLayout.EAST
					: BorderLayout.SOUTH;
			d.getContentPane().add(buttonPanel, buttonAlign);
			if (listener != null) {
				for (final JButton button : buttons) {
					button.addActionListener(listener);
				}
			}
			if (defaultIndex >= 0) {
				d.getRootPane().setDefaultButton(buttons[defaultIndex]);
			}
			if (cancelIndex >= 0) {
				// A single factory instance serves every dialog, so this field holds the cancel
				// button of the most recently created dialog that had a cancel index.
				cancelButton = buttons[cancelIndex];
				d.getRootPane()
						.registerKeyboardAction(
								this,
								KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0,
										true),
								JComponent.WHEN_IN_FOCUSED_WINDOW);
				d.addWindowListener(this);
			}
			d.pack();
			return d;
		}

		@Override
		public void actionPerformed(final ActionEvent evt) {
			// doClick presses the button for 10 ms and fires its action listeners as a real click
			// would.
			cancelButton.doClick(10);
		}

		@Override
		public void windowClosing(final WindowEvent evt) {
			cancelButton.doClick(10);
		}
	}

	/**
	 * Caret for editors using the library's BaseTextUI. A single middle click is ignored when the
	 * middle-mouse-paste preference is off, and is consumed on read-only components; other clicks
	 * get the normal handling.
	 */
	private static final class HackExtCaret extends ExtCaret {

		@Override
		public void mouseClicked(final MouseEvent evt) {
			if (SwingUtilities.isMiddleMouseButton(evt) &&
					evt.getClickCount() == 1) {
				if (!BaseEditorPreferencesPage.getMiddleMousePaste()) {
					// The middle mouse button does nothing in this mode
					return;
				}
				final JTextComponent comp = (JTextComponent) evt.getSource();
				if (!comp.isEditable()) {
					// Prevent text injection in unexpected places
					evt.consume();
					return;
				}
			}
			super.mouseClicked(evt);
		}
	}

	/**
	 * Caret for plain Swing UIs, with the same read-only guard but no preference check, so
	 * editable components keep the default middle-click behaviour.
	 */
	private static final class HackDefCaret extends DefaultCaret {
		@Override
		public void mouseClicked(final MouseEvent evt) {
			if (SwingUtilities.isMiddleMouseButton(evt) &&
					evt.getClickCount() == 1) {
				final JTextComponent comp = (JTextComponent) evt.getSource();
				if (!comp.isEditable()) {
					// Prevent text injection in unexpected places
					evt.consume();
					return;
				}
			}
			super.mouseClicked(evt);
		}
	}

	static {
		// Use a custom factory for the editor's popup dialogs
		DialogSupport.setDialogFactory(new MBDialogFactory());
	}

	/**
	 * Shows the replace dialog for a writable grain and the find-only dialog otherwise;
	 * writability is checked on each invocation.
	 */
	public static class FindReplaceAction extends
			AbstractResourceInitialisedAction {
		private Action m_Find;
		private Action m_Replace;

		private Grain  m_Grain;

		public FindReplaceAction(final Grain model) {
			super("editFind");
			m_Grain = model;
			m_Find = new ExtKit.FindAction();
			m_Replace = new ExtKit.ReplaceAction();
		}

		@Override
		public void actionPerformed(final ActionEvent evt) {
			if (m_Grain.isWritable()) {
				m_Replace.actionPerformed(evt);
			} else {
				m_Find.actionPerformed(evt);
			}
		}
	}

	public TextEditorPanel(final DocumentEntity model) {
		this(model, null);
	}

	public TextEditorPanel(final DocumentEntity model,
			final CompletionQuery query) {
		super(RESOURCE_KEY, new BorderLayout());

		// The editor must be created before setDocument, which does nothing while m_Editor is
		// null.
		m_Editor = createEditor(model, query);
		m_DocumentEntity = model;
		setDocument(model.getDocument());

		// The library UI supplies its own extended component. Its popup menu is cleared and the
		// tooltip delay is set to 400 ms.
		if (m_Editor.getUI() instanceof BaseTextUI) {
			m_EditorPanel = Utilities.getEditorUI(m_Editor).getExtComponent();
			m_EditorPanel.setComponentPopupMenu(null);
			final ExtEditorUI extUI = ExtUtilities.getExtEditorUI(m_Editor);
			extUI.getToolTipSupport().setInitialDelay(400);
		} else {
			m_EditorPanel = new JScrollPane(m_Editor);
		}

		initialiseCompletion(query);

		final BlockCommentAction blockCommentAction = new BlockCommentAction(model, m_Editor);
		PSESwingUtilities.installInputAction(m_Editor, blockCommentAction);

		final ArrayList<Action> actions = new ArrayList<Action>();
		// Only four editor-kit actions are kept, picked by name, and each is tagged under
		// "Default" with the resource key of the matching edit command.
		for (final Action action : m_Editor.getEditorKit().getActions()) {
			final String name = (String) action.getValue(Action.NAME);
			if (name.equals("cut-to-clipboard")) {
				action.putValue("Default", "editCut");
				actions.add(action);
			} else if (name.equals("copy-to-clipboard")) {
				action.putValue("Default", "editCopy");
				actions.add(action);
			} else if (name.equals("paste-from-clipboard")) {
				action.putValue("Default", "editPaste");
				actions.add(action);
			} else if (name.equals("select-all")) {
				action.putValue("Default", "editSelectAll");
				actions.add(action);
			}
			Debug.log("Action: " + name, 6);
		}
		actions.add(new FindReplaceAction(model));
		final Action action = new ExtKit.GotoAction();
		ActionUtilities.initFromResource("editGoto", action);
		actions.add(action);
		actions.add(blockCommentAction);
		actions.add(ProjectPrintAction.getInstance());

		// The array keeps insertion order: the clipboard actions in editor-kit order, then
		// find/replace, goto, block comment and print.
		m_Actions = actions.toArray(new Action[actions.size()]);

		m_ErrorPanel = new GrainErrorPanel(model, this);

		m_SplitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
		// editor panel gets 85% of extra space
		m_SplitPane.setResizeWeight(0.85);
		// error panel
		m_SplitPane.setBottomComponent(m_ErrorPanel);
		m_SplitPane.setOneTouchExpandable(true);

		// This runs before the listener is registered to set the first layout; with no problems it
		// only adds the editor panel.
		updateErrorPanel();

		// Register Parse errors property listener
		model.addPropertyChangeListener("problems", this);
	}

	public DocumentEntity getDocumentEntity() {
		return m_DocumentEntity;
	}

	public CompletionEditorPane getFocusTarget() {
		return m_Editor;
	}

	protected void setDocument(final Document doc) {
		if (m_Editor != null) {
			m_Editor.setDocument(doc);
			m_Editor.revalidate();
		}
	}

	public Action[] getActions() {
		return m_Actions;
	}

	@Override
	public void propertyChange(final PropertyChangeEvent e) {
		final String propertyName = e.getPropertyName();
		if (propertyName.equals("problems")) {
			updateErrorPanel();
		}
	}

	/**
	 * Exactly one of three cases applies. With errors and no split shown, the split is swapped in.
	 * With no errors and the split shown, the editor is shown alone. With neither in place, this
	 * is the first layout and the editor is added.
	 */
	private void updateErrorPanel() {
		if (m_ErrorPanel.updateErrors() != 0) {
			if (m_SplitPane.getParent() == null) {
				// Panel is not in tree and needs to be
				final Component oldFocusedComponent = KeyboardFocusManager
						.getCurrentKeyboardFocusManager().getFocusOwner();
				removeAll();
				// removeAll detached the editor panel, so it has to be placed into the split again
				// on each swap.
				m_SplitPane.setTopComponent(m_EditorPanel);
				add(m_SplitPane, BorderLayout.CENTER);
				revalidate();
				if (oldFocusedComponent != null) {
					oldFocusedComponent.requestFocus();
				}
			}
		} else if (m_SplitPane.getParent() != null) {
			// No errors present. One isn't needed.
			final Component oldFocusedComponent = KeyboardFocusManager
					.getCurrentKeyboardFocusManager().getFocusOwner();
			removeAll();
			add(m_EditorPanel, BorderLayout.CENTER);
			revalidate();
			if (oldFocusedComponent != null) {
				oldFocusedComponent.requestFocus();
			}
		} else if (m_EditorPanel.getParent() == null) {
			// Neither are present
			add(m_EditorPanel, BorderLayout.CENTER);
		}
	}

	/*
	 * (non-Javadoc)
	 * @see valviza.commonkit.views.GrainErrorPanel.SelectionListener#
	 * grainErrorSelected(valviza.util.Problem)
	 */
	@Override
	public void grainErrorSelected(final Problem error) {
		// Only a ParseError carries a line number; other problems are ignored.
		if (error != null && error instanceof ParseError) {
			final int line = ((ParseError) error).getLine();
			selectLine(line);
		}
	}

	/**
	 * Move to the beginning of an editor line. Note that the line number should
	 * be the actual line number in the document.
	 * 
	 * @param line
	 *            number of the line to advance to.
	 */
	public void selectLine(final int line) {
		ComponentView.selectEditorLine(m_Editor, line);
	}

	private CompletionEditorPane createEditor(final DocumentEntity model,
			final CompletionQuery query) {
		final CompletionEditorPane editor = new CompletionEditorPane(
				(query != null) ? query : new NullCompletionQuery());
		editor.setEditable(model.isWritable());
		editor.setFont(new Font("Monospaced", Font.PLAIN, 11));
		editor.setContentType(model.getContentType());
		// The blink rate is read from the caret installed by setContentType before that caret is
		// replaced, so the new caret blinks at the same rate.
		final int blinkRate = editor.getCaret().getBlinkRate();
		// The caret type follows the UI chosen by the content type: the library's UI gets
		// HackExtCaret, and any other UI gets HackDefCaret.
		final Caret caret = (editor.getUI() instanceof BaseTextUI) ? new HackExtCaret()
				: new HackDefCaret();
		caret.setBlinkRate(blinkRate);
		editor.setCaret(caret);
		return editor;
	}

	private void initialiseCompletion(final CompletionQuery query) {
		// Without a query there is no completion manager and no hyperlink navigation.
		if (query == null)
			return;
		final CompletionManager complManager = new CompletionManager(query);
		complManager.attach(m_DocumentEntity, m_Editor);
		
		// The hyperlink manager registers itself as a listener on the editor in its constructor,
		// so no reference is kept. The editor pane itself is passed as the completion support.
		final TextEditorHyperlinkManager navHandler =
				new TextEditorHyperlinkManager(m_Editor);
		navHandler.setCompletion(m_Editor);
	}
}
