package valviza.gmb.autorun;

/** Collection of options used to control a file export action in an {@link ExportTask}.
 * <p>
 * This class is allowed to take null values for its fields. Getter methods return trivially the value set for the corresponding field. 
 * Taking null values allows us to distinguish between options that were specified and those that were not. Static methods serve to
 * access a final value from a series of {@code ExportOptions} objects.
 * </p>
 *  */
class ExportOptions
 {
    /** Attribute name used to store the password used to encrypt an exported file.*/
     static final String ATTR_ENCRYPT_PASSWORD = "@password";
    /** Attribute name used to store the password used to decrypt an encrypted imported file.*/
    static final String ATTR_DECRYPT_PASSWORD = "@decrypt";
    /** Attribute name used to store the target directory of an export action.*/
    static final String ATTR_EXPORT_DIR = "@dir";
    /** Attribute name used to store the file name of an exported file.*/ 
    static final String ATTR_EXPORT_FILENAME = "@filename";
    /** Attribute name used to store the condition that determines whether export includes external or cross-reference entities. */
    static final String ATTR_XREF = "@xref";
    
    /**
     * All fields start null, meaning the option was not specified.
     */
    private String m_EncryptPassword = null;
    private String m_DecryptPassword = null;
    private String m_ExportDir = null;
    private String m_ExportFileName = null;
    /**
     * Boolean rather than boolean so that "not specified" (null) stays distinct from an explicit
     * false.
     */
    private Boolean m_XRef = null;
    
    String getDecryptPassword()
    {
        return m_DecryptPassword;
    }

    void setDecryptPassword( String decryptPassword )
    {
        m_DecryptPassword = decryptPassword;
    }

    String getEncryptPassword()
    {
        return m_EncryptPassword;
    }

    void setEncryptPassword( String encryptPassword )
    {
        m_EncryptPassword = encryptPassword;
    }

    String getExportDir()
    {
        return m_ExportDir;
    }

    void setExportDir( String exportDir )
    {
        m_ExportDir = exportDir;
    }

    String getExportFileName()
    {
        return m_ExportFileName;
    }

    void setExportFileName( String exportFileName )
    {
        m_ExportFileName = exportFileName;
    }

    Boolean getXRef()
    {
        return m_XRef;
    }

    void setXRef( Boolean xref )
    {
        m_XRef = xref;
    }
    
    /**
     * Merges the non-null fields of options into this one. When replace is true they overwrite
     * existing values; when false they only fill fields still null. A null field in options never
     * clears a value here, and a null options does nothing.
     */
    void updateOptions( ExportOptions options, boolean replace )
    {
        if ( options != null )
        {
            String enc = options.getEncryptPassword();
            if ( enc != null && (replace || m_EncryptPassword == null ) )
                setEncryptPassword( enc );
            String dec = options.getDecryptPassword();
            if ( dec != null && (replace || m_DecryptPassword == null ) )
                setDecryptPassword( dec );
            String dir = options.getExportDir();
            if ( dir != null  && (replace || m_ExportDir == null ) )
                setExportDir( dir );
            String name = options.getExportFileName();
            if ( name != null  && (replace || m_ExportFileName == null ) )
                setExportFileName( name );
            Boolean xref = options.getXRef();
            if ( xref != null  && (replace || m_XRef == null ) )
                setXRef( xref );
        }
    }
    
    /**
     * Replacing merge: every non-null option in the argument overrides the value held here.
     */
    void updateOptions( ExportOptions options )
    {
      updateOptions( options, true ); 
    }
    
    /** Utility method to get the first non-null value of a this property within a list of ExportOption objects. */
    static String getExportDir( ExportOptions... opts )
    {
        // Earlier arguments take precedence. Null entries are skipped, and null is returned when
        // none sets the value or when opts is empty.
        String exportDir = null;
        for ( ExportOptions eo : opts  )
        {
            if ( eo != null )
            {
                exportDir = eo.getExportDir();
                if ( exportDir != null )
                    return exportDir;
            }
        }
        return exportDir;
    }
    
    /**
     * Same precedence as getExportDir: the first non-null value wins and null entries are skipped.
     */
    static String getExportFileName( ExportOptions... opts )
    {
        String fileName = null;
        for ( ExportOptions eo : opts  )
        {
            if ( eo != null )
            {
                fileName = eo.getExportFileName();
                if ( fileName != null )
                    return fileName;
            }
        }
        return fileName;
    }
    
    static String getEncryptPassword( ExportOptions... opts )
    {
        String enc = null;
        for ( ExportOptions eo : opts  )
        {
            if ( eo != null )
            {
                enc = eo.getEncryptPassword();;
                if ( enc != null )
                    return enc;
            }
        }
        return enc;
    }
    
    static String getDecryptPassword( ExportOptions... opts )
    {
        String dec = null;
        for ( ExportOptions eo : opts  )
        {
            if ( eo != null )
            {
                dec = eo.getDecryptPassword();
                if ( dec != null )
                    return dec;
            }
        }
        return dec;
    }
    
    /**
     * A null result means no object specified the flag, which is distinct from FALSE, so callers
     * can still apply their own default.
     */
    static Boolean getXRef( ExportOptions... opts )
    {
        Boolean xref = null;
        for ( ExportOptions eo : opts  )
        {
            if ( eo != null )
            {
                xref = eo.getXRef();
                if ( xref != null )
                    return xref;
            }
        }
        return xref;   
    }
    
    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        sb.append( '<' ).append( ExportOptions.ATTR_ENCRYPT_PASSWORD ).append( "=" ).append( m_EncryptPassword );
        sb.append(", ").append( ExportOptions.ATTR_DECRYPT_PASSWORD ).append( "=" ).append( m_DecryptPassword );
        sb.append(", ").append( ExportOptions.ATTR_EXPORT_DIR ).append( "=" ).append( m_ExportDir );
        sb.append( ", " ).append( ExportOptions.ATTR_EXPORT_FILENAME ).append( "=" ).append( m_ExportFileName );
        sb.append( ", " ).append( ExportOptions.ATTR_XREF ).append( "=" ).append( m_XRef ).append( '>' );
        return sb.toString();
    }
 }
