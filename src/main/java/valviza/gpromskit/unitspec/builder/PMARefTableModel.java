/*
 * Presents the public model attributes of the specification being built as table rows, with a
 * checkbox that adds or removes a reference to each attribute in one group, and section, tab and
 * requirement cells for included rows. init rebuilds the rows: attributes referenced by the group
 * come first, in group order, and the remaining attributes follow. The group's refs must stay in
 * the same relative order as their rows, which insertRefIntoGroup relies on and checkOrdering
 * verifies. The model listens to the specification, rebuilding on attribute list changes and
 * reassigning refs on tab list changes. Moving rows swaps attributes and reinserts their refs so
 * that group order follows row order.
 */
package valviza.gpromskit.unitspec.builder;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Set;

import javax.swing.table.AbstractTableModel;

import valviza.commonkit.completion.SymbolCategory;
import valviza.gpromskit.unitspec.PMARefBuilder;
import valviza.gpromskit.unitspec.gen.PMAGroup;
import valviza.gpromskit.unitspec.gen.PMARef;
import valviza.gpromskit.unitspec.gen.PublicModelAttribute;
import valviza.gpromskit.unitspec.gen.Tab;
import valviza.gpromskit.unitspec.gen.types.Required;
import valviza.gpromskit.unitspec.gen.types.Section;
import valviza.util.Debug;
import valviza.util.ErrorService;
import valviza.util.gui.TableUtilities;

/**
 * <p>Model for the table holding the pma ref's for 
 * all of the pma's in a model</p> .
 */

