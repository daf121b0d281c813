package valviza.commonkit.views;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.BufferedWriter;
import java.io.PrintWriter;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import valviza.docking.DockableComponent;
import valviza.docking.DockingPanel;
import valviza.util.ErrorService;
import valviza.util.ServiceLocator;
import valviza.util.gui.DocumentWriter;

/**
 * Concrete implementation of Console Dockable Panels
 */
public final class ConsolePanel extends JPanel implements PropertyChangeListener {

   private String      m_Title;
   private JTextArea   m_Text = new JTextArea();

   private DockableComponent m_Dockable;
   private DocumentWriter m_Writer;

   private JCheckBoxMenuItem m_Item;
    
   /**
    * Each thread gets its own buffered PrintWriter over the shared DocumentWriter, so one thread's
    * partial output is not mixed into another's buffer. Autoflush pushes text through on println.
    * initialValue runs lazily on first get, after the constructor has set m_Writer.
    */
   private ThreadLocal<PrintWriter> m_OutputBuffer = new ThreadLocal<PrintWriter>() {
       @Override
       protected PrintWriter initialValue() {
           return new PrintWriter(new BufferedWriter(m_Writer), true);
       }
   };

   /**
    * Construct a Console Component
    * @param title the name/label to be shown in menu
    */
   public ConsolePanel(String title,String name) {
       super(new BorderLayout());
       m_Title = title;
       m_Text.setEditable(false);
       m_Text.getCaret().setVisible(false);
       PopupProviderPanel panel = new ScrollablePopupProviderPanel(m_Text);
       add(new JScrollPane(panel));
       setPreferredSize(new Dimension(500,180));
       m_Writer = new DocumentWriter(m_Text.getDocument());
       // Starts unticked; ConsoleManager sets the tick from the dockable's visibility after
       // loading state.
       m_Item = new JCheckBoxMenuItem(title,false);
   }

   /**
    * Until this is called, m_Dockable is null and getDockable returns null. Afterwards the menu
    * item toggles the dockable, and visibility changes update the tick.
    */
   public void initialiseDocking(DockingPanel dock,int direction) {
       // create a dockable for the console
       m_Dockable = new DockableComponent(
           m_Title,
           this,
           (JFrame)ServiceLocator.get(AbstractMainFrame.class),
           DockableComponent.ALLOW_ALL,
           DockableComponent.STATE_DOCKED
       );
       dock.addDockable(m_Dockable, direction);
       m_Item.addActionListener(m_Dockable.getShowAction());
       m_Dockable.addPropertyChangeListener("dockableVisibility",this);
   }

   /**
    * Gets a Dockable panel that is presented in the mainframe
    *
    * @return the dockable
    */
   public DockableComponent getDockable() {
      return m_Dockable;
   }

   /**
    * Gets a PrintWriter that can be used to dump data to the console
    *
    * @return a PrintWriter
    */
   public PrintWriter getWriter() {
       return m_OutputBuffer.get();
   }

   /**
    * The JMenuItem that will be ticked when the console is visible
    * @return the associated menu item
    */
   JMenuItem getMenuItem() {
       return m_Item;
   }

   /**
    * Ticks the menu item when visible.
    */
   @Override
   public void propertyChange(PropertyChangeEvent e) {
       // Any other property name is reported as an error.
       if( e.getPropertyName().equals("dockableVisibility") ){
           m_Item.setSelected(m_Dockable.isVisible());
       }else
           ErrorService.error("Unexpected property change: "+e);
   }

}
