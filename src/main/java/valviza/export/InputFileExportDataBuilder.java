/*
 * Collects the settings for one input-file export through chained setters, each storing one value
 * and returning the same builder, and turns them into an InputFileExportData with build. Unset
 * strings default to empty, encryption defaults to off and output hiding to on, while the source
 * grain and dependencies start null. Calling preComputedDependencies switches build to the
 * constructor that also takes a dependencies object; otherwise build uses the shorter constructor
 * without one.
 */
package valviza.export;

import valviza.commonkit.models.Grain;

public class InputFileExportDataBuilder {

    private Grain m_SourceGrain;

    private boolean m_EncryptExportedFile = false;
    private String m_EncryptionPassword = "";
    private String m_DecryptionPassword = "";

    private String m_ExportDirectoryName = "";
    private String m_InputFileName = "";

    private boolean m_HideOutput = true;

    private String m_Description = "";

    private InputFileExportDependencies m_Dependencies;

    /**
     * Set only by preComputedDependencies; it picks which InputFileExportData constructor build
     * calls.
     */
    private boolean m_UsePreComputedDependencies;

    {
        m_UsePreComputedDependencies = false;
    }

    public InputFileExportDataBuilder() {
    }

    public InputFileExportDataBuilder sourceGrain(Grain grain) {
        m_SourceGrain = grain;
        return this;
    }

    public InputFileExportDataBuilder encryptExportFile(boolean encryptExportedFile) {
        m_EncryptExportedFile = encryptExportedFile;
        return this;
    }

    public InputFileExportDataBuilder encryptionPassword(String encryptionPassword) {
        m_EncryptionPassword = encryptionPassword;
        return this;
    }

    public InputFileExportDataBuilder decryptionPassword(String decryptionPassword) {
        m_DecryptionPassword = decryptionPassword;
        return this;
    }

    public InputFileExportDataBuilder exportDirectory(String exportDirectoryName) {
        m_ExportDirectoryName = exportDirectoryName;
        return this;
    }

    public InputFileExportDataBuilder inputFileName(String inputFileName) {
        m_InputFileName = inputFileName;
        return this;
    }

    /**
     * The default of true hides output; passing false leaves it visible.
     */
    public InputFileExportDataBuilder silentOuput(boolean hideOutput) {
        m_HideOutput = hideOutput;
        return this;
    }

    public InputFileExportDataBuilder description(String description) {
        m_Description = description;
        return this;
    }

    /**
     * Each call creates a new object from the values held at that moment, so setters called
     * afterwards do not change objects already built.
     */
    public InputFileExportData build() {
        if (m_UsePreComputedDependencies) {
            return new InputFileExportData(
                    m_SourceGrain,
                    m_Description, m_InputFileName,
                    m_EncryptionPassword, m_DecryptionPassword, m_EncryptExportedFile,
                    m_ExportDirectoryName,
                    m_HideOutput,
                    m_Dependencies);
        } else {
            return new InputFileExportData(
                    m_SourceGrain,
                    m_Description, m_InputFileName,
                    m_EncryptionPassword, m_DecryptionPassword, m_EncryptExportedFile,
                    m_ExportDirectoryName,
                    m_HideOutput);
        }
    }

    /**
     * Once called, the flag stays true for the life of the builder even if null is passed, so
     * build then hands m_Dependencies, null included, to the longer constructor.
     */
    public InputFileExportDataBuilder preComputedDependencies(InputFileExportDependencies exportDependencies) {
        m_Dependencies = exportDependencies;
        m_UsePreComputedDependencies = true;
        return this;
    }

}
