package valviza.commonkit.models;

import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.google.common.collect.ImmutableSet;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.Icon;
import javax.swing.SwingUtilities;
import javax.swing.tree.MutableTreeNode;

import org.xml.sax.helpers.AttributesImpl;

import valviza.grain.event.GrainAdapter;
import valviza.grain.event.GrainIconChangeEvent;
import valviza.grain.event.GrainListener;
import valviza.util.ErrorService;
import valviza.util.Problem;
import valviza.util.ServiceLocator;
import valviza.util.WriteContext;
import valviza.util.comparators.AlphaNumericComparator;
import valviza.util.gui.AdornedIcon;
import valviza.util.gui.CachedIcon;
import valviza.util.gui.ImageCache;
import valviza.util.gui.PSESwingUtilities;
import valviza.util.gui.StatusPanel;
import valviza.util.xml.PSEXMLWriter;

public class SimpleGroup extends AbstractGrain implements Group
{
	public static final Comparator<Grain> STANDARD_COMPARATOR = new Comparator<Grain>()
		{
			@Override
			public int compare(Grain g1, Grain g2)
			{
				return AlphaNumericComparator.CASE_MATTERS.compare(g1.getGrainPriority() + "_" + g1.getName(),
																	g2.getGrainPriority() + "_" + g2.getName());
			}
		};

	private String m_HRType;
	private	ImmutableSet<Class<? extends Grain>>		m_AllowedChildren;
	private	Comparator<Grain>										m_Comparator;
	private	final	GrainListener												m_ChildListener;
	private 						AtomicReference<Problem.Severity>	m_SeverityOfHighestSeverityProblem;

	public SimpleGroup(String name)
	{
		this(name, "ANONYMOUS GROUP", null);
	}

	public SimpleGroup(String name, String hrType)
	{
		this(name, hrType, null);
	}

	public SimpleGroup(String name, String hrType,
						ImmutableSet<Class<? extends Grain>> allowedChildren)
	{
		super(name, true);

		m_AllowedChildren = null;
		m_Comparator = STANDARD_COMPARATOR;

		m_HRType			= hrType;
		m_AllowedChildren	= allowedChildren;

		m_ChildListener = new GrainAdapter()
			{
				@Override
				public void grainIconChange(GrainIconChangeEvent evt)
				{
					refreshIcon();
				}

				@Override
				public void grainDeleted(Grain g)
				{
					g.removeGrainListener(m_ChildListener);
					SwingUtilities.invokeLater(new Runnable()
						{
							@Override
							public void run()
							{
								refreshIcon();
							}
						});
				}
			};
	}

	@Override
	public Grain getGrainFromPath(String path)
	{
		Grain root = this;

		while (true)
		{
			String name;
			int index = path.indexOf(':');
			if (index == -1)
			{
				name = path;
			}
			else
			{
				name = path.substring(0, index);
				path = path.substring(index + 1);
			}

			root = root.getChildByName(name);
			if (root == null || index == -1)
			{
				break;
			}
		}

		return root;
	}

	@Override
	public Icon getFolderIcon(boolean expanded)
	{
		Icon baseIcon;
		if (getProject() != null)
			baseIcon = expanded ? getProject().getOpenFolderIcon() : getProject().getClosedFolderIcon();
		else
			baseIcon = expanded ? getOpenFolderIcon() : getClosedFolderIcon();

		Icon icon;

		// Get the strings from the grains. Create Icon if necessary.
		ArrayList<String> adornStrings = getAdornmentIconStrings();
		String keyString = generateCacheKey(baseIcon.toString(), adornStrings);

		// Try to find the cached Icon.
		icon = getCachedIcon(keyString);

		// Create if necessary, and cache it.
		if (icon == null)
		{
			icon = AdornedIcon.buildAdornedIconUsingKeys(baseIcon, adornStrings);
			cacheIcon(keyString, icon);
		}

		return icon;
	}

	@Override
	public String getType()
	{
		return m_HRType;
	}

	public void setComparator(Comparator<Grain> comparator)
	{
		m_Comparator = comparator;
	}

	@Override
	public Comparator<Grain> getComparator()
	{
		return m_Comparator;
	}

	@Override
	public Set<Class<? extends Grain>> getAllowedChildren()
	{
		return m_AllowedChildren;
	}

	@Override
	public boolean hasGroup(String name)
	{
		List<Group> subgroups = getMatchingChildren(Group.class);
		for (Group group : subgroups)
		{
			if (group.getName().equals(name))
			{
				return true;
			}
		}

		return false;
	}

	@Override
	public <T extends Grain> List<T> getMatchingChildren(Class<T> childClass)
	{
		List<T> matchingChildren = new ArrayList<T>();

		Enumeration<Grain> e = children();
		while (e.hasMoreElements())
		{
			Grain grain = e.nextElement();
			if (childClass.isInstance(grain))
			{
				matchingChildren.add(childClass.cast(grain));
			}
		}

		return matchingChildren;
	}

