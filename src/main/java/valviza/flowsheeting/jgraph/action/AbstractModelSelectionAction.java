package valviza.flowsheeting.jgraph.action;

import com.valviza.swing.AbstractResourceInitialisedAction;

import org.jgraph.event.GraphSelectionEvent;
import org.jgraph.event.GraphSelectionListener;

import valviza.flowsheeting.FsConnection;
import valviza.flowsheeting.FsElement;
import valviza.flowsheeting.FsNode;
import valviza.flowsheeting.jgraph.AbstractFlowsheetPanel;
import valviza.util.Disposable;

/**
 * A model-selection action is one which is enabled when there is a selection
 * on a flowsheet. 
 */
public abstract class AbstractModelSelectionAction extends AbstractResourceInitialisedAction implements GraphSelectionListener, Disposable
    {
    /** Bit mask indicating we desire to SELECT a node */
    public static final int SELECT_NODE       = 0x01;
    /** Bit mask indicating we desire to SELECT a connection */    
    public static final int SELECT_CONNECTION = 0x02;
    /** Bit mask indicating we desire to SELECT any entity */
    public static final int SELECT_ANY        = SELECT_NODE | SELECT_CONNECTION;

    private int m_Select = 0;
    private AbstractFlowsheetPanel m_Flowsheet;

    /**
     * Creates a model-selection action.
     * 
     * @param a_Key resource key.
     * @param a_Flowsheet flowsheet this selection action applies to.
     * @param a_Select type(s) to select
     * @see #SELECT_NODE
     * @see #SELECT_CONNECTION
     * @see #SELECT_ANY
     */
    public AbstractModelSelectionAction(final String a_Key, final AbstractFlowsheetPanel a_Flowsheet, final int a_Select)
        {
        super(a_Key);

        m_Flowsheet = a_Flowsheet;
        m_Select    = a_Select;

        // m_Flowsheet and m_Select must be set first, since canEnable reads both. A subclass
        // override of canEnable runs here before the subclass constructor body, so it may only use
        // state reachable from this class.
        setEnabled(canEnable());

        // The graph keeps a reference to this action until dispose is called.
        m_Flowsheet.getGraph().addGraphSelectionListener(this);
        }

    /**
     * {@inheritDoc}
     */
    public void dispose()
        {
        m_Flowsheet.getGraph().removeGraphSelectionListener(this);
        }

    /**
     * {@inheritDoc}
     */
    public void valueChanged(final GraphSelectionEvent evt)
        {
        setEnabled(canEnable()); 
        }

    /**
     * Is this action able to be enabled?
     * 
     * @return {@code true} if this action should be enabled.
     */
    public boolean canEnable()
        {
        boolean l_HasNodeSelection = false;
        boolean l_HasConnectionSelection = false;

        // Enabled when at least one selected element is of a requested kind. An empty selection,
        // or m_Select of 0, gives false. With SELECT_NODE and only connections selected, the
        // result is false.
        for (final FsElement l_Element : m_Flowsheet.getSelectedItems())
            {
            // Once a kind is found it is not tested again, but the loop still visits every
            // element.
            if (!l_HasNodeSelection && ((m_Select & SELECT_NODE) != 0) && l_Element instanceof FsNode)
                l_HasNodeSelection |= true;
            if (!l_HasConnectionSelection && ((m_Select & SELECT_CONNECTION) !=0) && l_Element instanceof FsConnection)
                l_HasConnectionSelection |= true;
            }

        return l_HasNodeSelection || l_HasConnectionSelection;
        }

    /**
     * Gets the flowsheet to which this action applies.
     * 
     * @return flowsheet.
     */
    public AbstractFlowsheetPanel getFlowsheetPanel()
        {
        return m_Flowsheet;
        }
    }
