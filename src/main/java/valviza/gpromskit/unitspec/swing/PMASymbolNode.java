package valviza.gpromskit.unitspec.swing;

import javax.swing.Icon;

import valviza.commonkit.completion.SymbolCategory;
import valviza.gpromskit.completion.GpromsCompletionCellRendererFactories;
import valviza.gpromskit.unitspec.PublicModelAttributes;
import valviza.gpromskit.unitspec.gen.PublicModelAttribute;
import valviza.util.StringUtils;
import valviza.util.gui.CompositeIcon;
import valviza.util.gui.ImageCache;

/**
 * PMA symbol used to populate the JTree for entering PMA specifications.
 */
public class PMASymbolNode 
{
    private final String m_Name; // name of the component
    private final SymbolCategory m_SymbolCategory; // node style  
    private final PublicModelAttribute m_PMA; // the PMA this node represents 

    /**
     * Create a symbol tree node not associated with a PMA.
     * @param name the symbol name
     * @param symbolCategory the category for the node (used for icons etc)
     */
    public PMASymbolNode( String name, SymbolCategory symbolCategory )
    {
            // A node built without a PMA shows its own name, and gets the error overlay if its
            // category is INVALID.
            this(name,symbolCategory,null);
    }
    
    /**
     * Create a symbol tree node associated with a PMA.
     * @param name the symbol name
     * @param symbolCategory the category for the node (used for icons etc)
     * @param pma the PMA the node represents or null if there is none.
     */
    public PMASymbolNode( String name ,  SymbolCategory symbolCategory , PublicModelAttribute pma)
    {
        m_Name = name;
        m_SymbolCategory = symbolCategory;
        m_PMA = pma;
    }
    
    public Icon getIcon()
    {
        if( m_SymbolCategory == SymbolCategory.INVALID )
        {
            // An unresolved symbol gets an error overlay when it has no PMA or its PMA id is a
            // single path element. It gets a warning overlay when the id spans several elements.
            Icon overlay = ImageCache.getIcon((m_PMA==null ||pmaIsLocal(m_PMA)?"verySmallErrorIcon":"verySmallWarningIcon"));
            CompositeIcon unknownIcon = new CompositeIcon( ImageCache.getIcon( "completionUnknownIcon" ) );
            unknownIcon.addOverlay(overlay,4);
            return unknownIcon;
        }
        else
        {
            return GpromsCompletionCellRendererFactories.getIconForModelSymbolCategory(m_SymbolCategory);
        }

    }

    /**
     * A PMA counts as local when splitting its id yields exactly one path element.
     */
    private static boolean pmaIsLocal(PublicModelAttribute pma) 
    {
       return StringUtils.splitPaths(pma.getID()).length==1;
    }

    
    public String getName()
    {
        return m_Name;
    }
    
    public PublicModelAttribute getPMA()
    {
        return m_PMA;  
    }
    
    public String toString()
    {
        // Nodes with a PMA display the PMA's name, or its id when the name is empty.
        return m_PMA==null ? getName() : PublicModelAttributes.getNameOrIdIfEmpty( m_PMA );
    }

    public SymbolCategory getSymbolCategory() 
    {
        return m_SymbolCategory;
    }

}
