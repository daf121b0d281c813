/*
 * Swing dialog for exporting a project, adding a file field, a Browse button and a Protect project
 * checkbox to the protect-project dialog. Each user action becomes an ImporterExporterListener
 * event fired through the inherited listener list, where a controller picks it up, and the
 * controller in turn drives the fields through the setters. showFileDialog runs a chooser for the
 * file to write. main and prepTestView show the dialog on its own with sample values and a logging
 * listener.
 */
package valviza.commonkit.modelprotection;

import info.clearthought.layout.TableLayout;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.URL;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;

import valviza.util.FileType;
import valviza.util.FileUtilities;
import valviza.util.ServiceLocator;
import valviza.util.gui.PSEFileChooser;
import valviza.util.gui.PSESwingUtilities;

@SuppressWarnings("serial")
public class ImportExportAndProtectDialogView extends ProtectProjectDialogView implements IImportExportAndProtectDialogView {

	protected JButton m_BrowseButton;
	protected JLabel m_FileLabel;
	protected JTextField m_FileTextField;
	protected JCheckBox m_ProtectProjectCheckBox;
	
	public ImportExportAndProtectDialogView(String title, Window parent) {
		super(title, parent);
	}
	
	@Override
	public boolean isProtectProject() {
		return m_ProtectProjectCheckBox.isSelected();
	}

	@Override
	public void setProtectProject(boolean protectProject) {
		m_ProtectProjectCheckBox.setSelected(protectProject);
	}

	@Override
	public String getFileName() {
		return m_FileTextField.getText();
	}

	@Override
	public void setFileName(String fileName) {
		m_FileTextField.setText(fileName);
	}
	
	@Override
	public String showFileDialog(String fileName, FileType requiredFileType) {
		// The chooser comes from ServiceLocator and is reconfigured on every call with this
		// dialog's title, "Export" and the required file type, starting at the current name.
		PSEFileChooser dialog = (PSEFileChooser)ServiceLocator.get(PSEFileChooser.class);
		dialog.reconfigure(getTitle(), "Export");
		dialog.setFileType(requiredFileType);
		dialog.setSelectedFile(new File(fileName));
		URL url = dialog.chooseFileToWrite();
		// A null URL means nothing was chosen, so the current name is handed back unchanged.
		if (null == url) {
			return fileName;
		} else {
			return FileUtilities.getDecodedPathAsFile(url).getAbsolutePath();
		}		
	}	

