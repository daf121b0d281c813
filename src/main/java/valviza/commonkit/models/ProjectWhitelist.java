package valviza.commonkit.models;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.concurrent.Immutable;

import valviza.util.FileType;
import valviza.util.PSEResource;

/**
 * A project whitelist, contains all the file types that are listed in the
 * {@link #PROPERTY_KEY} resource property.
 * 
 */
@Immutable
public class ProjectWhitelist {

  public static final String PROPERTY_KEY = "project.whitelist.extensions";
  private final ImmutableList<FileType> m_FileList;

  public ProjectWhitelist(PSEResource resources) {
    // A null resources argument fails at construction rather than on first use.
    m_FileList = constructFileListFromResourceProperty(Preconditions.checkNotNull(resources));
  }

  private ImmutableList<FileType> constructFileListFromResourceProperty(PSEResource resources) {
    String[] whitelistExtensions = resources.getStringArray(PROPERTY_KEY);
    List<FileType> fileTypes = new ArrayList<FileType>(whitelistExtensions.length);
    for (String extension : whitelistExtensions) {
      FileType fileType = FileType.getFileTypeFor(extension);
      // Extensions that map to no known file type are dropped silently. Order and duplicates among
      // the rest are kept.
      if (fileType != FileType.UNKNOWN_FILETYPE) {
        fileTypes.add(fileType);
      }
    }
    // The immutable copy lets getFileTypes() return the list directly.
    return ImmutableList.copyOf(fileTypes);
  }

  /**
   * Gets the whitelist of file types that have been declared in the property. This list of
   * file types is immutable and may be safely used.
   *
   */
  public ImmutableList<FileType> getFileTypes() {
    return m_FileList;
  }
}
