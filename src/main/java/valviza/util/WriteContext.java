package valviza.util;

import javax.annotation.concurrent.Immutable;

/**
 * Class representing the specific context in which a writing operation is performed.
 */
@Immutable
public final class WriteContext {

    /**
     * Version of the file being written.
     */
    public static enum Version {

        /** Current version. */
        CURRENT,
        /** Legacy version. */
        LEGACY;
    }

    /** Current-version project WriteContext used for copying. */
    public static final WriteContext COPY_CONTEXT = new WriteContext(FileType.PROJECT, Version.CURRENT);

    private final FileType m_FileType;

    private final Version m_Version;

    private final String m_OverwritePassword;

    private final String m_OverwriteFeatureName;

    /**
     * Creates a WriteContext.
     *
     * @param fileType the type of the file being written.
     * @param version the version of the file being written.
     * @param overwritePassword the password to use in place of the original one.
     * @param overwriteFeatureName the name to use in place of the original one.
     */
    public WriteContext(
        final FileType fileType, final Version version,
        final String overwritePassword, final String overwriteFeatureName) {
        // An absent overwrite is the empty string, never null, so every argument is required.
        if (null == fileType) {
            throw new NullPointerException();
        }
        if (null == version) {
            throw new NullPointerException();
        }
        if (null == overwritePassword) {
            throw new NullPointerException();
        }
        if (null == overwriteFeatureName) {
            throw new NullPointerException();
        }
        // A password may only be supplied for one of FileType.PROTECTED_TYPES. An empty password
        // is accepted for any type.
        if (!overwritePassword.isEmpty() && !FileType.PROTECTED_TYPES.contains(fileType)) {
            throw new IllegalArgumentException(); // Cannot overwrite a password in a type that is not protectable.
        }
        // Valid combinations: both strings empty for any type, or a password with or without a
        // feature name for a protected type.
        if (overwritePassword.isEmpty() && !overwriteFeatureName.isEmpty()) {
            throw new IllegalArgumentException(); // Cannot overwrite a feature name without a password.
        }
        this.m_FileType = fileType;
        this.m_Version = version;
        this.m_OverwritePassword = overwritePassword;
        this.m_OverwriteFeatureName = overwriteFeatureName;
    }

    /**
     * Creates a WriteContext.
     *
     * @param fileType the type of the file being written.
     * @param version the version of the file being written.
     */
    public WriteContext(final FileType fileType, final Version version) {
        // Empty password and feature name always pass both checks, so this constructor fails only
        // on null arguments.
        this(fileType, version, "", "");
    }

    /** @return the type of the file being written. */
    public FileType getFileType() {
        return this.m_FileType;
    }

    /** @return the version of the file being written. */
    public Version getVersion() {
        return this.m_Version;
    }

    /** @return the overwrite password if available, empty otherwise. */
    public String getOverwritePassword() {
        return this.m_OverwritePassword;
    }

    /** @return the overwrite feature if available, empty otherwise. */
    public String getOverwriteFeatureName() {
        return this.m_OverwriteFeatureName;
    }

    /** @return whether the file being written is in the legacy version. */
    public boolean isLegacyVersion() {
        return Version.LEGACY.equals(this.m_Version);
    }

    /** @return  whether the file being written is in the current version. */
    public boolean isCurrentVersion() {
        return Version.CURRENT.equals(this.m_Version);
    }

    /** @return whether the file being written is protectable. */
    public boolean isProtected() {
        // The same membership test that the main constructor applies before accepting a password.
        return FileType.PROTECTED_TYPES.contains(this.m_FileType);
    }
}