	@Override
	public <T extends Grain> List<T> getMatchingDescendants(Class<T> clazz)
	{
		return getMatchingDescendants(clazz, Predicates.<T>alwaysTrue());
	}

	@Override
	public <T extends Grain> List<T> getMatchingDescendants(Class<T> clazz, Predicate<? super T> test)
	{
		ArrayList<T> result = new ArrayList<T>();
		Enumeration<Grain> en = breadthFirstEnumeration();
		while (en.hasMoreElements())
		{
			Grain grain = en.nextElement();
			if (clazz.isInstance(grain))
			{
				T subtype = clazz.cast(grain);
				if (test.apply(subtype))
				{
					result.add(subtype);
				}
			}
		}

		return Collections.unmodifiableList(result);
	}

	@Override
	public Group getGroup(Class<? extends Grain> childClass)
	{
		if (isChildAllowed(childClass))
		{
			//This group can hold the type in question.
			return this;
		}

		//Are any of the children looking after the class in question.
		Enumeration<Grain> e = children();
		while (e.hasMoreElements())
		{
			Object o = e.nextElement();
			if (o instanceof Group)
			{
				Group g = ((Group) o).getGroup(childClass);
				if (g != null)
				{
					return g;
				}
			}
		}

		return null;
	}

	@Override
	public boolean isRenameable()
	{
		return false;
	}

	@Override
	public void writeXML(PSEXMLWriter writer, WriteContext context) throws IOException
	{
		AttributesImpl attrs = new AttributesImpl();
		PSEXMLWriter.addAttr(attrs, "name", getName());

		writer.startElement("Group", attrs);
		writeXMLDescription(writer);
		writeXMLProperties(writer, context);

		// Get the children and write them.
		Enumeration<Grain> en = children();
		while (en.hasMoreElements())
		{
			en.nextElement().writeXML(writer, context);
			ServiceLocator.get(StatusPanel.class).incrementProgress();
		}

		writer.endElement("Group");
		ServiceLocator.get(StatusPanel.class).incrementProgress();
	}

	@Override
	public void insert(MutableTreeNode newChild, final int childIndex)
	{
		final Grain g = (Grain) newChild;

		// Ignore re-additions.
		if (getIndex(newChild) != -1)
		{
			return;
		}
		else if (!isChildAllowed(g.getClass()))
		{	// Not trusting the gui here.
			throw new IllegalArgumentException("Grain '" + g.getName() + "' is of class " + g.getClass().getName() + " which is not allowed as a child of this group " + getName() + ".");
		}
		else if (getChildByName(g.getName()) != null) 
		{	// Not trusting the gui here.
			throw new IllegalArgumentException("Grain '" + getName() + "' already contains a child called '" + g.getName() + "'.");
		}

		// Find the topmost ancestor group that has no leaves yet; it becomes visible with this child.
		Grain added = g;
		for (SimpleGroup check = this; check != getProject() && !GrainTreeModel.groupHasLeaves(check); check = (SimpleGroup) check.getParent())
		{
			added = check;
		}
		final Grain newlyAdded = added;

		// Stuff to do before adding the node.
		setModified();
		super.insert(newChild, childIndex);

		// Update the user object for all children.
		final GrainTreeModel tm = getTreeModel();
		newChild.setUserObject(tm);

		Enumeration<Grain> e = g.depthFirstEnumeration();
		while (e.hasMoreElements())
		{
			e.nextElement().setUserObject(tm);
		}

		if (tm != null)
		{
			/*
			 * When empty groups are hidden, the previously empty ancestor group has to be
			 * reported to the model as inserted as well, so that the view shows the new child.
			 */
			PSESwingUtilities.invokeAndWaitNoExceptions(new Runnable()
			{
				@Override
				public void run()
				{
					if (getProject() != null && !getProject().getDisplayEmptyGroups() && newlyAdded != g)
					{
						int index = tm.getIndexOfChild(newlyAdded.getParent(), newlyAdded);
						tm.nodesWereInserted(newlyAdded.getParent(), new int[]
						{ index });
					}

					tm.nodesWereInserted(SimpleGroup.this, new int[]
					{ childIndex });
				}
			});
		}
	}

	@Override
	public void remove(final int childIndex)
	{
		final Grain oldChild = (Grain) getChildAt(childIndex);
		final GrainTreeModel tm = (GrainTreeModel) getUserObject();

		// Stuff to do before removing the node.
		setModified();
		super.remove(childIndex);

		oldChild.setUserObject(null);
		Enumeration<Grain> e = oldChild.depthFirstEnumeration();
		while (e.hasMoreElements())
		{
			e.nextElement().setUserObject(null);
		}

		if (tm != null)
		{
			PSESwingUtilities.invokeAndWaitNoExceptions(new Runnable()
					{
						@Override
						public void run()
						{
							tm.nodesWereRemoved(SimpleGroup.this, new int[]
							{ childIndex },
									new Object[]
							{ oldChild });
						}
					});
		}
	}

