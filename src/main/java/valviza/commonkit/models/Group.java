package valviza.commonkit.models;

import com.google.common.base.Predicate;

import java.util.Comparator;
import java.util.List;
import java.util.Set;

import javax.swing.Icon;
import javax.swing.tree.MutableTreeNode;

/**
 * A group is itself a grain. GrainUtilities.groupHasLeaves treats any child that is not a Group as
 * a leaf, and recurses into child groups.
 */
public interface Group extends Grain {

	/**
	 * XML Tags
	 */
	String GROUP_TAG = "Group";

	 /**
	  * Adds a child to this group.
	  *
	  * @param child
	  */
 	 void add(MutableTreeNode child);

 	 /**
 	  * The open flag chooses the open or closed folder icon.
 	  */
 	 Icon getFolderIcon(boolean open);

	 Icon getClosedFolderIcon();

	 Icon getOpenFolderIcon();

	 Set<Class<? extends Grain>> getAllowedChildren();

	 /**
	  * Return true if this {@link Group} has any valid children of the specified
	  * name. Groups can hold either {@link Grain grains} or {@link Group groups}
	  * , grains must adhere to the accepted child types for this group, the
	  * libraries may contain a different grouping structure and different
	  * grains.
	  *
	  * @param groupType
	  *            the group name to check
	  * @return true if the group has possible grain type children or possible
	  *         sub-group type children, false otherwise
	  */
	 boolean hasGroup(String groupType);

	 /**
	  * Gives the order used for this group's children.
	  */
	 Comparator<Grain> getComparator();

	 <T extends Grain> List<T> getMatchingChildren(Class<T> clazz);

	 <T extends Grain> List<T> getMatchingDescendants(Class<T> clazz);

	 <T extends Grain> List<T> getMatchingDescendants(Class<T> clazz, Predicate<? super T> filter);

	 Grain getGrainFromPath(String path);

	 Group getGroup(Class <? extends Grain> clazz);

	 boolean isEmpty();

	 /**
	  * Traverse down the tree looking for a grain of the specified name and type.
	  *
	  * @param type
	  * @param name
	  */
	 <T extends Grain> T findGrain(Class<T> type, String name);

	 /**
	  * Called when a child has been renamed.
	  */
	 void childRenamed();
}
