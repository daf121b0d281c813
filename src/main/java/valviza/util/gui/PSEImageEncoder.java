/*
 * Writes an AWT Image or a Swing Component to a stream or file as PNG, JPEG or 24-bit BMP, chosen
 * by one of the int constants. PNG and JPEG use the JClass encoders, while BMP uses a small
 * anonymous encoder that builds the nested Bitmap. The Bitmap grabs the image's pixels up front,
 * then writes them in a fixed order: the 14-byte file header, the 40-byte info header, then the
 * padded pixel rows. The File overloads open a buffered stream and delegate to the OutputStream
 * overloads.
 */
package valviza.util.gui;

import com.klg.jclass.util.swing.encode.AbstractImageEncoder;
import com.klg.jclass.util.swing.encode.EncoderException;
import com.klg.jclass.util.swing.encode.JPEGEncoder;
import com.klg.jclass.util.swing.encode.PNGEncoder;

import java.awt.Component;
import java.awt.Image;
import java.awt.image.PixelGrabber;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import valviza.util.Debug;
import valviza.util.FileUtilities;

/** An image encoder that supports various formats. */
public class PSEImageEncoder
{
    /**
     * Encoding selectors for the encode methods; UNKNOWN, or any value other than PNG, JPEG or
     * BMP, makes getEncoder throw an IOException.
     */
    public static final int UNKNOWN = 0;
    public static final int PNG = 1;
    public static final int JPEG = 2;
    public static final int BMP = 3;
    
    /**
     * Builds a Bitmap from the image, which grabs all pixels, and writes its headers and rows to
     * the caller's stream.
     */
    private static final AbstractImageEncoder s_BMPEncoder
            = new AbstractImageEncoder()
            {
                @Override
                public void saveImage(Image image, OutputStream out) throws IOException 
                {
                    Bitmap bmp = new Bitmap(image);
                    bmp.write(out);
                }

            };
    
    /**
     * The encoders are shared static instances, so every call for the same format uses the same
     * object.
     */
    private static final PNGEncoder s_PNGEncoder = new PNGEncoder();
    private static final JPEGEncoder s_JPEGEncoder = new JPEGEncoder();
    
    private static AbstractImageEncoder getEncoder(int encoding) throws IOException
    {
        switch (encoding)
        {
            case PNG:
                return s_PNGEncoder;
            
            case JPEG:
                return s_JPEGEncoder;
                
            case BMP:
                return s_BMPEncoder;

            default:
                throw new IOException("Unknown image encoding: " + encoding);
        }
    }
    
    /**
     * Wraps the library's EncoderException in an IOException carrying its message, so callers
     * handle only IOException.
     */
    public static void encode(int encoding, Image image, OutputStream out) throws IOException
    {
        try
        {
            getEncoder(encoding).encode(image, out);
        } 
        catch (EncoderException ex)
        {
            throw new IOException("Encoding error: " + ex.getMessage());
        }
    }
    
    public static void encode(int encoding, Image image, File f) throws IOException
    {
        // out stays null if opening the file throws, and the finally then passes null to
        // FileUtilities.close. Otherwise the stream is closed whether or not encoding succeeds.
        BufferedOutputStream out = null;
        try
        {
            out = new BufferedOutputStream(new FileOutputStream(f));
            encode(encoding, image, out);
        }
        finally
        {
            FileUtilities.close(out);
        }
    }

    public static void encode(int encoding, Component c, File f) throws IOException
    {
        BufferedOutputStream out = null;
        try
        {
            out = new BufferedOutputStream(new FileOutputStream(f));
            encode(encoding, c, out);
        }
        finally
        {
            FileUtilities.close(out);
        }
    }
    
    /**
     * Same as the Image overload, but the chosen encoder is handed the component itself rather
     * than an image.
     */
    public static void encode(int encoding, Component c, OutputStream out) throws IOException
    {
        try
        {
            getEncoder(encoding).encode(c, out);
        } 
        catch (EncoderException ex)
        {
            throw new IOException("Encoding error: " + ex.getMessage());
        }
    }
    
    /**
     * Holds the BMP header values as public fields and a row-major ARGB pixel array; the header
     * fields are serialised little-endian by write.
     */
    public static class Bitmap
    {
        private static final int BITMAPFILEHEADER_SIZE = 14;
        private static final int BITMAPINFOHEADER_SIZE = 40;

        public byte[] m_bitmapFileHeader;
        public byte[] m_bfType;
        public int    m_bfSize;
        public int    m_bfReserved1;
        public int    m_bfReserved2;
        public int    m_bfOffBits;
        
        public byte[] m_bitmapInfoHeader;
        public int    m_biSize;
        public int    m_biWidth;
        public int    m_biHeight;
        public int    m_biPlanes;
        public int    m_biBitCount;
        public int    m_biCompression;
        public int    m_biSizeImage;
        public int    m_biXPelsPerMeter;
        public int    m_biYPelsPerMeter;
        public int    m_biClrUsed;
        public int    m_biClrImportant;
    
        public int[]  m_bitmap;

