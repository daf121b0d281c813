package valviza.util.gui;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFileChooser;

import valviza.util.FileUtilities;

/**
 * Image preview component for JFileChooser class.
 */
public class ImageFilePreview extends JComponent implements PropertyChangeListener
{

    File        m_ImageFile = null;
    Icon        m_Icon = null;

    public ImageFilePreview(JFileChooser fc)
    {
        Dimension pref = fc.getPreferredSize();
        // Example: a chooser preferring 600x400 gives w = min(120, 112) = 112 and h = 200.
        int w = Math.min(pref.width / 5, 112);
        int h = pref.height / 2;
        setPreferredSize(new Dimension(w, h));
        fc.addPropertyChangeListener(JFileChooser.SELECTED_FILE_CHANGED_PROPERTY, this);
    }

    public void loadImage()
    {
        m_Icon = null;
        setToolTipText(null);

        // No selection or a directory clears the preview and its tooltip.
        if ((m_ImageFile == null) || m_ImageFile.isDirectory())
            return;

        String path = m_ImageFile.getPath();
        // A failed SVG load leaves the icon null, so no tooltip is set. For any other file an
        // ImageIcon is always created, so the tooltip is set whether or not the file decodes.
        if (FileUtilities.matchExtension(m_ImageFile, ".svg"))
            try                { m_Icon = new SVGIcon(m_ImageFile.toURI().toString()); }
            catch (Exception e){ /** Ignored. */ }
            else
            m_Icon = new ImageIcon(path);

        if (m_Icon != null)
            setToolTipText(path);
    }

    @Override
    public void propertyChange(PropertyChangeEvent e)
    {
        String prop = e.getPropertyName();
        if (prop.equals(JFileChooser.SELECTED_FILE_CHANGED_PROPERTY))
        {
            m_ImageFile = (File)e.getNewValue();
            // While hidden, the file is only stored and no image is loaded.
            if (isShowing())
            {
                loadImage();
                repaint();
            }
        }
    }

    @Override
    public void paintComponent(Graphics g)
    {
        super.paintComponent(g);

        if (m_Icon != null)
        {
            Graphics2D g2 = (Graphics2D)g;
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g2.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
            g2.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
            g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

            // Get the dimensions of this component and those of the image.
            int compWidth = getWidth();
            int compHeight = getHeight();
            int iconWidth = m_Icon.getIconWidth();
            int iconHeight = m_Icon.getIconHeight();

            // If both the image's dimensions are less than 90% that of the
            // component, then it is practical to just paint the icon. Otherwise,
            // we must resize the icon as much as possible without sacrificing
            // the aspect ratio.
            int maxWidth  = 9 * compWidth / 10;
            // Example: a 112x200 component gives a 100x180 bound. A 400x100 icon scales by
            // min(0.25, 1.8) = 0.25 to 100x25, drawn at (6, 87).
            int maxHeight = 9 * compHeight / 10;
            if ((iconWidth <= maxWidth) && (iconHeight <= maxHeight))
            {
                int x = (compWidth - iconWidth) / 2;
                int y = (compHeight - iconHeight) / 2;
                m_Icon.paintIcon(this, g, x, y);
            }
            else
            {
                // We can't simply use the max dimensions since they may be
                // skewed. Moreover, we need the scaling on both axis to not
                // exceed the bound value, so we need to make do with the
                // lesser of the scaling factors for both axis.
                float w = (float)maxWidth / iconWidth;
                float h = (float)maxHeight / iconHeight;
                float scaling = Math.min(w, h);
                int scaledWidth = (int)((float)iconWidth * scaling);
                int scaledHeight = (int)((float)iconHeight * scaling);
                int x = (compWidth - scaledWidth) / 2;
                int y = (compHeight - scaledHeight) / 2;
                // Other Icon types are not painted when they need scaling.
                if (m_Icon instanceof SVGIcon)
                    ((SVGIcon)m_Icon).paintIcon(this, g, x, y, scaledWidth, scaledHeight);
                else if (m_Icon instanceof ImageIcon)
                {
                    Image img = ((ImageIcon)m_Icon).getImage();
                    if (img == null) return;
                    g2.drawImage(img, x, y, scaledWidth, scaledHeight, this);
                }
            }
        }
    }

}
