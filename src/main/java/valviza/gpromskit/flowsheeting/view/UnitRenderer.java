package valviza.gpromskit.flowsheeting.view;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.event.MouseEvent;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;
import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.List;

import javax.swing.JComponent;

import org.jgraph.JGraph;
import org.jgraph.graph.AttributeMap;
import org.jgraph.graph.CellView;

import valviza.casekit.models.CaseProject;
import valviza.casekit.models.ProcessUnit;
import valviza.commonkit.numberformat.PSENumberFormat;
import valviza.flowsheeting.FsElement;
import valviza.flowsheeting.FsNode;
import valviza.flowsheeting.jgraph.DecoratableCellViewRenderer;
import valviza.gpromskit.flowsheeting.FlowsheetPreferences;
import valviza.gpromskit.models.UnitElement;
import valviza.gpromskit.models.UnitProblem;
import valviza.gpromskit.unitspec.reports.plot.DataSetDescriptor;
import valviza.gpromskit.unitspec.reports.plot.InvalidDataSetException;
import valviza.gpromskit.util.ModelAttributeValue;
import valviza.gpromskit.util.PathExpander;
import valviza.gpromskit.util.PathExpanderException;
import valviza.util.Debug;
import valviza.util.Problem;
import valviza.util.gui.CachedIcon;
import valviza.util.gui.ProblemReportBuilder;
import valviza.util.gui.ProblemSeverityGuiUtils;
import valviza.util.gui.SVGIcon;

/**
 * Renderer used to render units on flowsheets.
 */
public class UnitRenderer extends JComponent implements DecoratableCellViewRenderer
{ /**
   * The colour used to fill units distribution boxes.
   */
  private static final Color BOX_COLOUR = new Color(0xC0, 0xC0, 0xFF, 0xC0);

  /**
   * The colour used to draw the lines for distribution boxes.
   */
  private static final Color OUTLINE_COLOUR = new Color (0x40, 0x40, 0x40);

  /** The arc to distribution boxes corners, in pixels. */
  private static final int ARC = 8;

  /** The offset to the cardinality text, in pixels. */
  private static final int CARDINALITY_OFFSET = 2;

  /** The thickness of the outline drawn around units with problems. */
  private static final int PROBLEM_OUTLINE_THICKNESS = 2;

  /** The view this renderer last applied to. */
  private WeakReference<UnitView> m_UnitView = new WeakReference<UnitView>(null);

  /**
   * Creates an instance of this class.
   */
  public UnitRenderer()
  { super();
    // Not opaque, so the flowsheet shows through around the icon, the rounded box corners and the
    // offset shadow.
    setOpaque(false);
  }

  /**
   * Tooltip to use for this component.  Defined to return a tooltip of
   * the problem (if any) present on the unit.
   *
   * @param event the mouse event which caused the tooltip to update.
   * @return tooltip tip, or <code>null</code> if no tooltip is applicable.
   */
  @Override
  public String getToolTipText(MouseEvent event)
  { UnitProblem problem = getProblemForUnit();
    // Stays null when the unit has no problem, which tells Swing to show no tooltip.
    String message = null;
    if (problem != null)
    { ProblemReportBuilder builder = new ProblemReportBuilder(new Problem[] { problem });
      message = builder.getMessage();
    }
    return message;
  }

  /**
   * Returns the first problem currently on this unit.
   *
   * @return first problem, <code>null</code> if unit does not have problems.
   */
  private UnitProblem getProblemForUnit()
  { UnitElement unit = m_UnitView.get().getUnit();
    // Only the first problem is used, both for the tooltip and for the outline colour.
    return (unit != null && unit.hasProblems()) ? unit.getProblems().get(0) : null;
  }

  /**
   * Sets the view that this renderer applies to.
   *
   * @param unit the current view.
   */
  public void setView(UnitView unit)
  { m_UnitView = new WeakReference<UnitView>(unit);
  }