        public Bitmap(Image image, int width, int height)
        {
            m_bitmapFileHeader = new byte[BITMAPFILEHEADER_SIZE];
            m_bfType = new byte[] {'B', 'M'};   // "BM" in ASCII   
            m_bfSize = 0;
            m_bfReserved1 = 0;
            m_bfReserved2 = 0;
            // Pixels start right after the two headers, at 14 + 40 = 54 bytes, because a 24-bit
            // image has no colour table.
            m_bfOffBits = BITMAPFILEHEADER_SIZE + BITMAPINFOHEADER_SIZE;
            
            m_bitmapInfoHeader = new byte[BITMAPINFOHEADER_SIZE];
            m_biSize = BITMAPINFOHEADER_SIZE;
            m_biWidth = 0;
            m_biHeight = 0;
            m_biPlanes = 1;
            m_biBitCount = 24;  // uncompressed RGB
            m_biCompression = 0;    // BI_RGB
            m_biSizeImage = (256 * 256) * 3; // enough to cover a 256x256 image
            m_biXPelsPerMeter = 0;
            m_biYPelsPerMeter = 0;
            m_biClrUsed = 0;
            m_biClrImportant = 0;   // all important
            
            // The PixelGrabber fills the array row by row with scansize width, so pixel (x, y)
            // sits at y * width + x, the index writePixels reads.
            m_bitmap = new int[width * height];
            PixelGrabber pg = new PixelGrabber (image, 0, 0, width, height, m_bitmap, 0, width);
            try
            {
                // Blocks until the pixels arrive; if interrupted, the exception is logged and
                // construction carries on, and pixels never delivered stay 0, which writePixels
                // writes as black.
                pg.grabPixels();
            }
            catch (InterruptedException ex)
            {
                Debug.caught(ex);
            }
            
            // Each BMP row must be padded to a multiple of 4 bytes
            // (the row length is the total number of bytes, not pixels)
           
            int pad = (4 - (width * 3) % 4) % 4;
            // Example: a 5x2 image has 15-byte rows, so pad = (4 - 15 % 4) % 4 = 1, giving
            // m_biSizeImage = 30 + 2 = 32 and m_bfSize = 32 + 54 = 86. The outer % 4 turns a pad
            // of 4 into 0 when rows are already aligned, as for width 4.
            m_biSizeImage = (width * height) * 3 + pad * height;
            m_bfSize = m_biSizeImage + BITMAPFILEHEADER_SIZE + BITMAPINFOHEADER_SIZE;
            m_biWidth = width;
            m_biHeight = height;
        }
        
        public Bitmap(Image image)
        {
            // The image's size must already be known, since Image.getWidth and getHeight return -1
            // while it is not.
            this(image, image.getWidth(null), image.getHeight(null));
        }
        
        public void write(OutputStream out) throws IOException
        {
            writeFileHeader(out);
            writeInfoHeader(out);
            writePixels(out);
        }
        
        /**
         * The fields written take 2 + 4 + 2 + 2 + 4 = 14 bytes, matching BITMAPFILEHEADER_SIZE and
         * so the offset in m_bfOffBits.
         */
        private void writeFileHeader(OutputStream out) throws IOException 
        {
            out.write(m_bfType);
            out.write(intToDWord(m_bfSize));
            out.write(intToWord(m_bfReserved1));
            out.write(intToWord(m_bfReserved2));
            out.write(intToDWord(m_bfOffBits));
        }
        
        /**
         * The fields written take 4 * 3 + 2 * 2 + 4 * 6 = 40 bytes, matching m_biSize.
         */
        private void writeInfoHeader(OutputStream out) throws IOException 
        {
            out.write(intToDWord(m_biSize));
            out.write(intToDWord(m_biWidth));
            out.write(intToDWord(m_biHeight));
            out.write(intToWord(m_biPlanes));
            out.write(intToWord(m_biBitCount));
            out.write(intToDWord(m_biCompression));
            out.write(intToDWord(m_biSizeImage));
            out.write(intToDWord(m_biXPelsPerMeter));
            out.write(intToDWord(m_biYPelsPerMeter));
            out.write(intToDWord(m_biClrUsed));
            out.write(intToDWord(m_biClrImportant));
        }

        private void writePixels(OutputStream out) throws IOException 
        {
            // Each BMP row must be padded to a multiple of 4 bytes
            // (the row length is the total number of bytes, not pixels)
            
            int pad = (4 - (m_biWidth * 3) % 4) % 4;
            byte[] rgb = new byte[3];
            int value;
            
            // BMP is stored upside down
            
            for (int i=m_biHeight-1; i>=0; i--) 
            {
                for (int j=0; j<m_biWidth; j++) 
                {
                    value  = m_bitmap[i * m_biWidth + j];
                    // Each ARGB int is written blue, green, red, the 24-bit BMP byte order; the
                    // alpha byte is dropped.
                    rgb[0] = (byte)(value         & 0xFF);  //b
                    rgb[1] = (byte)((value >> 8)  & 0xFF);  //g
                    rgb[2] = (byte)((value >> 16) & 0xFF);  //r
                    out.write(rgb);
                }

                for (int j=0; j<pad; j++)
                    out.write(0);
              }
            }
        
        private byte[] intToWord(int parValue) 
        {
            byte[] retValue = new byte[2];
            
            retValue[0] = (byte)( parValue        & 0xFF);
            retValue[1] = (byte)((parValue >>  8) & 0xFF);
            
            return retValue;
        }
		
        /**
         * Little-endian, as BMP requires: for example, 86 (0x56) becomes 56 00 00 00.
         */
        private byte[] intToDWord(int parValue) 
        {
            byte[] retValue = new byte[4];
            
            retValue[0] = (byte)( parValue        & 0xFF);
            retValue[1] = (byte)((parValue >>  8) & 0xFF);
            retValue[2] = (byte)((parValue >> 16) & 0xFF);
            retValue[3] = (byte)((parValue >> 24) & 0xFF);
            
            return retValue;
        }
    }
                
    /**
     * Delegates to the library's AbstractImageEncoder.snapshot to render the component into an
     * Image.
     */
    public static Image snapshot(Component c)
    {
        return AbstractImageEncoder.snapshot(c);
    }
}
