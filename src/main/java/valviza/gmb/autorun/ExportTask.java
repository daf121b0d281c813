/*
 * Collects project entities by name, each with one or more kinds, and writes them to files when
 * the task runs. Names and optional kind words are added first; kind words are looked up
 * case-insensitively in a shared static table. Options come from an ExportOptions object, and
 * later updates overwrite its fields. perform works out the passwords and the target directory
 * once. Then, for each name/kind pair, it finds the grain in the project and either hands its
 * export list to ExportHelper or writes the entity alone to one file. cleanup drops the static
 * table, which initTable rebuilds on next use.
 */
package valviza.gmb.autorun;

import java.io.File;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import valviza.commonkit.models.ExportException;
import valviza.commonkit.models.ExportableGrain;
import valviza.commonkit.models.FileLocationsPreferences;
import valviza.commonkit.models.Grain;
import valviza.export.ExportHelper;
import valviza.gpromskit.models.AbstractExperimentEntity;
import valviza.gpromskit.models.AbstractGpromsProject;
import valviza.gpromskit.models.ConnectionTypeEntity;
import valviza.gpromskit.models.EstimationEntity;
import valviza.gpromskit.models.ExperimentDesignEntity;
import valviza.gpromskit.models.ExperimentPerformedEntity;
import valviza.gpromskit.models.ExperimentToDesignEntity;
import valviza.gpromskit.models.GpromsProject;
import valviza.gpromskit.models.MajorEntity;
import valviza.gpromskit.models.MiscFileEntity;
import valviza.gpromskit.models.ModelEntity;
import valviza.gpromskit.models.OptimisationEntity;
import valviza.gpromskit.models.ProcessEntity;
import valviza.gpromskit.models.StreamTypeEntity;
import valviza.gpromskit.models.TaskEntity;
import valviza.gpromskit.models.VariableTypeEntity;
import valviza.gserver.GpromsFileEncryption;
import valviza.util.Debug;
import valviza.util.FileUtilities;
import valviza.util.ServiceLocator;
import valviza.util.gui.PSESwingUtilities;

class ExportTask extends AutoRunTask
{

  /**
   * Ties each kind word to the class passed to the project lookup. UNSPECIFIED uses the general
   * ExportableGrain class.
   */
  private enum EntityKind
  {
    VARIABLE_TYPE
    {
      public Class<? extends Grain> getEntityClass()
      {
        return VariableTypeEntity.class;
      }
    },
    STREAM_TYPE
    {
      public Class<? extends Grain> getEntityClass()
      {
        return StreamTypeEntity.class;
      }
    },
    CONNECTION_TYPE
    {
      public Class<? extends Grain> getEntityClass()
      {
        return ConnectionTypeEntity.class;
      }
    },
    MODEL
    {
      public Class<? extends Grain> getEntityClass()
      {
        return ModelEntity.class;
      }
    },
    TASK
    {
      public Class<? extends Grain> getEntityClass()
      {
        return TaskEntity.class;
      }
    },
    PROCESS
    {
      public Class<? extends Grain> getEntityClass()
      {
        return ProcessEntity.class;
      }
    },
    OPTIMISATION
    {
      public Class<? extends Grain> getEntityClass()
      {
        return OptimisationEntity.class;
      }
    },
    PERFORMED_EXPERIMENT
    {
      public Class<? extends Grain> getEntityClass()
      {
        return ExperimentPerformedEntity.class;
      }
    },
    EXPERIMENT_TO_BE_DESIGNED
    {
      public Class<? extends Grain> getEntityClass()
      {
        return ExperimentToDesignEntity.class;
      }
    },
    ESTIMATION
    {
      public Class<? extends Grain> getEntityClass()
      {
        return EstimationEntity.class;
      }
    },
    DESIGN
    {
      public Class<? extends Grain> getEntityClass()
      {
        return ExperimentDesignEntity.class;
      }
    },
    MISCELLANEOUS
    {
      public Class<? extends Grain> getEntityClass()
      {
        return MiscFileEntity.class;
      }
    },
    UNSPECIFIED
    {
      public Class<? extends Grain> getEntityClass()
      {
        return ExportableGrain.class;
      }
    };
    
    public abstract Class<? extends Grain> getEntityClass();
  };
  
