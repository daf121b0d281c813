package valviza.commonkit.completion;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.SwingUtilities;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;

import org.netbeans.editor.ext.CompletionView;

import valviza.commonkit.models.DocumentEntity;
import valviza.commonkit.views.BaseEditorPreferencesPage;
import valviza.util.Debug;

public class CompletionManager {
    private Timer m_Timer;
    private CompletionQuery m_CompletionQuery;
    private JTextComponent m_TextComponent;
    /**
     * Starts empty so get() returns null before attach.
     */
    private WeakReference<DocumentEntity> m_DocEntity = new WeakReference<>(null);
    private TextKeyListener m_KeyListener;
    private TextFocusAdapter m_FocusL;
    private TextDocumentListener m_DocL;
    private TextCaretListener m_CaretL;
    private int m_LastCaretPosition = -1;
    private boolean m_FocusKeysWereEnabled;

    // Caret jumps larger than this cancel the completion request.
    private static final int m_MaxDistanceFromLastCaret = 80;

    /**
     * One popup is shared by every manager; whichever manager last opened it receives its events
     * through setManager.
     */
    private static CompletionPopup s_CompletionPopup = null;
    private CompletionResult m_CompletionResult = null;
    private boolean m_TimerInvoked = false;

    private class TextDocumentListener implements DocumentListener {
        /**
         * Attribute changes only stop a pending timer and leave a visible popup open.
         */
        public void changedUpdate(DocumentEvent evt) {
            cancelTimer();
        }

        public void insertUpdate(DocumentEvent evt) {
            final int numAdded = evt.getLength();
            try {
                // Reads only the first inserted character; the popup is started only when exactly
                // one '.' was inserted.
                final String text = evt.getDocument().getText(evt.getOffset(), 1);
                if (isPopupVisible()) {
                    if (evt.getLength() >= 1)
                        updatePopup();
                } else if (numAdded == 1 && ".".equals(text)) {
                    // A typed '.' may start the automatic completion popup.
                    final int caretpos = m_TextComponent.getCaretPosition();

                    if (BaseEditorPreferencesPage.isCompletionAutoPopup()) {
                        activatePopupDeferred(BaseEditorPreferencesPage.getCompletionDelay());
                    }
                } else {
                    cancelTimer();
                }
            } catch (BadLocationException e) {
                Debug.warn(e.toString());
            }
        }

        /**
         * Deleting one character refines a visible popup; any other removal drops the pending
         * request.
         */
        public void removeUpdate(DocumentEvent evt) {
            if (evt.getLength() == 1 && isPopupVisible())
                updatePopup();
            else
                cancelTimer();
        }
    }

    public class TextKeyListener implements KeyListener {
        public void keyTyped(KeyEvent e) {
        }

        public void keyPressed(KeyEvent e) {
            if (!isPopupVisible()) {
                if (e.getKeyCode() == KeyEvent.VK_SPACE && e.isControlDown()) {
                    activatePopup();
                    e.consume();
                }
                return;
            }
            // While the popup is visible, modified keys go to the text component unchanged.
            if (e.isShiftDown() || e.isControlDown() || e.isAltDown()) {
                return;
            }
            final CompletionView cv = s_CompletionPopup.getCompletionView();
            switch (e.getKeyCode()) {
                case KeyEvent.VK_ESCAPE:
                    cancelRequest();
                    break;
                case KeyEvent.VK_UP:
                    cv.up();
                    break;
                case KeyEvent.VK_PAGE_UP:
                    cv.pageUp();
                    break;
                case KeyEvent.VK_DOWN:
                    cv.down();
                    break;
                case KeyEvent.VK_PAGE_DOWN:
                    cv.pageDown();
                    break;
                case KeyEvent.VK_TAB:
                    // Complete the common substring.
                    if (null != m_CompletionResult && cv.getSelectedIndex() >= 0) {
                        doSubstitution(new Substitutor() {
                            public boolean substitute() {
                                return m_CompletionResult.substituteCommonText(cv
                                        .getSelectedIndex());
                            }
                        });
                    }
                    // A single candidate is fully handled by the common-text substitution, so the
                    // popup closes.
                    if (m_CompletionResult.getData().size() == 1) {
                        cancelRequest();
                    }
                    break;
                case KeyEvent.VK_HOME:
                    cv.begin();
                    break;
                case KeyEvent.VK_END:
                    cv.end();
                    break;
                case KeyEvent.VK_ENTER:
                    doCompletion();
                    break;
                // Not consumed, so the space is still typed after the completion is inserted.
                case KeyEvent.VK_SPACE:
                    doCompletion();
                    return;
                // Not consumed: the '.' is typed after the completion, and the popup reopens about
                // 20 ms later for the new member.
                case KeyEvent.VK_PERIOD:
                    doCompletion();
                    activatePopupDeferred(20);
                    return;
                default:
                    return;
            }
            e.consume();
        }