  /**
   * {@inheritDoc}
   * <p>
   * Paints the unit icon, inside a distribution box if the unit is distributed,
   * and an outline in the problem's colour if the unit has a problem and severity
   * borders are enabled.
   */
  @Override
  protected void paintComponent(Graphics g)
  { try
    { UnitView lView = m_UnitView.get();
      // The view is only weakly held and may already be gone, in which case nothing is painted. A
      // runtime failure anywhere below is logged and swallowed, so the rest of the flowsheet still
      // paints.
      UnitElement unit = (lView != null) ? lView.getUnit() : null;
      // Painting works on a copy, so the transforms, clips, strokes and colours set below do not
      // leak into the caller's graphics.
      if (unit != null)
      { Graphics2D g2d = (Graphics2D)g.create();
        // Distributed units get a box behind a shrunken icon; other units use the whole bounds for
        // the icon.
        if (unit.isDistributed())
          paintIconInDistributionBox(g2d, lView);
        else
          paintIcon(g2d, lView);
        UnitProblem problem = getProblemForUnit();
        if (problem != null && FlowsheetPreferences.areSeverityBordersEnabled())
          paintProblemOverlay(g2d, lView, getProblemForUnit());
        g2d.dispose();
    } }
    catch (RuntimeException exc)
    { Debug.warn("Exception thrown while painting unit", exc); }
  }

