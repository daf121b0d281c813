package valviza.commonkit.models;

import com.google.common.base.Predicate;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.UndeclaredThrowableException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import javax.swing.SwingUtilities;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;
import javax.swing.tree.TreeNode;

import valviza.util.ErrorService;
import valviza.util.ServiceLocator;
import valviza.util.comparators.AlphaNumericComparator;

public class GrainUtilities {

	/** Matches a gPROMS identifier. **/
	public static final String GPROMS_ID_REGEX = "\\s*[a-zA-Z]\\w*\\s*";
	/** Matches a comma separated list of gPROMS identifiers. **/
	public static final String GPROMS_ID_LIST_REGEX = "\\s*[a-zA-Z]\\w*\\s*(\\s*,\\s*\\s*[a-zA-Z]\\w*\\s*)*";

	public static final Predicate<Grain> IS_MODIFIED = new Predicate<Grain>() {
		@Override
		public boolean apply(Grain input) {
			return input.isModified();
		}
	};
	public static final Predicate<Project> IS_BUSY = new Predicate<Project>() {
		@Override
		public boolean apply(Project input) {
			return input.isBusy();
		}
	};

	/** Separates the grain names in a grain-path. **/
	public static final char GRAIN_PATH_SEPARATOR = ':';

	/**
	 * <code>LimitedCharacterDocument</code> is a document that allows only the entries in
	 *   as defined in the implemented <code>replaceInvalidCharacters</code> method to form part of the document
	 * 	 contents.  All other entries are ignored.
	 *
	 */
	public static abstract class LimitedCharacterDocument  extends PlainDocument{

		protected abstract String replaceInvalidCharacters(String str);
		protected abstract String replacePrefixIfInvalid(String str);

		@Override
		public void insertString(final int offs, final String str, final AttributeSet a) throws BadLocationException {

			String stringToInsert = str;

			// The prefix rule runs only for text inserted at offset 0. Text inserted after the
			// first character is only filtered.
			if(offs ==0 && stringToInsert.length()>0) {
				stringToInsert = replacePrefixIfInvalid(stringToInsert);
			}
			// Filtering runs after the prefix rule, so that rule sees the raw inserted text.
			stringToInsert = replaceInvalidCharacters(stringToInsert);
			super.insertString(offs, stringToInsert, a);
		}
	}

	/* A document which contains a grainname. These cannot contain spaces and their first character must be a letter.
	 *
	 * @see LimitedCharacterDocument
	 */
	public static class GrainNameDocument extends LimitedCharacterDocument {
        @Override
		protected String replaceInvalidCharacters(String str) {
			// Keeps only ASCII letters, digits and underscore. For example, "a b-1" becomes "ab1".
			return (str.replaceAll("[^A-Za-z0-9_]", ""));
		}

        @Override
		protected String replacePrefixIfInvalid(String str) {
			// Strips the whole leading run of underscores and digits. For example, "_12ab" becomes
			// "ab".
			if(str.substring(0,1).matches("[_0-9]")) {
				return(str.replaceFirst("[_0-9]+",""));
			}
			return str;
		}

	}

	public static class IdentifierDocument extends GrainNameDocument {
        @Override
		protected String replacePrefixIfInvalid(String str) {
			// Identifiers may start with an underscore, so only leading digits are stripped. For
			// example, "12_a" becomes "_a".
			if(str.substring(0,1).matches("[0-9]")) {
				return(str.replaceFirst("[0-9]+",""));
			}
			return str;
		}

	}

	public static class GrainPathDocument extends PlainDocument{
		@Override
		public void insertString(final int offs, final String str, final AttributeSet a) throws BadLocationException
	    {
			// Keeps letters, digits, underscore, dot and parentheses, and drops everything else.
			final String filteredString = str.replaceAll("[^A-Za-z0-9_\\.()]", "");
	        super.insertString(offs, filteredString, a);
	    }

	}

	public static List<Grain> getDescendants(Grain node) {
		// Preorder starts with the node itself, which is skipped. The returned list can be
		// modified, unlike the filtered overload's result.
		Enumeration<Grain> enumeration = node.preorderEnumeration();
		// Skip this node!
		enumeration.nextElement();
		return Collections.list(enumeration);
	}

