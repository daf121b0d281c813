/*
 * Builds a panel that shows a column of centred text lines, such as the message asking the user to
 * correct language errors. The constructor lays the lines out as labels in a vertical box.
 */
package valviza.util.gui;

import java.awt.BorderLayout;
import java.awt.Font;
import java.util.Arrays;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

public class PlaceHolderPanel extends JPanel
{
  private static final String ERROR_MESSAGE = "Correct errors in the gPROMS language to activate this view.";

  public PlaceHolderPanel(String... lines)
  {
    // The varargs form wraps the array as a list and defers to the Iterable constructor, so
    // passing no lines yields a panel holding only glue.
    this(Arrays.asList(lines));
  }

  public PlaceHolderPanel(Iterable<String> lines)
  {
    super(new BorderLayout());

    Font font = UIManager.getFont("OptionPane.font");
    PSEBox box = PSEBox.createVerticalBox(0.5f);
    // Glue before and after the labels shares the spare height equally, keeping the block of text
    // vertically centred.
    box.add(Box.createGlue());
    for (String line : lines)
    {
      JLabel label = new JLabel(line);
      label.setHorizontalAlignment(SwingConstants.CENTER);
      label.setFont(font);
      box.add(label);
    }
    box.add(Box.createGlue());
    add(box);
  }

  public static PlaceHolderPanel newLanguageErrorPanel()
  {
    return new PlaceHolderPanel(ERROR_MESSAGE);
  }
}
