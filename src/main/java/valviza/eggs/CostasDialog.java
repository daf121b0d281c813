package valviza.eggs;

import java.awt.BorderLayout;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.Icon;
import javax.swing.JDialog;
import javax.swing.JLabel;

/**
 * A non-resizable dialog showing a picture with a title.
 */
public class CostasDialog extends JDialog {

  /**
   * Create the dialog with an image and title.
   * 
   *  @param owner the owner of the dialog.
   *  @param title the title to use.
   *  @param icon the icon to show.
   */
  public CostasDialog(Window owner, String title, Icon icon) {
    super(owner);

    setTitle(title);
    getContentPane().setLayout(new BorderLayout());
    
    m_ImagePanel = new JLabel(icon);
    getContentPane().add(m_ImagePanel, BorderLayout.CENTER);
    // pack sizes the dialog to the icon. Centring on the owner must come after pack so the final
    // size is used.
    setResizable(false);
    pack();
    setLocationRelativeTo(owner);
    // Closing from the window frame both hides and disposes the dialog.
    addWindowListener(new WindowAdapter() {
      /** Close me on user request. */
      public void windowClosing(WindowEvent e) {
        close();
      }
    });
  }

  /** Close this dialog. */
  public void close() {
    setVisible(false);
    dispose();
  }

  /** The panel this dialog shows. */
  private JLabel m_ImagePanel=null;
}
