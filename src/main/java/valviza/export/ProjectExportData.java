/*
 * Holds the settings for one project export: product name, core version, source project, the
 * allowed plain and protected file types, a target file, and an optional protection password and
 * license. The constructor proposes a target file, beside the project's own file or named after
 * the project when it has no URL, using the extension of the protected or plain type. Every target
 * goes through one private setter that accepts only the two allowed types. Password and license
 * start empty and reject null, which the export callable relies on.
 */
package valviza.export;

import java.io.File;
import java.net.URL;

import valviza.commonkit.models.Project;
import valviza.util.FileType;
import valviza.util.FileUtilities;

public class ProjectExportData {

    private final String m_ProductName;
    private final String m_CoreVersion;
    private final Project m_SourceProject;
    private final FileType m_UnprotectedFileType;
    private final FileType m_ProtectedFileType;

    private File m_TargetFile;

    private String m_ProtectionPassword;
    private String m_ProtectionLicense;

    public ProjectExportData(String productName, String coreVersion, Project sourceProject, FileType unprotectedFileType, FileType protectedFileType) {
        m_ProductName = productName;
        m_CoreVersion = coreVersion;
        m_SourceProject = sourceProject;
        m_UnprotectedFileType = unprotectedFileType;
        m_ProtectedFileType = protectedFileType;

        URL url = sourceProject.getURL();

        File oldFile = null;

        if (null != url) {
            oldFile = FileUtilities.getDecodedPathAsFile( url );
        }

        FileType ft = sourceProject.isProtected() ? protectedFileType : unprotectedFileType;

        // The old path's extension is trimmed and the chosen type's extension appended directly,
        // so the target sits beside the project file.
        if (null == oldFile) {
            // Without a URL the path is relative and resolves against the working directory.
            setTargetFile(new File(sourceProject.getName() + ft.getExtension()));
        } else {
            setTargetFile(new File(FileUtilities.trimExtension( oldFile.getAbsolutePath() ) + ft.getExtension()));
        }

        m_ProtectionPassword = "";
        m_ProtectionLicense = "";
    }

    public Project getSourceProject() {
        return m_SourceProject;
    }

    public File getTargetFile() {
        return m_TargetFile;
    }

    /**
     * Judges only the file type worked out from the file, not whether the file exists. Any other
     * type, unknown included, throws IllegalArgumentException and leaves the previous target in
     * place.
     */
    private void setTargetFile(File targetFile) {
        FileType ft = FileType.getFileTypeFor(targetFile);

        if (ft == m_UnprotectedFileType || ft == m_ProtectedFileType) {
            m_TargetFile = targetFile;
        } else {
            throw new IllegalArgumentException();
        }
    }

    public void setTargetFile(String targetFileName) {
        setTargetFile(new File(targetFileName));
    }

    public void setTargetFile(URL url) {
        setTargetFile(FileUtilities.getDecodedPathAsFile(url));
    }

    /**
     * Recomputes the type from the file name on each call rather than storing it.
     */
    public FileType getTargetFileType() {
        FileType ft = FileType.getFileTypeFor(m_TargetFile);

        if (FileType.UNKNOWN_FILETYPE.equals(ft)) {
            throw new IllegalStateException();
        }

        return ft;
    }

    public FileType getProtectedFileType() {
        return m_ProtectedFileType;
    }

    public FileType getUnprotectedFileType() {
        return m_UnprotectedFileType;
    }

    /**
     * A legacy export gives, for example, "Export to gPROMS ModelBuilder v3.5"; other exports give
     * only "Export to" followed by the product name.
     */
    public String getDescription() {
        StringBuilder sb = new StringBuilder();
        sb.append("Export to ").append(m_ProductName);

        if (isLegacyExport()) {
            sb.append(" v").append("3.5");
        }

        return sb.toString();
    }

    /**
     * Legacy is decided only by the core version equalling "3.5", the same literal
     * LegacyProjectExportTask passes to its base constructor.
     */
    public boolean isLegacyExport() {
        return m_CoreVersion.equals("3.5");
    }

    public String getProtectionPassword() {
        return m_ProtectionPassword;
    }

    /**
     * Null is refused so that callers can test for emptiness directly; empty means the export is
     * unprotected.
     */
    public void setProtectionPassword(String password) {
        if (null == password) {
            throw new NullPointerException();
        }

        m_ProtectionPassword = password;
    }

    public String getProtectionLicense() {
        return m_ProtectionLicense;
    }

    public void setProtectionLicense(String licenseFeature) {
        if (null == licenseFeature) {
            throw new NullPointerException();
        }

        m_ProtectionLicense = licenseFeature;
    }

}
