/*
 * Subclasses JFileChooser without adding any behaviour; both constructors pass straight to
 * JFileChooser, so the product's choosers share one base type.
 */
package valviza.util.gui;

import javax.swing.JFileChooser;

/**
 * Base class of the product's file choosers (see {@link PSEFileChooser} and
 * {@link WindowsStyleFileChooser}).
 */
public class BetterFileChooser extends JFileChooser
{
    /**
     * Creates a file chooser showing the user's default directory.
     */
    public BetterFileChooser()
    {
        // Passing no path lets JFileChooser pick the user's default directory.
        super();
    }

    /**
     * Creates a file chooser showing the given directory.
     * @param currentDirectoryPath the directory to show; null for the user's default directory
     */
    public BetterFileChooser(String currentDirectoryPath)
    {
        super(currentDirectoryPath);
    }
}
