/*
 * Saves an Image, or the rendering of a Component, to a JPG, PNG or BMP file chosen by the user.
 * Both export overloads first let getFileNameAndEncoding fill an ImageExportData with the chosen
 * file and an encoder id derived from the file type, and then pass both to PSEImageEncoder. A
 * cancelled chooser, an unrecognised type or an IOException each make export return false; the
 * last two also show an error dialog.
 */
package valviza.commonkit.controllers;

import java.awt.Component;
import java.awt.Image;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.EnumSet;

import javax.swing.JOptionPane;

import valviza.util.FileType;
import valviza.util.FileUtilities;
import valviza.util.ServiceLocator;
import valviza.util.gui.DialogUtilities;
import valviza.util.gui.PSEFileChooser;
import valviza.util.gui.PSEImageEncoder;
import valviza.util.gui.PSEOptionPane;

/**
 * Tool to save a graph image to various graphic formats.
 */
public class ImageExportTool
{
    /**
     * A holder created for each call that carries results out of getFileNameAndEncoding; m_OutFile
     * and m_Encoding are set only when that method returns true.
     */
    private static class ImageExportData
    {
        public String m_DefaultName;
        public int m_Encoding;
        public File m_OutFile;
        
        ImageExportData(String defaultName)
        {
            m_DefaultName = defaultName;
        }
    }
    
    /**
     * Limits the chooser's filters; a URL whose type is none of these is caught by the else branch
     * below.
     */
    private static final EnumSet<FileType> EXPORTABLE_IMAGE_TYPES = EnumSet.of(
            FileType.JPG, FileType.PNG, FileType.BMP);
    
    private static boolean getFileNameAndEncoding(ImageExportData data)
    {
        // The chooser is a shared service instance, so it is reconfigured on every call before
        // use.
        PSEFileChooser dialog = ServiceLocator.get(PSEFileChooser.class);
        dialog.reconfigure("Export graph", "Export");
        dialog.setFileTypes(EXPORTABLE_IMAGE_TYPES, "Exportable image types");
        dialog.setAcceptAllFileFilterUsed(false);
        // A null default name becomes "Graph", and this value is also written back into the data
        // object.
        if(data.m_DefaultName == null) data.m_DefaultName = "Graph";
        dialog.setSelectedFile(new File(data.m_DefaultName));
        
        URL url = dialog.chooseFileToWrite();
        // A null URL means the user cancelled, so the method returns false without a message.
        if(url == null) return false;
        
        data.m_OutFile = FileUtilities.getDecodedPathAsFile(url);
        // The encoder id is chosen from the type of the URL, not from the filter that was
        // selected.
        FileType type = FileType.getFileTypeFor(url);
        
        // Encoding ids understood by PSEImageEncoder
        if(type == FileType.JPG) data.m_Encoding = 2;
        else if(type == FileType.PNG) data.m_Encoding = 1;
        else if(type == FileType.BMP) data.m_Encoding = 3;
        else
        {
            // An unrecognised type ends the export with an error message, and no file is written.
            PSEOptionPane.showMessageDialog(DialogUtilities.getWindowForComponent(
                null), "Could not export the graph: The specified graphic "
                + "format is unrecognised.", "Export Graph",
                JOptionPane.ERROR_MESSAGE);
            return false;
        }
    
        return true;
    }
    
    /**
     * Exports an image.
     */
    public static boolean export(Image image, String defaultName)
    {
        ImageExportData data = new ImageExportData(defaultName);
        if(!getFileNameAndEncoding(data)) return false;
        
        try
        {
            // For example, "plot.png" has type PNG, which sets encoding 1, and the image is then
            // written to that file.
            PSEImageEncoder.encode(data.m_Encoding, image, data.m_OutFile);
            return true;
        }
        catch(IOException ex)
        {
            PSEOptionPane.showMessageDialog(DialogUtilities.getWindowForComponent(
                null), "Could not export the graph: " + ex.getMessage(),
                "Export Graph", JOptionPane.ERROR_MESSAGE);
        }
        
        return false;
    }
    
    /**
     * Exports an image of a component.
     */
    public static boolean export(Component component, String defaultName)
    {
        ImageExportData data = new ImageExportData(defaultName);
        if(!getFileNameAndEncoding(data)) return false;
        
        try
        {
            // Same flow as the Image overload, except that the component itself is handed to the
            // encoder.
            PSEImageEncoder.encode(data.m_Encoding, component, data.m_OutFile);
            return true;
        }
        catch(IOException ex)
        {
            PSEOptionPane.showMessageDialog(DialogUtilities.getWindowForComponent(
                null), "Could not export the graph: " + ex.getMessage(),
                "Export Graph", JOptionPane.ERROR_MESSAGE);
        }
        
        return false;
    }
}
