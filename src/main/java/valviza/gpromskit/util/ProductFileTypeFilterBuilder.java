package valviza.gpromskit.util;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;

import valviza.commonkit.models.ProjectWhitelist;
import valviza.util.FileType;
import valviza.util.gui.PSEFileTypeFilter;

/**
 * Creates {@link PSEFileTypeFilter}s and filter sets for identifying and
 * filtering files that are recognized as product-compatible.
 */
public final class ProductFileTypeFilterBuilder implements SaveAsFileTypeFilterBuilder
{

  private final ProjectWhitelist m_ProjectWhitelist;
  private final ImmutableSet<FileType> m_ProductProjectTypes;
  public static final String PROJECTS_CASES_DESCRIPTION = "Projects & cases";


  /**
   * Creates a new instance of this class using the product types identified in
   * the first parameter to determine which types are "native" to the product,
   * and the whitelist in the second parameter to determine which types are
   * allowed within that context
   *
   * @param productProjectTypes FileTypes identifying the file types native
   *          to the product
   * @param whitelist Whitelist identifying the FileTypes allowable within
   *          the context for which we are building filters (e.g., within-product, foreign-product, etc.)
   */
  public ProductFileTypeFilterBuilder(EnumSet<FileType> productProjectTypes, ProjectWhitelist whitelist)
  {
    // The set is copied into an immutable enum set, so later changes to the caller's EnumSet do
    // not reach this builder; null throws NullPointerException.
    m_ProductProjectTypes = Sets.immutableEnumSet(Preconditions.checkNotNull(productProjectTypes));
    // An empty product set is rejected with IllegalArgumentException, since the umbrella "Projects
    // & cases" filter would then match nothing.
    Preconditions.checkArgument(!m_ProductProjectTypes.isEmpty(), "productProjectTypes cannot be empty");
    m_ProjectWhitelist = Preconditions.checkNotNull(whitelist);
  }

  public List<PSEFileTypeFilter> buildOpenExampleFilters()
  {
    List<PSEFileTypeFilter> filters = new ArrayList<>();
    filters.add(createProductProjectsAndCasesFilter());
    return Collections.unmodifiableList(filters);
  }

  /**
   * Filters are listed in this order: product umbrella, all supported, one per other product, then
   * one per single product type.
   */
  public List<PSEFileTypeFilter> buildOpenFilters()
  {
    List<PSEFileTypeFilter> filters = new ArrayList<>();
    filters.add(createProductProjectsAndCasesFilter());
    filters.add(createAllSupportedProjectsAndCasesFilter());
    filters.addAll(createInteroperableProductFilters());
    filters.addAll(createIndividualProductFileFilters());
    return Collections.unmodifiableList(filters);
  }

  /**
   * Creates the umbrella "Projects & cases" filter, including all
   * product-compatible file types.
   *
   * @return the filter.
   */
  private PSEFileTypeFilter createProductProjectsAndCasesFilter()
  {
    return new PSEFileTypeFilter(
        getProductFileTypesInWhitelist(),
        PROJECTS_CASES_DESCRIPTION);
  }

  /**
   * Returns a fresh mutable set of the product types the whitelist allows; iteration follows enum
   * declaration order.
   */
  private EnumSet<FileType> getProductFileTypesInWhitelist()
  {
    EnumSet<FileType> productProjectsAndCases = EnumSet.noneOf(FileType.class);
    // Sets.intersection is only a live view, so it is copied into a real EnumSet before being
    // handed to the filter.
    Sets.intersection(m_ProductProjectTypes,
        Sets.newEnumSet(m_ProjectWhitelist.getFileTypes(), FileType.class)).
        copyInto(productProjectsAndCases);
    return productProjectsAndCases;

  }

  /**
   * Creates the "All supported projects & cases" filter, including all product-
   * and non-product-compatible file types.
   *
   * @return Filter (as described).
   */
  private PSEFileTypeFilter createAllSupportedProjectsAndCasesFilter()
  {
    // The description becomes "All supported projects & cases".
    return new PSEFileTypeFilter(
        Sets.newEnumSet(m_ProjectWhitelist.getFileTypes(), FileType.class),
        "All supported " + PROJECTS_CASES_DESCRIPTION.toLowerCase());
  }

