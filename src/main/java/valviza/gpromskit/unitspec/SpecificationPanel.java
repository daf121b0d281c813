package valviza.gpromskit.unitspec;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;

import valviza.gpromskit.unitspec.gen.Divider;
import valviza.gpromskit.unitspec.gen.PMAGroupChoice;
import valviza.gpromskit.unitspec.gen.PMARef;
import valviza.gpromskit.unitspec.gen.PublicModelAttribute;
import valviza.gpromskit.unitspec.gen.Tab;
import valviza.gpromskit.unitspec.gen.types.Required;

/**
 <p>Panel with the PMA editors defined for a particular tab.
 */

@SuppressWarnings("serial")
public class SpecificationPanel	extends JPanel implements Scrollable {

	public static final String DEFAULT_TAB_TITLE = "Specification";

	
	private static final String SPECIFY_TIP	= "Whether or not this value should "
                                            + "be included in the problem description";
	
	
	// Fields
	
	private final String					m_Name;			// e.g.: "Tab Name"
    private final String					m_Description;	// e.g.: "Tab Description"

	private final UnitSpecContext			m_Context;
	private MultiUnitSpecification			m_MultiUS;		// The entire specification
	
	private final Map<String, SpecificationPanelElement>	m_Elements = new HashMap<>();
	
	private final SubgroupCombosController	m_SubgroupCombosController;
	
	
	
	// Class Methods
	
	/**
	 <p>Creates a panel for each tab (and its group/subgroup PMA children)
	 defined in the context.
	 
     @param   context     settings controlling appearance and behaviour more
                          than data
     @param   multiUS     maintain the object model consistent with displayed data
     @param   subgroupCombosController  the combo box controller for subgroup editors
	 */
	
	public static SpecificationPanel[] constructPanels(UnitSpecContext			context,
                                                       MultiUnitSpecification	multiUS,
                                                       SubgroupCombosController	subgroupCombosController) {
            
		// With no tabs, one unnamed panel is built with a null name and description; hasTabs() is
		// then false and subgroup combos are skipped.
		Tab[]					tabs	= context.ums.getTab();
		final SpecificationPanel[]	result;
		
        if (tabs.length == 0) {
			// Unnamed/default tab (section)
			result	= new SpecificationPanel[1];
			result[0]	= new SpecificationPanel(context, multiUS, null, null, subgroupCombosController);
		}
		else {
			result	= new SpecificationPanel[tabs.length];
			// One panel per tab, in tab order; the tab content becomes the panel description.
			for (int index = 0;  index != tabs.length ;  index++) {
				String name	= tabs[index].getName();
				result[index]	= new SpecificationPanel(context, multiUS, name, tabs[index].getContent(),
                           subgroupCombosController);
			}
		}

		return result;
	}

	
	
	// Instance Methods
	
	private SpecificationPanel(UnitSpecContext			context,
                               MultiUnitSpecification	multiUS,
                               String					name,
                               String					description,
                               SubgroupCombosController	subgroupCombosController) {
		
		super(	new BorderLayout());
		
		m_Context				= context;
		m_MultiUS				= multiUS;
		m_Name					= name;
		m_Description			= description;
		m_SubgroupCombosController	= subgroupCombosController;
		
		initialise();
		
	}

	
	/**
	 * Overrides Component.getName with the tab name, which is null for the untabbed panel.
	 */
	public String getName() {
		return m_Name;
	}

	public String getDescription() {
		// Falls back to the tab name, so both are null for the untabbed panel.
		return null == m_Description
               ? m_Name
               : m_Description;
	}


