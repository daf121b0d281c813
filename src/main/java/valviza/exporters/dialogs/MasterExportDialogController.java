package valviza.exporters.dialogs;

/**
 * Co-ordinates a {@link MasterExportDialogModel} and a
 * {@link IMasterExportDialogView}.
 */
public class MasterExportDialogController
    implements IMasterExportDialogView.Listener {
    
    private final MasterExportDialogModel m_Model;
    private final IMasterExportDialogView m_View;
    private boolean m_IsViewInitialised;
    
    /**
     * Sole constructor.
     * @param model the model.
     * @param view the view.
     * @throws NullPointerException if either parameter is null.
     */
    public MasterExportDialogController(
        final MasterExportDialogModel model,
        final IMasterExportDialogView view)
    {
        if (null == model) { throw new NullPointerException (); }
        if (null == view) { throw new NullPointerException (); }
        m_Model = model;
        m_View = view;
        m_IsViewInitialised = false;
    }
    
    /**
     * Transfers data to the view and prepares it for presentation to the user.
     *
     * @throws IllegalStateException if this method has already been called.
     * @see #showView
     */
    public void initView() {
        // Prevents the controller from being registered as a listener twice and the view from
        // being filled again.
        if (m_IsViewInitialised) { throw new IllegalStateException(); }
        initSources();
        initTargets();
        // OK starts disabled when no exporter allows export, even though a placeholder target is
        // still listed.
        m_View.enableOKButton(m_Model.getNumEnabledExporters() == 0 ? false : true);
        // The listener is added only after the view is filled, so events raised while filling the
        // view do not reach this controller.
        m_View.addListener (this);
        m_IsViewInitialised = true;
    }
    
    private void initSources() {
        final int numSources = m_Model.getNumSourceGrains();
        final String[] sources = new String[numSources];
        // numSources is at least 1. With no grains, the model supplies a placeholder description
        // for index 0.
        for (int ii = 0; ii < numSources; ++ii) {
            sources[ii] = m_Model.getSourceGrainDescription(ii);
        }
        m_View.setSources (sources);
    }
    
    private void initTargets() {
        // At least 1, so with no exporters a single placeholder entry is listed.
        final int numTargets = m_Model.getNumExporters();
        final IMasterExportDialogView.TargetListItem[] targets
            = new IMasterExportDialogView.TargetListItem[numTargets];
        String targetDescription = null;
        for (int ii = 0; ii < numTargets; ++ii) {
            targets[ii] = new IMasterExportDialogView.TargetListItem(m_Model.getExporterShortDescription(ii), m_Model.isExporterEnabled(ii));
        }
        targetDescription = m_Model.getSelectedExporterLongDescription();
        m_View.setTargets(targets);
        m_View.selectTarget(m_Model.getSelectedExporterIndex());
        m_View.setTargetDescription (targetDescription);
    }
    
    /**
     * Presents the view to the user and returns a boolean flag indicating if
     * the user pressed OK.
     * @return {@code true} if the user pressed OK.
     */
    public boolean showView() {
        // The result only reflects the user's choice once one of the callbacks below has hidden
        // the dialog.
        m_View.setVisible (true);
        return m_Model.isOK();
    }
    
    @Override
    public void onDialogClosed() {
        m_View.setVisible (false);
        m_Model.setOK (false);
    }
    
    @Override
    public void onEscapeKeyPressed() {
        m_View.setVisible (false);
        m_Model.setOK (false);
    }
    
    @Override
    public void onCancelButtonPressed() {
        m_View.setVisible (false);
        m_Model.setOK (false);
    }
    
    @Override
    public void onOKButtonPressed() {
        m_View.setVisible (false);
        m_Model.setOK (true);
    }
    
    @Override
    public void onTargetSelectionChanged(final int selectedIndex) {
        // Repeated notifications for the current index are ignored. With no exporters,
        // setSelectedExporterIndex throws for any index.
        if (m_Model.getSelectedExporterIndex() != selectedIndex) {
            m_Model.setSelectedExporterIndex (selectedIndex);
            m_View.setTargetDescription (
                m_Model.getSelectedExporterLongDescription()
            );
            m_View.enableOKButton(m_Model.isSelectedExporterEnabled());
        }
    }
    
    @Override
    public void onTargetDoubleClicked(final int selectedIndex) {
        // A double-click on a disabled target does nothing. On an enabled target it selects it and
        // then confirms, as OK would.
        if (m_Model.isExporterEnabled (selectedIndex)) {
            onTargetSelectionChanged (selectedIndex);
            onOKButtonPressed(); // Like clicking OK.
        } 
    }
}