        public void keyReleased(KeyEvent e) {
        }
    }

    public class TextCaretListener implements CaretListener {
        public void caretUpdate(CaretEvent e) {
            // Any caret movement cancels a pending popup request.
            if (isPopupRequested()) {
                cancelRequest();
            }

            // If the caret is moving, and is really far away from the
            // place where we KNOW it should be, then it's moving for some
            // other reason, and we should cancel this request.
            if (m_LastCaretPosition >= 0 &&
                    Math.abs(m_TextComponent.getCaretPosition()
                            - m_LastCaretPosition) > m_MaxDistanceFromLastCaret) {
                cancelRequest();
                return;
            }

            if (isPopupVisible()) {
                updatePopup();
            }
        }
    }

    public class TextFocusAdapter extends FocusAdapter {
        @Override
        public void focusLost(FocusEvent e) {

            // If our little completion popup is getting focus,
            // ignore this.
            for (Component comp = e.getOppositeComponent();
                 comp != null;
                 comp = comp.getParent()) {
                if (comp == s_CompletionPopup)
                    return;
            }

            cancelRequest();
        }
    }

    public CompletionManager(CompletionQuery completionQuery) {
        m_CompletionQuery = completionQuery;
    }

    public void setQuery(CompletionQuery completionQuery) {
        m_CompletionQuery = completionQuery;
    }

    public void attach(JTextComponent textComponent) {
        attach(null, textComponent);
    }

    public void attach(DocumentEntity docEntity, JTextComponent textComponent) {
        m_DocEntity = new WeakReference<DocumentEntity>(docEntity);
        // A manager serves one component at a time; call detach first.
        if (m_TextComponent != null) {
            throw new IllegalStateException("CompletionManager is already attached to a JTextComponent");
        }

        m_TextComponent = textComponent;
        m_FocusKeysWereEnabled = textComponent.getFocusTraversalKeysEnabled();

        if (m_DocL == null) {
            m_DocL = new TextDocumentListener();
            m_KeyListener = new TextKeyListener();
            m_CaretL = new TextCaretListener();
            m_FocusL = new TextFocusAdapter();
        }

        textComponent.addCaretListener(m_CaretL);
        textComponent.getDocument().addDocumentListener(m_DocL);
        textComponent.addKeyListener(m_KeyListener);
        textComponent.addFocusListener(m_FocusL);
    }

    public void detach() {
        if (m_TextComponent != null) {
            m_TextComponent.removeCaretListener(m_CaretL);
            m_TextComponent.getDocument().removeDocumentListener(m_DocL);
            m_TextComponent.removeKeyListener(m_KeyListener);
            m_TextComponent.removeFocusListener(m_FocusL);
        }
        // The popup is shared, so this hides it whichever manager opened it.
        if (s_CompletionPopup != null) {
            s_CompletionPopup.setVisible(false);
        }
        cancelTimer();
        m_TextComponent = null;
        m_DocEntity.clear();
    }

    public JTextComponent getTextComponent() {
        return m_TextComponent;
    }

