/* Stand-in for the old NetBeans editor library (org.netbeans.editor.ext): editor UI with tool tip
   support. */
package org.netbeans.editor.ext;

import javax.swing.text.JTextComponent;

import org.netbeans.editor.EditorUI;

/**
 * Editor UI of the extended kits; it shows tool tips built by the kit's "build-tool-tip" action.
 */
public class ExtEditorUI extends EditorUI
{
	private ToolTipSupport m_ToolTipSupport;

	public ExtEditorUI()
	{
	}

	/** @return the tool tip support of the component, created on first use */
	public synchronized ToolTipSupport getToolTipSupport()
	{
		if (m_ToolTipSupport == null)
		{
			m_ToolTipSupport = new ToolTipSupport(this);
		}
		return m_ToolTipSupport;
	}

	@Override
	protected void uninstall(JTextComponent component)
	{
		if (m_ToolTipSupport != null)
		{
			m_ToolTipSupport.uninstall();
		}
		super.uninstall(component);
	}

	@Override
	public void settingsChanged()
	{
		super.settingsChanged();
		if (getComponent() != null)
		{
			// Installs the support on the component, so tool tips show from the start.
			getToolTipSupport().install(getComponent());
		}
	}
}