  private ExportOptions m_ExportOptions = null;
  /**
   * Entity names mapped to the kinds requested for them. Names compare case-insensitively, so
   * "Foo" and "foo" share one entry. The map is created lazily by addEntity.
   */
  private Map<String, EnumSet<EntityKind>> m_Entities = null;
  /**
   * Shared by all instances, built lazily by initTable and set back to null by cleanup.
   */
  private static Map<String, EntityKind> m_SymbolTable = null;
    
  ExportOptions getExportOptions()
  {
    return m_ExportOptions;
  }

  void setExportOptions( ExportOptions exportOptions )
  {
    m_ExportOptions = exportOptions;
  }

  /**
   * With no options yet, stores the given object itself. Otherwise each field the given object has
   * set (non-null) overwrites the current one, and the other fields are kept.
   */
  void updateExportOptions( ExportOptions exportOptions )
  {
    if ( m_ExportOptions == null )
      m_ExportOptions = exportOptions;
    else
      m_ExportOptions.updateOptions( exportOptions );
  }
  
  /**
   * Adding a name again with a different kind collects both kinds in one EnumSet, so perform
   * exports that entity once per kind. Repeating the same kind changes nothing.
   */
  void addEntity( String name, EntityKind kind )
  {
    if ( m_Entities == null )
      m_Entities = new TreeMap<String, EnumSet<EntityKind>>( String.CASE_INSENSITIVE_ORDER );
    
    if ( m_Entities.containsKey( name ))
    {
      EnumSet<EntityKind> eks = m_Entities.get( name );
      eks.add( kind );
    }
    else
    {
      EnumSet<EntityKind> eks = EnumSet.of( kind );
      m_Entities.put( name, eks );
    }
  }
  
  void addEntity( String name )
  {
    addEntity( name, EntityKind.UNSPECIFIED );
  }
  
  /**
   * A null or unknown kind word falls back to UNSPECIFIED, so "Model" gives MODEL while "widget"
   * gives UNSPECIFIED.
   */
  void addEntity( String name, String kind )
  {
    EntityKind ek = null;
    if ( kind != null )
    {
      initTable();
      ek = m_SymbolTable.get( kind );
    }
    if ( ek == null )
      ek = EntityKind.UNSPECIFIED;
    addEntity( name, ek );
  }
  
  /**
   * Both spellings "optimisation" and "optimization" map to OPTIMISATION, and all keys match
   * regardless of case.
   */
  private static void initTable()
  {
    if ( m_SymbolTable == null )
    {
      m_SymbolTable = new TreeMap<String, EntityKind>( String.CASE_INSENSITIVE_ORDER );
      m_SymbolTable.put( "variable type", EntityKind.VARIABLE_TYPE );
      m_SymbolTable.put( "stream type", EntityKind.STREAM_TYPE );
      m_SymbolTable.put( "connection type", EntityKind.CONNECTION_TYPE );
      m_SymbolTable.put( "model", EntityKind.MODEL );
      m_SymbolTable.put( "task", EntityKind.TASK );
      m_SymbolTable.put( "process", EntityKind.PROCESS );
      m_SymbolTable.put( "optimisation", EntityKind.OPTIMISATION );
      m_SymbolTable.put( "optimization", EntityKind.OPTIMISATION );
      m_SymbolTable.put( "performed experiment", EntityKind.PERFORMED_EXPERIMENT );
      m_SymbolTable.put( "experiment to be designed", EntityKind.EXPERIMENT_TO_BE_DESIGNED );
      m_SymbolTable.put( "estimation", EntityKind.ESTIMATION );
      m_SymbolTable.put( "design", EntityKind.DESIGN );
      m_SymbolTable.put( "miscellaneous", EntityKind.MISCELLANEOUS );
    }
  }
  
  /**
   * Default used when no xref option is set. Experiment entities are tested first, so they get
   * false even when they are also major entities. Other major entities get true, and anything else
   * gets false.
   */
  private static boolean entityWithXRef( Grain g )
  {
    if ( g instanceof AbstractExperimentEntity )
      return false;
    if ( g instanceof MajorEntity )
      return true;
    
    return false;
  }
    
