/*
 * A Composite whose every context is a new HardLightWatermarkCompositeContext, blending watermark
 * pixels into the backdrop with hard light.
 */
package valviza.util.gui;

import java.awt.Composite;
import java.awt.CompositeContext;
import java.awt.RenderingHints;
import java.awt.image.ColorModel;

public class HardLightWatermarkComposite implements Composite {
    @Override
    public CompositeContext createContext(ColorModel srcColourModel, ColorModel dstColourModel,
            RenderingHints hints) {
        return new HardLightWatermarkCompositeContext();
    }
}
