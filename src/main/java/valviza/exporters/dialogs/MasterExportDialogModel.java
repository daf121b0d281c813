package valviza.exporters.dialogs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import valviza.commonkit.models.Grain;
import valviza.export.GrainExportTask;
import valviza.exporters.IExporter;

/**
 * Provides access to the source grains and the available exporters of a
 * dialog that exports grains.
 */
public class MasterExportDialogModel {
    
    private final List<Grain> m_SourceGrains;
    private final List<IExporter> m_Exporters;   
    private int m_SelectedExporterIndex;
    private boolean m_OK;
    
    /**
     * Constructor.
     * @param sourceGrains the grains to export.
     * @param exporters the candidate exporters.
     * @throws NullPointerException if either parameter is null.
     */
    public MasterExportDialogModel(final List<Grain> sourceGrains, final List<IExporter> exporters) {
        
        if (null == sourceGrains) { throw new NullPointerException(); }
        if (null == exporters) { throw new NullPointerException(); }
        // This is a read-only view of the caller's list, so later changes the caller makes still
        // show through.
        m_SourceGrains = Collections.unmodifiableList(sourceGrains);
        
        List<IExporter> enabledExporters = new ArrayList<>();
        List<IExporter> disabledExporters = new ArrayList<>();
        // The enabled state is evaluated once, against the source grains. Exporters in any state
        // other than ENABLED or DISABLED are left out of the list entirely.
        for (IExporter exporter: exporters) {
            GrainExportTask.EnabledState enabledState = 
                    exporter.getEnabledState(getSourceGrainsAsArray());
            if (GrainExportTask.EnabledState.ENABLED.equals(enabledState)) {
                enabledExporters.add(exporter);
            } else if (GrainExportTask.EnabledState.DISABLED.equals(enabledState)) {
                disabledExporters.add(exporter);
            }
        }
        
        // Enabled exporters first then disabled exporters.
        m_Exporters = new ArrayList<>();
        m_Exporters.addAll(enabledExporters);
        m_Exporters.addAll(disabledExporters);
        
        // Index 0 is the first enabled exporter whenever there is one.
        m_SelectedExporterIndex = 0;
        m_OK = false;
    }
    
    /**
     * Constructor with no source grains and no exporters.
     */
    public MasterExportDialogModel() {
        this(new ArrayList<Grain>(), new ArrayList<IExporter>());
    }
    
    /**
     * Short description of the export target at {@code index}.
     */
    public String getExporterShortDescription(int index) {
        // With no exporters, index 0 is a placeholder entry, matching getNumExporters returning 1.
        // Any other index throws.
        if (m_Exporters.isEmpty()) {
            if (0 != index) { throw new IndexOutOfBoundsException(); }
            return "No valid export formats";
        } else {
            return m_Exporters.get(index).getShortDescription(getSourceGrainsAsArray());
        }
    }
    
    /**
     * Long description of the export target at {@code index}.
     */
    public String getExporterLongDescription(int index) {
        if (m_Exporters.isEmpty()) {
            if (0 != index) { throw new IndexOutOfBoundsException(); }
            return "There are no export formats available for the current selection.";
        } else {
            return m_Exporters.get(index).getLongDescription(getSourceGrainsAsArray());
        }
    }
    
    /**
     * Whether the exporter is enabled or not.
     */
    public boolean isExporterEnabled(int index) {
        if (m_Exporters.isEmpty()) {
            if (0 != index) { throw new IndexOutOfBoundsException(); }
            return false;
        } else {
            // isExportAllowed is asked on every call rather than reusing the state seen at
            // construction.
            return m_Exporters.get(index).isExportAllowed(getSourceGrainsAsArray());
        }
    }
    
    /**
     * Number of source grains, at least 1.
     */
    public int getNumSourceGrains() {
        // Never 0: with no grains, a single "Nothing to export" row is shown.
        return Math.max(1, m_SourceGrains.size());
    }
    
    /**
     * Number of exporters.
     */
    public int getNumExporters() {
        // If there are no exporters then 1 is returned so that a placeholder
        // entry can be shown.
        return Math.max(1, m_Exporters.size());
    }
    
    /**
     * Counts exporters that allow export. This is 0 for an empty list, unlike getNumExporters,
     * which returns 1.
     */
    public int getNumEnabledExporters() {
        int numEnabledExporters = 0;
        for (IExporter exporter: m_Exporters) {
            if (exporter.isExportAllowed(getSourceGrainsAsArray())) {
                ++numEnabledExporters;
            }
        }
        return numEnabledExporters;
    }

    public String getSourceGrainDescription(int index) {
        if (m_SourceGrains.isEmpty()) {
            if (0 != index) { throw new IndexOutOfBoundsException(); }
            return "Nothing to export";
        } else {
            // For example, type "model" with name "Tank" gives "MODEL Tank".
            String type = m_SourceGrains.get(index).getType().toUpperCase();
            return type + " " + m_SourceGrains.get(index).getName();
        }
    }
    
    /**
     * Returns the selected exporter, or {@code null} if there are no exporters.
     */
    public IExporter getSelectedExporter() {
        // The index only changes through setSelectedExporterIndex, which keeps it in range, so
        // this lookup stays within the list.
        return m_Exporters.isEmpty() 
                ? null 
                : m_Exporters.get(m_SelectedExporterIndex);
    }
    
    /**
     * Sets the index of the selected exporter corresponding to the target
     * in which the intended user selection lies.
     * @param index the index to assign to this model's
     * {@link #m_SelectedExporterIndex selectedExporterIndex} field.
     * @throws IndexOutOfBoundsException if {@code index} is negative or
     * does not identify an element within the {@link #m_Exporters exporters}
     * list.
     */
    public void setSelectedExporterIndex (final int index) {
        // Checked against the real list, not getNumExporters, so with no exporters even the
        // placeholder index 0 is rejected.
        if (index < 0 || index >= m_Exporters.size()) {
            throw new IndexOutOfBoundsException();
        }
        m_SelectedExporterIndex = index;
    }
    
    /**
     * Returns the index of the selected exporter.
     * @return the index of the selected exporter.
     */
    public int getSelectedExporterIndex() {
        return m_SelectedExporterIndex;
    }
    
    /**
     * Returns the long description of the currently selected exporter.
     */
    public String getSelectedExporterLongDescription() {
        // With no exporters the index stays 0, so this returns the placeholder text.
        return getExporterLongDescription(m_SelectedExporterIndex);
    }
    
    public boolean isSelectedExporterEnabled() {
        return isExporterEnabled(m_SelectedExporterIndex);
    }
    
    public void setOK(final boolean ok) {
        m_OK = ok;
    }
    
    public boolean isOK() {
        return m_OK;
    }
    
    private Grain[] getSourceGrainsAsArray() {
        // A fresh array is made on every call, so an exporter cannot alter the source list through
        // it.
        return m_SourceGrains.toArray(new Grain[m_SourceGrains.size()]);
    }
}
