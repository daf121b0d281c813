package valviza.util.gui;

import java.awt.Color;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.annotation.Nullable;
import javax.swing.UIManager;
import javax.swing.text.html.StyleSheet;

import valviza.util.StringUtils;

/**
 * Static helpers that turn colours into text and back, and derive lighter, darker or blended
 * colours. Parsing tries the shared StyleSheet first, then the case-insensitive map of extra
 * names, and last the "r=.., g=.., b=.." form that toRGBString writes.
 */
public class ColourUtilities
{
  // When using brighter colours we multiply each component by 1/factor.
  public static final double DEFAULT_FACTOR = 0.7;

  private static final StyleSheet STYLE_SHEET = new StyleSheet();

  /**
   * The sixteen basic HTML colour names. The static block maps each one's Color back to its name,
   * so toString gives a name for these instead of hex.
   */
  private static final String[] COLOUR_NAMES = {   "black", "silver",
                                                    "gray",  "white",
                                                    "maroon",  "red",
                                                    "purple",  "fuchsia",
                                                    "green",  "lime",
                                                    "olive",  "yellow",
                                                    "navy",  "blue",
                                                    "teal",  "aqua"};
 private static final List<String> COLOUR_NAMES_LIST = Collections.unmodifiableList(Arrays.asList(COLOUR_NAMES));

  // Create a map of colour values to name
  private static final HashMap<Color, String> COLOUR_TO_NAME = new HashMap<Color, String>();

  public static final String TRANSPARENT       = "transparent";

  public static final Color TRANSPARENT_BLACK  = new Color(0, 0, 0, 0);
  public static final Color BETTER_ORANGE      = new Color(255, 140, 0);
  public static final Color JAVA_7_HTML_ORANGE = new Color(255, 128, 0);
  public static final Color PASTEL_BLUE        = new Color(153, 204, 255);
  public static final Color PASTEL_GREEN       = new Color(204, 255, 204);
  public static final Color PASTEL_YELLOW      = new Color(255, 255, 153);
  public static final Color PASTEL_GREY        = new Color(234, 234, 234);
  public static final Color PASTEL_PURPLE      = new Color(204, 153, 255);
  public static final Color PASTEL_ORANGE      = new Color(255, 204, 153);
  public static final Color GST_IF_COLOUR       = new Color(237, 237, 195);
  public static final Color GST_PARALLEL_COLOUR = new Color(235, 195, 172);
  public static final Color GST_SCHEDULE_COLOUR = new Color(186, 196, 213);
  public static final Color GST_SEQUENCE_COLOUR = new Color(197, 217, 217);
  public static final Color GST_WHILE_COLOUR    = new Color(212, 206, 225);

  public static final Color DEFAULT_BACKGROUND = Color.WHITE;
  public static final Color DEFAULT_FOREGROUND = Color.BLACK;

  private static final Map<String,Color> ADDITIONAL_COLOURS = createAdditionalColoursMap();

  /**
   * Runs after the field initialisers above it, so COLOUR_TO_NAME and TRANSPARENT_BLACK already
   * exist here.
   */
  static
  {
    for( String name : COLOUR_NAMES )
    {
      COLOUR_TO_NAME.put( STYLE_SHEET.stringToColor(name), name);
    }
    // Kept apart from "black" because Color.equals compares the full ARGB value and this colour
    // has alpha 0.
    COLOUR_TO_NAME.put( TRANSPARENT_BLACK, TRANSPARENT );
  }

  /**
   * Only the sixteen basic names. The extra names that parse also accepts are not listed.
   */
  public static List<String> availableColours()
  {
    return COLOUR_NAMES_LIST;
  }

  private static Map<String,Color> createAdditionalColoursMap()
  {
    // Case-insensitive ordering makes lookups ignore case, so "DARKGREY" finds the same entry as
    // "darkGrey".
    Map<String,Color> map = new TreeMap<String,Color>( String.CASE_INSENSITIVE_ORDER );

    // Extras...
    map.put("transparent", TRANSPARENT_BLACK);

    // The standard AWT ones
    map.put("cyan", Color.CYAN);
    map.put("darkGray", Color.DARK_GRAY);
    map.put("darkGrey", Color.DARK_GRAY);      // The above is the official one, but this one makes more sense
    map.put("grey", Color.GRAY);
    map.put("lightGray", Color.LIGHT_GRAY);
    map.put("lightGrey", Color.LIGHT_GRAY);    // The above is the official one, but this one makes more sense
    map.put("magenta", Color.MAGENTA);
    map.put("pink", Color.PINK);
    // Maps to (255,128,0), not AWT's Color.ORANGE.
    map.put("orange", JAVA_7_HTML_ORANGE);

    return  map;
  }

