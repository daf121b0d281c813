package valviza.util.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ContainerListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyListener;
import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.text.AttributedCharacterIterator;
import java.text.AttributedString;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import valviza.util.CheckedRunnable;
import valviza.util.CheckedRunnable2;
import valviza.util.Debug;
import valviza.util.ErrorService;
import valviza.util.InvocationTargetRuntimeException;

/**
 * A set of static utility methods to make life with Swing easier.
 */
public class PSESwingUtilities
{
    /**
     * Modifier bits checked by noKeyModifiers. Shift is not in the set, so a shifted key still
     * counts as having no modifiers. These are the extended _DOWN_MASK bits, which match
     * getModifiersEx() and not the older getModifiers() masks.
     */
    private static final int IGNORED_MODIFIERS = InputEvent.META_DOWN_MASK
        | InputEvent.ALT_DOWN_MASK | InputEvent.CTRL_DOWN_MASK
        | InputEvent.ALT_GRAPH_DOWN_MASK;

    /**
     * List of all objects whose monitors should not be held while calling one
     * of the invokeAndWait variants.  This is built using weak references to
     * the objects, and we maintain an ordered list of the locks.
     */
    private static List<WeakReference<Object>> s_EDTUnsafeLocks =
        new ArrayList<WeakReference<Object>>();

    /**
     * Queue for lost weak references -- the lost references should be removed
     * from the list.
     */
    private static ReferenceQueue<Object> s_EDTUnsafeLocksQueue =
        new ReferenceQueue<Object>();

    /**
     * Add a lock to the list of objects whose monitor locks should not be held
     * when calling one of the invokeAndWait methods.  This will cause a
     * warning to be logged if detected.
     */
    public static synchronized void addEDTUnsafeLock(Object lock)
    {
        // Holding the lock weakly lets it be collected once nothing else refers to it. The queue
        // then hands back the cleared reference so checkEDTUnsafeLocks can drop it. Registration
        // order is kept and duplicates are not filtered, so a lock added twice is checked twice.
        s_EDTUnsafeLocks.add(new WeakReference<Object>(lock,
            s_EDTUnsafeLocksQueue));
    }

    /**
     * This class is used to implement the invokeMuchLater method.
     */
    private static final class DelayedRunnable implements Runnable
    {
        /**
         * Number of re-posts still to go before the runner runs. It is decremented on every run.
         */
        private int m_Count;
        private Runnable m_Runner;

        /**
         * Makes the runnable out of the integer count and subsidiary runnable.
         *
         * @param count  the number of invokeLaters to delay.
         * @param runner  the actual runnable to execute.
         */
        public DelayedRunnable(int count, Runnable runner)
        {
            // The count must not be negative. A negative count only moves further from zero and
            // would never reach the runner.
            ErrorService.errorIfFalse(count >= 0);

            m_Count = count;
            m_Runner = runner;
        }

        /*
         * (non-JavaDoc)
         * @see java.lang.Runnable#run()
         */
        @Override
        public void run()
        {
            // Post-decrement, so the old value is tested. With count 2, the first run sees 2 and
            // the second sees 1, and both re-post. The third run sees 0 and runs the runner, which
            // is count extra trips through the queue.
            if (m_Count-- == 0) {
                m_Runner.run();
            } else {
                // The same instance is re-posted, so the decremented count carries over. Each hop
                // puts the runner behind whatever was queued meanwhile.
                SwingUtilities.invokeLater(this);
            }
        }
    }

    /**
     * Calls SwingUtilities.invokeLater with the given runnable if not already
     * on the event queue.  This is a shortcut if we're not on the event thread
     * method invokeLater serves as a convenience method when creating
     * listeners (especially when the listener doesn't know whether or not it's
     * on the event dispatching thread).  This method works like that, but is
     * inline if already on the dispatching thread.
     *
     * @param doRun the Runnable object to be invoked later (asynchronously).
     */
    public static void invokeLaterIfNotOnEdt(Runnable doRun)
    {
        // On the event thread the work happens before this method returns, not after the current
        // event finishes.
        if (SwingUtilities.isEventDispatchThread()) {
            doRun.run();
        } else {
            SwingUtilities.invokeLater(doRun);
        }
    }

    /**
     * Call invoke later again the given number of times.  This is sometimes
     * needed to work around timing problems with Swing.  When threads (or
     * the Swing thread) are woken up from a wait because of data dependencies,
     * the data that caused the wake-up may not be registered with Swing.  In
     * this case, waiting until later, may not be enough.  This method
     * gradually calls invokeLater to get closer to the point when the data is
     * available.
     *
     * @param count  the number of invokeLaters to delay.
     * @param runner  the actual Runnable to execute.
     */
    public static void invokeMuchLater(int count, Runnable runner)
    {
        // Even a count of 0 goes through one invokeLater, so unlike invokeLaterIfNotOnEdt the
        // runner never runs inline.
        SwingUtilities.invokeLater(new DelayedRunnable(count, runner));
    }