  /**
   * For each entry in {@link FileType#PRODUCT_TYPES}, create a filter whose
   * description is entry.getKey() + " " +
   * PROJECTS_CASES_DESCRIPTION.toLowerCase() and whose associated file type
   * <em>set</em> holds the entry's file types that are in the whitelist,
   * excluding this product's own project types. If the resulting set is
   * empty, no filter is created.
   *
   * @return A list of PSEFileTypeFilters. The list will be empty if no
   *         product entry has whitelisted file types outside this product's
   *         own project types.
   */
  private List<PSEFileTypeFilter> createInteroperableProductFilters()
  {
    List<PSEFileTypeFilter> filters = new ArrayList<>();

    // Products with no whitelisted types outside this product's own types get no filter.
    for (Map.Entry<String, ImmutableSet<FileType>> entry : FileType.PRODUCT_TYPES.entrySet())
    {
      EnumSet<FileType> productFileTypes = getProductEntryFileTypesInWhitelist(entry);

      if (productFileTypes.size() > 0)
      {
        // An entry keyed "X" gives the description "X projects & cases".
        filters.add(new PSEFileTypeFilter(productFileTypes, entry.getKey() + " " + PROJECTS_CASES_DESCRIPTION.toLowerCase()));
      }
    }

    return filters;
  }

  private EnumSet<FileType> getProductEntryFileTypesInWhitelist(Map.Entry<String, ImmutableSet<FileType>> entry)
  {
    Sets.SetView<FileType> foo = Sets.intersection(
        entry.getValue(),
        Sets.newEnumSet(m_ProjectWhitelist.getFileTypes(), FileType.class));
    // This product's own types are removed because they already appear under the umbrella filter.
    // Example: entry {A,B,C}, whitelist {B,C,D}, own types {C} gives {B}.
    Sets.SetView<FileType> bar = Sets.difference(
        foo.immutableCopy(),
        m_ProductProjectTypes);
    EnumSet<FileType> interopTypes = EnumSet.noneOf(FileType.class);
    bar.copyInto(interopTypes);
    return interopTypes;
  }

  /**
   * Creates a list of filters for individual product-compatible file types.
   *
   * @return List of filters for individual product-compatible file types.
   */
  private List<PSEFileTypeFilter> createIndividualProductFileFilters()
  {
    List<PSEFileTypeFilter> filters = new ArrayList<>();
    // One filter per allowed product type, in enum declaration order.
    for (FileType type : getProductFileTypesInWhitelist())
    {
      filters.add(new PSEFileTypeFilter(type));
    }

    return filters;
  }

  @Override
  public List<PSEFileTypeFilter> buildSaveAsFiltersFor(FileType fileType)
  {
    // A type found in no category gives an empty set, so an empty filter list is returned.
    ImmutableSet<FileType> fileTypes = getCompatibleProjectFileTypesByCategory(fileType);
    Sets.SetView<FileType> foo = Sets.intersection(
        fileTypes,
        Sets.newEnumSet(m_ProjectWhitelist.getFileTypes(), FileType.class));
    EnumSet<FileType> interopTypes = EnumSet.noneOf(FileType.class);
    foo.copyInto(interopTypes);

    return createFiltersForFileTypes(interopTypes);
  }

  /**
   * The whitelist is not consulted here; any type gets its own filter.
   */
  @Override
  public PSEFileTypeFilter buildSaveAsFilterFor(FileType fileType)
  {
    return new PSEFileTypeFilter(fileType);
  }

  /**
   * Creates a list of PSEFileTypeFilters from the given set of file types.
   *
   * @param interopTypes FileTypes from which to build PSEFileTypeFilter
   *          objects
   * @return The PSEFileTypeFilters created from the given set of FileType
   *         instances.
   */
  private List<PSEFileTypeFilter> createFiltersForFileTypes(EnumSet<FileType> interopTypes)
  {
    List<PSEFileTypeFilter> filters = new ArrayList<>();

    for (FileType interopType : interopTypes)
    {
      filters.add(new PSEFileTypeFilter(interopType));
    }

    return filters;
  }

  /**
   * For each entry in {@link FileType#PRODUCT_PROJECT_TYPES}, checks if the
   * given FileType is a member of the entry's set. If found, returns that set.
   * If not found, returns the empty set.
   *
   * @param fileType FileType to find in the FileType.PRODUCT_PROJECT_TYPES mappings
   * @return Set of FileTypes of the {@link FileType#PRODUCT_PROJECT_TYPES}
   *         entry that contains the FileType.
   */
  private ImmutableSet<FileType> getCompatibleProjectFileTypesByCategory(FileType fileType)
  {
    // If a type is in several categories, the first one in the map's iteration order is used.
    for (Map.Entry<String, ImmutableSet<FileType>> entry : FileType.PRODUCT_PROJECT_TYPES.entrySet())
    {
      if (entry.getValue().contains(fileType))
      {
        return entry.getValue();
      }
    }

    return ImmutableSet.of();
  }

}
