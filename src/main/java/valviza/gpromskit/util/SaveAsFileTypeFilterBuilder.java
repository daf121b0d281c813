package valviza.gpromskit.util;

import java.util.List;

import valviza.util.FileType;
import valviza.util.gui.PSEFileTypeFilter;

/**
 * Facade to interface builders of {@link PSEFileTypeFilter} objects for use
 * in query file objects.
 */
public interface SaveAsFileTypeFilterBuilder
{

  /**
   * @param fileType
   * @return Filters for all supported file types that we know how to save
   *         into for the given file type
   */
  List<PSEFileTypeFilter> buildSaveAsFiltersFor(FileType fileType);

  /**
   * @return Filter for the given file type based upon the supplied
   *         FileType
   */
  PSEFileTypeFilter buildSaveAsFilterFor(FileType fileType);

}
