/*
 * Holds preferences in four levels, user, site, product and core, each created with the next as
 * its parent. loadDefaults fills core and product from class-path resources and site from an
 * optional file under the product home. User values come from a file in the .pse folder in the
 * user's home, or from the older .gmb-config file. storeUserPreferences writes back only the user
 * level, stamped with the current product version.
 */
package valviza.gmb;

import com.google.common.base.Charsets;
import com.google.common.io.Files;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Writer;

import valviza.userprefs.GmbConfigFile;
import valviza.userprefs.IUserPreferences;
import valviza.userprefs.IUserPreferencesManager;
import valviza.userprefs.UserPreferences;
import valviza.util.Debug;
import valviza.util.FileUtilities;
import valviza.util.PSEResource;
import valviza.util.ProductIdentity;
import valviza.util.ServiceLocator;
import valviza.util.sys.SystemUtils;

final class UserPreferencesManager implements IUserPreferencesManager
{
    private UserPreferences m_User;
    private UserPreferences m_Site;
    private UserPreferences m_Product;    
    /**
     * Field initialisers run before the constructor body, so m_Core already exists when the
     * product level needs it as parent.
     */
    private UserPreferences m_Core = new UserPreferences("core");
    
    
    UserPreferencesManager()
    {
        // Construct the preference hierarchy: user -> site -> product -> core.
        m_Product = new UserPreferences("product", m_Core);
        // Levels are created bottom-up because each needs its parent. m_User is the level handed
        // out by getUserPreferences.
        m_Site = new UserPreferences("site", m_Product);
        m_User = new UserPreferences("user", m_Site);        
    }


    void loadDefaults()
    {
        // Core, product and site are read in that order. An IOException stops the remaining loads
        // and is rethrown unchecked, while a missing site file is only logged.
        try {
            loadCore();                        
            loadProduct();
            loadSite();
        } catch (IOException ex) {
            throw new RuntimeException("Loading default user preferences failed.", ex);
        }
    }
    
    
    @Override
    public IUserPreferences getUserPreferences()
    {
        return m_User;
    }
    
    /**
     * The buffered wrapper is closed in finally, so it is released even when parsing fails.
     */
    private void load(InputStream is, UserPreferences prefs) throws IOException
    {
        BufferedInputStream bis = null;
        
        try {                     
            bis = new BufferedInputStream(is);
            prefs.load(bis);
        } finally {            
            FileUtilities.close(bis);
        }
    }
    
    private void load(File f, UserPreferences prefs) throws IOException
    {        
        FileInputStream fis = null;

        try {            
            fis = new FileInputStream(f);
            prefs.load(fis);
        } finally {
            FileUtilities.close(fis);
        }        
    }
    
    private void loadCore() throws IOException
    {        
        InputStream is = null;
        
        try {                      
            is = getClass().getClassLoader().getResourceAsStream("valviza/gmb/core_default.preferences");
            load(is, m_Core);
        } finally {
            FileUtilities.close(is);
        }        
    }
    
    private void loadProduct() throws IOException
    {
        InputStream is = null;
        
        try {
            is = getClass().getClassLoader().getResourceAsStream(PSEResource.getInstance().getString("preferences.productDefaultsFilename"));
            load(is, m_Product);
        } finally {
            FileUtilities.close(is);
        }            
    }
    
    private void loadSite() throws IOException
    {        
        File f = new File(getProductHome(), PSEResource.getInstance().getString("preferences.siteFilename"));
        
        // The site file is optional: when it is absent the site level stays empty, and lookups go
        // on to product and core.
        if (f.exists()) {
            load(f, m_Site);
        } else {
            Debug.log("No site preferences file '" + f.getPath() +  "' found.");
        }
    }
    
    
    /**
     * Returns false instead of throwing when the file is missing or unreadable, after logging the
     * exception. Callers can then use another source such as loadOldUserPreferences.
     */
    boolean loadUserPreferences()
    {
        try {
            load(getUserPreferencesFile(), m_User);
            return true;
        } catch (IOException ex) {
            Debug.caught(ex);
            return false;
        }
    }
    
    boolean loadOldUserPreferences()
    {
        if (GmbConfigFile.read(getOldUserPreferencesFile(), m_User))
            return true;
        
        return false;
    }

    
    @Override
    public boolean storeUserPreferences()
    {
        // The version is written into the user level before saving, so the stored file records
        // which product version wrote it.
        m_User.putString("currentVersion", ServiceLocator.get(ProductIdentity.class).getProductVersion());
        Writer writer = null;
                
        try {
            // The .pse folder is created first because the writer needs its parent directory to
            // exist.
            FileUtilities.mkdirs(getUserConfigDirectory());
            File f = getUserPreferencesFile();
            // The file is written as ISO-8859-1. Any IOException, including one from directory
            // creation, makes the method return false, and the writer is closed in finally either
            // way.
            writer = Files.newWriter(f, Charsets.ISO_8859_1);
            m_User.store(writer);
        } catch (IOException ex) {
            Debug.caught(ex);
            return false;
        } finally {
            FileUtilities.close(writer);
        }
        
        return true;
    }
    
    /**
     * Resolves to the .pse folder in the user's home, with the file name taken from the
     * preferences.userFilename resource string.
     */
    private File getUserPreferencesFile()
    {
        return new File(getUserConfigDirectory(), PSEResource.getInstance().getString("preferences.userFilename"));
    }
    
    private File getOldUserPreferencesFile()
    {
        return new File(getUserHome(), ".gmb-config");
    }
    
    private String getUserHome()
    {
        return SystemUtils.USER_HOME;
    }
    
    private String getProductHome()
    {         
        return SystemUtils.GPRODUCTHOME;
    }
    private File getUserConfigDirectory()
    {
        return new File(getUserHome(), ".pse");
    }

    boolean userPreferencesFileExists()
    {
        return getUserPreferencesFile().exists();
    }

    
    String getUserPreferencesFileName()
    {
        return getUserPreferencesFile().getPath();
    }
    
    
    boolean oldUserPreferencesFileExists()
    {
        return getOldUserPreferencesFile().exists();
    }
}
