/*
 * Expands every group of the palette pane given at construction by clearing the collapsed flag on
 * all of them.
 */
package valviza.commonkit.controllers;

import com.valviza.swing.AbstractResourceInitialisedAction;

import java.awt.event.ActionEvent;

import valviza.common.swing.palette.JPalettePane;

@SuppressWarnings("serial")
public class ExpandAllPaletteGroupsAction extends AbstractResourceInitialisedAction
{
    /**
     * Fixed for the lifetime of the action; each invocation acts on this same pane.
     */
    private final JPalettePane m_PalettePane;
    
    public ExpandAllPaletteGroupsAction(JPalettePane palettePane)
    {
        super("paletteExpandAll");
        m_PalettePane = palettePane;
    }
    
    public void actionPerformed(ActionEvent e)
    {
        m_PalettePane.setCollapsedToAllGroups(false);
    }
}
