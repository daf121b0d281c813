/*
 * Wraps a file entity together with a flag saying whether it is included, and exposes the entity's
 * type, name and a normalized export path. getFileName takes the entity's export target (asked for
 * with a null argument), drops one leading slash or backslash, and turns every backslash into a
 * forward slash; for example "\data\in.txt" becomes "data/in.txt".
 */
package valviza.gpromskit.capeopen;

import valviza.commonkit.models.FileEntity;
import valviza.gpromskit.models.SavedVariableSetEntity;

/**
 * A "file" type exportable element of an input model.
 * 
 */
public class COFile
{
    private FileEntity m_Entity;
    private boolean m_Included;
    
    //-------------------------------------------------------------------------
    
    public COFile( FileEntity entity, boolean included )
    {
        m_Entity = entity;
        m_Included = included;
    }

    //-------------------------------------------------------------------------

    public FileEntity getEntity() { return m_Entity; }
    
    /**
     * The entity type is upper-cased, so "csv" and "CSV" both come back as "CSV".
     */
    public String getType() { return m_Entity.getType().toUpperCase(); }
    
    public String getName() { return m_Entity.getName(); }
    
    public String getFileName()
    {
        StringBuilder fileName = new StringBuilder(m_Entity
            .getExportTarget( null ).toString() );

        // Remove leading separator...
        if ( '\\' == fileName.charAt( 0 )
                || '/' == fileName.charAt( 0 ) )
            fileName.deleteCharAt( 0 );
        
        // Replace Windows-style separators...
        for ( int ii=0; ii < fileName.length(); ++ii )
        {
            // Each replacement swaps one character for one character, so the length stays the same
            // and the index ii stays valid as the loop goes on.
            if ( '\\' == fileName.charAt( ii ) )
                fileName.replace( ii, ii + 1, "/" );
        }
        
        return fileName.toString();
    }
    
    public boolean isIncluded() { return m_Included; }
    
    public void setIncluded( boolean included ) { m_Included = included; }
    
    /**
     * True for a SavedVariableSetEntity or any subclass of it; any other FileEntity gives false.
     */
    public boolean isSavedVariableSet()
    { return m_Entity instanceof SavedVariableSetEntity; }
}
