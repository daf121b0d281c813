/*
 * Swing action, initialised from the "paletteCollapseAll" resources, that sets every group of the
 * given palette pane to collapsed when it fires.
 */
package valviza.commonkit.controllers;

import com.valviza.swing.AbstractResourceInitialisedAction;

import java.awt.event.ActionEvent;

import valviza.common.swing.palette.JPalettePane;

/**
 * Allows all Palette Groups to be collapsed to simplify the interface.
 */
public class CollapseAllPaletteGroupsAction extends AbstractResourceInitialisedAction {
	
	private final JPalettePane m_PalettePane;
	
	public CollapseAllPaletteGroupsAction(JPalettePane palettePane) {
		super("paletteCollapseAll");
		m_PalettePane = palettePane;
	}

	public void actionPerformed(ActionEvent e) {
		m_PalettePane.setCollapsedToAllGroups(true);
	}
}
