/*
 * Blends two int-packed rasters pixel by pixel into an output raster. compose checks that all
 * three store pixels as ints and that the output covers the overlap of the inputs. It then reads
 * one row from each input, unpacks each pixel with getARGBArray, blends the colour channels and
 * keeps the backdrop's alpha. Each pixel is repacked with fromARGBArray and the row is written
 * back. No state outlives a call.
 */
package valviza.util.gui;

import java.awt.CompositeContext;
import java.awt.image.DataBuffer;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

/*  This composite implements hard light to attempt watermark
    treatment for image areas.
*/

public class HardLightWatermarkCompositeContext implements CompositeContext {
    @Override
    public void dispose() {
        // Nothing to do.
    }

    @Override
    public void compose(Raster backdrop, Raster watermark, WritableRaster output) {

        // Rows are read into int[] lines with one element per pixel, so each raster must use int
        // data.
        if (backdrop.getSampleModel().getDataType() != DataBuffer.TYPE_INT ||
                watermark.getSampleModel().getDataType() != DataBuffer.TYPE_INT ||
                output.getSampleModel().getDataType() != DataBuffer.TYPE_INT) {
            throw new IllegalArgumentException("Arguments must have pixels encoded in Integers");
        }

        // Only the overlap starting at the origin is blended. Output pixels beyond it are left as
        // they were.
        final int outputWidth = Math.min(backdrop.getWidth(), watermark.getWidth());
        final int outputHeight = Math.min(backdrop.getHeight(), watermark.getHeight());
        if (output.getWidth() < outputWidth || output.getHeight() < outputHeight) {
            throw new IllegalArgumentException("Output WriteableRaster is not of sufficient size");
        }

        // These four-element scratch arrays are refilled for every pixel instead of being
        // reallocated.
        int[] backdropARGB = new int[4];
        int[] watermarkARGB = new int[4];
        int[] blendedARGB = new int[4];
        final int[] backdropLine = new int[outputWidth];
        final int[] watermarkLine = new int[outputWidth];
        final int[] outputLine = new int[outputWidth];

        for (int yPos = 0; yPos < outputHeight; ++yPos) {
            backdrop.getDataElements(0, yPos, outputWidth, 1, backdropLine);
            watermark.getDataElements(0,yPos,outputWidth, 1, watermarkLine);

            for (int xPos=0; xPos < outputWidth; ++xPos) {

                backdropARGB = getARGBArray(backdropLine[xPos], backdropARGB);
                // Worked blend: backdrop red 100 (below 128) with watermark 200 gives 2·200·100 >>
                // 8 = 156. Backdrop 200 with watermark 100 gives 255 − (2·55·155 >> 8) = 255 − 66
                // = 189. Dividing by 256 via >> 8 stands in for dividing by 255.
                watermarkARGB = getARGBArray(watermarkLine[xPos], watermarkARGB);

                /* Alpha. */
                blendedARGB[0] = backdropARGB[0];

                /* Hard light.
                Each colour channel is multiplied or screened, depending on
                whether the backdrop colour is below or above 50% gray.

                if backdrop < 128
                    result = backdrop * watermark * 2
                else
                    result = 1 - (1 - backdrop) * (1 - watermark) * 2 */

                /* Red. */
                blendedARGB[1] = backdropARGB[1]<128 ?
                                (2*watermarkARGB[1]*backdropARGB[1]) >>8 :
                                255-((2*(255-backdropARGB[1])*(255-watermarkARGB[1])) >>8);


                /* Green. */
                blendedARGB[2] = backdropARGB[2]<128 ?
                                (2*watermarkARGB[2]*backdropARGB[2]) >>8 :
                                255-((2*(255-backdropARGB[2])*(255-watermarkARGB[2])) >>8);

                /* Blue. */
                blendedARGB[3] = backdropARGB[3]<128 ?
                                (2*watermarkARGB[3]*backdropARGB[3]) >>8 :
                                255-((2*(255-backdropARGB[3])*(255-watermarkARGB[3])) >>8);

                // Each blended channel stays within 0..255, so packing loses nothing.
                outputLine[xPos] = fromARGBArray(blendedARGB);
            }

            // The finished row is written at the same y as the rows it was read from.
            output.setDataElements(0, yPos, outputWidth, 1, outputLine);
        }
    }

    private int fromARGBArray(int[] blendARGB) {
        assert blendARGB.length == 4;
        // Each channel is masked to its low 8 bits, then shifted into alpha, red, green, blue
        // order.
        int colourPixel = (((blendARGB[0] & 0xff) << 24) |
                    ((blendARGB[1] & 0xff) << 16) |
                    ((blendARGB[2] & 0xff) << 8) |
                    ((blendARGB[3] & 0xff) << 0));
        return colourPixel;
    }

    /**
     * Writes alpha, red, green and blue into the given array and returns that same array.
     */
    private int[] getARGBArray(int pixelColour, int[] backdropARGB) {
        assert backdropARGB.length == 4;

        backdropARGB[0] = (pixelColour >> 24) & 0xFF; // Alpha.
        backdropARGB[1] = (pixelColour >> 16) & 0xFF; // Red.
        backdropARGB[2] = (pixelColour >> 8) & 0xFF; // Green.
        backdropARGB[3] = (pixelColour >> 0) & 0xFF; // Blue.

        return backdropARGB;
    }

}
