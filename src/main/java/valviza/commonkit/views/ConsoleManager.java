package valviza.commonkit.views;

import java.beans.PropertyChangeEvent;
import java.beans.VetoableChangeListener;
import java.io.PrintWriter;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JMenu;
import javax.swing.SwingConstants;

import valviza.commonkit.models.ConsoleProvider;
import valviza.commonkit.models.Session;
import valviza.util.PSEResource;
import valviza.util.ServiceLocator;

/**
 * Strategy class which manages creation and visibility of
 * the applications consoles.
 */
public class ConsoleManager implements VetoableChangeListener, ConsoleProvider{
   
   // Application wide console names
   public static final String FILE_IO_CONSOLE = "File_IO_console";
       
   // Prefix to add to console names to form session properties
   public static final String CONSOLE_STATE_PREFIX = "cs_";
   
   private static final String FILE_IO_CONSOLE_DISABLED_KEY = "File_IO_consoleDisabled";

   /**
    * Sorted by name, so states are saved in name order.
    */
   private TreeMap<String, ConsolePanel> m_Consoles = new TreeMap<String, ConsolePanel>();
   
   /**
    * Constructor sets up notification that we need to close.
    */
   public ConsoleManager(){
      ServiceLocator.get(Session.class).addVetoableChangeListener("sessionClosing",this);
   }
   /**
    * Creates the primary IO console (i.e. stdout/stderr)
    * @param visible whether it should be initially visible
    * @return the new console
    */
   public ConsolePanel createTheFileConsole(boolean visible) {
       // Idempotent: an existing console is returned as is, ignoring visible. The disabled flag is
       // applied only on first creation.
       ConsolePanel console = m_Consoles.get(FILE_IO_CONSOLE);
       if (console == null) {
           console = createConsole(FILE_IO_CONSOLE, visible);
           boolean disabled = PSEResource.INSTANCE.getBoolean(FILE_IO_CONSOLE_DISABLED_KEY);
           // A disabled console is still created and registered; only its menu item is unticked
           // and greyed out.
           if(disabled){
               console.getMenuItem().setSelected(false);
               console.getMenuItem().setEnabled(false);
           }
       }
       return console;
   }

   /**
    * Gets the file IO console.  The console is listed in the View
    * menu of the mainframe menubar.
    *
    * @return a writer for displaying information to the user
    */
   @Override
   public synchronized PrintWriter getFileConsole() {
       return getConsole(FILE_IO_CONSOLE);
   }

   /**
    * Looks for a console with the specified name. The console must
    * already have been created.
    * @param name
    * @return a writer for displaying information to the user
    */
   public synchronized PrintWriter getConsole(String name) {
       return getConsole(name, false);
   }

   /**
    * Looks for a console with the specified name. The console must
    * already have been created, otherwise an IllegalStateException
    * is thrown.
    * @param name
    * @param visible unused
    * @return a writer for displaying information to the user
    */
   public synchronized PrintWriter getConsole(String name,boolean visible) {
       // Unknown names throw IllegalStateException; visible is ignored.
       ConsolePanel console = m_Consoles.get(name);
       if (console == null) {
           throw new IllegalStateException();
       }
       return console.getWriter();
   }

   @Override
   public void vetoableChange(PropertyChangeEvent e) {
       if(!e.getPropertyName().equals("sessionClosing"))
           throw new UnsupportedOperationException();
       // FALSE means the session is not closing, so nothing is saved. Any other value saves each
       // console's state under prefix plus name, e.g. "cs_File_IO_console".
       if(Boolean.FALSE.equals(e.getNewValue()))
           return;

       Iterator<Map.Entry<String,ConsolePanel>> i = m_Consoles.entrySet().iterator();
       while (i.hasNext()) {
           Map.Entry<String,ConsolePanel> entry = i.next();
           String name = entry.getKey();
           ConsolePanel console = entry.getValue();
           console.getDockable().saveState(CONSOLE_STATE_PREFIX+name);
       }
   }

   /** Create a new textual console window and add it to screen/menu */
   public ConsolePanel createConsole(String name, boolean visible) {
       AbstractMainFrame gmb = ServiceLocator.get(AbstractMainFrame.class);
       if (gmb == null) {
           throw new IllegalStateException();
       }
       // Example: "File_IO_console" becomes the title "File IO console".
       String title = name.replace('_', ' ');
       ConsolePanel result = new ConsolePanel(title,name);
       result.initialiseDocking(gmb.getDockingPanel(), SwingConstants.SOUTH);
       // Make visible if required
       result.getDockable().setVisible(visible);
       // loadState runs after setVisible, so saved state can override the requested visibility.
       // The menu tick below therefore reads visibility after loading.
       result.getDockable().loadState(CONSOLE_STATE_PREFIX+name);
       // now, get the View menu in App
       JMenu menu = gmb.getManagedMenuBar().getMenu("view");
       // if this is the 1st, then add a separator
       if (m_Consoles.isEmpty()) {
           menu.addSeparator();
       }
       result.getMenuItem().setSelected(result.getDockable().isVisible());
       menu.add(result.getMenuItem());
       m_Consoles.put(name, result);
       return result;
   }  
}
