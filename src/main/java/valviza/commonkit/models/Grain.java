package valviza.commonkit.models;

import com.google.common.collect.ImmutableList;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Set;

import javax.swing.Icon;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;

import valviza.grain.event.GrainListener;
import valviza.util.BoundProperties;
import valviza.util.Problem;
import valviza.util.WriteContext;
import valviza.util.gui.CachedIcon;
import valviza.util.xml.XMLWritable;

/**
 * A node of the project tree that also carries bound and constrained properties, can be copied or
 * dragged as a Transferable using GRAIN_DATAFLAVOR or GRAINPATH_DATAFLAVOR, and writes itself as
 * XML. The tree methods inherited from TreeNode are narrowed here so that children() and the three
 * subtree enumerations yield Grain rather than TreeNode. Listeners for the modified state, the
 * problem list and the description register under MODIFIED_PROPERTY, PROBLEMS_PROPERTY and
 * DESCRIPTION_PROPERTY. SHOW_IN_PROJECT_TREE and HR_NAME are appended to the value of getType() to
 * form per-type property keys. Modification tracking can be switched off with enableModified, so
 * isModified alone does not show whether edits are being recorded; check isEnableModified as well.
 */
public interface Grain extends MutableTreeNode, BoundProperties, ConstrainedProperties, Searchable, Transferable, XMLWritable, Protectable
{
  /** Bound property to listen to change in the modified state */
  public static final String MODIFIED_PROPERTY = "modified";
  
  /** Bound property to listen to changes in the problem list */
  public static final String PROBLEMS_PROPERTY = "problems";
  
  /** Description bound property */
  public static final String DESCRIPTION_PROPERTY = "description";

  /** Property name of the default editor tab */
  public static final String DEFAULT_TAB_PROPERTY_NAME = "Default editor tab";
  
  /** Property name of the default case tab */
  public static final String DEFAULT_CASE_TAB_PROPERTY_NAME = "Default case tab";

  /** Dataflavor of all grains [grain/x-gproms-entity, Grain Data] */
  public static final DataFlavor GRAIN_DATAFLAVOR = new DataFlavor("grain/x-gproms-entity", "Grain Data");

  /** GrainPath dataflavor [grain/x-gproms-entitypath, Grainpath Data] */
  public static final DataFlavor GRAINPATH_DATAFLAVOR = new DataFlavor("grain/x-gproms-entitypath", "Grainpath Data");
  
  /** The name of the DUMMY grain */
  public static final String DUMMY_NAME = "##DUMMY##";

  /** Display name of the option to change visibility in the palette */
  public static final String PALETTE_DISPLAY_NAME = "Show in palette";

  /** Property prefix used to load a grain's visibility in palette */
  public static final String PALETTE_DISPLAY_PROPERTY = "pse.grain.DisplayInPalette";
  
  /** Suffix to the grain's type name to identify the boolean "show in project tree" property. */
  static public final String SHOW_IN_PROJECT_TREE = ".showInProjectTree";
  
  /** Suffix to the grain's type name to identify the string "human readable name" property. */
  static public final String HR_NAME = ".hrName";


  /** Gets the name of this grain. */
  public String getName();

  /** Sets the name of this grain. */
  public void setName(String name) throws GrainNamingException;

  /** Gets the description of this grain. */
  public String getDescription();

  /** Sets the description of this grain. */
  public void setDescription(String description);

  /** Returns the model associated with this Grain */
  public GrainTreeModel getTreeModel();
  
  /** Gets the string name of this grains type */
  public String getType();

  /** Gets the base icon for this grain, does not take into account the children */
  public Icon getBaseIcon();

  /** Gets the icon for this grain, does take into account the children */
  public Icon getIcon();

  /** Gets the modified flag */
  public boolean isModified();

  /** Returns true if the model is dirty */
  public boolean isDirty();

  /** Creates a new name validator capable of determining the legality of a new name. */
  public NameValidator createNameValidator();

  /** Sets the modified flag */
  public void setModified();

  /** Clears the modified flag */
  public void clearAllModified();

  /** Returns the user that created this grain. */
  public String getCreatedBy();

  /** Sets the user that created this grain. */
  public void setCreatedBy(String createdBy);

  /** Returns the date this grain was created. */
  public Date getCreatedDate();

  /** Sets the date this grain was created. */
  public void setCreatedDate(Date createdDate);

  /** Returns the user that modified this grain last. */
  public String getModifiedBy();

  /** Sets the user that modified this grain last. */
  public void setModifiedBy(String modifiedBy);

  /** Returns the date this grain was last modified. */
  public Date getModifiedDate();

  /** Sets the date this grain was last modified. */
  public void setModifiedDate(Date modifiedDate);

