/*
 * Controller for the export-and-protect dialog, building on the protect-project controller. It
 * copies the model's file name and protect flag into the view, then updates the model from
 * file-name, browse and checkbox events and refreshes the error status. Password fields, the
 * license checkbox and the license fields are enabled only while protection is on. The license
 * check on OK runs only when a license feature is also required.
 */
package valviza.commonkit.modelprotection;

public class ImportExportAndProtectDialogController extends ProtectProjectDialogController implements IImportExportAndProtectDialogView.ImporterExporterListener {
	
	private IImportExportAndProtectDialogView m_View;
	private IImportExportAndProtectDialogModel m_Model;
	private boolean m_IsViewInitialised;
	
	public ImportExportAndProtectDialogController(IImportExportAndProtectDialogModel model, IImportExportAndProtectDialogView view) {
		super(model, view);
		m_Model = model;
		m_View = view;
	}
		
	@Override
	public void initView() {
		// initView may run only once; a second call throws IllegalStateException.
		if (m_IsViewInitialised) {throw new IllegalStateException();}
		super.initView();
		m_View.setFileName(m_Model.getFileName());
		m_View.setProtectProject(m_Model.isProtectProject());		
		updateViewPasswordFields();
		// The listener is registered after the view is filled, so setFileName above does not echo
		// back as onFileNameChanged.
		m_View.addImporterExporterListener(this);
		m_IsViewInitialised = true;
	}
	
	@Override
	public void onFileNameChanged(String fileName) {
		m_Model.setFileName(fileName);
		updateViewErrorStatus();
	}

	@Override
	public void onBrowseButtonPressed() {
		String fileName = m_View.showFileDialog(m_Model.getFileName(), m_Model.getRequiredFileType());
		// On cancel the view returns the old name, which leaves the model as it was.
		m_Model.setFileName(fileName);
		// Setting the field fires the view's document listener, which calls onFileNameChanged with
		// the same name.
		updateViewFileNameField();
		updateViewErrorStatus();
	}

	private void updateViewFileNameField() {
		m_View.setFileName(m_Model.getFileName());
	}
	
	@Override
	public void onProtectProjectChecked(boolean protectProject) {
		m_Model.setProtectProject(protectProject);
		updateViewFileNameField();
		updateViewPasswordFields();
		updateViewLicenseFeatureFields();
		updateViewErrorStatus();
	}

	@Override
	public IImportExportAndProtectDialogModel getModel() {
		return m_Model;
	}
	
	private void updateViewPasswordFields() {
		boolean enabled = m_Model.isProtectProject();
		m_View.enablePasswordFields(enabled);
	}
	
	@Override
	protected void updateViewLicenseFeatureFields() {
		m_View.enableRequireLicenseCheckBox(m_Model.isProtectProject());
		// For example, protection on with no license required enables the checkbox but keeps the
		// feature fields disabled.
		m_View.enableLicenseFeatureFields(m_Model.isProtectProject() && m_Model.isRequireLicenseFeature());
	}

	@Override
	protected boolean isLicenseCheckRequiredOnOK() {
		return m_Model.isProtectProject() && m_Model.isRequireLicenseFeature();
	}
}