  /**
   * Paints the icon for the unit view.
   *
   * @param g graphics to paint to.
   * @param lView view to paint.
   */
  private void paintIcon(Graphics2D g, UnitView lView)
  { Graphics2D g2d = (Graphics2D)g.create();
	// Works on its own copy because the static paint methods add the unit transform to the
	// graphics, and that must not carry over to the problem outline. Only the private animated
	// icon is first brought to the current time point; the shared unit icon is painted as it is.
	if (lView.hasPrivateIcon())
	{ updateAnimatedIcon(lView);
	  paintIcon(this, g2d, lView.getUnit().getTransform(), lView.getPrivateIcon()); }
    else
      paintIcon(this, g2d, lView.getUnit().getTransform(), lView.getUnit().getIcon());
	g2d.dispose();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Component getRendererComponent(JGraph graph, CellView view, boolean sel, boolean focus, boolean preview)
  { setView(UnitView.class.cast(view));
    // The same component is returned for every cell; the view set above decides what it paints.
    return this;
  }
  
  /**
   * Paints the cached icon for the unit view.
   *
   * @param comp component being paint to.
   * @param g graphics to paint to.
   * @param transform the transform for the icon.
   * @param icon the icon to paint.
   */
  static void paintIcon(Component comp, Graphics2D g, AffineTransform transform, CachedIcon icon)
  { g.transform(performUnitShapeTransform(transform));
    icon.paintIcon(comp, g, 0, 0, 1, 1);
  }

  /**
   * Paints the SVG icon for the unit view.
   *
   * @param comp component being paint to.
   * @param g graphics to paint to.
   * @param transform the transform for the icon.
   * @param icon the icon to paint.
   */
  static void paintIcon(Component comp, Graphics2D g, AffineTransform transform, SVGIcon icon)
  { g.transform(performUnitShapeTransform(transform));
    icon.paintIcon(comp, g, 0, 0, 1, 1);
  }
  
  /**
   * Transforms <code>transform</code> so that it should sensibly operate on the bounds 
   * of the unit shape, even if the unit shape has offset.
   *  
   * @param transform the transform to update.
   * @return <code>transform</code>.
   */
  private static AffineTransform performUnitShapeTransform(AffineTransform transform)
  { transform.preConcatenate(AffineTransform.getTranslateInstance(-transform.getTranslateX(), -transform.getTranslateY()));
    // The translation is dropped first, leaving only rotation, scale or flip. The given transform
    // is changed in place as well as returned.
    Rectangle2D tBounds = transform.createTransformedShape(FsNode.UNIT_AREA).getBounds2D();
    // This then shifts the transform so the top left of the transformed unit area lands at the
    // origin. For example, a 180 degree rotation maps the area into negative x and y, and this
    // shift moves it back into view.
    transform.preConcatenate(AffineTransform.getTranslateInstance(-tBounds.getX(), -tBounds.getY()));
    return transform;
  }

  /**
   * Returns the text of the cardinality label for <code>distribs</code>.
   *
   * @param distribs the dimensions for the label.
   * @return <code>(id1, id2, ...)</code>.
   */
  private static String getCardinalityText(String[] distribs)
  { StringBuilder cardLabel = new StringBuilder("(");
    // Turns {"i", "j"} into "(i, j)", while no dimensions give "()". The length check skips the
    // separator before the first entry.
    for (String card : distribs)
    { if (cardLabel.length() > 1)
        cardLabel.append(", ");
      cardLabel.append(card);
    }
    cardLabel.append(")");
    return cardLabel.toString();
  }

  /**
   * Paints the icon in the middle of the distribution boxes for the unit view.
   *
   * @param g graphics to paint to.
   * @param lView unit view to paint.
   */
  private void paintIconInDistributionBox(Graphics2D g, UnitView lView)
  { double width = getWidth(), height = getHeight();
    // The icon gets a 20 pixel margin on the left and top and 24 on the right and bottom, which
    // leaves room for the 4 pixel shadow. For example, width 100 gives sx 0.56, so the icon spans
    // x 20 to 76.
    double sx = (width - 40 - 4) / width;
    double sy = (height - 40 - 4) / height;
    paintDistributionBox(g, BOX_COLOUR, lView);
    // At 44 pixels or less in either direction there is no room left for the icon, and only the
    // box is drawn.
    if (sx > 0 && sy > 0)
    { Graphics2D g2d = (Graphics2D)g.create();
      g2d.translate(20, 20);
      g2d.scale(sx, sy);
      paintIcon(g2d, lView);
      g2d.dispose();
    }
  }

  /**
   * Draws the distribution box with its shadow and the cardinality label.
   *
   * @param g graphics to paint to.
   * @param boxColour colour to use for drawing the box.
   * @param lView unit view to paint.
   */
  private void paintDistributionBox(Graphics2D g, Color boxColour, UnitView lView)
  { double width = getWidth(), height = getHeight();
    // This is one pixel less than the width minus the shadow offset, so the outline and the shadow
    // at offset 4 stay inside the bounds. Width 100 gives 95, with the shadow reaching x 99.
    int bWidth = (int)(width - 4 - 1);
    int bHeight = (int)(height - 4 - 1);
    g.setColor(OUTLINE_COLOUR);
    Shape clip = g.getClip();
    // The clip is turned into an Area below, so a tiny non-zero offset left by rounding would
    // shift it.
    correctRectangleOffsetsNearZero(clip);
    
    // The shadow is clipped to outside the box because the box colour is translucent and would
    // otherwise show the shadow through it.
    Area shadowClip = new Area(clip);
    shadowClip.subtract(new Area(new RoundRectangle2D.Float(0, 0, bWidth, bHeight, ARC, ARC)));
    g.setClip(shadowClip);
    g.fillRoundRect(4, 4, bWidth, bHeight, ARC, ARC);
    // Restores the clip, so the box and label are not cut by the shadow clip.
    g.setClip(clip);
    
    g.setColor(boxColour);
    g.fillRoundRect(0, 0, bWidth, bHeight, ARC, ARC);
    g.setColor(OUTLINE_COLOUR);
    g.drawRoundRect(0, 0, bWidth, bHeight, ARC, ARC);
    TextLayout cardLabelLayout = new TextLayout(getCardinalityText(lView.getUnit().getDimensions()), g.getFont(), g.getFontRenderContext());
    // The label is aligned to the inner bottom right corner, 2 pixels in from the box edge.
    float cardX = bWidth - cardLabelLayout.getVisibleAdvance() - CARDINALITY_OFFSET;
    float cardY = bHeight - cardLabelLayout.getDescent() - CARDINALITY_OFFSET;
    cardLabelLayout.draw(g, cardX, cardY);
  }
  
  /**
   * Paints an outline in the colour for the problem.
   *
   * @param g graphics to draw to.
   * @param lView view containing the unit to paint.
   * @param problem problem to paint the outline for. 
   */
  private void paintProblemOverlay(Graphics2D g, UnitView lView, UnitProblem problem)
  { g.setColor(ProblemSeverityGuiUtils.getColorFor(problem.getSeverity()));
    g.setStroke(new BasicStroke(PROBLEM_OUTLINE_THICKNESS));
    Rectangle2D rect = lView.getBounds();
    int width = (int)rect.getWidth(), height = (int)rect.getHeight();
    // Uses the view's bounds rather than the component size. The 2 pixel stroke is centred on the
    // rectangle's edge.
    g.drawRect(0, 0, width, height);
  }
  
  /**
   * Sets rectangle offsets that are very close to zero to exactly zero, so the
   * clip area is not shifted.  Shapes other than rectangles are left unchanged.
   *
   * @param shape the shape (hopefully rectangle) to correct.
   */
  private void correctRectangleOffsetsNearZero(Shape shape)
  { if (shape instanceof Rectangle2D.Float)
    { Rectangle2D.Float rect = (Rectangle2D.Float)shape;
      // Only Rectangle2D.Float is adjusted, in place; other shapes, including Rectangle2D.Double,
      // are left as they are.
      if (Math.abs(rect.x) < 1e-9f)
        rect.x = 0;
      if (Math.abs(rect.y) < 1e-9f)
        rect.y = 0;
    }
  }

  /**
   * Updates <code>icon</code> with a new time point as defined by <code>pu</code>.
   *
   * @param icon the icon to update.
   * @param unit the name of the unit containing the process unit.
   * @param pu the process unit currently attached to the unit.
   * @param lastTimePoint time point used for <code>icon</code> prior to the update.
   * @return the new last time point for <code>icon</code>.
   */
  static int updateAnimatedIcon(SVGIcon icon, String unit, ProcessUnit pu, int lastTimePoint)
  { assert pu != null;
    int tIndex = CaseProject.class.cast(pu.getProject()).getTimeSource().getTimePoint();
    // When the time point has not moved, the same index is returned and no path expansion runs, so
    // the lookup happens once per time point.
    if (tIndex != lastTimePoint)
    { String reason, path;
      // The animation path is relative to the unit, so it is prefixed with the unit name when
      // there is one.
      if (unit != null && !unit.equals(""))
        path = unit +"." + icon.getAnimationPath();
      else
        path = icon.getAnimationPath();
      // The parent path only makes the warning readable and plays no part in the lookup.
      String parentPath = pu.getUnitPath();
      if (parentPath.length() > 0)
        parentPath = parentPath +'.';
      try
      { DataSetDescriptor dsd = new DataSetDescriptor(path, pu.getModelEntity(), pu, null, 1, true);
        PathExpander.DSDRequest request = new PathExpander.DSDRequest(dsd, PSENumberFormat.USE_DEFAULT);
        List<ModelAttributeValue> results = PathExpander.expand(Collections.singletonList(request), pu.getModelEntity(), pu);
        // More than one result means the path named a distributed variable, which cannot drive a
        // single animation value.
        if (results.size() == 1)
        { Number value = results.get(0).getNumericalValue(tIndex);
          if (value != null)
          { icon.setAnimationValue(value.floatValue());
            return tIndex; }
          else
            reason = "value could not be resolved"; }
        else
          reason = "distributed variables not supported for animations"; }
      catch (PathExpanderException exc)
      { reason = "invalid path"; }
      catch (InvalidDataSetException exc)
      { reason = "invalid path"; }
      // Every failure returns -1, which makes UnitView.hasPrivateIcon false, so the shared icon is
      // painted instead.
      Debug.warn("Invalid animation path '" +parentPath +path +"': " +reason); 
      return -1;
    }
    return tIndex;
  }

  /**
   * Updates the animation's icon for <code>lView</code>.
   *
   * @param lView the unit view to update.
   */
  private static void updateAnimatedIcon(UnitView lView)
  { int tIndex = lView.getLastTimeIndex();
    // Stores the result, so later paints at the same time point skip the lookup.
    lView.setLastTimeIndex(updateAnimatedIcon(lView.getPrivateIcon(), lView.getUnit().getName(), lView.getProcessUnit(), tIndex));
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public AttributeMap getAllAttributes()
  { UnitView unitView = m_UnitView.get();
    // Thrown when no view has been set yet or when the view has been garbage collected.
    if (unitView == null)
      throw new IllegalStateException();
    return unitView.getAllAttributes();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public FsElement getFsElement()
  { UnitView unitView = m_UnitView.get();
    if (unitView == null)
      throw new IllegalStateException();
    return unitView.getNodeCell().getFsNode();
  }
}