    public void doCompletion() {
        // A read-only component gets no substitution, but the request is still cancelled.
        if (m_TextComponent.isEditable()) {
            final CompletionView cv = s_CompletionPopup.getCompletionView();
            if (null != m_CompletionResult && cv.getSelectedIndex() >= 0) {
                doSubstitution(new Substitutor() {
                    public boolean substitute() {
                        return m_CompletionResult.substituteText(cv.getSelectedIndex(), false);
                    }
                });
            }
        }
        cancelRequest();
    }

    /**
     * Activate the popup immediately.
     */
    private void activatePopup() {

        if (isPopupVisible() || !m_TextComponent.isEditable()) {
            return;
        }
        cancelTimer();

        m_FocusKeysWereEnabled = m_TextComponent.getFocusTraversalKeysEnabled();

        // For popups, we want to free up tab and enter and other keys for our
        // exclusive use.
        m_TextComponent.setFocusTraversalKeysEnabled(false);

        updatePopup();
        // The query runs before any popup exists; an empty result never shows one.
        if (m_CompletionResult == null || m_CompletionResult.getData().isEmpty())
            cancelRequest();
        else {
            final Container container = m_TextComponent.getTopLevelAncestor();
            // The popup is owned by a top-level window, so it is rebuilt when this component sits
            // in a different window.
            if (s_CompletionPopup != null && s_CompletionPopup.getParent() != container) {
                s_CompletionPopup.dispose();
                s_CompletionPopup = null;
            }
            if (s_CompletionPopup == null) {
                // Frame and other Window owners use different popup constructors; any other
                // ancestor, including none, aborts.
                if (container instanceof Frame) {
                    s_CompletionPopup = new CompletionPopup((Frame) container);
                } else if (container instanceof Window) {
                    s_CompletionPopup = new CompletionPopup((Window) container);
                } else {
                    Debug.unexpected();
                    return;
                }
            }

            // Note: setManager needed again because we might be using a
            // *shared* CompletionPopup instance.
            s_CompletionPopup.setManager(this);

            // Special-case handling of a single result.
            //   1) When the replacement length is 0 - that is we're just starting to spell a name - we want
            //      ALL possibilities, even if there's only a single one.
            //   2) On the other hand if we're in the middle of spelling a name, and there's only one
            //      completion, we'll do that single completion now and avoid the popup.
            if (m_CompletionResult != null && m_CompletionResult.getData().size() == 1
                    && m_CompletionResult.getReplacementLength() > 0) {
                // Run the substitution after the current event has been handled.
                cancelRequest();
                // Deferred so the setResult queued by updatePopup runs first and the view's
                // selected index refers to this result.
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        doSubstitution(new Substitutor() {
                            public boolean substitute() {
                                return m_CompletionResult.substituteText(s_CompletionPopup
                                        .getCompletionView().getSelectedIndex(), false);
                            }
                        });
                    }
                });
                return;
            } else {
                s_CompletionPopup.popup();
            }
        }
    }

    /**
     * Arrange for the completion popup to appear the indicated # of milliseconds from now.
     * That is, set a timer running to make it happen. And if it's already visible? Then
     * this is a no-op.
     *
     * @param millisecondDelay the delay before the popup appears, in milliseconds
     */
    private void activatePopupDeferred(final long millisecondDelay) {
        if (isPopupVisible())
            return;

        // The timer is created on the event thread, so its cancellation
        // has to be queued there as well.

        m_TimerInvoked = false;
        cancelTimer();

        m_TimerInvoked = true;
        // The timer is created in a later event, so caret updates raised while handling the same
        // '.' insert find no timer and do not cancel this request. Requests queued with
        // invokeLater run in order, so a cancel queued before this one runs first.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                if (!isPopupVisible()) {
                    m_Timer = new Timer();
                    m_Timer.schedule(new TimerTask() {
                        public void run() {
                            // TimerTask runs on the java.util.Timer thread, so the popup work is
                            // sent back to the event thread.
                            SwingUtilities.invokeLater(new Runnable() {
                                public void run() {
                                    activatePopup();
                                }
                            });
                        }
                    }, millisecondDelay);
                }
            }
        });
    }

    private void updatePopup() {
        m_LastCaretPosition = m_TextComponent.getCaretPosition();
        // The query must return a non-null result; getData() is read straight away.
        m_CompletionResult
                = m_CompletionQuery.query(m_TextComponent, m_TextComponent.getCaretPosition());
        if (m_CompletionResult.getData().isEmpty())
            cancelRequest();

        // Cancellation earlier may have set this to null.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                if (m_CompletionResult != null && s_CompletionPopup != null)
                    s_CompletionPopup.getCompletionView().setResult(m_CompletionResult);
            }
        });
    }

    public String getResultInformation(int listIndex) {
        // Returns null when there is no result or the index is outside the list.
        if (m_CompletionResult == null || m_CompletionResult.getData() == null
                || listIndex < 0 || listIndex >= m_CompletionResult.getData().size())
            return null;
        return ((CompletionResultItem) m_CompletionResult.getData().get(listIndex)).getShortInfoText();
    }

    private void cancelTimer() {
        if (m_Timer != null) {
            m_Timer.cancel();
            m_Timer = null;
        }

        // If we possibly invoked the timer beforehand, then cancel their
        // attempt to create it...
        if (m_TimerInvoked) {
            // A creation runnable may already be queued; this runnable is queued after it and
            // kills whatever timer it made.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    // If we DO have it, then yes kill it.
                    if (m_Timer != null) {
                        m_Timer.cancel();
                        m_Timer = null;
                    }
                }
            });
        }
        // Cleared so later cancels do not queue more runnables until a new deferred activation.
        m_TimerInvoked = false;
    }

    public void cancelRequest() {
        // -1 turns off the caret-distance check until the next query.
        m_LastCaretPosition = -1;
        cancelTimer();
        if ((s_CompletionPopup != null)) {
            s_CompletionPopup.setVisible(false);
        }
        if (m_TextComponent != null)
            m_TextComponent.setFocusTraversalKeysEnabled(m_FocusKeysWereEnabled);
    }

    protected boolean isPopupVisible() {
        return s_CompletionPopup != null && s_CompletionPopup.isVisible();
    }

    protected boolean isPopupRequested() {
        // True from the timer's creation until it is cancelled; activatePopup cancels it when it
        // fires.
        return m_Timer != null;
    }

    public CompletionQuery getQuery() {
        return m_CompletionQuery;
    }

    /**
     * Attach the indicated {@link CompletionManager} (possibly newly created)
     * to the indicated text component. The first time the completion manager
     * is saved, but after that it is available to be reused.
     * <p>
     * The query is useful mainly at the time when you are pointing the
     * completion manager at a new document, and don't really want to make a
     * manager.
     *
     * @param manager       the manager, previously established.
     * @param query         - the query to use with that manager, or null if none.
     * @param textComponent - the text component to point the manager to.
     * @return null when the manager is null and the query is null, otherwise
     * a valid manager.
     */
    public static CompletionManager establishCompletion(CompletionManager manager,
                                                        CompletionQuery query,
                                                        JTextComponent textComponent) {
        // With no manager and no query, nothing is made. An existing manager is always detached;
        // it is attached again only when a new query is given.
        if (query == null && manager == null) {
            return null;
        } else if (manager == null) {
            manager = new CompletionManager(query);
        } else {
            manager.detach();
            if (query != null)
                manager.setQuery(query);
        }
        // Good completion query?
        if (query != null)
            manager.attach(textComponent);
        return manager;
    }

    private interface Substitutor {
        // @return true on success
        public boolean substitute();
    }

    private void doSubstitution(Substitutor subst) {
        // The entity is held weakly; once it is gone, the substitution runs outside any compound
        // edit.
        DocumentEntity entity = m_DocEntity.get();
        try {
            if (entity != null)
                entity.startCompoundEdit();
            boolean ok = subst.substitute();
            if (!ok && entity != null)
                entity.cancelCompoundEdit();
        } finally {
            // The edit is always ended, even after a failure has cancelled it.
            if (entity != null)
                entity.endCompoundEdit("text completion");
        }
    }
}