	public static <T extends Grain> List<T> getDescendants(Grain node, Class<T> clazz) {
		Enumeration<Grain> enumeration = node.preorderEnumeration();
		// Skip this node!
		Grain ignoreResult = enumeration.nextElement();
		// Fails if the preorder enumeration did not start at the node itself.
		ErrorService.errorIfFalse(ignoreResult == node);
		List<T> result = new ArrayList<>();
		while (enumeration.hasMoreElements()) {
			Grain child = enumeration.nextElement();
			if (clazz.isInstance(child))
				result.add(clazz.cast(child));
		}
		return Collections.unmodifiableList(result);
	}

	/**
	 * Checks whether a grain or any of its descendants are
	 * of a particular type.
	 */
	public static boolean isOrHasDescendantOfType(Grain grain, Class<? extends Grain> type) {
		// check self and candidate with type
		Enumeration<Grain> enumeration = grain.preorderEnumeration();
		// The grain itself is checked as well as its descendants.
		while(enumeration.hasMoreElements()) {
			Grain candidate = enumeration.nextElement();
			if(type.isInstance(candidate)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns the name of the type of grain which would be returned from <code>
	 * getType()</code> method of the specified class.
	 * Utility method to avoid problems when trying to construct the grain of the correct type
	 * <code>getType()</code> is not static.
	 */
	public static String getType(Class<? extends Grain> c){
		 Constructor<? extends Grain> constructor = null;
		Grain g = null;
		Method method = null;
		String type=null;
		try {
			// The class needs public constructors for String and for getType(). The temporary
			// grain is deleted even if getType() fails, and any reflection failure is rethrown
			// unchecked.
			constructor = c.getConstructor(String.class);
			g = constructor.newInstance("##DUMMY##");
			method = c.getMethod("getType",(Class[])null);
			type = (String) method.invoke(g, (Object[])null);
		 }catch (Exception ex) {
     		throw new UndeclaredThrowableException ( ex);

		}finally{
			if(g!=null){
				g.delete();
			}
		}
		return type;
	}

	/**
	 * Tests whether a given name is valid for this class of grain, using the
	 * name validator of a temporary dummy grain of that class.
	 */
	public static boolean isValidName(Class<? extends Grain> clazz, String name) {
		return createNameValidator(clazz).isValidName(name);
	}

	public static NameValidator createNameValidator(Class<? extends Grain> clazz) {
		Constructor<? extends Grain> constructor = null;
		Grain g = null;
		Method method = null;
		NameValidator validator = null;

		try {
			// Same rules as getType(Class): a public String constructor is required, and the dummy
			// grain is always deleted.
			constructor = clazz.getConstructor(String.class);
			g = constructor.newInstance("##DUMMY##");
			method = clazz.getMethod("createNameValidator");
			validator = (NameValidator) method.invoke(g);
		} catch (Exception ex) {
			throw new UndeclaredThrowableException(ex);

		} finally {
			if (g != null) {
				g.delete();
			}
		}

		return validator;
	}

    /**
     * Bumps a numeric suffix after the last underscore, or adds "_1". For example, "Pump_3"
     * becomes "Pump_4", "Pump" becomes "Pump_1", and "Pump_x" becomes "Pump_x_1".
     */
    public static String getNextName(String oldName) {
        int counter = 0;
        int underscorePos = oldName.lastIndexOf('_');
        if (underscorePos != -1) {
            String numString = oldName.substring(underscorePos+1);
            try {
                counter = Integer.parseInt(numString);
                oldName = oldName.substring(0, underscorePos);
            } catch (NumberFormatException ex) {
            }
        }
        counter++;
        return oldName+ "_" + counter;
    }

	/**
	 * Keeps the first-seen order from getProjects.
	 */
	public static List<Project> getOpenProjects(List<Grain> grains) {
		List<Project> projects = getProjects(grains);

		Iterator<Project> it = projects.iterator();
		while (it.hasNext()) {
			if(it.next().isOpen() == false) {
				it.remove();
			}
		}

		return projects;
	}

	public static List<Project> getProjects(List<Grain> grains) {
		// A linked set drops duplicate projects and keeps first-seen order. Grains with no project
		// are skipped.
		Collection<Project> projects = Sets.newLinkedHashSet();
		for(Grain grain : grains) {
			Project p = grain.getProject();
			if (p != null) {
				projects.add(p);
			}
		}

		return Lists.newArrayList(projects);
	}

	/**
	 * Returns the path to the specified grain below the session, with the
	 * grain names separated by {@link #GRAIN_PATH_SEPARATOR}.
	 */
	public static String getGrainPath(Grain g) {
		boolean first = true;
		StringBuilder buffer = new StringBuilder();
		// Climbs until the session or the top of the tree. The session's own name is never
		// included. For example, C under B under A under the session gives "A:B:C".
		for (; g != null && g != ServiceLocator.get(Session.class); g = (Grain) g.getParent()) {
			if (first) {
				first = false;
			} else {
				buffer.insert(0, GRAIN_PATH_SEPARATOR);
			}
			buffer.insert(0, g.getName());
		}

		return buffer.toString();
	}

	/**
	 * Parses path and traverses it from the session, returning the grain it
	 * leads to, or null if a name along the path is not found.
	 */
	public static Grain getGrainFromPath(final String path) {
		Grain root = (Grain) ServiceLocator.get(Session.class);

		String name;
		String remainder = path;
		int index = path.indexOf(GRAIN_PATH_SEPARATOR);
		do {

			// Each segment is an exact child name. The loop stops at the last segment or at the
			// first name that is not found.
			index = remainder.indexOf(GRAIN_PATH_SEPARATOR);
			if (index == -1) {
				name = remainder;
			} else {
				name = remainder.substring(0, index);
				remainder = remainder.substring(index + 1);
			}

			root = root.getChildByName(name);

			if(root == null || index == -1) {
				break;
			}

		} while (true);

		return root;
	}

	/**
	 * Rename a leaf name of a GrainPath.
	 */
	public static String updateGrainPath(String path, String grainName) {
		StringBuilder sb = new StringBuilder(path);
		// With no ':' the index is -1, so the whole string is replaced. For example, "A:B" with
		// "C" gives "A:C", and "B" with "C" gives "C".
		int index = path.lastIndexOf(":");
		sb.delete(index + 1, sb.length());
		sb.insert(index + 1, grainName);

		return sb.toString();

	}

	/**
	 * Static helper method to check if a Grain is fully attached to the Grain tree.
	 */
	public static boolean isValid(Grain g) {
		TreeNode node = g;
		// A grain counts as attached only if its topmost ancestor is the session itself.
		while (node.getParent() != null) {
			node = node.getParent();
		}
		return (node == ServiceLocator.get(Session.class));
	}

	public static boolean isParseOK(Grain g) {
		// Parsing is allowed on the event dispatch thread, or on any thread for a grain not
		// attached to the session tree.
		return (SwingUtilities.isEventDispatchThread() || !isValid(g));
	}

	private static Comparator<Grain> s_GrainNameComparator = new Comparator<Grain>() {

		@Override
		public int compare(Grain g1, Grain g2) {
			return AlphaNumericComparator.CASE_MATTERS.compare(g1.getName(), g2.getName());
		}
	};

	public static Comparator<Grain> getNameComparator() {
		return s_GrainNameComparator;
	}


	/**
	 *
	 * @param g1
	 * @param g2
	 * @return -1 = meaning that g2 is ancestor of g1.
	 *  0 = g1 & g2 are not on the same tree branch
	 *  1 = g1 is ancestor of g2.
	 */
	public static int getAncestor(Grain g1, Grain g2) {
		if (g1 == null || g2 == null) {
			return 0;
		}

		// Both grains must be AbstractGrain instances, or these casts fail.
		AbstractGrain a1 = (AbstractGrain) g1;
		AbstractGrain a2 = (AbstractGrain) g2;

		if (a1.isNodeAncestor(a2)) {
			return -1;
		} else if (a2.isNodeAncestor(a1)) {
			return 1;
		}
		return 0;
	}

	public static String getGrainTooltip(Grain g) {
		if (g == null) {
			return null;
		}
		return getTooltip(g.getName(), g.getDescription());
	}

	private static String getTooltip(String name, String description) {
		// A blank description falls back to the name with underscores shown as spaces. For
		// example, "Feed_Tank" becomes "Feed Tank".
		if ((description == null || description.trim().isEmpty())) {
			return name.replace('_', ' ');
		}
		else if (description.startsWith("<html>")) {
			return description;
		}
		else {
			return "<html>" + getFirstLine(description) + "</html>";
		}
	}

	private static String getFirstLine(String description) {
		// The first line ends at the earlier of a newline or a dot, and that character is
		// excluded. For example, "Mixes feeds. Two inlets" gives "Mixes feeds".
		int nextNL = description.indexOf('\n');
		int nextDot = description.indexOf('.');
		int offset;
		if (nextNL != -1 && nextDot != -1) {
			offset = Math.min(nextNL, nextDot);
		}
		else if (nextNL != -1) {
			offset = nextNL;
		}
		else if (nextDot != -1) {
			offset = nextDot;
		}
		else {
			offset = description.length();
		}
		return description.substring(0, offset);
	}
}