  /**
   * Divides each component by factor and caps it at 255. A factor outside (0, 1] falls back to
   * DEFAULT_FACTOR. Alpha is not carried over, so the result is opaque.
   */
  public static Color getBrighterColour( Color original,
                                         double factor )
  {
    if( factor <= 0.0 || factor > 1.0 )
    {
      factor = DEFAULT_FACTOR;
    }

    int r = original.getRed();
    int g = original.getGreen();
    int b = original.getBlue();

    // Minimum value for a non-zero component, so that dark components still get brighter
    int i = (int) (1 / (1 - factor));
    i = Math.min(i,255);

    // Solid black?
    // Use a dark grey....
    if ( r == 0 && g == 0 && b == 0)
    {
      return new Color(i, i, i);
    }

    // Raise very dark components to the minimum
    if ( r > 0 && r < i) { r = i; }
    if ( g > 0 && g < i) { g = i; }
    if ( b > 0 && b < i) { b = i; }

    // Example with 0.7: (100,50,0) gives (142,71,0). Zero components stay zero unless the colour
    // is pure black.
    return new Color(
      Math.min((int) (r / factor), 255),
      Math.min((int) (g / factor), 255),
      Math.min((int) (b / factor), 255)
    );
  }

  /**
   * Multiplies each component by factor, with the same fallback for a factor outside (0, 1].
   * Example with 0.7: (200,100,50) gives (140,70,35). Alpha is not carried over.
   */
  public static Color getDarkerColour( Color original,
                                       double factor )
  {
    if( factor <= 0.0 || factor > 1.0 )
    {
      factor = DEFAULT_FACTOR;
    }

    return new Color(
      Math.max((int) (original.getRed() * factor), 0),
      Math.max((int) (original.getGreen() * factor), 0),
      Math.max((int) (original.getBlue() * factor), 0)
    );
  }

  /**
   * This method takes two colours and returns a new colour that is the
   * mid way between 'a' and 'b'
   * @param a One of the colours to find the mid point of
   * @param b The other colour
   * @return the mid colour
   */
  public static Color midColor( Color a,
                                Color b)
  {
    return ColourUtilities.midColor(a, b, 128);
  }

  /**
   * This method takes two colours and returns a new colour that is the
   * 'weightTimes256' way between 'a' and 'b'.
   * If you want 25% of 'a' and 75% of 'b' having a weightTimes256 of 64 (256/4)
   * will do the job.
   * If you want 75% of 'a' and 25% of 'b' having a weightTimes256 of 192 (256/4*3)
   * will do the job.
   *
   * Passing 128 to this function generates the same result as invoking midColor(a, b)
   *
   * @param a One of the colours to find the mid point of
   * @param b The other colour
   * @param weightTimes256 The weight, computed as above
   * @return the mid colour
   */
  public static Color midColor( Color a,
                                Color b,
                                int   weightTimes256)
  {
    // Special cases
    if ( a == null )
    {
      // A null 'a' gives cyan and a null 'b' gives pink instead of an exception. If both are null
      // the result is cyan.
      return Color.CYAN;
    }
    else if ( b == null )
    {
      return Color.PINK;
    }
    else
    {
      // The two weights add up to 256, so ">> 8" divides by 256 and truncates. Example with weight
      // 128: (255,0,0) and (0,0,255) give (127,0,127). Alpha is not carried over.
      return new Color(
        ((a.getRed() * weightTimes256   ) + (b.getRed() * (256 - weightTimes256))) >> 8,
        ((a.getGreen() * weightTimes256 ) + (b.getGreen() * (256 - weightTimes256))) >> 8,
        ((a.getBlue() * weightTimes256  ) + (b.getBlue() * (256 - weightTimes256))) >> 8
      );
    }
  }

