package valviza.gpromskit.controllers;

import com.google.common.base.Preconditions;

import java.awt.BorderLayout;

import javax.swing.JPanel;

/**
 * A generic panel that handles construction of a panel concerned
 * with errors and warnings when invoking an exporter or executing
 * a problem.
 * <p>
 * The class is a JPanel and the constructor requires a component provider
 * that supplies the central warning pane and the footer of the warnings
 * dialog.
 */
@SuppressWarnings("serial")
public class SpecificationWarningPanel extends JPanel {

	private final SpecWarningDlgComponentProvider m_ComponentProvider;
	
	/**
	 * Sole constructor.
	 * <p>
	 * Configures the panel as specified by the component provider.
	 * 
	 * @param componentProvider
	 * 			the provider of components for the warnings dialog
	 */
	public SpecificationWarningPanel(SpecWarningDlgComponentProvider componentProvider) {
		// Both provider calls run once, here; the components are not rebuilt if the provider's
		// state later changes.
		super(new BorderLayout());
		Preconditions.checkNotNull(componentProvider);
		m_ComponentProvider = componentProvider;
		// The central pane is built before the footer, so a provider that populates state while
		// building the pane has done so before getFooter runs.
		add(m_ComponentProvider.getCentralWarningPane(), BorderLayout.CENTER);
		add(m_ComponentProvider.getFooter(), BorderLayout.SOUTH);
	}

}
