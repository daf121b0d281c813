package valviza.commonkit.views;

import javax.swing.JComponent;

/**
 * Provides JComponents to be used as sub-panels of a view.
 */
public interface ComponentContributor {
   /**
    * Retrieves the JComponents that this contributor supplies.
    * @return the contributed components
    */
   public JComponent[] getContributedComponents ();
}