    /**
     * Does the same thing as SwingUtilities.invokeAndWait, but deals with the
     * fact that the checked exceptions that SwingUtilities.invokeAndWait throws
     * are usually meaningless.  The exception that is thrown by run is wrapped
     * in and InvocationTargetException and thrown by invokeAndWait, but since
     * we have no idea what we I'm going to run, we have no way of processing
     * those that extend Exception.  So run-time exceptions and errors are
     * rethrown as they are, and any other cause is wrapped in an
     * InvocationTargetRuntimeException.  If already on the event thread, the
     * runnable is run directly.
     *
     * @param doRun the Runnable object whose run method is to be executed
     * synchronously on the event-dispatching thread.
     * @exception InterruptedException if any thread has interrupted this
     *  thread.
     */
    public static void invokeAndWait(Runnable doRun)
            throws InterruptedException
    {
        // SwingUtilities.invokeAndWait throws an Error when called on the event dispatch thread,
        // so the runnable is run directly here. Its exceptions then propagate unwrapped.
        if (SwingUtilities.isEventDispatchThread()) {
            doRun.run();
        } else {
            // Only checked off the event thread, where the caller blocks until the event thread
            // runs doRun. Holding a monitor the event thread also needs would deadlock both.
            checkEDTUnsafeLocks();

            try {
                SwingUtilities.invokeAndWait(doRun);
            } catch (InvocationTargetException e) {
                // The cause is what doRun itself threw. The InvocationTargetException is only the
                // transport.
                Throwable cause = e.getCause();

                // Runtime exceptions and errors are rethrown unchanged, so callers see the same
                // exception whether or not they started on the event thread.
                if (cause instanceof RuntimeException) {
                    throw (RuntimeException) cause;
                }
                if (cause instanceof Error) {
                    throw (Error) cause;
                }

                // Only checked throwables reach this point. They are wrapped so this method need
                // not declare them.
                throw new InvocationTargetRuntimeException(cause);
            }
        }
    }

    /**
     * Does the same thing as SwingUtilities.invokeAndWait, but silently
     * ignores all exceptions thrown.
     *
     * @param doRun the Runnable object whose run method is to be executed
     * synchronously on the event-dispatching thread.
     */
    public static void invokeAndWaitNoExceptions(Runnable doRun)
    {
        try {
            invokeAndWait(doRun);
        } catch (Exception e) {
            // Catches every Exception, including InterruptedException and the
            // InvocationTargetRuntimeException wrapper. Errors still propagate.
            Debug.caught(e);
        }
    }