	@Override
	public void add(MutableTreeNode newChild)
	{
		Grain g = (Grain) newChild;

		// Ignore re-additions.
		if (getIndex(newChild) != -1)
		{
			return;
		}

		// Find the index for insertion.
		int noChildren = getChildCount();
		int i = 0;
		for (i = 0; i < noChildren; i++)
		{
			if (compareChildren(g, (Grain) getChildAt(i)) >= 0)
			{
				// Keep looking.
			}
			else
			{
				break;
			}
		}

		insert(newChild, i);
		g.addGrainListener(m_ChildListener);
		g.onAddedToParent();
	}

	public int compareChildren(Grain g1, Grain g2)
	{
		int retVal = compareChildClasses(g1.getClass(), g2.getClass());
		if (retVal != 0)
		{
			return retVal;
		}

		return m_Comparator.compare(g1, g2);
	}

	public boolean isChildAllowed(Class<? extends Grain> childClass)
	{
		Set<Class<? extends Grain>> allowed = getAllowedChildren();
		return allowed == null || allowed.contains(childClass);
	}

	@Override
	public void getReferencedImages(Set<CachedIcon> images)
	{
		Enumeration<Grain> en = children();
		while (en.hasMoreElements())
		{
			en.nextElement().getReferencedImages(images);
		}
	}

	//----------------------------------------------------------
	//	Internal class functionality.
	//----------------------------------------------------------
	/**
	 * Compares class objects of two child grains to see which should be
	 * placed first.
	 * @param c1 the first class
	 * @param c2 the second class
	 * @return -1 if c1 should appear first, 0 if equivalent, 1 if c2 should appear first.
	 */
	private int compareChildClasses(Class<? extends Grain> c1, Class<? extends Grain> c2)
	{
		if (c1 == c2)
		{
			// Same class implies no preference in sorting.
			return 0;
		}

		// If all classes are allowed then sort alphabetically by class name.
		Set<Class<? extends Grain>> allowed = getAllowedChildren();
		if (allowed == null)
		{
			return c1.getName().compareTo(c2.getName());
		}

		// Otherwise sort by which class appears first in the list.
		for (Class<? extends Grain> clazz : allowed)
		{
			if (clazz == c1)
			{
				return -1;
			}
			else if (clazz == c2)
			{
				return 1;
			}
		}

		ErrorService.error("compareChildClasses with invalid class(es)");
		return 0;
	}

	@Override
	public NameValidator createNameValidator()
	{
		return new SimpleGroupNameValidator(getType());
	}

	@Override
	public Icon getOpenFolderIcon()
	{
		return ImageCache.getIcon("defaultOpenFolderIcon");
	}

	@Override
	public Icon getClosedFolderIcon()
	{
		return ImageCache.getIcon("defaultClosedFolderIcon");
	}

	@Override
	public boolean hasEditor()
	{
		// Default is do not edit.
		return false;
	}

	@Override
	public boolean isEmpty()
	{
		return !children().hasMoreElements();
	}

	@Override
	public <T extends Grain> T findGrain(Class<T> c, String name)
	{
		if (c.isInstance(this) && getName().equalsIgnoreCase(name))
			return c.cast(this);
		else
		{
			Enumeration<Grain> e = children();
			while (e.hasMoreElements())
			{
				Grain g = e.nextElement();

				if (c.isInstance(g) && g.getName().equalsIgnoreCase(name))
					return c.cast(g);
				else if (g instanceof Group)
				{
					T childResult = ((Group) g).findGrain(c, name);
					if (childResult != null)
						return childResult;
				}
			}
		}

		return null;
	}

	@Override
	public void childRenamed()
	{
		Collections.sort((List) children, new Comparator<Grain>()
			{
				@Override
				public int compare(Grain g1, Grain g2)
				{
					return compareChildren(g1, g2);
				}
			});
	}

	@Override
	public Problem.Severity getSeverityOfHighestSeverityProblem()
	{
		if (m_SeverityOfHighestSeverityProblem == null)
		{
			m_SeverityOfHighestSeverityProblem = new AtomicReference<Problem.Severity>(computeSeverityOfHighestSeverityProblem());
		}
		return m_SeverityOfHighestSeverityProblem.get();
	}

	private Problem.Severity computeSeverityOfHighestSeverityProblem()
	{
		Problem.Severity highest = null;
		for (Grain child : getChildren())
		{
			final Problem.Severity childHighest = child.getSeverityOfHighestSeverityProblem();
			if (childHighest != null && childHighest.isHigherThan(highest))
			{
				highest = childHighest;
			}
		}
		return highest;
	}

	@Override
	public void refreshIcon()
	{
		m_SeverityOfHighestSeverityProblem = null;
		super.refreshIcon();
	}
}
