/*
 * Shows a connection type's parameters, distribution domains and variables as three stacked,
 * sortable Swing tables, and writes every cell edit, added row and deletion straight back to the
 * ConnectionTypeEntity. Each table has an inner AbstractTableModel that reads the entity on every
 * call. That model is wrapped in a PseStdTableModel, which also receives it as its ModelUpdater
 * for new rows. Failed entity calls are reported through displayError rather than thrown, except
 * for ObjectNotFoundException. The constructor must set m_Model before building the tables. Each
 * delete action must be created after its table and model fields are assigned, because the
 * action's constructor reads them.
 */
package valviza.gpromskit.views.connectiontype;

import com.valviza.swing.table.PSESortableTable;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

import valviza.commonkit.models.GrainUtilities;
import valviza.commonkit.models.InvalidNameException;
import valviza.gPROMS.IModelParameterPackage.ModelParameterKind;
import valviza.gPROMS.InvalidKindException;
import valviza.gPROMS.InvalidObjectNameException;
import valviza.gPROMS.ObjectAlreadyExistException;
import valviza.gPROMS.ObjectNotFoundException;
import valviza.gPROMS_implementation.CORBAServerException;
import valviza.gpparser.ParseFailedException;
import valviza.gpromskit.models.ConnectionTypeEntity;
import valviza.gpromskit.models.GpromsProject;
import valviza.gpromskit.models.VariableTypes;
import valviza.gpromskit.util.EnumerationValue;
import valviza.gpromskit.util.ObjectServerUtils;
import valviza.gpromskit.views.DimensionEditorDialog;
import valviza.gpromskit.views.DynamicVarTypesCombo;
import valviza.util.gui.ComboBoxTableCellRenderer;
import valviza.util.gui.DialogUtilities;
import valviza.util.gui.PSEOptionPane;
import valviza.util.gui.PSESwingUtilities;
import valviza.util.gui.PseStdTableModel;
import valviza.util.gui.TableSorter;

/**
 * Panel that holds connection type paramters, distribution domains and
 * connection type variables.
 */
public class ParametersTab extends JPanel 
{
  /**
   * Column titles shared by the heading arrays. The create methods test heading entries against
   * DIMENSION_COLUMN_TITLE with ==, which holds because the arrays hold these same constants.
   */
  public static final String NAME_COLUMN_TITLE = "Name";
  public static final String TYPE_COLUMN_TITLE = "Type";
  public static final String DIMENSION_COLUMN_TITLE = "Dimensions";  
  public static final String DOMAIN_COLUMN_NAME = "Domain name";
  public static final String LOWER_BOUND_COLUMN_NAME = "Lower bound";
  public static final String UPPER_BOUND_COLUMN_NAME = "Upper bound";
    /**
     * Order must match the case numbers in ParametersModel: 0 name, 1 type, 2 dimensions, 3
     * foreign object class, 4 default value.
     */
    public static final String[] PARAMETER_HEADINGS = new String[]                                                  
  {
    NAME_COLUMN_TITLE, TYPE_COLUMN_TITLE, DIMENSION_COLUMN_TITLE, 
    "Foreign Object class", "Default"
  };
  /**
   * Order must match VariablesModel's cases; index 1 is the type column and index 2 gets the
   * dimension editor.
   */
  public static final String[] VARIABLE_HEADINGS = new String[]
  {
    NAME_COLUMN_TITLE, TYPE_COLUMN_TITLE, DIMENSION_COLUMN_TITLE    
  };
  /**
   * Order must match DomainsModel's cases: 0 name, 1 lower bound, 2 upper bound, 3 dimensions,
   * which gets the dimension editor.
   */
  public static final String[] DISTRIBUTION_DOMAIN_HEADINGS = new String[]
  {
    DOMAIN_COLUMN_NAME, LOWER_BOUND_COLUMN_NAME, 
    UPPER_BOUND_COLUMN_NAME, DIMENSION_COLUMN_TITLE
  };
  /**
   * Display names of the built-in parameter kinds, filled once by the static block below.
   * getUsableParameterTypeNames uses them to head the type combo list and to decide whether a
   * row's current type is built-in.
   */
  private static final String[] BUILTIN_PARAMETER_TYPE_NAMES;
  static
  {
    // The order of this array is the order in which the five built-in kinds appear at the top of
    // the parameter type combo.
    ModelParameterKind[] builtinParameterKinds = new ModelParameterKind[]
      {ModelParameterKind.MPK_INTEGER, ModelParameterKind.MPK_REAL, 
        ModelParameterKind.MPK_LOGICAL, ModelParameterKind.MPK_ORDERED_SET,
        ModelParameterKind.MPK_FOREIGN_OBJECT};    
    // Each kind is converted through EnumerationValue and toString, so the combo lists the same
    // text EnumerationValue produces for that kind.
    BUILTIN_PARAMETER_TYPE_NAMES = new String[builtinParameterKinds.length];
    for(int i = 0; i < builtinParameterKinds.length; ++i)
    {
      BUILTIN_PARAMETER_TYPE_NAMES[i] = 
        EnumerationValue.create(builtinParameterKinds[i]).toString();
    }
  }
  
  /**
   * Shown in any dimensions cell whose distributions string is empty; DimensionEditor turns it
   * back into "" before editing, so the entity never receives this text for a scalar.
   */
  private static final String SCALAR_DIMENSION_STRING = "<scalar>";
  
  /**
   * Model column indexes. The renderers and editors compare them after convertColumnIndexToModel,
   * so a user-reordered column still matches.
   */
  private static final int PARAMETER_TYPE_COLUMN_INDEX = 1;
  private static final int VARIABLE_TYPE_COLUMN_INDEX = 1;
  
  private static final String CONNECTION_PARAMETERS_LABEL = "Connection parameters";
  private static final String DISTRIBUTION_DOMAINS_LABEL = "Distribution domains";
  private static final String CONNECTION_VARIABLES_LABEL = "Connection variables";
    