	@Override
    public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		
		// Each element ignores a request that matches its current state.
		for (SpecificationPanelElement element : m_Elements.values()) {
			element.setEnabled(enabled);
		}
	
	}
	
	
	/**
	 * Clearing m_Elements before rebuilding is what forces fresh editors, since createElement
	 * returns any cached element for an id.
	 */
	void initialise() {
		removeAll();
		m_Elements.clear();
	
		add(buildContentPanel(), BorderLayout.CENTER);
		
		revalidate();
		repaint();
	}


	private JPanel buildContentPanel()	{
		final SpecificationPanelBuilder		builder = new SpecificationPanelBuilder();
		
		JLabel	topLabel	= new JLabel();
		builder.addLeftJustifiedRow(topLabel);
		
		addPMAEditors(builder);
		
		if (builder.hasValues()) {
			// If this panel has PMAs, set the label to "Specify". Otherwise,
			// it will say "No values required for <Tab Name>".
			topLabel.setText("Specify");
			topLabel.setToolTipText(SPECIFY_TIP);
		}
		else if (!builder.hasContent()) {
			// No PMAs plus there is no subgroup combo notifying
			// that another panel for the same tab is here.
			displayNoValues(topLabel);
		}

		return builder.getPanel();
	}


	private void addPMAEditors(SpecificationPanelBuilder builder) {
	    // Items are added as rows in iteration order, so the iterator order is the on-screen
	    // order.
	    for (Object obj : m_MultiUS.newPMAGroupIteratorForTab(m_Name)) {
            if (obj instanceof Divider) {
                builder.addSpanningRow(new DividerComponent((Divider) obj));
            }
            else if (obj instanceof PMARef) {
                PMARef ref = (PMARef) obj;
                // Don't add editor if no UI element present
                if (ref.getRequired() != Required.HIDDEN) {
                    builder.addPMARow(createElement(m_MultiUS, ref));
                }
            }
            else if (obj instanceof PMAGroupChoice) {
                // Subgroup combos are shown only on tabbed panels; the untabbed panel drops them.
                if (hasTabs()) {
                    PMAGroupChoice subgroup = (PMAGroupChoice) obj;
                    JComboBox  subgroupCombo = m_SubgroupCombosController.getComboBySubgroupName(subgroup.getName());
                    builder.addSubgroupCombo(subgroupCombo);
                }
            }
            else {
                // Any other item type fails loudly rather than being silently left off the panel.
                throw new ClassCastException("Unexpected object returned from PMA group iterator: " +
                        obj.getClass().getName());
            }
        }
	}


	/**
	 * A null name (untabbed panel) gives the generic text without a tab name.
	 */
	private void displayNoValues(JLabel label)	{
		String text = getName() == null ? "No values required." :
									      "No values required for " + getName() + ".";
		label.setText(text);
		label.setFont(label.getFont().deriveFont(Font.ITALIC));
	}


	private boolean hasTabs() {
		return null != m_Name;
	}


	// Set up the editor for the PMA, if not already created
	private SpecificationPanelElement createElement(MultiUnitSpecification specs, PMARef ref) {
		final String pmaId = ref.getId();
		
	    // A repeated PMA id returns the existing element, so each PMA gets only one editor and one
	    // controller per panel.
	    if (m_Elements.get(pmaId) != null) {
            return m_Elements.get(pmaId);
        }
	    
		final PublicModelAttribute pma = m_Context.ums.getPMA(ref.getId());
		final MultiUnitPMASpecification pmaSpec = specs.get(pma.getID());
		final String pmaTooltip = new PmaTooltipBuilder(pma, m_Context.ums).build();
		final SpecificationValueEditor editor =
		        SpecificationValueEditorFactory.createFrom(m_Context, pmaSpec, ref, pma,
		        pmaTooltip);
		// Editor listeners are set up before the controller attaches its own.
		editor.initListeners();
		
        final SpecificationPanelElement element =
                SpecificationPanelElement.createFrom(pmaSpec, ref, pma, pmaTooltip, editor);
        SpecificationPanelController.attach(element, m_Context.propagationProvider);

        m_Elements.put(pmaId, element);
        return element;
    }


	@Override
    public Dimension getPreferredScrollableViewportSize() {
		// The viewport asks for the full preferred size; scrollbars appear only when the container
		// is smaller.
		return this.getPreferredSize();
	}


	/**
	 * Arrow keys and wheel steps move 12 pixels in either direction.
	 */
	@Override
    public int getScrollableUnitIncrement(Rectangle visible, int orient, int dir) {
		// +/- scroll by this many pixels
		return 12;
	}


	/**
	 * A block step scrolls one whole visible extent, e.g. 400 pixels for a 400-pixel-high
	 * viewport.
	 */
	@Override
    public int getScrollableBlockIncrement(Rectangle visible, int orient, int dir) {
		// +/- scroll by a whole visible area
		if (SwingConstants.VERTICAL == orient) {
            return visible.height;
        }
		
        return visible.width;
	}


	@Override
    public boolean getScrollableTracksViewportWidth() {
		// Not tracking the viewport lets a narrow viewport scroll instead of squeezing the
		// editors.
		return false;	// scroll
	}


	@Override
    public boolean getScrollableTracksViewportHeight() {
		return false; // scroll
	}
	
}