  /**
   * Returns at once when no entity was added.
   */
  void perform( boolean sequential )
  {
    if (  m_Entities == null || m_Entities.isEmpty() ) return; 
    AutoRunProject arp = getAutoRunProject();
    GpromsProject gpj = arp.getProject();
    String encPass = null;
    String decPass = null;
    String exportDir = null;
    String exportName = null;
    Boolean xRef = null;
    if ( m_ExportOptions != null )
    {
      encPass = m_ExportOptions.getEncryptPassword();
      decPass = m_ExportOptions.getDecryptPassword();
      exportDir = m_ExportOptions.getExportDir();
      // With two or more names, each file is named after its own entity instead.
      if ( m_Entities.size() == 1 ) // If several entities are exported, a unique exportName does not
                                    // make sense
        exportName = m_ExportOptions.getExportFileName();
      xRef = m_ExportOptions.getXRef();
    }
    // Passwords are sanitized first. Validation runs only when an encryption password remains, and
    // a failed check logs its message and stops the whole task before any file is written.
    encPass = GpromsFileEncryption.sanitizePassword( encPass );
    decPass = GpromsFileEncryption.sanitizePassword( decPass );
    if ( ! GpromsFileEncryption.isEmptyPassword( encPass ))
    {
      String valid = GpromsFileEncryption.validatePasswords( encPass, decPass, false );
      if ( null != valid )
      {
        Debug.log( valid );
        return;
      }
    }
    // The directory falls back in order: option value, then the manager's directory, then the
    // default directory from file location preferences.
    if ( exportDir == null )
      exportDir = arp.getManager().getDir();
    if ( exportDir == null )
      exportDir = ServiceLocator.get( FileLocationsPreferences.class ).getTransformedDefaultDirectory();
    
    for ( Map.Entry<String, EnumSet<EntityKind>> e : m_Entities.entrySet() )
    {
      String entityName = e.getKey();
      EnumSet<EntityKind> eks = e.getValue();
      String name = ( exportName != null ? exportName : entityName );
      
      for ( EntityKind ek : eks )
      {
        // A grain that is not found, or is not an ExportableGrain, is skipped without a message.
        Grain g = gpj.findGrain( ek.getEntityClass(), entityName );
        if ( g instanceof ExportableGrain )
        {
          ExportableGrain eg = (ExportableGrain) g;
          boolean doXRef = false;
          // An explicit xref option applies to every entity; without one, entityWithXRef decides
          // per entity.
          if ( xRef != null )
          {
            doXRef = xRef;
          }
          else
          {
            doXRef = entityWithXRef( eg );
          }
          String fin = name;

          try
          {
            if ( doXRef )
            {
              // When one name has several kinds, the kind name is prefixed to tell the files
              // apart. For example, "Foo" requested as MODEL and TASK gives "MODEL_Foo" and
              // "TASK_Foo".
              if ( eks.size() > 1 )
               fin = ek.name() + '_' + fin; 
              AbstractGpromsProject p = ( (AbstractGpromsProject) eg.getProject() );
              // Every model entity in this list is parsed inside the runnable below, which
              // PSESwingUtilities.invokeAndWaitNoExceptions runs before the export starts.
              final List<Grain> entityList = p.getExportList( eg, null );
              
              // Parse the models in the export list before exporting them.
              PSESwingUtilities.invokeAndWaitNoExceptions( new Runnable()
              {
                public void run()
                {
                  for ( Grain entity : entityList )
                  {
                    if ( entity instanceof ModelEntity )
                      ( (ModelEntity) entity ).parse( false );
                  }
                }
              } );
              // A new helper per entity and kind receives the directory, the base name and both
              // passwords, then writes the whole list.
              ExportHelper exporter = new ExportHelper();
              exporter.setExportDir( exportDir );
              exporter.setInputFileName( fin );
              exporter.setEncryptionPassword( encPass );
              exporter.setDecryptionPassword( decPass );
              exporter.exportEntityList( entityList );
            }
            else
            {
              // A name with no extension gets the entity's own extension, or ".txt" when that is
              // null. For example, "Foo" becomes "Foo.txt".
              if ( FileUtilities.getExtension( fin ).length() == 0 )
              {
                // Add file extension
                String ext = eg.getFileExtension();
                fin += ( ext == null ? ".txt" : ext );
              }
              // Only the entity itself is written here, and neither password is passed on this
              // path.
              File outputFile = new File( exportDir, fin );
              eg.exportFile( outputFile );
            }
          }
          catch ( ExportException ex )
          {
            // A failure is logged for this entity only; the loops go on with the next kind and
            // name.
            Debug.log( "Autorun: Error exporting entity '" + entityName + "'. " + ex.getMessage() );
          }
        }
      }
    }
  }
  
  /**
   * After this, the next addEntity call with a kind word rebuilds the table.
   */
  static void cleanup()
  {
    m_SymbolTable = null;
  }
}
