/*
 * A file chooser that, in save mode, labels the filter box "Save as type". On approval it checks
 * the chosen file. Open dialogs refuse names that do not exist. Save dialogs can ask before
 * replacing a file. A name without an extension gets one from the current extension filter.
 */
package valviza.util.gui;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.UIManager;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;

public class WindowsStyleFileChooser extends BetterFileChooser
{
   private static final String FILES_OF_TYPE_KEY = "FileChooser.filesOfTypeLabelText";
   private static final String SAVE_AS_TYPE_TEXT = "Save as type";
   private boolean m_ConfirmReplace = false;
   
   public static WindowsStyleFileChooser createFileChooser( boolean saveDialog )
   {
      if ( !saveDialog )
         return new WindowsStyleFileChooser();

      // The label is read from the shared UIManager defaults during construction. So the save text
      // is swapped in only around this one constructor call, and the finally block restores the
      // old value even if construction throws.
      String filesOfTypeText = (String) UIManager.get( FILES_OF_TYPE_KEY );
      try
      {
      UIManager.put( FILES_OF_TYPE_KEY, SAVE_AS_TYPE_TEXT);
      return new WindowsStyleFileChooser();
      }
      finally
      {
         UIManager.put(FILES_OF_TYPE_KEY, filesOfTypeText);
      }
   }

   /**
    * Private, so instances come only from createFileChooser.
    */
   private WindowsStyleFileChooser()
   {
      // Nothing extra required.
   }
   
   public void setConfirmReplace( boolean confirmReplace )
   {
      m_ConfirmReplace = confirmReplace;
   }
   
   @Override
   public void approveSelection()
   {
      // The existence checks use the extension-completed name, so "report" under a txt filter is
      // tested as "report.txt".
      File f = getSelectedFileEx();
      if ( getDialogType() == JFileChooser.OPEN_DIALOG && !f.exists() )
      {
         PSEOptionPane.showMessageDialog(
            getTopLevelAncestor(),
            f.getName() + '\n' +
            "File not found.\nPlease verify the correct file name was given.",
            getDialogTitle(), JOptionPane.WARNING_MESSAGE
         );
         return;
      }
      // Off by default. Only save dialogs with setConfirmReplace(true) ask, and any answer other
      // than Yes, closing the prompt included, keeps the chooser open.
      if ( m_ConfirmReplace && f.exists() && getDialogType() == JFileChooser.SAVE_DIALOG )
      {
         int result = PSEOptionPane.showConfirmDialog(
            getTopLevelAncestor(), f + " already exists.\nDo you want to replace it?",
            getDialogTitle(), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, JOptionPane.NO_OPTION
         );
         if ( result != JOptionPane.YES_OPTION )
            return;
      }
      super.approveSelection();
   }
   
   public File getSelectedFileEx()
   {
      File f = getSelectedFile();
      if ( f == null )
         return null;
      
      FileFilter filter = getFileFilter();

      // If the filter picks it up, then the name has an extension:
      if ( filter.accept( f ))
         return f;
      
      // If the filter isn't using extensions, then there's no point
      // continuing:
      if ( !(filter instanceof FileNameExtensionFilter) )
         return f;
      
      FileNameExtensionFilter extFilter = (FileNameExtensionFilter) filter;
      // Example: "data" under a filter with extensions {csv, txt} becomes "data.csv" in the same
      // parent folder. A name the filter already accepts, a non-extension filter, or an empty
      // extension list returns the file unchanged.
      String[] extensions = extFilter.getExtensions();
      
      if (extensions.length == 0)
        return f;
      
      // Use the first extension as default
      return new File( f.getParentFile(), f.getName() + '.' + extensions[ 0 ] );
   }
}
