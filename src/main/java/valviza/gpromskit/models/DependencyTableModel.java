/*
 * Backs a read-only, two-column Swing table that lists an entity's cross-references to other
 * grains and the project where each grain was found. The constructor leaves the table empty, so
 * update() must be called to fill it. update() copies and sorts the entity's immediate
 * cross-references, resolves each one to a grain through findGrains, stores the owning project
 * names in a parallel array, and fires a structure change. getValueAt reads both arrays by row and
 * shows a single placeholder row when there are no references.
 */
package valviza.gpromskit.models;

import com.google.common.collect.Lists;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.table.AbstractTableModel;

import valviza.commonkit.models.Grain;
import valviza.commonkit.models.GrainReference;
import valviza.commonkit.models.GrainUtilities;
import valviza.commonkit.models.Project;

/**
 * A simple Table Model for lists of Dependencies.
 */

public class DependencyTableModel extends AbstractTableModel
{
  /**
   * Cast from the constructor argument, so passing a grain that is not a MajorEntity fails with
   * ClassCastException at construction.
   */
  private final MajorEntity m_Entity;
  private List<GrainReference> m_GrainRefs = Lists.newArrayList();
  /**
   * Parallel to m_GrainRefs: entry i holds the project name for reference i, or null when no grain
   * was found for it.
   */
  private String[] m_ProjectNames;
  private static String[] s_ColumnNames = {"Entity", "Project"};

  private static Class<? extends Grain>[] grainRefClasses = (Class<? extends Grain>[]) new Class<?>[]{
      VariableTypeEntity.class,
      StreamTypeEntity.class,
      ConnectionTypeEntity.class,
      ModelEntity.class,
      TaskEntity.class
  };

  /**
   * Orders references by the class order listed above, then by whatever rule createComparator
   * applies within a class.
   */
  private static Comparator<GrainReference> s_Comparator = GrainReference
      .createComparator(grainRefClasses);

  public DependencyTableModel(Grain g)
  {
    m_ProjectNames = new String[0];
    m_Entity = (MajorEntity) g;
  }

  public void update()
  {
    m_GrainRefs = Lists.newArrayList(this.m_Entity.getImmediateXReferences());
    // Sorting must come before findGrains, so that m_ProjectNames lines up row for row with the
    // sorted m_GrainRefs.
    Collections.sort(m_GrainRefs, s_Comparator);

    AbstractGpromsProject p = (AbstractGpromsProject)m_Entity.getProject();
    Grain[] grains = findGrains(p, m_GrainRefs, p.isSearchLib());
    int refsSize = m_GrainRefs.size();
    m_ProjectNames = new String[refsSize];
    for (int i = 0;i < refsSize; i++) {
      m_ProjectNames[i] = grains[i]==null ? null: grains[i].getProject().toString();
    }

    this.fireTableStructureChanged();
  }

  private Grain[] findGrains(AbstractGpromsProject p, List<GrainReference> refs, boolean searchList)
  {
    // Try to find the corresponding grains here. this depends on the search path
    Grain[] g = new Grain[refs.size()];
    // Without the library search, only the entity's own project is consulted.
    if (!searchList) {
      for (int i = 0; i < g.length; i++) {
        GrainReference ref = refs.get(i);
        g[i] = p.findGrain  (ref.getGrainClass(), ref.getName()); // Local search only
      }
    } else {
      // Projects are tried in search-tree order, and a slot that is already filled is skipped, so
      // the first project in the tree that has the grain wins; slots never found stay null.
      Project[] pst =  p.getProjectSearchTree();
      for (Project proj : pst) {
        for (int j = 0; j < g.length; j++) {
          if (g[j] == null) {
            GrainReference ref = refs.get(j);
            g[j] = proj.findGrain  (ref.getGrainClass(), ref.getName()); // Local search only
          }
        }
      }
    }
    return g;
  }

  @Override
  public Class<?> getColumnClass(int column)
  {
    return String.class;
  }

  @Override
  public int getColumnCount()
  {
    return s_ColumnNames.length;
  }

  @Override
  public String getColumnName(int column)
  {
    if (column >= 0 && column < s_ColumnNames.length) {
      return s_ColumnNames[column];
    }
    return null;
  }

  @Override
  public int getRowCount()
  {
    // Never below 1, so an empty list still yields one row for the placeholder: zero references
    // give 1 row, and three give 3.
    return Math.max(1, m_GrainRefs.size());
  }

  @Override
  public Object getValueAt(int row, int column)
  {
    // The single row of an empty list shows this text in every column, and it also guards the list
    // and array reads below from index errors.
    if (m_GrainRefs.isEmpty() && row==0) {
      return "*no dependencies*";
    }

    switch (column) {
      case 0: {
        return GrainUtilities.getType(m_GrainRefs.get(row).getGrainClass()) + " " + m_GrainRefs.get(row).getName();
      }
      case 1: {
        // Null means no searched project held the grain.
        return (m_ProjectNames[row] == null) ? "*undefined*" : m_ProjectNames[row];
      }
      default:
        return null;
    }
  }

  @Override
  public boolean isCellEditable(int row, int column)
  {
    return false;
  }

  @Override
  public void setValueAt(Object value, int row, int column
  )
  {
  }
}
