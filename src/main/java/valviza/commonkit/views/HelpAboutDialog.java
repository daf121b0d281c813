/*
 * Builds a modal, fixed-size About dialog. The resource text is token-replaced, its release marker
 * is swapped for an architecture marker, and the result is shown as HTML in a scroll pane between
 * an icon and a Close button. Width follows the icon and height comes from a resource, each
 * falling back to 400.
 */
package valviza.commonkit.views;

import com.valviza.swing.html.HTMLPaneBuilder;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import valviza.util.PSEResource;
import valviza.util.PSEResourceTokenHandler;
import valviza.util.ProductIdentity;
import valviza.util.ServiceLocator;
import valviza.util.TextTokenReplacer;
import valviza.util.gui.DialogUtilities;
import valviza.util.gui.DisposeWindowAction;
import valviza.util.gui.HTMLGuiUtil;
import valviza.util.gui.ImageCache;

/**
 * HelpAboutDialog
 */
public class HelpAboutDialog extends JDialog {
  /**
   * the help dialog name
   */
  public static final String HELP_DIALOG_KEY = "HelpAboutDialog";

  private static final int DEFAULT_WIDTH = 400;
  private static final int DEFAULT_HEIGHT = 400;
  private JEditorPane m_Renderer = null;

  // ---constructor 
  public HelpAboutDialog(Window parent) {
    super(parent);
    setModal(true);
    String text = getAboutText();
    Icon icon = ImageCache.getIcon("HelpAboutDialogImage");
    setTitle("About " + ServiceLocator.get(ProductIdentity.class).getNameAndVersion());
    // The height resource may be absent, and a null result falls back to DEFAULT_HEIGHT.
    final Integer h  = PSEResource.getInstance().getInteger("HelpAboutDialogHeight");
    final int height = h == null ? DEFAULT_HEIGHT : h.intValue();
    // Sizing to the icon width keeps the text area as wide as the image above it; with no icon the
    // width is 400.
    final int width  = icon == null ? DEFAULT_WIDTH : icon.getIconWidth();

    // ---Overview panel
    m_Renderer  = HTMLPaneBuilder.createHtmlPane().build();
    m_Renderer.setForeground(Color.BLACK);
    m_Renderer.setBackground(Color.WHITE);
    HTMLGuiUtil.setHTML(m_Renderer, text);

    // ---Image panel
    JLabel imagePanel = new JLabel(icon);

    // ---Build button area
    JPanel b_Area = DialogUtilities.createButtonArea(new String[] {"&Close"}, 0, new DisposeWindowAction());
    b_Area.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
    b_Area.setBackground(Color.white);

    // ---scrollpane
    JScrollPane  s_Pane = new JScrollPane(m_Renderer);
    s_Pane.setPreferredSize(new Dimension(width, height));

    // ---create content pane
    JPanel contentPane = new JPanel();
    contentPane.setLayout(new BorderLayout());
    contentPane.add(imagePanel, BorderLayout.NORTH);
    contentPane.add(b_Area, BorderLayout.SOUTH);
    contentPane.add(s_Pane, BorderLayout.CENTER);

    // ---Properties
    contentPane.setPreferredSize(new Dimension(width - 4, height));
    getContentPane().add(contentPane);
    setResizable(false);
    // Packing must follow adding every child and come before centering, since
    // setLocationRelativeTo uses the packed size.
    pack();
    setLocationRelativeTo(parent);
    setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    DialogUtilities.registerEscapeAction(this);
  }

  @Override
  public String getName() {
    // Returns the fixed key whatever setName was given.
    return HELP_DIALOG_KEY;
  }

  private String getAboutText() {
    String text = PSEResource.INSTANCE.getText("HelpAboutDialog");
    // tokenize it.
    text = new TextTokenReplacer(text, new PSEResourceTokenHandler()).getReplacedTextForHTML();

    // replace the release marker in the version stamp with the (x64) marker, if applicable.
    final String arch = System.getProperty("os.arch");
    // Only "amd64" yields " (x64)"; any other or missing os.arch gives an empty string, so the
    // marker is just removed.
    final String info = arch != null && arch.equals("amd64") ? " (x64)" : "";

    // Only the first match is replaced, leading space included: "2.1 (release)" becomes "2.1
    // (x64)" on amd64 and "2.1" elsewhere.
    return text.replaceFirst(" \\((rel|release)\\)", info);
  }
}