  /**
   * The single entity all three table models, the type editors and the dimension dialog read from
   * and write to.
   */
  private ConnectionTypeEntity m_Model = null;
  
  private PSESortableTable m_ParametersTable = null;
  private PseStdTableModel m_ParametersModel = null;
  private DeleteParameterAction m_DeleteParameterAction = null;
  
  private PSESortableTable m_DomainsTable = null;
  private PseStdTableModel m_DomainsModel = null;
  private DeleteDomainAction m_DeleteDomainAction = null;
  
  private PSESortableTable m_VariablesTable = null;
  private PseStdTableModel m_VariablesModel = null;
  private DeleteVariableAction m_DeleteVariableAction = null;
  
  /**
   * Row height is taken from the preferred height of a throwaway two-item JComboBox, measured once
   * at class load. This lets the combo-style renderers in the type columns fit. The constructor
   * also sizes the scroll panes from it.
   */
  private static final int TABLE_ROW_HEIGHT = (int) (new JComboBox(new Object [] {"Hello", "World"}).getPreferredSize().getHeight());
  
  /**
   * An implementation of the TableModel interface that allows the parameters 
   * table to be connected to the properties table.  This class also implements
   * the ModelUpdater interface in order to capture changes that occur when
   * table cells are edited.
   */
  private class ParametersModel extends AbstractTableModel implements PseStdTableModel.ModelUpdater
  {
    /**
     * Reads the count from the entity on each call, so the table reflects the entity as soon as a
     * table event is fired.
     */
    public int getRowCount()
    {
      return ParametersTab.this.m_Model.getNumberOfParams();
    }
    
    public int getColumnCount()
    {
      return PARAMETER_HEADINGS.length;
    }
    
    public boolean isCellEditable(int rowIndex, int columnIndex)
    {
      // Nothing is editable while the entity is read-only. When it is writable, column 3 is
      // editable only for MPK_FOREIGN_OBJECT rows, matching getValueAt, which shows "<Not
      // applicable>" for the other rows.
      if(ParametersTab.this.m_Model.isWritable())
      {
        if(columnIndex == 3)
        {
          return ParametersTab.this.m_Model.getParameterType(rowIndex) == ModelParameterKind.MPK_FOREIGN_OBJECT;
        }
        else
        {
          return true;
        }
      }
      else
      {
        return false;
      }
    }    
     
    public String getColumnName(int column)
    {
      // An out-of-range column throws rather than returning an empty title.
      if(column >= 0 && column < PARAMETER_HEADINGS.length)
      {
        return PARAMETER_HEADINGS[column];
      }
      throw(new java.lang.IllegalArgumentException("Invalid column"));
    }            
    
    public Object getValueAt(int row, int column)
    {      
      // Rows at or beyond getRowCount() are rejected with IllegalArgumentException before any
      // entity lookup.
      if(row > (getRowCount() - 1))
      {
        throw(new java.lang.IllegalArgumentException("Invalid row"));
      }
      
      switch(column)
      {
        case 0:
          return ParametersTab.this.m_Model.getParameterIdentifier(row);
        case 1:
          return ParametersTab.this.m_Model.getParameterTypeRepresentation(row);
        case 2:
          {
            // A parameter with no distributions has an empty string here and shows "<scalar>"; any
            // other string is shown as is.
            String tmpDist = 
            ParametersTab.this.m_Model.getParameterDistributions(row);
            return tmpDist.isEmpty() ? SCALAR_DIMENSION_STRING : tmpDist;
          }
        case 3:
          if(ParametersTab.this.m_Model.getParameterType(row) == ModelParameterKind.MPK_FOREIGN_OBJECT)
          {
            return ParametersTab.this.m_Model.getParameterClass(row);
          }
          // Non-foreign-object rows show this text in place of a class; isCellEditable keeps those
          // cells from being edited.
          return "<Not applicable>";
        case 4:
          return ParametersTab.this.m_Model.getParameterDefaultValue(row); 
        default:
          throw(new java.lang.IllegalArgumentException("Invalid column"));
      }  
    }
    
    /**
     * Converts the text chosen or typed in the type combo into a ModelParameterKind through
     * ObjectServerUtils; the value must not be null.
     */
    private ModelParameterKind getMPK(Object val)
    {
      assert(val != null);
      String typeRep = val.toString();
      return ObjectServerUtils.getModelParameterKind(typeRep);            
    }
    