public class PMARefTableModel extends AbstractTableModel
	implements PropertyChangeListener
{

	/**
	 * Event property names that propertyChange reacts to; events with any other name are ignored.
	 */
	private static final String PMA_PROPERTY = "_PMAList";
	private static final String TAB_PROPERTY = "_tabList";


	private static final String[] COLUMNS = {
		"Included", "PMA", "Section", "Tab", "Required"
	};

	/**
	 * Supplies the specification, each attribute's symbol type and the editability check.
	 */
	private UMSBuilderModel m_BuilderModel;
	/**
	 * The group whose refs this table edits; its ref order is kept in step with row order.
	 */
	private PMAGroup m_Group;
	/**
	 * Row order: the group's referenced attributes first, in group order, then the unreferenced
	 * ones.
	 */
	private ArrayList<PublicModelAttribute> m_PMAs;
	/**
	 * Refs keyed by attribute ID; a row counts as included exactly when its attribute's ID is a
	 * key here.
	 */
	private HashMap<String, PMARef> m_Refs;

	public PMARefTableModel( UMSBuilderModel builderModel, PMAGroup group )
	{
		m_PMAs = new ArrayList<PublicModelAttribute>();
		m_Refs = new HashMap<String, PMARef>();

		// Checks that the builder allows configuration edits before anything is registered or
		// read.
		ErrorService.errorIfFalse(builderModel.isConfigurationEditableInBuilder());

		m_BuilderModel = builderModel;
		m_Group = group;

		// Registered before init, so later attribute and tab list changes on the same
		// specification reach propertyChange.
		m_BuilderModel.getUMSUnderConstruction().addPropertyChangeListener(this);
		init();
	}

	@Override
	public int getRowCount()
	{
		return m_PMAs.size();
	}

	@Override
	public int getColumnCount()
	{
		return COLUMNS.length;
	}

	@Override
    public Object getValueAt( int row, int column )
    {
		PublicModelAttribute pma = getPMA(row);
		PMARef ref = getPMARef(pma);

		switch (column)
		{
		case 0:
		{
			// A row is included when its attribute has a ref in this group.
			return ref == null ? false : true;
		}
		case 1:
		{
			return pma.getID();
		}
		case 2:
		{
			// An unreferenced row shows the section a new ref would get, so the cell reads the
			// same before and after ticking.
			return ref == null
				? getDefaultSection(pma)
				: ref.getSection();
		}
		case 3:
		{
			return (ref == null || ref.getTab() == null) ? "" : ref.getTab();
		}
		case 4:
		{
			// A ref with no required value falls back to the default for the symbol type, as an
			// unreferenced row does.
			return (ref == null || ref.getRequired() == null)
				? getDefaultRequired(pma)
				: ref.getRequired();
		}
		default:
			throw new IllegalArgumentException("Invalid column: " + column);
		}
	}

	@Override
    public String getColumnName( int column )
    {
		return COLUMNS[column];
	}

	@Override
    public Class< ? > getColumnClass( int column )
    {
		switch (column)
		{
		case 0:
			return Boolean.class;
		case 2:
			return Section.class;
		case 4:
			return Required.class;
		default:
			return String.class;
		}
	}

	@Override
    public boolean isCellEditable( int row, int column )
    {
		if (column == 0)
		{
			return true;
		}
		else if (column == 1)
		{
			return false;
		}
		else if (column == 2)
		{
			PublicModelAttribute pma = getPMA(row);

			// Only included rows of VARIABLE symbols can change section; other types keep their
			// single default section.
			return getPMARef(pma) == null
				? false
				: SymbolCategory.VARIABLE == m_BuilderModel.getSymbolType(pma);
		}
		else if (column == 3)
		{
			// A tab choice is offered only when there are two or more tabs; with one tab,
			// createReference has already assigned it.
			return m_BuilderModel.getUMSUnderConstruction().getTab().length > 1 &&
				getPMARef(getPMA(row)) != null;
		}
		else
		{
			// The Required column is editable only for included rows.
			return getPMARef(getPMA(row)) != null;
		}
	}

	@Override
    public void setValueAt( Object obj, int row, int column )
    {
		PublicModelAttribute pma = getPMA(row);
		PMARef ref = getPMARef(pma);

		switch (column)
		{
		case 0:
		{
			// Ticking adds a ref and unticking removes it; a value that already matches the row's
			// state only logs a warning.
			if (TableUtilities.booleanValue(obj))
			{
				if (ref == null)
				{
					addPMARef(pma);
				}
				else
				{
					Debug.warn("Mismatched value adding PMA ref");
				}
			}
			else
			{
				if (ref != null)
				{
					removePMARef(ref);
				}
				else
				{
					Debug.warn("Mismatched value removing PMA ref");
				}
			}

			// The whole row is refreshed because its other cells switch between default values and
			// the ref's values.
			fireTableRowsUpdated(row, row);
			break;
		}
		case 2:
		{
			// isCellEditable refuses this column for rows without a ref, so the ref is present
			// here.
			assert ref != null;
			ref.setSection((Section) obj);
			break;
		}
		case 3:
		{
			assert ref != null;
			ref.setTab((String) obj);
			break;
		}
		case 4:
		{
			assert ref != null;
			ref.setRequired((Required) obj);
			break;
		}
		default:
			throw new IllegalArgumentException("Invalid edit column: " + column);
		}
	}

	@Override
	public void propertyChange( PropertyChangeEvent evt )
	{
		if (evt.getPropertyName().equals(PMA_PROPERTY))
		{
			// Rebuilding also removes dangling refs, and the row count may change, so the whole
			// table is refreshed.
			init();
			fireTableDataChanged();
		}
		else if (evt.getPropertyName().equals(TAB_PROPERTY))
		{
			updateTabs();
		}
	}

	/**
	 * Each listed row swaps with the row above it, in ascending order so adjacent selections move
	 * as a block: rows {2,3} give swap(1,2) then swap(2,3), ending at rows 1 and 2. Row 0 must not
	 * be listed.
	 */
	void movePMARefsUp( int[] rows )
	{
		for (int ii = 0; ii != rows.length; ii++)
		{
			swap(rows[ii] - 1, rows[ii]);
		}

		fireTableDataChanged();
	}

	/**
	 * Rows are processed from the last listed to the first: rows {1,2} give swap(2,3) then
	 * swap(1,2), ending at rows 2 and 3. The last row must not be listed.
	 */
	void movePMARefsDown( int[] rows )
	{
		for (int ii = rows.length; ii != 0; ii--)
		{
			swap(rows[ii - 1], rows[ii - 1] + 1);
		}

		fireTableDataChanged();
	}

	/**
	 * Both refs leave the group before the rows swap, and each is then reinserted at the position
	 * matching its new row. The refs still in the group stay in row order, so insertRefIntoGroup's
	 * ordering check holds.
	 */
	private void swap( int index1, int index2 )
	{
		ErrorService.errorIfFalse(index1 >= 0 && index1 < m_PMAs.size());
		ErrorService.errorIfFalse(index2 >= 0 && index2 < m_PMAs.size());

		PublicModelAttribute pma1 = m_PMAs.get(index1);
		PublicModelAttribute pma2 = m_PMAs.get(index2);
		PMARef ref1 = getPMARef(pma1);
		PMARef ref2 = getPMARef(pma2);

		if (ref1 != null)
		{
			m_Group.removePMA(ref1);
		}
		if (ref2 != null)
		{
			m_Group.removePMA(ref2);
		}

		m_PMAs.set(index1, pma2);
		m_PMAs.set(index2, pma1);

		if (ref1 != null)
		{
			insertRefIntoGroup(m_Group, ref1);
		}
		if (ref2 != null)
		{
			insertRefIntoGroup(m_Group, ref2);
		}
	}

	private void init()
	{
		m_PMAs.clear();
		m_Refs.clear();

		// A mutable copy from which referenced attributes are removed, leaving only the
		// unreferenced ones.
		LinkedList<PublicModelAttribute> pmaList = new LinkedList<PublicModelAttribute>(
			Arrays.asList(m_BuilderModel.getUMSUnderConstruction().getPMA()));

		m_BuilderModel.getUMSUnderConstruction().removeDanglingPMARefs();

		// Refs whose attribute cannot be found are skipped, so they get no row and no map entry.
		PMARef[] refs = m_Group.getPMA();
		for (int ii = 0; ii != refs.length; ii++)
		{
			PublicModelAttribute pma =
				m_BuilderModel.getUMSUnderConstruction().getPMA(refs[ii].getId());

			if (pma != null)
			{
				m_PMAs.add(pma);
				m_Refs.put(refs[ii].getId(), refs[ii]);
				pmaList.remove(pma);
			}
		}

		// Unreferenced attributes follow in specification order.
		m_PMAs.addAll(pmaList);
	}

	PublicModelAttribute getPMA( int row )
	{
		return m_PMAs.get(row);
	}

	PMARef getPMARef( PublicModelAttribute pma )
	{
		return m_Refs.get(pma.getID());
	}

	SymbolCategory getSymbolType( PublicModelAttribute pma )
	{
		return m_BuilderModel.getSymbolType(pma);
	}

	/**
	 * The new ref gets default section and requirement and the first tab, if any, and is placed in
	 * the group according to its row.
	 */
	private void addPMARef( PublicModelAttribute pma )
	{
		PMARef ref = createReference(pma);
		insertRefIntoGroup(m_Group, ref);
		m_Refs.put(pma.getID(), ref);
	}

	/**
	 * Removes the ref from both the map and the group, keeping the two consistent.
	 */
	private void removePMARef( PMARef ref )
	{
		m_Refs.remove(ref.getId());
		m_Group.removePMA(ref);
	}

	private void updateTabs()
	{
		// With tabs {A, B}, a ref on tab C or on no tab moves to A, and a ref on B stays. With no
		// tabs left, any tab name is cleared.
		boolean change = false;
		Tab[] tabs = m_BuilderModel.getUMSUnderConstruction().getTab();
		Set<String> tabNames = new HashSet<String>();
		for (int ii = 0; ii != tabs.length; ii++)
		{
			tabNames.add(tabs[ii].getName());
		}

		for (Iterator<PMARef> ii = m_Refs.values().iterator(); ii.hasNext();)
		{
			PMARef ref = ii.next();
			String name = ref.getTab();

			if (name != null && tabNames.isEmpty())
			{
				// sitting on a non-existent tab, must be no tabs any more
				ref.setTab(null);
				change = true;
			}
			else if ((name == null && !tabNames.isEmpty()) ||
				name != null && !tabNames.contains(name))
			{
				// no tab or sitting on a non-existent tab, assign to the first tab
				ref.setTab(tabs[0].getName());
				change = true;
			}
		}

		// The table is refreshed only when at least one ref changed.
		if (change)
		{
			fireTableDataChanged();
		}
	}

	/**
	 * Walks rows and group refs together, advancing through the rows until it reaches either the
	 * new ref's attribute or the current group ref's. For rows P1,P2,P3 and group [P1,P3], adding
	 * P2 passes P1 at index 0 and then reaches P2 before P3, so P2 is inserted at index 1. If no
	 * earlier spot is found, the ref is appended. The ref's attribute must have a row.
	 */
	private void insertRefIntoGroup( PMAGroup group, PMARef ref )
	{
		// Requires the group's refs to appear in row order; otherwise the walk below would place
		// the ref wrongly.
		ErrorService.errorIfFalse(checkOrdering(group));

		Iterator<PublicModelAttribute> ii = m_PMAs.iterator();
		ErrorService.errorIfFalse(ii.hasNext());
		PublicModelAttribute pma = ii.next();

		for (int index = 0; index != group.getPMACount(); index++)
		{
			PMARef compare = group.getPMA(index);

			while (!pma.getID().equals(ref.getId()) && !pma.getID().equals(compare.getId()))
			{
				ErrorService.errorIfFalse(ii.hasNext());
				pma = ii.next();
			}

			if (pma.getID().equals(ref.getId()))
			{
				group.addPMA(index, ref);
				return;
			}
		}

		group.addPMA(ref);
	}

	private PMARef createReference( PublicModelAttribute pma )
	{
		// A ref gets the first tab when tabs exist, and no tab otherwise.
		PMARefBuilder builder = new PMARefBuilder(pma.getID())
			.section(getDefaultSection(pma))
			.required(getDefaultRequired(pma));

		if (m_BuilderModel.getUMSUnderConstruction().getTab().length > 0)
		{
			builder.tab(m_BuilderModel.getUMSUnderConstruction().getTab()[0].getName());
		}
		return builder.build();
	}

	/**
	 * True when the group's refs appear among the rows in the same order, with gaps allowed. For
	 * rows P1,P2,P3 and group [P3,P1], finding P3 uses up every row, so the loop stops at index 1
	 * of 2 and returns false.
	 */
	private boolean checkOrdering( PMAGroup group )
	{
		PMARef[] refs = group.getPMA();
		Iterator<PublicModelAttribute> ii = m_PMAs.iterator();

		int index = 0;
		for (; index != refs.length && ii.hasNext(); index++)
		{
			PublicModelAttribute pma = ii.next();

			while (!pma.getID().equals(refs[index].getId()))
			{
				if (!ii.hasNext())
				{
					return false;
				}

				pma = ii.next();
			}
		}

		return index == refs.length;
	}

	/**
	 * Parameters go to SET, selectors to INITIALSELECTOR, initialisation procedures to their own
	 * section, and every other type to ASSIGN.
	 */
	private Section getDefaultSection( PublicModelAttribute pma )
	{
		switch (m_BuilderModel.getSymbolType(pma))
		{
		case PARAMETER:
			return Section.SET;
		case SELECTOR:
			return Section.INITIALSELECTOR;
		case INITIALISATION_PROCEDURE:
			return Section.INITIALISATION_PROCEDURE;
		default:
			return Section.ASSIGN;
		}
    }

	private Required getDefaultRequired( PublicModelAttribute pma )
	{
		// Parameters must be supplied; every other type defaults to optional-on.
		return m_BuilderModel.getSymbolType(pma) == SymbolCategory.PARAMETER
			? Required.OBLIGATORY
			: Required.OPTIONALON;
	}

}
