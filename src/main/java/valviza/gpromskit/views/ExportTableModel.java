/*
 * Supplies a Swing table of a process entity's dependencies. Row 0 describes the entity's own
 * gPROMS file. Each further row describes one dependency path, with four boolean columns saying
 * whether that path is required for simulate, optimise, estimate and experiment design. The path
 * list is cached from the entity and reloaded, with a structure-change event, when the
 * dependencies report a change or the project's ProjectSearchList property changes. Edits to the
 * boolean cells mark the entity modified and are written back to the dependencies object.
 */
package valviza.gpromskit.views;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

import javax.swing.table.AbstractTableModel;

import valviza.commonkit.models.FileEntity;
import valviza.commonkit.models.Grain;
import valviza.commonkit.models.GrainUtilities;
import valviza.gpromskit.models.ActivityType;
import valviza.gpromskit.models.ProcessDependencies;
import valviza.gpromskit.models.ProcessEntity;

class ExportTableModel extends AbstractTableModel
{
	private ProcessEntity                                          m_Entity;
	private ProcessDependencies                               m_Deps;
	/**
	 * Cached dependency paths; table row n (n >= 1) shows m_Paths.get(n-1), so this list and the
	 * row count must always be refreshed together.
	 */
	private List<String>                                                     m_Paths;
	
	/**
	 * The first three names are text columns and the last four are activity flags; getColumnClass
	 * relies on the split at index 3.
	 */
	private static final String [] COLUMN_NAMES = { 
		"Entity", "Project", "File", "Sim", "Opt", "Est", "Des" };
	
	static final int COLUMN_COUNT = COLUMN_NAMES.length;
	
	private static final String MISSING = "<missing>";

	public ExportTableModel(ProcessEntity entity) 
	{
		m_Entity = entity;
		m_Deps = entity.getDependencies();
		// Paths are loaded before the listeners are attached, so getRowCount has a list to size
		// from the first paint.
		refreshPaths();
		m_Deps.addListener(new ProcessDependencies.Listener() {
			public void dependenciesChanged() 
			{
				refresh();
			}
		});
		// Only the ProjectSearchList property triggers a reload; other project property changes
		// are ignored.
		m_Entity.getProject().addPropertyChangeListener(
			"ProjectSearchList", new PropertyChangeListener() {
				@Override
				public void propertyChange(PropertyChangeEvent evt) 
				{
					refresh();
				}
			});
	}
	
	private void refresh() 
	{
		refreshPaths();
		// A structure change rather than a data change is fired, so views rebuild every row and
		// column for the new path count.
		fireTableStructureChanged();
	}
	
	private final void refreshPaths() 
	{
		m_Paths = m_Entity.getDependencyPaths();
	}

	@Override
	public Class<?> getColumnClass(int column) 
	{
		// Columns 0 to 2 report String and 3 to 6 report Boolean, which makes a JTable draw the
		// activity flags as check boxes.
		return ((column < 3) ? String.class : Boolean.class);
	}

	@Override
	public int getColumnCount() 
	{
		
		return COLUMN_COUNT;
	}

	@Override
	public String getColumnName(int column) 
	{
		// An out-of-range index gets a placeholder name instead of throwing.
		return ((column < COLUMN_COUNT) ? COLUMN_NAMES[column] : "???");
	}

	@Override
	public int getRowCount() 
	{
		// One extra row for the entity itself, so even with no dependency paths the table has one
		// row.
		return (m_Paths.size() + 1);
	}

	@Override
	public Object getValueAt(int row, int column) 
	{
		if ( row == 0 )
		{	// Own entity
			switch (column) 
			{
			case 0: return ".gPROMS file";
			case 1: return m_Entity.getProject().getName();
			case 2: return m_Entity.getGpromsFile();
			// The own file is reported as required for every activity, and isCellEditable keeps
			// row 0 read-only.
			case 3: return Boolean.TRUE;
			case 4: return Boolean.TRUE;
			case 5: return Boolean.TRUE;
			case 6: return Boolean.TRUE;
			}
		}
		else
		{
			String entityPath = m_Paths.get(row-1);
			// When the path no longer resolves to a FileEntity, entity stays null: the text
			// columns then show <missing>, while the flag columns still read the stored setting
			// for the path.
			Grain grain = GrainUtilities.getGrainFromPath(entityPath);
			FileEntity entity = null;
			
			if ( grain instanceof FileEntity )
			{					
				entity = (FileEntity) grain;
			}
			
			switch (column) 
			{
			case 0: return (entity == null ? MISSING : entity.getType().toUpperCase() + " " + entity.getName());
			case 1: return (entity == null ? MISSING : entity.getProject().getName());
			case 2: 
				String fileName = MISSING;
				if ( entity != null )
				{
					fileName = entity.getExportTarget(null).toString();
					// A single leading backslash is dropped, e.g. a target printed as \sub\x is
					// shown as sub\x.
					if ( fileName.startsWith("\\") )
					{
						fileName = fileName.substring(1);
					}
				}				
				return fileName; 
			case 3: return m_Deps.isRequired(entityPath, ActivityType.SIMULATE);
			case 4: return m_Deps.isRequired(entityPath, ActivityType.OPTIMISE);
			case 5: return m_Deps.isRequired(entityPath, ActivityType.ESTIMATE);
			case 6: return m_Deps.isRequired(entityPath, ActivityType.EXPERIMENT_DESIGN);
			}
		}
		
		// Any column outside 0 to 6 yields null.
		return null;
	}

	public boolean isCellEditable(int row, int column) 
	{
		// Only the flag columns of dependency rows are editable, and only while the entity is
		// writable.
		if (row == 0 || !m_Entity.isWritable() ) return false;
		return column >= 3;
	}
	
	@Override
	public void setValueAt(Object value, int row, int column) 
	{
		m_Entity.setModified();
		
		// Value must be a non-null Boolean. Row must be at least 1, because row-1 indexes m_Paths;
		// the isCellEditable check stops a JTable from editing row 0.
		boolean val = (Boolean)value;
		
		switch (column) 
		{
		case 3: m_Deps.setRequired(m_Paths.get(row-1), ActivityType.SIMULATE, val); break;
		case 4: m_Deps.setRequired(m_Paths.get(row-1), ActivityType.OPTIMISE, val); break;
		case 5: m_Deps.setRequired(m_Paths.get(row-1), ActivityType.ESTIMATE, val); break; 
		case 6: m_Deps.setRequired(m_Paths.get(row-1), ActivityType.EXPERIMENT_DESIGN, val); break; 
		}
	}
}
