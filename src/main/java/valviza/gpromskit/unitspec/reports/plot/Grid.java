/*
 * Immutable grid line settings: an optional increment, a required line pattern and colour, and a
 * line width. The constructor throws NullPointerException when the pattern or colour is null.
 */
package valviza.gpromskit.unitspec.reports.plot;

import java.awt.Color;

import valviza.gpromskit.unitspec.reports.plot.enums.LinePattern;

/**
 * Grid configuration parameters.
*/
public class Grid {

  public static final String  HORIZONTAL  = "horizontal";
  public static final String  VERTICAL   = "vertical";


  private final Double      m_Increment;
  private final LinePattern m_Pattern;
  private final Color       m_Colour;
  private final int         m_Width;

  public Grid ( Double increment,
                LinePattern pattern,
                Color color,
                int width ){
    if( pattern == null ){
      throw new NullPointerException();
    }
    else if( color == null ){
      throw new NullPointerException();
    }
    else {
      m_Increment = increment;
      m_Pattern = pattern;
      m_Colour = color;
      m_Width = width;
    }
  }


  public boolean hasIncrement(){
    return m_Increment != null;
  }

  /**
   * Unboxes the increment and throws IllegalStateException when none was given, so check
   * hasIncrement first.
   */
  public double getIncrement(){
    if( m_Increment == null ){
      throw new IllegalStateException();
    }
    else {
      return m_Increment.doubleValue();
    }
  }

  public LinePattern getPattern(){
    return m_Pattern;
  }

  public Color getColour(){
    return m_Colour;
  }

  public int getWidth(){
    return m_Width;
  }

}