    public void setValueAt(Object aValue, int rowIndex, int columnIndex)
    {
      // Every column except the name calls editParameter with the full attribute set. It re-reads
      // the row's other attributes from the entity and swaps in only the edited one. For example,
      // typing "5" in Default passes the current identifier, kind, type name, distributions and
      // class, followed by "5".
      try
      {
        switch(columnIndex) 
        {
          case 0: 
            // The name column renames by the row's current identifier, read from the entity just
            // before the call.
            ParametersTab.this.m_Model.renameConnectionParameter(ParametersTab.this.
              m_Model.getParameterIdentifier(rowIndex), (String) aValue);
            break;
          case 1: 
            // The new type text is used twice: getMPK derives the kind from it, and it is also
            // passed as the type name.
            ParametersTab.this.m_Model.editParameter(ParametersTab.this.
              m_Model.getParameterIdentifier(rowIndex), getMPK(aValue), 
              (String)aValue, ParametersTab.this.m_Model.getParameterDistributions(rowIndex), 
              ParametersTab.this.m_Model.getParameterClass(rowIndex), 
              ParametersTab.this.m_Model.getParameterDefaultValue(rowIndex));
            break;
          case 2: 
            // The value comes from DimensionEditor.getCellEditorValue, so a scalar arrives here as
            // "" rather than "<scalar>".
            ParametersTab.this.m_Model.editParameter(ParametersTab.this.
              m_Model.getParameterIdentifier(rowIndex), 
              ParametersTab.this.m_Model.getParameterType(rowIndex),
              ParametersTab.this.m_Model.getParameterTypeName(rowIndex),
              (String)aValue, ParametersTab.this.m_Model.getParameterClass(rowIndex), 
              ParametersTab.this.m_Model.getParameterDefaultValue(rowIndex));
            break;
          case 3: 
            ParametersTab.this.m_Model.editParameter(ParametersTab.this.
              m_Model.getParameterIdentifier(rowIndex), 
              ParametersTab.this.m_Model.getParameterType(rowIndex),
              ParametersTab.this.m_Model.getParameterTypeName(rowIndex),
              ParametersTab.this.m_Model.getParameterDistributions(rowIndex), 
              (String)aValue, ParametersTab.this.m_Model.getParameterDefaultValue(rowIndex));
            break;
          case 4: 
            ParametersTab.this.m_Model.editParameter(ParametersTab.this.
              m_Model.getParameterIdentifier(rowIndex), 
              ParametersTab.this.m_Model.getParameterType(rowIndex),
              ParametersTab.this.m_Model.getParameterTypeName(rowIndex),
              ParametersTab.this.m_Model.getParameterDistributions(rowIndex), 
              ParametersTab.this.m_Model.getParameterClass(rowIndex), 
              (String)aValue);
            break;
        }
      }
      catch(CORBAServerException ex)
      {
        ParametersTab.this.displayError("An unknown error creating the supplied expression was encountered");
      }
      catch(ParseFailedException ex)      
      {
        ParametersTab.this.displayError("The supplied expression is invalid");
      }
      catch(InvalidObjectNameException ex)
      {
        ParametersTab.this.displayError("The new parameter name is invalid");
      }
      catch(ObjectNotFoundException ex)
      {
        // A missing parameter is not shown to the user; it propagates as IllegalArgumentException,
        // and the table event below is then not fired.
        throw(new IllegalArgumentException("Parameter not found"));
      }
      catch(ObjectAlreadyExistException ex)
      {
        ParametersTab.this.displayError("The parameter already exists in this connection type");        
      }
      catch(InvalidKindException ex)
      {
        ParametersTab.this.displayError("The parameter type is invalid");                
      }
      
      // Fires after success and after every reported failure, so the view re-reads all rows; after
      // a rejected edit the entity's old value shows again.
      fireTableDataChanged();
    }
    
    //  From the ModelUpdater interface to permit adding a row.
    public boolean addNewRow(TableModel baseModel, Object value) 
    {
      try
      {
        // The entity creates the parameter from the typed name alone and returns its row index,
        // which is used for the insert event. The method returns true only on this path; each
        // failure shows a dialog and returns false.
        int position = 
          ParametersTab.this.m_Model.addNewParameter((String)value);
        fireTableRowsInserted(position, position);
        return true;
      }
      catch(InvalidObjectNameException ex)
      {
        ParametersTab.this.displayError("The parameter name is invalid");
      }
      catch(ObjectAlreadyExistException ex)
      {
        ParametersTab.this.displayError("The parameter already exisits in this connection type");        
      }
      catch(ParseFailedException ex)
      {
        ParametersTab.this.displayError("Failed to parse the parameter attribute");
      }
      catch(CORBAServerException ex)
      {
        ParametersTab.this.displayError("Failed to create parameter in the server");
      }

      return false;
    }    
  }
  
  /**
   * An table model that provides a model for storing the distribution domains
   * of a connection type.
   */  
  private class DomainsModel extends AbstractTableModel 
    implements PseStdTableModel.ModelUpdater                                                                             
  {
    private static final String DUPLICATE_DOMAIN_NAME_ERROR = "The distribution domain name already exisits in this connection type";
    private static final String INVALID_OBJECT_NAME_ERROR = "Invalid object name";   
    private static final String DOMAIN_NAME_INVALID_ERROR = "The new distribution domain name is invalid";
    private static final String EXPRESSION_INVALID_ERROR = "The supplied expression is invalid";    
    private static final String EXPRESSION_CREATION_ERROR = "An unknown error creating the supplied expression was encountered";
    private static final String INVALID_ROW_EXCEPTION_STRING = "Invalid row";
    private static final String INVALID_COLUMN_EXCEPTION_STRING = "Invalid column";
    
    public int getRowCount()
    {
      // Read from the entity on every call, like the other models.
      return ParametersTab.this.m_Model.getNumberOfDistributionDoms();      
    }
    
    public int getColumnCount()
    {
      return DISTRIBUTION_DOMAIN_HEADINGS.length;
    }
    
    public boolean isCellEditable(int rowIndex, int columnIndex)
    {
      // All four columns, including the bounds and dimensions, are editable exactly when the
      // entity is writable.
      return ParametersTab.this.m_Model.isWritable();
    }
    
    public String getColumnName(int column) 
    {
      if(column >= 0 && column < DISTRIBUTION_DOMAIN_HEADINGS.length) 
      {
        return DISTRIBUTION_DOMAIN_HEADINGS[column];
      }

      throw(new java.lang.IllegalArgumentException("Invalid column"));            
    }
    
    public Object getValueAt(int row, int column) 
    {      
      // Rows at or beyond getRowCount() are rejected before the entity is read.
      if(row > (getRowCount() - 1)) 
      {
        throw(new java.lang.IllegalArgumentException(INVALID_ROW_EXCEPTION_STRING));
      }
      
      switch(column) 
      {
        case 0:
          return ParametersTab.this.m_Model.getDistributionDomainIdentifier(row);
        case 1: 
          return ParametersTab.this.m_Model.getDistributionDomainLowerBound(row);
        case 2: 
          return ParametersTab.this.m_Model.getDistributionDomainUpperBound(row);
        case 3: 
          {
            // Empty distributions show as "<scalar>", the same as in the other two tables.
            String tmpDist = 
              ParametersTab.this.m_Model.getDistributionDomainDistributions(row);
            return tmpDist.isEmpty() ? SCALAR_DIMENSION_STRING : tmpDist;
          }
        default:
          throw(new java.lang.IllegalArgumentException(INVALID_COLUMN_EXCEPTION_STRING));
      }
    }
    
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) 
    {
      try
      {
        // Renaming goes by the domain's identifier, while the bounds and distributions are set by
        // row index directly on the entity.
        switch(columnIndex) 
        {
          case 0: 
            ParametersTab.this.m_Model.
              renameConnectionDistributionDomain(ParametersTab.this.
              m_Model.getDistributionDomainIdentifier(rowIndex), 
              (String)aValue);
            break;
          case 1: 
            ParametersTab.this.m_Model.setDistributionDomainLowerBound(rowIndex,
              (String)aValue);
            break;
          case 2: 
            ParametersTab.this.m_Model.setDistributionDomainUpperBound(rowIndex,
              (String)aValue);
            break;
          case 3: 
            ParametersTab.this.m_Model.setDistributionDomainDistributions(rowIndex,
              (String)aValue);
            break;
        }
      }
      catch(CORBAServerException exp) 
      {
        ParametersTab.this.displayError(EXPRESSION_CREATION_ERROR);
      }
      catch(ParseFailedException exp) 
      {
        ParametersTab.this.displayError(EXPRESSION_INVALID_ERROR);
      }
      catch(InvalidObjectNameException exp) 
      {
        ParametersTab.this.displayError(DOMAIN_NAME_INVALID_ERROR);
      }
      catch(ObjectNotFoundException exp) 
      {
        // A missing domain propagates as IllegalArgumentException instead of a dialog, and the
        // table is not refreshed.
        throw(new java.lang.IllegalArgumentException(INVALID_OBJECT_NAME_ERROR));
      }
      catch(ObjectAlreadyExistException exp) 
      {
        ParametersTab.this.displayError(DUPLICATE_DOMAIN_NAME_ERROR);
      }
      
      // Refreshes all rows after success or a reported failure, so a rejected value is replaced by
      // the entity's current one.
      fireTableDataChanged();
    }
    
