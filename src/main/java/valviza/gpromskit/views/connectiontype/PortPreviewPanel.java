/*
 * Draws a fixed preview of a link between two ports. A cached background image is drawn first,
 * then a polyline link in the chosen colour and thickness, then two filled triangles for the inlet
 * and outlet. The shapes are built once in the constructor at fixed panel coordinates. The setters
 * only store a colour or thickness and call repaint, so each change shows on the next paint.
 */
package valviza.gpromskit.views.connectiontype;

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

/** For displaying graphical previews of how ports are drawn on a node. */
public class PortPreviewPanel extends JPanel
   {
   private static final String PREVIEW_IMAGE = "ConnectionPreviewImage";

   /** Shapes drawn over the preview image, built in the constructor. */
   private Shape m_PortInletGraphic;
   private Shape m_PortOutletGraphic;
   private Shape m_LinkShape;

   private Image m_PreviewImage = ImageCache.getImage(PREVIEW_IMAGE);

   private Color m_FillColour;
   private Color m_LinkColour;
   private int m_LineThickness = 2;

   /* ------------------------------------------------ */

   public PortPreviewPanel()
      {
      // One right-pointing triangle with vertices (8,8), (8,22) and (25,15) is reused for both
      // ports. Translating it by (102,20) puts the inlet's tip at (127,35), and translating it by
      // (190,95) puts the outlet's vertices at (198,103), (198,117) and (215,110).
      int[] Xpos = new int[] { 8, 8, 25 };
      int[] Ypos = new int[] { 8, 22, 15 };
      AffineTransform  trans = new AffineTransform();

      trans.setToTranslation(102,20);
      m_PortInletGraphic = trans.createTransformedShape(new Polygon(Xpos, Ypos, 3));
      trans.setToTranslation(190,95);
      m_PortOutletGraphic = trans.createTransformedShape(new Polygon(Xpos, Ypos, 3));

      GeneralPath LinkGraphic = new GeneralPath();
      // The link runs right from (123,35), inside the inlet triangle, down at x=155, then right to
      // (200,110), which is inside the outlet triangle.
      LinkGraphic.moveTo(123,35);
      LinkGraphic.lineTo(155,35);
      LinkGraphic.lineTo(155,110);
      LinkGraphic.lineTo(200,110);
      m_LinkShape = LinkGraphic;
      }

   /* ------------------------------------------------ */

   public void paintComponent(Graphics g)
      {
      clear(g);

      Graphics2D g2d = (Graphics2D)g;
      // The image is drawn at the origin without scaling, and the panel is the observer so it
      // repaints once the image finishes loading.
      g2d.drawImage(m_PreviewImage, new AffineTransform(), this);

      g2d.setPaint(m_LinkColour);
      g2d.setStroke(new BasicStroke(m_LineThickness));
      g2d.draw(m_LinkShape);

      g2d.setStroke(new BasicStroke(2));
      g2d.setPaint(m_FillColour);
      // Ports are filled after the link so they cover its ends.
      g2d.fill(m_PortOutletGraphic);
      g2d.fill(m_PortInletGraphic);
      }

   private void clear(Graphics g)
      {
      // Delegates to the JPanel painting, which clears to the background when the panel is opaque.
      super.paintComponent(g);
      }

   public void setColour(Color fillCol)
      {
      m_FillColour = fillCol;
      repaint();
      }

   public void setLinkThickness(int thickness)
      {
      // Keeps the thickness between 1 and 20: a value of 0 becomes 1, and 35 becomes 20.
      if (thickness < 1)
         m_LineThickness = 1;
      else if (thickness > 20)
         m_LineThickness = 20;
      else m_LineThickness = thickness;

      repaint();
      }

   public void setLinkColour(Color linkColour)
      {
      m_LinkColour = linkColour;
      repaint();
      }
   }