	@Override
	protected void createMainPanelFields() {
		super.createMainPanelFields();
		m_FileLabel = new JLabel("Export to file:");
		m_FileTextField = new JTextField(30);
		// Fires on every change to the text, including setFileName calls, and keeps the tooltip
		// showing the full path.
		m_FileTextField.getDocument().addDocumentListener(new AbstractSimpleDocumentListener() {			
			@Override
			protected void documentChanged(DocumentEvent e) {
				m_FileTextField.setToolTipText(m_FileTextField.getText());
				fireFileNameChanged(m_FileTextField.getText());
			}
		});		
		m_BrowseButton = new JButton("Browse...");
		m_BrowseButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				fireBrowseButtonPressed();
			}
		});		
		m_ProtectProjectCheckBox = new JCheckBox("Protect project");	
		// An ActionListener fires on user clicks but not on setSelected, so setProtectProject does
		// not echo back as an event.
		m_ProtectProjectCheckBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				AbstractButton b = (AbstractButton)e.getSource();
				fireProtectProjectChecked(b.getModel().isSelected());
			}
		});
	}
	
	@Override
	protected void layoutMainPanel(JPanel panel) {
		// Four columns (label, prefix or text, filling text, Browse) and six rows, each as tall as
		// the Browse button, with the last row three times that height for messages.
		final double F = TableLayout.FILL;
		final double P = TableLayout.PREFERRED;
		final double H = m_BrowseButton.getPreferredSize().getHeight();
		final double[][] size = {
			{P, P, F, P}, //<- columns
			{H, H, H, H, H, 3*H}}; //<- rows
		final TableLayout layout = new TableLayout(size);
		layout.setHGap(6);
		layout.setVGap(6);
		panel.setLayout(layout);
		panel.add(m_FileLabel, "0, 0");
		// Cell strings are either column, row or col1, row1, col2, row2, so the text field spans
		// columns 1 and 2.
		panel.add(m_FileTextField, "1, 0, 2, 0");
		panel.add(m_BrowseButton, "3, 0");
		panel.add(m_ProtectProjectCheckBox, "0, 1");
		panel.add(m_PasswordLabel, "0, 2");
		panel.add(m_PasswordTextField, "1, 2, 2, 2");
		panel.add(m_ConfirmPasswordLabel, "0, 3");
		panel.add(m_ConfirmPasswordTextField, "1, 3, 2, 3");
		panel.add(m_RequireLicenseFeatureCheckBox, "0, 4");		
		// The license prefix label sits in column 1 so that the feature field fills column 2
		// beside it.
		panel.add(m_LicenseKeyPrefixLabel, "1, 4");	
		panel.add(m_LicenseFeatureTextField, "2, 4");
		// The message pane spans all four columns of the last row.
		panel.add(m_MessagePane, "0, 5, 3, 5");
	}
	
	private void fireFileNameChanged(String fileName) {
		// getListeners returns only entries added under ImporterExporterListener.class, so the
		// base dialog's Listener entries are not called.
		ImporterExporterListener[] listeners = m_ListenerList.getListeners(ImporterExporterListener.class);
		for (ImporterExporterListener l : listeners) {
			l.onFileNameChanged(fileName);
		}
	}
	
	private void fireBrowseButtonPressed() {
		ImporterExporterListener[] listeners = m_ListenerList.getListeners(ImporterExporterListener.class);
		for (ImporterExporterListener l : listeners) {
			l.onBrowseButtonPressed();
		}
	}
			
	private void fireProtectProjectChecked(boolean checked) {
		ImporterExporterListener[] listeners = m_ListenerList.getListeners(ImporterExporterListener.class);
		for (ImporterExporterListener l : listeners) {
			l.onProtectProjectChecked(checked);
		}
	}
	
	@Override
	public void addImporterExporterListener(ImporterExporterListener l) {
		m_ListenerList.add(ImporterExporterListener.class, l);		
	}

	@Override
	public void removeImporterExporterListener(ImporterExporterListener l) {
		m_ListenerList.remove(ImporterExporterListener.class, l); 		
	}
	
	@Override
	public void prepTestView() {
		// The base test view is prepared first, then the export fields are filled, and the fake
		// listener is added last so these setters do not reach it.
		super.prepTestView();
		setFileName("C:/Moses/Supposes/His/Toeses/Are/Roses/But/Moses/Supposes/Erroneously");
		setProtectProject(true);
		setPassword("secret");
		setConfirmPassword("secret");
		setRequireLicenseFeature(true);
		setLicenseFeature("AML_TEST_1");
		addImporterExporterListener(new FakeImporterExporterListener(this));
	}
	
	/**
	 * Stands in for the controller in the standalone demo, applying the same enable rules straight
	 * from the view's state without a model.
	 */
	static class FakeImporterExporterListener implements ImporterExporterListener {
		
		private IImportExportAndProtectDialogView m_View;

		public FakeImporterExporterListener(IImportExportAndProtectDialogView v) {
			m_View = v;
		}

		@Override
		public void onFileNameChanged(String fileName) {
			// no-ops
		}

		@Override
		public void onBrowseButtonPressed() {
			System.out.println("[Browse] clicked.");			
		}

		@Override
		public void onProtectProjectChecked(boolean checked) {
			System.out.println("'Protect project' checked = " + checked + ".");
			m_View.enablePasswordFields(checked);		
			m_View.enableRequireLicenseCheckBox(checked);
			// License fields follow the controller's rule: they are enabled only when protecting
			// and a license is required.
			m_View.enableLicenseFeatureFields(checked && m_View.isRequireLicenseFeature());
		}
	}
	
	public static void main(String[] args) {
		// Builds and shows the dialog on the event thread and waits for that to finish before the
		// program exits.
		PSESwingUtilities.invokeAndWaitNoInterrupted(new Runnable() {
			@Override public void run() {
				ImportExportAndProtectDialogView view = new ImportExportAndProtectDialogView("Export Project", null);
				view.prepTestView();
				view.setVisible(true);
			}
		});	  
		System.out.println("Exiting");
		System.exit(0);
	}
}