  /**
   * This method deals in brightness instead of averages
   *
   * @param orig The colour to start with
   * @param saturation The saturation
   * @param brightness The brightness
   * @param factor The level of mixing: 0.0f = only orig; 1.0f = saturation and brightness
   * @return The new colour
   */
  public static Color midBrightness( Color orig,
                                     float saturation,
                                     float brightness,
                                     float factor)
  {
    // The clamp keeps the result a weighted average of the original value and the target value.
    factor = Math.min(Math.max(factor, 0.0f), 1.0f);

    // Hue is kept unchanged. Only saturation and brightness are blended, and alpha is not carried
    // over.
    float[] hsb = Color.RGBtoHSB( orig.getRed(),
                                  orig.getGreen(),
                                  orig.getBlue(),
                                  null );

    hsb[1] = (hsb[1] * (1.0f - factor)) + (saturation * factor);
    hsb[2] = (hsb[2] * (1.0f - factor)) + (brightness * factor);

    return new Color(Color.HSBtoRGB(hsb[0], hsb[1], hsb[2]));
  }

  public static String toString(Color colour)
  {
    // The name lookup needs full ARGB equality. Any other colour becomes "#" plus six hex digits
    // of its RGB, with alpha dropped.
    String text = COLOUR_TO_NAME.get(colour);
    if ( text == null )
    {
      text = "#" + StringUtils.toHex(new byte[]{(byte) colour.getRed(), (byte) colour.getGreen(), (byte) colour.getBlue()}, 0, 3, 0, 0);
    }

    return text;
  }

  /**
   * This format is the one parse reads in its last step.
   */
  @Deprecated
  public static String toRGBString(Color colour)
  {
    final StringBuilder buffer = new StringBuilder();
    buffer.append("r=");
    buffer.append(colour.getRed());
    buffer.append(", g=");
    buffer.append(colour.getGreen());
    buffer.append(", b=");
    buffer.append(colour.getBlue());
    return buffer.toString();
  }

  @Nullable
  public static Color parse(String text)
  {
    if ( text == null ) return null;
    // Returns null for text it cannot read, which sends the lookup on to the extra names.
    Color colour = STYLE_SHEET.stringToColor(text);

    // We failed to parse the string
    // Is it a named colour that's not in the standard list?

    if ( colour == null )
    {
      colour = ADDITIONAL_COLOURS.get(text);
    }

    if (colour != null)
    {
      return colour;
    }


    // Unknown format
    // Try the "r=.., g=.., b=.." representation
    try
    {
      // Each offset points just past its key. Red and green end at the next comma, and blue runs
      // to the end of the text. Example: "r=1, g=2, b=3" gives (1,2,3).
      int red   = text.indexOf("r=") + 2;
      int green = text.indexOf("g=") + 2;
      int blue  = text.indexOf("b=") + 2;

      int r = Integer.parseInt( text.substring( red, text.indexOf(",", red ) ) );
      int g = Integer.parseInt( text.substring( green, text.indexOf(",", green ) ) );
      int b = Integer.parseInt( text.substring( blue ) );

      return new Color( r, g, b );
    }
    catch ( NumberFormatException exc )
    {
      return null;
    }
    catch ( StringIndexOutOfBoundsException exc )
    {
      return null;
    }
  }

  /**
   * If no foreground colour is available, we have to pick one
   * The choice at the moment is white text on dark-ish backgrounds, and
   * black in all other cases.
   * @param background The background colour, or null if the background is the
   * standard/default background colour
   * @return The foreground colour
   */
  public static Color getAutoForeground(Color background)
  {
    // A sum of 384 or less means the average component is at most 128. Example: (100,100,100) sums
    // to 300 and gets white. A null background gets black.
    if ( background != null && background.getRed() + background.getGreen() + background.getBlue() <= 384 ) // 128*3
    {
      return Color.WHITE;
    }
    
    return Color.BLACK;
  }

  public static Color getSwingDefaultBackground()
  {
    // Take the default background from the look-and-feel rather than hard coding it
    Color temp = UIManager.getColor("Button.background");

    // Return a plain copy of the look-and-feel's colour
    return new Color( temp.getRGB() );
  }


}