    public boolean addNewRow(TableModel baseModel, Object value) 
    {
      int position = 0;
      
      try
      {
        // A new domain is created with lower bound "0", upper bound "0" and empty distributions.
        // It therefore first shows as 0, 0, <scalar>, and the user edits the real values
        // afterwards.
        position = 
          ParametersTab.this.m_Model.addNewDistributionDomain((String)value, "0", "0", "");
        fireTableRowsInserted(position, position);
        return true;
      }
      catch(InvalidObjectNameException exp) 
      {
        ParametersTab.this.displayError(DOMAIN_NAME_INVALID_ERROR);
      }
      catch(ObjectAlreadyExistException exp) 
      {
        ParametersTab.this.displayError(DUPLICATE_DOMAIN_NAME_ERROR);
      }
      catch(ParseFailedException exp) 
      {
        ParametersTab.this.displayError(EXPRESSION_INVALID_ERROR);        
      }
      catch(CORBAServerException exp) 
      {
        ParametersTab.this.displayError(EXPRESSION_CREATION_ERROR);
      }
      
      return false;
    }
  }
    
  /**
   * An table model that provides a model for storing variables of a connection
   * type.
   */  
  private class VariablesModel extends AbstractTableModel
    implements PseStdTableModel.ModelUpdater
  {
    private static final String INVALID_OBJECT_NAME = "Invalid object name";   
    private static final String INVALID_DIMENSION_ERROR = "The supplied dimension is invalid";    
    private static final String UNKNOWN_ERROR_CREATING_DIMENSION = "An unknown error creating the supplied dimensions was encountered";
    private static final String DUPLICATE_VARIABLE_NAME_ERROR = "The variable name already exisits in this connection type";    
    private static final String INVALID_VARIABLE_NAME_ERROR = "The new variable name is invalid";
    private static final String INVALID_TYPE_NAME = "The new variable type is an invalid name";
    private static final String INVALID_ROW_ERROR = "Invalid row";
    private static final String INVALID_COLUMN_ERROR = "Invalid column";
    
    public int getRowCount()
    {
      // Read from the entity on every call.
      return ParametersTab.this.m_Model.getNumberOfVariables();
    }
    
    public int getColumnCount()
    {
      return VARIABLE_HEADINGS.length;
    }
    
    public boolean isCellEditable(int rowIndex, int columnIndex)
    {
      // Every column of every row is editable exactly when the entity is writable.
      if(ParametersTab.this.m_Model.isWritable())
      {
        return true;
      }
      else
      {
        return false;
      }
    }
    
    public String getColumnName(int column) 
    {
      if(column >= 0 && column < VARIABLE_HEADINGS.length) 
      {
        return VARIABLE_HEADINGS[column];
      }

      throw(new java.lang.IllegalArgumentException("Invalid column"));            
    }
    
    public Object getValueAt(int row, int column) 
    {      
      // Rows at or beyond getRowCount() are rejected before the entity is read.
      if(row > (getRowCount() - 1)) 
      {
        throw(new java.lang.IllegalArgumentException(INVALID_ROW_ERROR));
      }
      
      switch(column) 
      {
        case 0:
          return ParametersTab.this.m_Model.getVariableIdentifier(row);
        case 1: 
          // The type column returns the entity's type object for the row, not a string.
          return ParametersTab.this.m_Model.getVariableTypeEntity(row);
        case 2:
          {
            String tmpDist =
              ParametersTab.this.m_Model.getVariableDistributions(row);
            return tmpDist.isEmpty() ? SCALAR_DIMENSION_STRING : tmpDist;
          }
        default:
          throw(new java.lang.IllegalArgumentException(INVALID_COLUMN_ERROR));
      }
    }
    
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) 
    {
      try
      {
        // The identifier is read once, before the switch, and used as the key for whichever column
        // is edited.
        String variableId = 
          ParametersTab.this.m_Model.getVariableIdentifier(rowIndex);
        
        switch(columnIndex) 
        {
          case 0: 
            ParametersTab.this.m_Model.
              renameConnectionVariable(variableId, (String) aValue);
            break;
          case 1: 
            ParametersTab.this.m_Model.
              changeVarType(variableId, (String) aValue);
            break;
          case 2: 
            {
              ParametersTab.this.m_Model.
                changeVarDimensions(variableId, (String)aValue);
            }
            break;
        }
      }
      catch(CORBAServerException exp)
      {
        // After a server or parse failure the same cell is set again with "" so it is cleared. The
        // "".equals guard stops the retry from recursing if the empty value also fails. For
        // example, a dimension that fails to parse shows one dialog and is then set to "". If that
        // also fails, a second dialog appears and nothing more is tried.
        ParametersTab.this.displayError(UNKNOWN_ERROR_CREATING_DIMENSION);
        if(!"".equals(aValue))
        {
          setValueAt("", rowIndex, columnIndex);
        }
      }
      catch(ParseFailedException exp)
      {
        ParametersTab.this.displayError(INVALID_DIMENSION_ERROR);
        if(!"".equals(aValue))
        {
          setValueAt("", rowIndex, columnIndex);
        }
      }
      catch(InvalidObjectNameException exp)
      {
        ParametersTab.this.displayError(INVALID_VARIABLE_NAME_ERROR);
      }
      catch(InvalidNameException exp)
      {
        ParametersTab.this.displayError(INVALID_TYPE_NAME);
      }
      catch(ObjectNotFoundException exp)
      {
        // A missing variable propagates as IllegalArgumentException and skips the row update
        // event.
        throw(new java.lang.IllegalArgumentException(INVALID_OBJECT_NAME));
      }
      catch(ObjectAlreadyExistException exp)
      {
        ParametersTab.this.displayError(DUPLICATE_VARIABLE_NAME_ERROR);
      }
      
      // Fires an update for the edited row and the one after it. A cleared-after-failure edit
      // fires this twice: once in the recursive call and once here.
      fireTableRowsUpdated(rowIndex, rowIndex+1);
    }
    
    public boolean addNewRow(TableModel baseModel, Object value) 
    {
      try
      {
        // The entity creates the variable with type name "no_type" and returns its row index. The
        // user then picks the real type through the type column's combo editor.
        int rowpos = 
          ParametersTab.this.m_Model.addNewVariable((String)value, "no_type");
        fireTableRowsInserted(rowpos, rowpos);
        return true;
      }
      catch(InvalidObjectNameException exp)
      {
        ParametersTab.this.displayError(INVALID_VARIABLE_NAME_ERROR);
      }
      catch(ObjectAlreadyExistException exp)
      {
        ParametersTab.this.displayError(DUPLICATE_VARIABLE_NAME_ERROR);
      }
      
      return false;
    }
  }
      
  /**
   * An implementation of an abstract delete parameters tab action.  This
   * action will perform a delete on the view and model controlled by the
   * containing ParametersTab class.
   */
  private class DeleteParameterAction extends AbstractParametersTabDeleteAction
  { 
    public DeleteParameterAction()
    {
      // The base action receives the table and the wrapped model. Both fields must already be set,
      // which is why createParametersTable builds this action last.
      super("DeleteParamAction", ParametersTab.this.m_ParametersTable, ParametersTab.this.m_ParametersModel);
    }
    
    public void deleteByIndex(List<Integer> list)
    {
      // Removes the parameters at the indexes the base action collects.
      ParametersTab.this.m_Model.removeParametersByIndex(list);
    }
  }
  
  /**
   * An implementation of an abstract delete parameters tab action.  This
   * action will perform a delete on the view and model controlled by the
   * containing ParametersTab class.
   */  
  private class DeleteDomainAction extends AbstractParametersTabDeleteAction
  {    
    public DeleteDomainAction()
    {
      // Reads m_DomainsTable and m_DomainsModel, so it must be constructed after
      // createDomainsTable has assigned them.
      super("DeleteParamAction", ParametersTab.this.m_DomainsTable, ParametersTab.this.m_DomainsModel);
    }
    
    public void deleteByIndex(List<Integer> list)
    {
      // Removes the distribution domains at the indexes the base action collects.
      ParametersTab.this.m_Model.removeDistributionDomainsByIndex(list);
    }
  }
  
  /**
   * An implementation of an abstract delete parameters tab action.  This
   * action will perform a delete on the view and model controlled by the
   * containing ParametersTab class.
   */  
  private class DeleteVariableAction extends AbstractParametersTabDeleteAction
  {    
    public DeleteVariableAction()
    {
      // Reads m_VariablesTable and m_VariablesModel, so it must be constructed after
      // createVariablesTable has assigned them.
      super("DeleteVarAction", ParametersTab.this.m_VariablesTable, ParametersTab.this.m_VariablesModel);
    }
    
    public void deleteByIndex(List<Integer> list)
    {
      // Removes the variables at the indexes the base action collects.
      ParametersTab.this.m_Model.removeVariablesByIndex(list);
    }
  }
  
    /**
   * A custom editor in the dimensions column - it uses DimensionEditorDialog.
   */
  private class DimensionEditor extends DefaultCellEditor
  {
    private static final String DIMENSION_EDITOR_TITLE = "Dimension editor";
    
    /**
     * The value handed to the table when editing stops. getTableCellEditorComponent sets it from
     * the cell, and the OK listener replaces it with the dialog's result.
     */
    private String m_Dimensions = "";
    private DimensionEditorDialog m_Dialog = null;
      
    public DimensionEditor(JButton button, final JTable table)
    {
      // DefaultCellEditor needs a component at construction, so a throwaway JCheckBox is passed in
      // and then replaced by the button. The table therefore shows the button while editing, and a
      // single click starts editing.
      super(new JCheckBox());
      
      editorComponent = button;
      final JButton editorCompFinal = button;
      
      setClickCountToStart(1);
      
      ActionListener okListener = new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          // OK copies the dialog's dimension string into m_Dimensions and onto the button, then
          // stops editing. The table then takes getCellEditorValue and hands it to the model's
          // setValueAt for the dimensions column.
          m_Dimensions = m_Dialog.getDimensionString();
          editorCompFinal.setText(m_Dimensions);          
          ParametersTab.DimensionEditor.this.fireEditingStopped();
          
          // Focus goes back to the table afterwards so keyboard navigation continues in the grid.
          PSESwingUtilities.invokeLaterIfNotOnEdt(new Runnable() 
          {
            public void run() 
            {
              table.requestFocusInWindow();
            }
          });
        }
      };

      ActionListener cancelListener = new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          // Cancel ends editing without a value reaching the model, so the cell keeps the entity's
          // value.
          fireEditingCanceled();
          
          PSESwingUtilities.invokeLaterIfNotOnEdt(new Runnable() 
          {
            public void run() 
            {
              table.requestFocusInWindow();
            }
          });
        }
      };
      
      // One dialog per editor, built with the owning window and the entity; the OK and cancel
      // listeners above are its only route back into the table edit.
      m_Dialog = new DimensionEditorDialog(DialogUtilities.
        getWindowForComponent(ParametersTab.this), 
        ParametersTab.this.m_Model, DIMENSION_EDITOR_TITLE, 
        okListener, cancelListener);
      
      button.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          // Clicking the button, by mouse or by F2, shows the dialog near its owner, seeded with
          // the button's current text, then disposes it once show returns.
          m_Dialog.setLocationRelativeTo(m_Dialog.getOwner());
          m_Dialog.show(editorCompFinal.getText());
          m_Dialog.dispose();
        }
      });
    }
    
    protected void fireEditingStopped()
    {
      super.fireEditingStopped();
    }
    
    public Object getCellEditorValue()
    {
      // If editing stops without OK, this is still the cell's starting value, with "<scalar>"
      // already mapped to "".
      return m_Dimensions;
    }

    public Component getTableCellEditorComponent(JTable table,
    Object value, boolean isSelected, int row, int column)
    {
      ((JButton)editorComponent).setText(value.toString());
      // Cell values must be Strings, which every dimensions column returns. For example,
      // "<scalar>" becomes "" here, so the dialog starts empty and the entity is given "" for a
      // scalar.
      m_Dimensions = (String)value;
      if(m_Dimensions.equals(SCALAR_DIMENSION_STRING))
      {
        m_Dimensions = "";
      }
      return editorComponent;
    }      
  }
  
  /**
   * Standard constructor that creates the three tables and lays them out
   * in a grid bag in a manner that looks like:
   *
   *  --------------------------------------------------------------------
   * | -- Parameters table --                                             |
   * |                                                                    |
   * |                                                                    |
   * |                                                                    |
   *  --------------------------------------------------------------------
   *  --------------------------------------------------------------------
   * | -- Domains table --                                                |
   * |                                                                    |
   *  --------------------------------------------------------------------   
   *  --------------------------------------------------------------------
   * | -- Variables table --                                              |
   * |                                                                    |
   * |                                                                    |
   * |                                                                    |
   *  --------------------------------------------------------------------
   */
  public ParametersTab(ConnectionTypeEntity ct)
  {
    super(new GridBagLayout());
    
    // Must be assigned before the create methods run, because the models, type editors and
    // dimension dialogs all read m_Model.
    m_Model = ct;
              
    // Each create method assigns its table and model fields and then its delete action;
    // setEditable relies on all six being non-null.
    JScrollPane parametersSP = createParametersTable();
    JScrollPane domainsSP = createDomainsTable();
    JScrollPane variablesSP = createVariablesTable();
    
    // Heights are the header plus a fixed number of rows: 3 for parameters, 2 for domains, 4 for
    // variables. For example, a 20-pixel header with 24-pixel rows gives 92, 68 and 116 pixels.
    // The width of 100 is a floor that fill BOTH stretches.
    int hdrHeight = 
      m_ParametersTable.getTableHeader().getPreferredSize().height;
    Dimension parametersSize = 
      new Dimension(100, hdrHeight + (3 * TABLE_ROW_HEIGHT));
    Dimension domainsSize = 
      new Dimension(100, hdrHeight + (2 * TABLE_ROW_HEIGHT));
    Dimension variablesSize = 
      new Dimension(100, hdrHeight + (4 * TABLE_ROW_HEIGHT));
    parametersSP.setMinimumSize(parametersSize);
    parametersSP.setPreferredSize(parametersSize);
    domainsSP.setMinimumSize(domainsSize);
    domainsSP.setPreferredSize(domainsSize);
    variablesSP.setMinimumSize(variablesSize);
    variablesSP.setPreferredSize(variablesSize);
        
    // The scroll bars are removed from focus traversal, so Tab moves between tables and cells
    // without stopping on them.
    parametersSP.getVerticalScrollBar().setFocusable(false);
    parametersSP.getHorizontalScrollBar().setFocusable(false);
    domainsSP.getHorizontalScrollBar().setFocusable(false);
    domainsSP.getVerticalScrollBar().setFocusable(false);
    variablesSP.getVerticalScrollBar().setFocusable(false);
    variablesSP.getHorizontalScrollBar().setFocusable(false);
    
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.fill = GridBagConstraints.NONE;
    gbc.weightx = 0.0;
    gbc.weighty = 0.0;
    
    // Weighted starting values are used to set the size of each individual
    // table.  This value dictates the size of the Parameters table
    
    PSESwingUtilities.addToGridBag(this, new JLabel(CONNECTION_PARAMETERS_LABEL), 
      gbc, 0, 0, 1, 1, GridBagConstraints.NORTHWEST,                                                         
      new Insets(10,10,5,10));      
    
    // Each table spans four grid columns and takes a weighty share of extra height: 0.3, 0.2 and
    // 0.5. For example, 100 spare pixels are split roughly 30, 20 and 50.
    PSESwingUtilities.addToGridBag(this, parametersSP, gbc, 0, 1, 4, 1, 
      GridBagConstraints.NORTHWEST, new Insets(0,10,10,10), 1.0, 0.3, 
      GridBagConstraints.BOTH);
    
    PSESwingUtilities.addToGridBag(this, new JLabel(DISTRIBUTION_DOMAINS_LABEL), 
      gbc, 0, 2, 1, 1, GridBagConstraints.NORTHWEST,                                                         
      new Insets(5,10,5,10));      
    
    // This value dictates the size of the Domains table
    PSESwingUtilities.addToGridBag(this, domainsSP, gbc, 0, 3, 4, 1, 
      GridBagConstraints.NORTHWEST, new Insets(0,10,10,10), 1.0, 0.2, 
      GridBagConstraints.BOTH);
    
    PSESwingUtilities.addToGridBag(this, new JLabel(CONNECTION_VARIABLES_LABEL), 
      gbc, 0, 4, 1, 1, GridBagConstraints.NORTHWEST,                                                         
      new Insets(5,10,5,10));      
    
    // This value dicates the size of the Variables table
    PSESwingUtilities.addToGridBag(this, variablesSP, gbc, 0, 5, 4, 1, 
      GridBagConstraints.NORTHWEST, new Insets(0,10,10,10), 1.0, 0.5, 
      GridBagConstraints.BOTH);    
  }
  
  /**
   * Called by the connection type editor when a change in the editable 
   * status of the underlying model is detected.
   */
  public void setEditable(boolean editable)
  {
    // Only deletion and row addition are toggled here; editing of existing cells is decided
    // separately by each model's isCellEditable reading m_Model.isWritable().
    m_DeleteParameterAction.setEnabled(editable);
    m_DeleteDomainAction.setEnabled(editable);
    m_DeleteVariableAction.setEnabled(editable);
    
    m_ParametersModel.setAllowAdditions(editable);
    m_DomainsModel.setAllowAdditions(editable);
    m_VariablesModel.setAllowAdditions(editable);
  }
  
  /**
   * Method used to display errors in the parameters tab (usually as a result of
   * CORBA exceptions etc.)
   */
  private void displayError(String msg) 
  {
    // Every model reports failures through this call, with "Error: " prefixed to the message,
    // under the title "ConnectionTypeEditor".
    PSEOptionPane.showMessageDialog(this, "Error: " + msg, 
      "ConnectionTypeEditor", JOptionPane.ERROR_MESSAGE);
  }
    
  /**
   * Creates the connection type parameters table and returns it wrapped in a
   * scroll pane.  In order for the table to sort, it is wrapped
   * in a PseStdTableModel.
   */ 
  private JScrollPane createParametersTable()
  {    
    ParametersModel paramModel = new ParametersModel();
    // The same ParametersModel instance is both the wrapped table model and the ModelUpdater that
    // receives new rows. The cast on the next line requires PseStdTableModel to be a TableSorter.
    m_ParametersModel = new PseStdTableModel(paramModel, paramModel);
    final TableCellRenderer cbRenderer = new ComboBoxTableCellRenderer();
    m_ParametersTable = new PSESortableTable((TableSorter) m_ParametersModel) 
    {    
      public TableCellRenderer getCellRenderer(int row, int column) 
      {
        // When the entity is writable, the type column uses the combo-style renderer in every row
        // except the view's last, which keeps the default renderer.
        int modCol = convertColumnIndexToModel(column);
        
        if(ParametersTab.this.m_Model.isWritable() && 
           modCol == PARAMETER_TYPE_COLUMN_INDEX && 
           row != getRowCount() - 1) 
        {
          return cbRenderer;
        }
        else 
        {
          return super.getCellRenderer(row, column);
        }
      }
      
      public TableCellEditor getCellEditor(int row, int column)
      {
        // A fresh, editable combo editor is built for each type edit, listing the usable names for
        // the row's current type; because it is editable, the user can also type a name that is
        // not listed.
        if(convertColumnIndexToModel(column) == PARAMETER_TYPE_COLUMN_INDEX)
        {
          String oldType = getValueAt(row, column).toString();
          String[] types = getUsableParameterTypeNames(oldType);
          JComboBox cbox = new JComboBox(types);
          cbox.setEditable(true);
          return new DefaultCellEditor(cbox);
        }
        
        return super.getCellEditor(row, column);
      }
    };         
    m_ParametersTable.setRowHeight(TABLE_ROW_HEIGHT);  
    m_ParametersTable.setReadOnlyCellDisplay(PARAMETER_TYPE_COLUMN_INDEX);
          
    // True, because index 2 of PARAMETER_HEADINGS is this same constant.
    if(PARAMETER_HEADINGS[2] == DIMENSION_COLUMN_TITLE)
    {
      // This function call adds the custom dimension editor to the
      // parameter table.
      setupDimensionEditor(m_ParametersTable, 2);
    }        
    
    // Must follow the assignment of m_ParametersTable and m_ParametersModel, which the action's
    // constructor reads.
    m_DeleteParameterAction = new DeleteParameterAction();
    PSESwingUtilities.installInputAction(m_ParametersTable, m_DeleteParameterAction); 
            
    return new JScrollPane(m_ParametersTable);
  }
  
  /**
   * Builds the type list in three parts: the built-in names, then the current type if it is not
   * built-in, then the project's sorted variable type names. For example, current "MyType" with
   * project names [A, MyType, Z] gives the five built-ins, MyType, A, Z, which is 8 entries.
   */
  private String[] getUsableParameterTypeNames(String oldType)
  {
    boolean isBuiltin = false;
    // The current type counts as built-in under a case-insensitive match against the built-in
    // names.
    for(String typeName : BUILTIN_PARAMETER_TYPE_NAMES)
    {
      if(typeName.equalsIgnoreCase(oldType))
      {
        isBuiltin = true;
        break;
      }
    }
    
    List<String> valueTypes = VariableTypes.getSortedListOfVariableNamesFor(m_Model.getProject());    
    // The current non-built-in type is removed from the project list so that it appears only once,
    // directly after the built-ins; if it is not in the list, remove changes nothing.
    if(!isBuiltin)
    {
      valueTypes.remove(oldType);
    }    

    // The size is exact (5 built-ins, plus the project names, plus 1 for a non-built-in current
    // type), so toArray fills the array it is given.
    int size = BUILTIN_PARAMETER_TYPE_NAMES.length + valueTypes.size();
    size += isBuiltin ? 0 : 1;
    List<String> usableTypes = new ArrayList<String>(size);
    usableTypes.addAll(Arrays.asList(BUILTIN_PARAMETER_TYPE_NAMES));
    if(!isBuiltin)
    {
      usableTypes.add(oldType);
    }
    usableTypes.addAll(valueTypes);
    return usableTypes.toArray(new String[size]);
  }
        
  /**
   * Creates the connection type domains table and returns it wrapped in a
   * scroll pane.  In order for the table to sort, it is wrapped
   * in a PseStdTableModel.
   */ 
  private JScrollPane createDomainsTable()
  {
    DomainsModel domainsModel = new DomainsModel();
    // DomainsModel serves as both the wrapped model and the ModelUpdater for new rows, as in the
    // parameters table.
    m_DomainsModel = new PseStdTableModel(domainsModel, domainsModel);
    m_DomainsTable = new PSESortableTable((TableSorter) m_DomainsModel);
    m_DomainsTable.setRowHeight(TABLE_ROW_HEIGHT);
    
    //If the dimension column is present in the table it is setup with the 
    //dimension editor configuration
    if(DISTRIBUTION_DOMAIN_HEADINGS.length > 3 && DISTRIBUTION_DOMAIN_HEADINGS[3] == DIMENSION_COLUMN_TITLE)
    {
      setupDimensionEditor(m_DomainsTable, 3);
    }
    
    // Created after m_DomainsTable and m_DomainsModel are set, since its constructor reads both.
    m_DeleteDomainAction = new DeleteDomainAction();
    PSESwingUtilities.installInputAction(m_DomainsTable, m_DeleteDomainAction); 
    
    return new JScrollPane(m_DomainsTable);
  }
  
  /**
   * Creates the connection type variables table and returns it wrapped in a
   * scroll pane.  In order for the table to sort, it is wrapped
   * in a PseStdTableModel.
   */ 
  private JScrollPane createVariablesTable()
  {    
    VariablesModel varModel = new VariablesModel();
    m_VariablesModel = new PseStdTableModel(varModel, varModel);  
    final TableCellRenderer cbRenderer = new ComboBoxTableCellRenderer();
    m_VariablesTable = new PSESortableTable((TableSorter) m_VariablesModel) 
    {    
      public TableCellRenderer getCellRenderer(int row, int column) 
      {
        int modCol = convertColumnIndexToModel(column);
        
        // Same rule as the parameters table: the combo look applies only when the entity is
        // writable, and never on the view's last row.
        if(ParametersTab.this.m_Model.isWritable() && modCol == VARIABLE_TYPE_COLUMN_INDEX && 
          row != getRowCount() - 1) 
        {
          return cbRenderer;
        }
        else 
        {
          return super.getCellRenderer(row, column);
        }
      }
    };
    m_VariablesTable.setRowHeight(TABLE_ROW_HEIGHT);    
      
    JComboBox varTypesCombo = null;
    
    // Only a GpromsProject gets the DynamicVarTypesCombo; for any other project the combo starts
    // empty and the type is entered as free text.
    if(m_Model.getProject() instanceof GpromsProject)
    {
      varTypesCombo = new DynamicVarTypesCombo(m_Model, this);
    }
    else
    {
      varTypesCombo = new JComboBox();
    }
    
    varTypesCombo.setEditable(true);
    // Replaces the combo editor's document with GrainUtilities.GrainPathDocument, so typed type
    // names pass through that document's insertion rules before reaching changeVarType.
    JTextField textField = (JTextField)varTypesCombo.getEditor().getEditorComponent();
    textField.setDocument(new GrainUtilities.GrainPathDocument());
    
    // Add an additional cell editor to the type field that has the convention
    // built into it.
    DefaultCellEditor varTypesEditor = new DefaultCellEditor(varTypesCombo);
    // Set while the column model is still in model order, so view column 1 here is the type
    // column.
    m_VariablesTable.getColumnModel().getColumn(1).setCellEditor(varTypesEditor);
        
    // True, because index 2 of VARIABLE_HEADINGS is this same constant.
    if(VARIABLE_HEADINGS[2] == DIMENSION_COLUMN_TITLE)
    {
      // This function call adds the custom dimension editor to the
      // variable table.
      setupDimensionEditor(m_VariablesTable, 2);
    }
    
    // Created after m_VariablesTable and m_VariablesModel are set, since its constructor reads
    // both.
    m_DeleteVariableAction = new DeleteVariableAction();
    PSESwingUtilities.installInputAction(m_VariablesTable, m_DeleteVariableAction); 
          
    return new JScrollPane(m_VariablesTable);
  }
  
  /**
   * This method registers an instance of the DimensionEditor class with the
   * given column of the given table.  F2 on the editor button opens the dialog.
   */
  private void setupDimensionEditor(JTable table, int column)
  {
    // The button is white, with no border or margin, so it looks like an ordinary cell while
    // editing.
    final JButton button = new JButton("");
    button.setBackground(Color.white);
    button.setBorderPainted(false);
    button.setMargin(new Insets(0, 0, 0, 0));
    // F2 on the focused button triggers doClick, which fires the button's listener and opens the
    // dimension dialog.
    button.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_F2, 0), "Push_Button");
    button.getActionMap().put("Push_Button", new AbstractAction("Push_Button")
    {
      public void actionPerformed(ActionEvent e)
      {
        button.doClick();
      }
    });
    
    // Each call creates its own button and editor, so every table that uses dimensions has its own
    // dialog.
    DimensionEditor dimsEditor = new DimensionEditor(button, table);
    TableColumn dimCol = table.getColumnModel().getColumn(column);
    dimCol.setCellEditor(dimsEditor);
                        
    CellEditorListener dimsListener = new CellEditorListener()
      {
        public void editingCanceled(ChangeEvent e)
        {
        }
        
        public void editingStopped(ChangeEvent e)
        {
        }
      };
    dimsEditor.addCellEditorListener(dimsListener);
  }
}