  /** Enables or disables the modification tracking */
  public void enableModified(boolean enable);

  /**
   * Get the modification status. The modification information for a grain can be disabled by
   * another grain, this method lets the grain know if is enabled
   **/
  public boolean isEnableModified();

  /** Returns true if the set of grains to which this grain belongs is encrypted. */
  public boolean isEncrypted();

  /** Sets the value of the "password" XML property field. */
  @Deprecated public void setPasswordXMLProperty(String password);

  /** Sets the value of the "license" XML property field. */
  @Deprecated public void setLicenseXMLProperty(String license);

  /** Returns the value of the "password" XML property field. */
  @Deprecated public String getPasswordXMLProperty();

  /** Returns the value of the "license" XML property field. */
  @Deprecated public String getLicenseXMLProperty();

  /** Stores the original name of the project. */
  public void setOriginalProjectName(String originalProjectName);

  /** Gets the original name of the project. */
  public String getOriginalProjectName();
  
  /** Gets information on the properties of this grain. */
  public GrainPropertyDescriptor[] getPropertyInfo();

  /** Returns the project this grain resides in */
  public Project getProject();

  /** Returns true if the grain is writable */
  public boolean isWritable();

  /** Returns true if the grain is read only by the system */
  public boolean isSystemReadOnly();

  /** Returns true if the grain is renameable */
  public boolean isRenameable();

  /** Returns true if the grain is enabled */
  public boolean isEnabled();

  /** Returns the default tab that should be displayed when editing this grain */
  public String getDefaultTab();

  /** Returns true if this grain contains a child with the given name */
  public boolean hasChildWithName(String name);

  /** Returns the child with the given name or null if it does not exists */
  public Grain getChildByName(String name);

  /** Is this grain comparable via getDifferences. */
  public boolean isComparable();

  /** Computes the differences from another grain and adds them to the given list. */
  public void getDifferences(Grain otherGrain, List<Difference> differences);

  /**
   * Return the number of the total number of descendants of a grain. Leaf grains have no
   * descendants.
   **/
  public int getNumDescendants();

  /** Writes the grains attributes and subtree and returns it as a string. */
  public String toXMLString(WriteContext context);

  /**
   * Gets the closest grain that would come before this grain in the grain tree. If this is the first
   * grain in the nodes parent it returns the parent. If it is the first node of the tree it returns
   * null.
   */
  public Grain getClosestRelative();

  /** Gets the custom title of the grain, may be null */
  public String getTitle();

  /** Adds the images referenced by this grain to the given set */
  public void getReferencedImages(Set<CachedIcon> images);

  /** Gets called when added to its parent. */
  public void onAddedToParent();

  /** Gets called when it is about to be deleted from the tree */
  public void delete();

  /** Returns the priority of this grain. */
  public int getGrainPriority();

  /** Sets the priority of this grain. */
  public void setGrainPriority(int priortiy);

  /** Returns the list of problems associated with this grain filtered by the given problem kind */
  public ImmutableList<Problem> getProblems(GrainProblemKind kind);

  /** Returns the list of problems associated with this grain */
  public ImmutableList<Problem> getProblems();

  /** Returns true if there are problems for this grain with the given kind */
  public boolean hasErrors(GrainProblemKind kind);

  /** Returns true if there are some problems for this grain */
  public boolean hasErrors();

  /** Returns the severity of the highest severity problem associated with this grain */
  public Problem.Severity getSeverityOfHighestSeverityProblem();

  /** Add a grain listener */
  public void addGrainListener(GrainListener listener);

  /** Remove a grain listener */
  public void removeGrainListener(GrainListener listener);

  /** Returns an enumeration of the child grains. */
  @Override
  public Enumeration<Grain> children();

  /** Returns a breadth first enumeration of the subtree rooted at this grain. */
  public Enumeration<Grain> breadthFirstEnumeration();

  /** Returns a depth first enumeration of the subtree rooted at this grain. */
  public Enumeration<Grain> depthFirstEnumeration();

  /** Returns a preorder enumeration of the subtree rooted at this grain. */
  public Enumeration<Grain> preorderEnumeration();

  /** Returns the first child of this grain. */
  public TreeNode getFirstChild();

  /** Returns the path from the root to this grain. */
  public TreeNode[] getPath();

  /** Returns true if there is a custom editor for the type */
  public boolean hasEditor();
  
  /** gets the print selection for this grain */
  public String getPrintSelection();
  
  /** Sets the print selection for this grain */
  public void setPrintSelection(String selection);
  
  /** Gets the children of this grain as a readable list**/
  public List<Grain> getChildren();
  
  /** Call back method for the grain to do work when loading has finished. */
  public void loadFinished();
}