    /**
     * Does the same thing as SwingUtilities.invokeAndWait, but silently
     * ignores interrupted exceptions.
     *
     * @param doRun the Runnable object whose run method is to be executed
     * synchronously on the event-dispatching thread.
     */
    public static void invokeAndWaitNoInterrupted(Runnable doRun)
    {
        try {
            invokeAndWait(doRun);
        } catch (InterruptedException e) {
            // Restores the interrupted status so code further up can still see it. doRun may not
            // have run yet.
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Works like invokeAndWait, but raises exceptions thrown by the runner
     * generated by the run() method.
     *
     * @param runner the Runnable object whose run method is to be executed
     * synchronously on the event-dispatching thread.
     * @exception E inferred exception type.
     * @exception InterruptedException if any thread has interrupted this
     *  thread.
     */
    public static <E extends Exception> void invokeAndCheck(
        CheckedRunnable<E> runner) throws E, InterruptedException
    {
        // raise is reached only when invokeAndWait returns normally, i.e. after the runner has
        // completed on the event thread.
        invokeAndWait(runner);

        runner.raise();
    }

    /**
     * Works like invokeAndWait, but raises exceptions thrown by the runner
     * generated by the run() method (except interrupted).
     *
     * @param runner the Runnable object whose run method is to be executed
     * synchronously on the event-dispatching thread.
     * @exception E inferred exception type.
     */
    public static <E extends Exception> void invokeAndCheckNoInterrupted(
        CheckedRunnable<E> runner) throws E
    {
        try {
            invokeAndWait(runner);
        } catch (InterruptedException e) {
            // If E is InterruptedException or a supertype of it, the interrupt is rethrown as E.
            // Otherwise it goes to Debug.caught and raise still runs, even though the runner may
            // not have completed.
            if (runner.getExceptionClass().isInstance(e)) {
                throw runner.getExceptionClass().cast(e);
            } else {
                Debug.caught(e);
            }
        }

        runner.raise();
    }

    /**
     * Works like invokeAndWait, but raises exceptions thrown by the runner
     * generated by the run() method (except other exceptions).
     *
     * @param runner the Runnable object whose run method is to be executed
     * synchronously on the event-dispatching thread.
     * @exception E inferred exception type.
     */
    public static <E extends Exception> void invokeAndCheckNoOtherExceptions(
        CheckedRunnable<E> runner) throws E
    {
        try {
            invokeAndWait(runner);
        } catch (Exception e) {
            // Any Exception from invokeAndWait lands here, including runtime exceptions from the
            // runner and the InvocationTargetRuntimeException wrapper. Those of type E are
            // rethrown and the rest go to Debug.caught.
            if (runner.getExceptionClass().isInstance(e)) {
                throw runner.getExceptionClass().cast(e);
            } else {
                Debug.caught(e);
            }
        }

        runner.raise();
    }

    /**
     * Works like invokeAndWait, but raises exceptions thrown by the runner
     * generated by the run() method.  This version can work with two different
     * kinds of checked exceptions generated by the run method.
     *
     * @param runner the Runnable object whose run method is to be executed
     * synchronously on the event-dispatching thread.
     * @exception E1 inferred exception type.
     * @exception E2 inferred exception type.
     * @exception InterruptedException if any thread has interrupted this
     *  thread.
     */
    public static <E1 extends Exception, E2 extends Exception> void invokeAndCheck2(
        CheckedRunnable2<E1, E2> runner)
            throws E1, E2, InterruptedException
    {
        invokeAndWait(runner);

        runner.raise();
    }

    /**
     * Works like invokeAndWait, but raises exceptions thrown by the runner
     * generated by the run() method, except interrupted.  This version can
     * work with two different kinds of checked exceptions generated by the run
     * method.
     *
     * @param runner the Runnable object whose run method is to be executed
     * synchronously on the event-dispatching thread.
     * @exception E1 inferred exception type.
     * @exception E2 inferred exception type.
     */
    public static <E1 extends Exception, E2 extends Exception> void invokeAndCheck2NoInterrupted(
        CheckedRunnable2<E1, E2> runner)
            throws E1, E2
    {
        try {
            invokeAndWait(runner);
        } catch (InterruptedException e) {
            // The first class is tested first, so an interrupt matching both types is thrown as
            // E1.
            if (runner.getExceptionClass1().isInstance(e)) {
                throw runner.getExceptionClass1().cast(e);
            } else if (runner.getExceptionClass2().isInstance(e)) {
                throw runner.getExceptionClass2().cast(e);
            } else {
                Debug.caught(e);
            }
        }

        runner.raise();
    }

    /*
     * All these methods relate to the hot-key functionality of Actions.
     */

    /**
     * Installs an Action into the given component's InputMap and ActionMap.
     * This method installs the given action if it's AcceleratorKey value is set
     * to a valid KeyStroke in the component's WHEN_FOCUSED InputMap.
     * The KeyStroke used to invoke the Action is used as the key in the
     * InputMap (as set up in KeyStroke.isOnKeyRelease).  If the action has
     * a Name value set, this is used as the key in the ActionMap, otherwise
     * the action itself is.
     *
     * @param   comp the component to map the action to.
     * @param   action the action to map.
     */
    public static void installInputAction(JComponent comp, Action action)
    {
        // An ACCELERATOR_KEY value that is not a KeyStroke is passed to Debug.caught and nothing
        // is installed. A null value also installs nothing.
        try {
            KeyStroke k = (KeyStroke) action
                .getValue(Action.ACCELERATOR_KEY);

            if (k != null) {
                // Goes into the WHEN_FOCUSED input map.
                installInputAction(comp, k, action);
            }
        } catch (ClassCastException exc) {
            Debug.caught(exc);
        }
    }

    /**
     * Installs an Action into the given component's InputMap and ActionMap.
     * This method installs the given action if it's AcceleratorKey value is set
     * to a valid KeyStroke in the given component's given condition InputMap.
     * The KeyStroke used to invoke the Action is used as the key in the
     * InputMap (as set up in KeyStroke.isOnKeyRelease).  If the action has
     * a Name value set, this is used as the key in the ActionMap.
     *
     * @param   cond the ID of the input map (WHEN_FOCUSED, etc.).
     * @param   comp the component to map the action to.
     * @param   action the action to map.
     */
    public static void installInputAction(
        int cond,
        JComponent comp,
        Action action)
    {
        try {
            KeyStroke k = (KeyStroke) action.getValue(Action.ACCELERATOR_KEY);

            if (k != null) {
                installInputAction(comp, cond, k, action);
            }
        } catch (ClassCastException exc) {
            Debug.caught(exc);
        }
    }

    /**
     * Installs the given keystroke, and action in the given component.
     *
     * @param   component the component in which to install the action.
     * @param   key the accelerator key used to trigger the action.
     * @param   action the action to associate with the keystroke.
     */
    public static void installInputAction(
        JComponent component,
        KeyStroke key,
        Action action)
    {
        installInputAction(component, JComponent.WHEN_FOCUSED, key, action);
    }

    /**
     * Installs the given keystroke, and action in the given component.  This
     * allows the user to specify the condition for registration.
     *
     * @param   component the component in which to install the action.
     * @param   cond the ID of the input map (WHEN_FOCUSED, etc.).
     * @param   key the accelerator key used to trigger the action.
     * @param   action the action to associate with the keystroke.
     */
    public static void installInputAction(
        JComponent component,
        int cond,
        KeyStroke key,
        Action action)
    {
        // The ActionMap key is the action's NAME, or the action itself when unnamed. Two actions
        // with the same name share one ActionMap slot, so the later one replaces the earlier for
        // every keystroke bound to that name.
        Object actKey = null;

        if (action != null) {
            actKey = action.getValue(Action.NAME);
            if (actKey == null) {
                actKey = action;
            }
        }

        // With a null action, actKey stays null. InputMap.put with a null value removes the
        // keystroke's existing binding.
        component.getInputMap(cond).put(key, actKey);
        component.getActionMap().put(actKey, action);
    }

    /**
     * Installs all the accelerators from a given menu to the given component.
     * If the menu is null nothing is done.
     *
     * @param   bar the menu bar to get the accelerators from.
     * @param   comp the component to use the accelerators with.
     */
    public static void installAccelerators(JMenuBar bar, JComponent comp)
    {
        if (bar == null) {
            return;
        }

        // JMenuBar.getMenu returns null for a bar component that is not a JMenu, hence the skip.
        for (int menu = 0; menu != bar.getMenuCount(); ++menu) {
            JMenu nextMenu = bar.getMenu(menu);

            if (nextMenu == null) {
                continue;
            }

            // Only the direct items of each top-level menu are visited. Items inside submenus are
            // not.
            for (int item = 0; item != nextMenu.getItemCount(); ++item) {
                JMenuItem nextItem = nextMenu.getItem(item);

                if (nextItem == null || nextItem.getAction() == null) {
                    continue;
                }

                // WHEN_ANCESTOR_OF_FOCUSED_COMPONENT makes the accelerators fire while focus is
                // anywhere inside comp. Items without an Action are skipped above.
                installInputAction(
                    JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, comp,
                    nextItem.getAction());
            }
        }
    }

    /**
     * Returns the index of the first separator in the menu, or -1 if there are
     * none.
     *
     * @param   menu the menu to search for separators.
     * @return  the index of the first separator in the menu, or -1 if there are
     * none.
     */
    public static int getFirstSeparator(JMenu menu)
    {
        return getFirstSeparator(menu, 0);
    }

    /**
     * Returns the index of the first separator in the menu at indexes >= index,
     * or -1 if there are none.
     *
     * @param   menu the menu to search for separators.
     * @return  the index of the first separator in the menu, or -1 if there are
     * none.
     */
    public static int getFirstSeparator(JMenu menu, int index)
    {
        // JMenu.getItem returns null for separators and any other non-JMenuItem component;
        // "separator" here means such a null slot. index must lie between 0 and getItemCount(),
        // because the loop stops only on equality.
        for (; index != menu.getItemCount(); ++index) {
            if (menu.getItem(index) == null) {
                return index;
            }
        }

        return -1;
    }

    /**
     * Returns the index of the last separator in the menu, or -1 if there are
     * none.
     *
     * @param   menu the menu to search for separators.
     * @return  the index of the last separator in the menu, or -1 if there are
     * none.
     */
    public static int getLastSeparator(JMenu menu)
    {
        // An empty menu starts at -1 and returns -1 immediately.
        return getLastSeparator(menu, menu.getItemCount() - 1);
    }

    /**
     * Returns the index of the last separator in the menu at indexes <= index,
     * or -1 if there are none.
     *
     * @param   menu the menu to search for separators.
     * @return  the index of the last separator in the menu at indexes <= index,
     * or -1 if there are none.
     */
    public static int getLastSeparator(JMenu menu, int index)
    {
        // Walks backwards until a null item or -1. index must lie between -1 and getItemCount() -
        // 1.
        for (; index != -1 && menu.getItem(index) != null; --index) {
            // null-ops
        }

        return index;
    }

    /**
     * Returns the number of separators in a menu.
     *
     * @param   menu the menu to count the separators in.
     * @return  the number of separators in a menu.
     */
    public static int getSeparatorCount(JMenu menu)
    {
        int count = 0;

        for (int index = 0; index != menu.getItemCount(); ++index) {
            if (menu.getItem(index) == null) {
                ++count;
            }
        }

        return count;
    }

    /**
     * Returns all the sub-components of a given component.  Strangely enough,
     * a Container doesn't make available it's sub-components, so we have to do
     * it -- this method returns all sub-components in all sub-containers
     * accessible from the component passed to it.  This should be used
     * carefully because more than one component can be in the same place (so
     * contains can return true for both a component and one of it's
     * sub-components).
     *
     * @param root the component to get the children of.
     * @return  all the sub-components in all sub-containers accessable from the
     * component passed to it.
     */
    public static Component[] getSubComponents(Component root)
    {
        ArrayList<Component> list = new ArrayList<Component>();
        // The returned count is the number appended to the fresh list, so it sizes the array
        // exactly.
        Component[] results = new Component[getSubComponents(root, list)];

        list.toArray(results);

        return results;
    }

    /**
     * Returns all the sub-components of a given component.  Strangely enough,
     * a Container doesn't make available it's sub-components, so we have to do
     * it -- this method returns all sub-components in all sub-containers
     * accessible from the component passed to it.  This should be used
     * carefully because more than one component can be in the same place (so
     * contains can return true for both a component and one of it's
     * sub-components).
     *
     * @param root the component to get the children of.
     * @param results a list of sub-components in all sub-containers accessable
     * from the component passed to it.
     * @return the number of sub-components added to results.
     */
    public static int getSubComponents(Component root, List<Component> results)
    {
        // Depth first, with each child's descendants added before the child itself and the root
        // left out. For a root holding panel P with B and L inside it, the list is [B, L, P] and
        // the count is 3. Every JComponent is a Container, so lightweight children are also
        // descended into.
        if (root instanceof Container) {
            int count = 0;
            Component[] child = ((Container) root).getComponents();

            for (int index = 0; index != child.length; ++index) {
                if (child[index] instanceof Container) {
                    count += getSubComponents(child[index], results);
                }

                results.add(child[index]);
            }

            // Descendants counted in the loop plus the direct children. This equals the number of
            // entries appended to results.
            return count + child.length;
        } else {
            return 0;
        }
    }

    /**
     * Installs the given key listener on the given root and all sub-components.
     *
     * @param root the components to add the key listener to.
     * @param l the listener to install on the root and all it's
     * sub-components.
     */
    public static void installKeyListener(
        Component root,
        KeyListener l)
    {
        // A snapshot of the tree. Components added after this call do not get the listener.
        Component[] children = getSubComponents(root);

        for (int index = 0; index != children.length; ++index) {
            children[index].addKeyListener(l);
        }

        // The root is included, unlike in getSubComponents.
        root.addKeyListener(l);
    }

    /**
     * Removes the given key listener from the given root, and all
     * sub-components.
     *
     * @param root the components to remove the key listener from.
     * @param l the listener to remove on the root and all it's
     * sub-components.
     */
    public static void uninstallKeyListener(
        Component root,
        KeyListener l)
    {
        // Walks the current tree, so components added after installKeyListener, or removed since,
        // are handled by the current hierarchy, not the original one.
        Component[] children = getSubComponents(root);

        for (int index = 0; index != children.length; ++index) {
            children[index].removeKeyListener(l);
        }

        root.removeKeyListener(l);
    }

    /**
     * Installs the given container listener all sub containers contained by
     * the given root, and the root itself.
     *
     * @param root the containers to add the container listener to.
     * @param l the listener to install on the root and all it's
     * sub-containers.
     */
    public static void installContainerListener(
        Container root,
        ContainerListener l)
    {
        Component[] children = getSubComponents(root);

        for (int index = 0; index != children.length; ++index) {
            // Only containers can take a ContainerListener. In Swing that covers every JComponent.
            if (children[index] instanceof Container) {
                ((Container) children[index]).addContainerListener(l);
            }
        }

        root.addContainerListener(l);
    }

    /**
     * Removes the given container listener all sub containers contained by
     * the given root, and the root itself.
     *
     * @param root the containers to remove the container listener from.
     * @param l the listener to remove on the root and all it's
     * sub-containers.
     */
    public static void uninstallContainerListener(
        Container root,
        ContainerListener l)
    {
        Component[] children = getSubComponents(root);

        for (int index = 0; index != children.length; ++index) {
            if (children[index] instanceof Container) {
                ((Container) children[index]).removeContainerListener(l);
            }
        }

        root.removeContainerListener(l);
    }

    /**
     * Allows you to see the contents of a component's ActionMap.  If the
     * component has no actions in the ActionMap, this method logs a line to
     * let you know.  Individual Actions are listed.
     *
     * @param   comp the component to search for Actions.
     *
     */
    public static void dumpActionMap(JComponent comp)
    {
        // Reports the component's own ActionMap together with any keys from its parent maps.
        dumpActionMap(comp.getActionMap());
    }

    /**
     * Allows you to see the contents of a component's InputMap.  This method
     * lists the contents of the component's WHEN_FOCUSED InputMap.  If the
     * component has no actions in the InputMap, this method logs a line to
     * let you know.  Individual key-strokes are listed with the Actions which
     * they're mapped to.
     *
     * @param   comp the component to get the InputMap from.
     *
     */
    public static void dumpInputMap(JComponent comp)
    {
        // The no-argument getInputMap() is the WHEN_FOCUSED map.
        dumpInputMap(comp.getInputMap());
    }

    /**
     * Allows you to see the contents of an ActionMap.
     *
     * @param   map the actionMap to display.
     */
    public static void dumpActionMap(ActionMap map)
    {
        Debug.log("Dump of " + map);

        // allKeys also returns keys from parent maps, and can return null when there are none,
        // hence both checks.
        Object[] keys = map.allKeys();
        if (keys == null || keys.length == 0) {
            Debug.log("    [ActionMap is empty]");
            return;
        }

        for (Object key : keys) {
            Debug.log("    " + key + " -> " + map.get(key));
        }
    }

    /**
     * Allows you to see the contents of an inputMap.
     *
     * @param   map the inputMap to display.
     */
    public static void dumpInputMap(InputMap map)
    {
        Debug.log("Dump of " + map);

        KeyStroke[] keys = map.allKeys();
        if (keys == null || keys.length == 0) {
            Debug.log("    [InputMap is empty]");
            return;
        }

        for (KeyStroke key : keys) {
            Debug.log("    " + key + " -> " + map.get(key));
        }
    }

    /**
     * Returns the enclosing frame for any component.  This method searches up
     * the component hierarchy until a frame is found (or the top is reached
     * and null is returned).
     *
     * @param   component the component to get the frame for.
     * @return  the frame the component is in, or null if there is no frame.
     */
    public static JFrame getFrame(JComponent component)
    {
        // Returns null for a component inside a JDialog or other window, or one not yet added to a
        // frame.
        return (JFrame)
            SwingUtilities.getAncestorOfClass(JFrame.class, component);
    }

    /**
     * Adjusts the preferred width of a given component.  This just changes the
     * preferred width of the component's preferred size -- the height stays
     * the same.
     *
     * @param   comp the component to modify.
     * @param   width the preferred width for the component to be.
     */
    public static void setPreferredWidth(JComponent comp, int width)
    {
        // Once setPreferredSize is called the size is fixed. Later content changes no longer alter
        // it, and the other dimension is frozen at its current value too.
        Dimension size = comp.getPreferredSize();
        size.width = width;
        comp.setPreferredSize(size);
    }

    /**
     * Adjusts the preferred height of a given component.  This just changes the
     * preferred height of the component's preferred size -- the width stays
     * the same.
     *
     * @param   comp the component to modify.
     * @param   height the preferred height for the component to be.
     */
    public static void setPreferredHeight(JComponent comp, int height)
    {
        Dimension size = comp.getPreferredSize();
        size.height = height;
        comp.setPreferredSize(size);
    }

    /**
     * Returns the deepest component in the hierarchy under the given parent
     * that is actually at the given point (the parent component and all its
     * sub-components will be searched).
     *
     * @param   parent the parent to search under.
     * @param   x the x position to look for the component at.
     * @param   y the y position to look for the component at.
     * @return  the deepest component in the hierarchy under the given parent
     * that is actually at the given point.
     */
    public static Component getDeepestConcreteComponent(
        Component parent,
        int x,
        int y)
    {
        // If we can't even find the component in our container, then obviously
        // the deepest child isn't there either
        if (!parent.contains(x, y)) {
            // x and y are in parent's own coordinate space.
            return null;
        }

        // If we're a container, then we need to ask all our children
        if (parent instanceof Container) {
            // The glass pane covers the whole root pane and would otherwise hide the content
            // underneath.
            Component glassPane = null;
            if (parent instanceof JRootPane) {
                glassPane = ((JRootPane) parent).getGlassPane();
            }
            Component[] components = ((Container) parent).getComponents();
            // Children are listed topmost first (index 0 is the front of the z-order), so the
            // first hit is the one drawn on top.
            for (int index = 0; index != components.length; ++index) {
                Component comp = components[index];
                if (comp == glassPane || comp == null || !comp.isVisible()) {
                    continue;
                }
                Point loc = comp.getLocation();

                if (comp instanceof Container) {
                    // Subtracting the child's location translates the point into the child's
                    // coordinates.
                    comp = getDeepestConcreteComponent(comp, x - loc.x, y
                        - loc.y);
                } else {
                    // For a plain component this returns the component itself if it contains the
                    // point, else null.
                    comp = comp.getComponentAt(x - loc.x, y - loc.y);
                }

                // A miss moves on to the next sibling. If no child matches, parent itself is
                // returned.
                if (comp != null && comp.isVisible()) {
                    return comp;
                }
            }
        }

        // Otherwise we're as deep as we can get
        return parent;
    }

    /**
     * Gives you the visual look of one component to another.  This is useful
     * for when you want a wrapping panel or component to be unlooked, but yet
     * a functional object.
     *
     * @param   from the object to get the look from.
     * @param   to the object to give the look to.
     */
    public static void mimicLook(JComponent from, JComponent to)
    {
        to.setBackground(from.getBackground());
        to.setForeground(from.getForeground());
        to.setFont(from.getFont());
        to.setBorder(from.getBorder());
    }

    /**
     * Determines if a path is still valid for the given model.  A path is still
     * valid if the model root matches the first element of the path and all
     * subsequent indexes are still valid.
     *
     * @param   model the model to test the path against.
     * @param   path the path to test.
     * @return  true if the path is still valid, false otherwise.
     */
    public static boolean isValidPath(TreeModel model, TreePath path)
    {
        Object[] objs = path.getPath();
        Object node = model.getRoot();
        // The root is compared by identity, so an equal but different root object makes the path
        // invalid. An empty path is invalid too.
        if (objs.length == 0 || objs[0] != node) {
            return false;
        }

        try {
            for (int index = 0; index != objs.length - 1; ++index) {
                if (model.getIndexOfChild(node, objs[index + 1]) == -1) {
                    return false;
                }
                node = objs[index + 1];
            }
        } catch (Exception exc) {
            return false;
        }

        return true;
    }

    /**
     * Add a component to a GridBagLayout managed container.
     * This method uses a copy of the given constraints with the given insets,
     * so the given constraints are left unchanged.
     *
     * @param container the container to add to.
     * @param comp the component to add.
     * @param gbc the constraints to copy.
     * @param xPos the 0 indexed column location.
     * @param yPos the 0 indexed row location.
     * @param spanWidth the number of columns to span.
     * @param spanHeight the number of rows to span.
     * @param anchor how the component should be anchored in it's grid cell.
     * @param insets the insets around this cell.
     * @param xWeight the weight for scaling x space.
     * @param yWeight the weight for scaling y space.
     * @param fill how the component should fill it's grid cell.
     */
    public static void addToGridBag(
        Container container,
        Component comp,
        GridBagConstraints gbc,
        int xPos,
        int yPos,
        int spanWidth,
        int spanHeight,
        int anchor,
        Insets Insets,
        double xWeight,
        double yWeight,
        int fill)
    {
        // Cloning keeps the caller's gbc unchanged by the field writes in the overload called
        // below.
        GridBagConstraints clonebag = (GridBagConstraints) gbc.clone();
        // The given Insets object is used as passed, not copied.
        clonebag.insets = Insets;
        addToGridBag(container, comp, clonebag, xPos, yPos, spanWidth,
            spanHeight, anchor, xWeight, yWeight, fill);
    }

    /**
     * Add a component to a GridBagLayout managed container.
     * This method uses a copy of the given constraints with the given insets,
     * zero weights and no fill, so the given constraints are left unchanged.
     *
     * @param container the container to add to.
     * @param comp the component to add.
     * @param gbc the constraints to copy.
     * @param xPos the 0 indexed column location.
     * @param yPos the 0 indexed row location.
     * @param spanWidth the number of columns to span.
     * @param spanHeight the number of rows to span.
     * @param anchor how the component should be anchored in it's grid cell.
     * @param insets the insets around this cell.
     */
    public static void addToGridBag(
        Container container,
        Component comp,
        GridBagConstraints gbc,
        int xPos,
        int yPos,
        int spanWidth,
        int spanHeight,
        int anchor,
        Insets Insets)
    {
        GridBagConstraints clonebag = (GridBagConstraints) gbc.clone();
        clonebag.insets = Insets;
        // Zero weights and NONE replace whatever gbc held, so this cell never takes extra space.
        addToGridBag(container, comp, clonebag, xPos, yPos, spanWidth,
            spanHeight, anchor, 0.0, 0.0, GridBagConstraints.NONE);
    }

    /**
     * Add a component to a GridBagLayout managed container.  This method takes
     * a GridBagConstraints and uses it to add the component with.  Using the
     * same GridBagConstraints more than once will cause its settings to be
     * modified.
     *
     * @param container the container to add to.
     * @param comp the component to add.
     * @param gbc the constraints to set and use.
     * @param xPos the 0 indexed column location.
     * @param yPos the 0 indexed row location.
     * @param spanWidth the number of columns to span.
     * @param spanHeight the number of rows to span.
     * @param anchor how the component should be anchored in it's grid cell.
     * @param xWeight the weight for scaling x space.
     * @param yWeight the weight for scaling y space.
     * @param fill how the component should fill it's grid cell.
     */
    public static void addToGridBag(
        Container container,
        Component comp,
        GridBagConstraints gbc,
        int xPos,
        int yPos,
        int spanWidth,
        int spanHeight,
        int anchor,
        double xWeight,
        double yWeight,
        int fill)
    {
        // Writes straight into the caller's gbc. Fields not set here, such as insets and ipadx,
        // keep their values, so reusing one gbc carries them into later cells.
        gbc.gridx = xPos;
        gbc.gridy = yPos;
        gbc.gridwidth = spanWidth;
        gbc.gridheight = spanHeight;
        gbc.anchor = anchor;
        gbc.weightx = xWeight;
        gbc.weighty = yWeight;
        gbc.fill = fill;
        // The container's layout is expected to be a GridBagLayout, since gbc is the constraint
        // object.
        container.add(comp, gbc);
    }

    /**
     * Returns the indices selected by a JList.  Sometimes JLists hang onto
     * indices past the actual end of the list (sigh).  This method filters
     * those out -- calling JList.getSelectedIndices() and filtering the
     * indices.  The array results is then sorted for convenience.
     *
     * @param list the list to get the selected indices of.
     * @return the indices of the selected values in the list.
     */
    public static int[] getSelectedIndices(JList list)
    {
        int[] rows = list.getSelectedIndices();
        // Indices at or beyond the model size, or negative, are dropped below.
        int count = list.getModel().getSize();
        ArrayList<Integer> valid = new ArrayList<Integer>(rows.length);

        for (int index = 0; index != rows.length; ++index) {
            if (rows[index] < 0 || rows[index] >= count) {
                continue;
            }

            valid.add(rows[index]);
        }

        int[] result = new int[valid.size()];
        int index = 0;

        for (Iterator<Integer> ii = valid.iterator(); ii.hasNext();) {
            result[index++] = ii.next().intValue();
        }

        // Ascending order. An empty or fully stale selection gives an empty array.
        Arrays.sort(result);

        return result;
    }

    /**
     * Tests an two AttributedString objects for equality.  The specfication for
     * CharacterIterators is somewhat vague, but this method assumes consistency
     * similar to the equals method for other objects -- f.ex.:
     * if(a.equals(b)) then  b.equals(a).
     *
     * @param  first the first object to test.
     * @param  second the second object to test.
     * @return true if they test as equal, false otherwise.
     */
    public static boolean equals(AttributedString first, AttributedString second)
    {
        // runLimit is the end of the current attribute run. Attributes are compared once, at the
        // start of each run. For "ab" with only "a" bold, the check runs at index 0 (limit 1) and
        // at index 1 (limit 2), then DONE at index 2 returns true.
        int runLimit = 0;
        AttributedCharacterIterator iter1 = first.getIterator();
        AttributedCharacterIterator iter2 = second.getIterator();

        while (true) {
            char ch1 = iter1.current();
            char ch2 = iter2.current();
            // Characters are compared before DONE, so strings of different length fail when only
            // one side has ended.
            if (ch1 != ch2) {
                return false;
            }
            if (ch1 == AttributedCharacterIterator.DONE) {
                return true;
            }

            if (iter1.getIndex() >= runLimit) {
                runLimit = iter1.getRunLimit();
                // Both strings must break their runs at the same index as well as carry equal
                // attributes.
                if (runLimit != iter2.getRunLimit()) {
                    return false;
                }
                if (!iter1.getAttributes().equals(iter2.getAttributes())) {
                    return false;
                }
            }

            iter1.next();
            iter2.next();
        }
    }

    /**
     * Aligns the components to the tallest component's preferred height.  Each
     * component in the given array has it's height adjusted to the tallest of
     * such components, thus giving you a nice, unjustified, horizontal GridBag
     * like look.
     *
     * @param  components the components to align.
     */
    public static void alignJComponentsHorizontal(JComponent[] components)
    {
        // Starts at 0, so an empty array changes nothing.
        int height = 0;

        for (JComponent comp : components) {
            height = Math.max(height, comp.getPreferredSize().height);
        }
        for (JComponent comp : components) {
            // Fixes each whole preferred size, so widths are frozen at their current preferred
            // values too.
            PSESwingUtilities.setPreferredHeight(comp, height);
        }
    }

    /**
     * Only warns; the invokeAndWait call still goes ahead. Thread.holdsLock checks the calling
     * thread, which here is the one about to block.
     */
    private static synchronized void checkEDTUnsafeLocks()
    {
        Reference<? extends Object> ref;

        // First remove any that have been garbage collected
        while ((ref = s_EDTUnsafeLocksQueue.poll()) != null) {
            // WeakReference.equals is identity, so exactly the cleared entry is removed.
            s_EDTUnsafeLocks.remove(ref);
        }

        // Now any that we own are bad to hold when calling invokeAndWait
        // (first is highest -- we should be missing if we have any though).
        for (WeakReference<Object> wref : s_EDTUnsafeLocks) {
            Object lock = wref.get();
            if (lock != null && Thread.holdsLock(lock)) {
                // The identity hash tells apart locks whose toString values match. The new
                // Throwable records the calling stack.
                Debug.warn("invokeAndWait called while holding lock " +
                    System.identityHashCode(lock) + ": " + lock, new Throwable());
            }
        }
    }

    /**
     * Tests the InputEvent object to see if any modifier keys are pressed.  If
     * one is pressed, we can only create false positives for key-releases --
     * if some combination is released, and created the modifiers failed to test
     * the modifier as down then we'd be screwed.  These would be strange
     * conditions, so we take a chance on the Key_Releases.
     *
     * @param   evt the event to test.
     * @return  true if no key modifers are down, false otherwise.
     */
    public static boolean noKeyModifiers(InputEvent evt)
    {
        // Shift+A gives true, Ctrl+A gives false. Mouse button bits are also outside the mask.
        return (evt.getModifiersEx() & IGNORED_MODIFIERS) == 0;
    }
}
