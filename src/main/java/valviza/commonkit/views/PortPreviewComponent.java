/*
 * Paints a fixed connection preview, with two triangular ports joined by a right-angled link,
 * drawn over a cached background image. The constructor builds the shapes once in panel
 * coordinates. The three setters change only the link colour, the link thickness and the port fill
 * colour, and each one repaints.
 */
package valviza.commonkit.views;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Polygon;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;

import javax.swing.JPanel;

import valviza.util.gui.ImageCache;

public class PortPreviewComponent extends JPanel {
    private static final String PREVIEW_IMAGE = "ConnectionPreviewImage";
    private Shape m_PortInletGraphic;
    private Shape m_PortOutletGraphic;
    private Shape m_LinkShape;
    private Image m_PreviewImage;
    private Color m_FillColour;
    private Color m_LinkColour;
    private int m_LineThickness;

    public PortPreviewComponent() {
        super();

        // The image and the shapes below use fixed coordinates, so the drawing only lines up when
        // the panel keeps the image's origin at its top-left corner.
        this.m_PreviewImage = ImageCache.getImage(PREVIEW_IMAGE);
        this.m_LineThickness = 2;

        // The triangle has corners (8,8), (8,22) and (25,15), pointing right, and both ports share
        // this outline.
        int[] Xpos = new int[]{8, 8, 25};
        int[] Ypos = new int[]{8, 22, 15};

        AffineTransform trans = new AffineTransform();
        // Moving the triangle by (102,20) places the inlet at (110,28), (110,42) and (127,35).
        trans.setToTranslation(102, 20);

        Polygon InPortG = new Polygon(Xpos, Ypos, 3);
        m_PortInletGraphic = trans.createTransformedShape(InPortG);

        // Moving the triangle by (190,95) places the outlet at (198,103), (198,117) and (215,110).
        trans.setToTranslation(190, 95);
        Polygon OutPortG = new Polygon(Xpos, Ypos, 3);
        m_PortOutletGraphic = trans.createTransformedShape(OutPortG);

        GeneralPath LinkGraphic = new GeneralPath();

        // The link starts at (123,35), inside the inlet near its tip. It runs right, down to y
        // 110, and ends at (200,110) inside the outlet.
        LinkGraphic.moveTo(123, 35);
        LinkGraphic.lineTo(155, 35);
        LinkGraphic.lineTo(155, 110);
        LinkGraphic.lineTo(200, 110);

        m_LinkShape = LinkGraphic;
    }

    @Override
    public void paintComponent(Graphics g) {
        // The background is painted first, then the image, then the link, and the ports are filled
        // last so that they cover the ends of the link.
        clear(g);
        Graphics2D g2d = (Graphics2D) g;

        g2d.drawImage(m_PreviewImage, new AffineTransform(), this);

        g2d.setPaint(m_LinkColour);
        g2d.setStroke(new BasicStroke(m_LineThickness));
        g2d.draw(m_LinkShape);

        g2d.setStroke(new BasicStroke(2));

        g2d.setPaint(m_FillColour);
        g2d.fill(m_PortOutletGraphic);
        g2d.fill(m_PortInletGraphic);
    }

    private void clear(Graphics g) {
        super.paintComponent(g);
    }

    public void setColour(Color fillCol) {
        this.m_FillColour = fillCol;

        repaint();
    }

    public void setLinkThickness(int thickness) {
        // The thickness is clamped to the range 1 to 20, so 0 becomes 1 and 35 becomes 20.
        if (thickness < 1)
            m_LineThickness = 1;
        else if (thickness > 20)
            m_LineThickness = 20;
        else
            m_LineThickness = thickness;

        repaint();
    }

    public void setLinkColour(Color linkColour) {
        this.m_LinkColour = linkColour;

        repaint();
    }
}
