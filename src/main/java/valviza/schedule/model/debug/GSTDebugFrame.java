/*
 * Shows a schedule's task tree in a window split top and bottom: a tree over a GSTDebugTreeModel
 * built from the schedule's root task, and a text area below it. The constructor builds the panel
 * first, because makePanel creates the tree and text area, and only then attaches the selection
 * listener. Each selection writes the selected task's class, short and long descriptions and
 * toString output into the text area. Closing the frame disposes it.
 */
package valviza.schedule.model.debug;

import com.valviza.swing.tree.PSETree;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import valviza.schedule.GstTask;
import valviza.schedule.ScheduleModel;

//==============================================================
/**
 * Debug frame showing the task tree of a schedule and the
 * details of the selected task.
 */
public class GSTDebugFrame extends JFrame {
    /**
     * Handles tree selection changes.
     */
    //--------------------------------------------------------------
    class MyTreeSelectionListener implements TreeSelectionListener {
        /**
         * Tree selection changed. Get the newly selected node
         * details for output.
         * 
         * @param event The tree selection event
         */
        //----------------------------------------------------------
        @Override
        public void valueChanged (TreeSelectionEvent event) {
            TreePath path = event.getPath();
            // The cast holds because the tree model returns only Wrapper nodes, so every path
            // component is a Wrapper.
            GSTDebugTreeModel.Wrapper wrapper = (GSTDebugTreeModel.Wrapper)path.getLastPathComponent();
            StringBuilder sb = new StringBuilder();
            sb.append("Class ::\n");
            sb.append(wrapper.getRealTask().getClass()).append("\n\n");
            sb.append("Short Description ::\n");
            sb.append(wrapper.getRealTask().getShortDescription());
            sb.append("\n\n");
            sb.append("Long Description ::\n");
            sb.append(wrapper.getRealTask().getLongDescription());
            sb.append("\n\n");
            sb.append("toString() ::\n");
            sb.append(wrapper.getRealTask().toString());
            m_Details.setText(sb.toString());
            // Moves the caret back to the start so the scroll pane shows the top of the new text.
            m_Details.setCaretPosition(0);
        }
    }



    //--------------------------------------------------------------
    private static final int DETAIL_HEIGHT = 200;

    /**
     * The default dialog width.
     */
    static final int DEFAULT_WIDTH = 400;
    /**
     * The default dialog height.
     */
    static final int DEFAULT_HEIGHT = 500;

    /**
     * Assigned in makePanel and null until it runs; the constructor adds the selection listener to
     * it.
     */
    private PSETree m_Tree;
    /**
     * Assigned in makePanel; the selection listener rewrites its whole text on each selection
     * change.
     */
    private JTextArea m_Details;

    /**
     * Creates the given dialog.
     * 
     * @param title the dialog title
     * @param scheduleModel the parsed schedule.
     */
    //--------------------------------------------------------------
    public GSTDebugFrame (String title, ScheduleModel scheduleModel) {
        super(title);
        GstTask rootTask = scheduleModel.getRootTask();
        GSTDebugTreeModel model = new GSTDebugTreeModel(rootTask);
        Container cp = getContentPane();
        // Must run before the listener is added below, since makePanel is what assigns m_Tree.
        cp.add(makePanel(model));
        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        TreeSelectionListener listener = new MyTreeSelectionListener();
        m_Tree.addTreeSelectionListener(listener);
        setSize(DEFAULT_WIDTH, DEFAULT_HEIGHT);
    }

    //--------------------------------------------------------------
    private JPanel makePanel (TreeModel tm) {
        JPanel panel = new JPanel(new BorderLayout());
        m_Tree = new PSETree(tm);
        JScrollPane scrollT = new JScrollPane();
        scrollT.getViewport().add(m_Tree);
        // Both scroll panes prefer a height of DETAIL_HEIGHT / 2, which is 200 / 2 = 100 pixels,
        // at the 400-pixel default width. The later setSize(400, 500) still fixes the frame's
        // size.
        scrollT.setPreferredSize(new Dimension(DEFAULT_WIDTH, DETAIL_HEIGHT / 2));

        m_Details = new JTextArea();

        JScrollPane scrollD = new JScrollPane();
        scrollD.getViewport().add(m_Details);
        scrollD.setPreferredSize(new Dimension(DEFAULT_WIDTH, DETAIL_HEIGHT / 2));

        JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT, scrollT, scrollD);
        // A weight of 0.5 gives the tree and the details pane equal shares of any extra space when
        // the split is resized.
        split.setResizeWeight(0.5);

        panel.add(split);
        return panel;
    }
}
