package valviza.schedule.view;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collection;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import valviza.schedule.GstActionSupport;
import valviza.schedule.GstTask;
import valviza.schedule.GstTask.ExpandedState;
import valviza.util.Problem;
import valviza.util.Problem.Severity;
import valviza.util.Problems;
import valviza.util.gui.ImageCache;
import valviza.util.gui.ProblemReportBuilder;
import valviza.util.gui.SelfLayoutContainer;

/**
 * Used to represent any task type in the schedule.
 * <p />
 * The node is represented primarily as an expanded or collapsed panel ({@link ScheduleNode.ExpandedPanel} or {@link ScheduleNode.CollapsedPanel}) within
 * a {@link BorderLayout}.  The collapsed panel can be more easily inferred as it contains a label with the short
 * description of the task and a handle that will expand the node when clicked (a Black Triangle, by default).
 *
 * The expanded panel has a {@link ExpandedPanel.HeadingPanel} which is very similar to the {@link CollapsedPanel}
 * (although it's more a vertical array of component labels than a single label).  The {@link HeadingPanel} is filled
 * with the long description of the {@link GstTask}, and will be replaced by a handle (a White Triangle) that will
 * collapse the node.  The {@link ExpandedPanel} also contains an {@link AbstractNodeGroup}: this holds any sub-nodes
 * that a node might contain (e.g. the sequence of elements within a while loop).
 *
 * @see CollapsedPanel
 * @see ExpandedPanel
 * @see HeadingPanel
 */
public class ScheduleNode extends JPanel implements Connector.SnapToSupport, ScheduleSelectable
{

	/** The size of the border used ot indent the ExpandedPanel, and the border around the edge of a ScheduleNode. */
	static final int BORDER_SIZE = 5;

	/** The size of the bracket drawn at the bottom of the {@link ScheduleNode}. */
	static final int BRACKET_SIZE = 10;

	/** The number of rows of text available in the {@link ExpandedPanel.HeadingPanel} */
	private static final int NUM_LINES = 5;

	/** A black triangle used to denote that a task is collapsed (and expandable) */
	private static final Icon COLLAPSED_ICON = UIManager.getIcon("Tree.collapsedIcon");

	/** A white triangle used to denote that a task is collapsable */
	private static final Icon EXPANDED_ICON = UIManager.getIcon("Tree.expandedIcon");

	/** The width allocated for the collapsing handle (in pixels) */
	private static final int HANDLE_WIDTH = COLLAPSED_ICON.getIconWidth();

	/** The height allocated for the collapsing handle (in pixels) */
	private static final int HANDLE_HEIGHT = Math.max(13, COLLAPSED_ICON.getIconHeight());

	/** The stroke used to highlight selected nodes */
	private static final Stroke RECTANGLE_STROKE = new BasicStroke(4, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER);

	/** We need to adjust the y position of the problem icon up a pixel */
	private static final int PROBLEM_YADJUST = 1;

	/** We need to adjust the x position of the problem icon by a pixel */
	private static final int PROBLEM_XADJUST = 1;

	/** The icon to be used when a problem of Severity.ERROR occurs */
	private static final Icon ERROR_ICON = ImageCache.getIcon("smallErrorIcon");

	/** The icon to be used when a problem of Severity.WARN occurs */
	private static final Icon WARN_ICON = ImageCache.getIcon("smallWarningIcon");

	/** The panel that contains the summarized view of a task */
	private CollapsedPanel m_CollapsedPanel;

	/** The panel that contains the detailed view of a task (and it's sub-tasks, if they exist) */
	private ExpandedPanel m_ExpandedPanel;

	/** Is this node collapsed? */
	private boolean m_Collapsed;

	/** The task that this node represents */
	private final GstTask m_Task;

	/** The graph to which this {@link ScheduleNode} belongs */
	private final ScheduleGraph m_Graph;

	/** Cached "absolute" x offset of the node */
	private Integer m_XOffset = null;

	/**
	 * Common functionality, shared between {@link CollapsedPanel} and {@link HeadingPanel}.
	 */
	private abstract class NodeTextPanel extends SelfLayoutContainer
	{

		/** The graphical (clickable) handle used to collapse or expand the parent node */
		private final JLabel m_Handle;

		/**
		 * @param handleIcon
		 *            - The icon to used for the collapsing handle (must be either {@link #COLLAPSED_ICON}
		 *            or {@link #EXPANDED_ICON}).
		 */
		NodeTextPanel(Icon handleIcon)
		{
			// Set the background colour (from the task).
			setBackground(m_Task.getColour());
			// The task colour is painted only when the panel is opaque.
			setOpaque(true);

			// The 'Handle' is the black or white triangle icon, clicking on which will collapse
			// or expand the node.
			m_Handle = new JLabel(handleIcon);
			add(m_Handle);
			// The handle is placed once here; subclass doLayout methods position only the text,
			// starting BORDER_SIZE to the right of it.
			m_Handle.setBounds(5, 5, HANDLE_WIDTH, HANDLE_HEIGHT);

			m_Handle.addMouseListener(new MouseAdapter()
				{
					@Override
					public void mousePressed(MouseEvent evt)
					{
						// Only the left button toggles expansion.
						if (SwingUtilities.isLeftMouseButton(evt)) {
							handleClicked();
						}
					}
				});
		}

		@Override
		protected void paintComponent(Graphics g)
		{
			super.paintComponent(g);

			if (isSelected() && m_Graph.isPaintingSelectionsEnabled()) {
				// Works on a copy so the colour and stroke changes do not leak into the Graphics
				// shared with later painting.
				Graphics2D g2d = (Graphics2D) g.create();
				g2d.setColor(Color.BLACK);
				g2d.setStroke(RECTANGLE_STROKE);
				// The 4 px stroke is centred on the rectangle edge, so only its inner half falls
				// inside the panel bounds.
				g2d.drawRect(0, 0, getWidth(), getHeight());
				g2d.dispose();
			}
		}

		/**
		 * Workhorse of the preferred size calculation.
		 *
		 * Calculate the preferred size of the complete panel in order to enforce
		 * uniformity.. The width and height of the text area is computed in a
		 * subclass-specific manner, leaving this method to take into account the
		 * standard features common to all subclasses.
		 *
		 * @param textAreaWidth Width of the 'natural' text
		 * @param textAreaHeight Height of the 'natural' text
		 * @return A decent preferred size
		 */
		protected Dimension calculateTotalSize(int textAreaWidth, int textAreaHeight)
		{
			// Three borders: left, the gap between handle and text, and right. For example, a 9 px
			// handle with 80 px of text gives 9 + 15 + 80 = 104, before the clamp to the graph's
			// width limit.
			int width = ScheduleNode.HANDLE_WIDTH + BORDER_SIZE*3 + textAreaWidth;
			int heightNoBorders = Math.max(ScheduleNode.HANDLE_HEIGHT, textAreaHeight);

			// Handle the case where this node has a problem.
			if(hasProblem()) {
				width += getProblemIcon().getIconWidth();
				// The problem icon may be up to 2 px taller than the text before the panel grows.
				// It is painted one pixel above the text top (BORDER_SIZE - 1 in paint).
				heightNoBorders = Math.max(heightNoBorders, getProblemIcon().getIconHeight() - 2);
			}

			// Add padding and return.
			return new Dimension(Math.min(width, m_Graph.getWidthLimit()), heightNoBorders + BORDER_SIZE*2);
		}

	}

	/**
	 * The panel that contains the handle and short text when a node is collapsed.
	 * <p />
	 * This is simply a {@link NodeTextPanel} containing a black triangle icon and an instance of {@link ScheduleLabel}
	 * which is filled with the short description of the {@link GstTask}.
	 *
	 * @see NodeTextPanel
	 */
	private class CollapsedPanel extends NodeTextPanel
	{

		/** The label with the short description */
		private final ScheduleLabel m_Text;


		/** Construct a new {@link CollapsedPanel} */
		public CollapsedPanel()
		{
			super(COLLAPSED_ICON);

			// Create a label for the node's text, get the tasks short description.
			m_Text = new ScheduleLabel(m_Task.getShortDescription());
			m_Text.setVerticalTextPosition(SwingConstants.TOP);
			m_Text.setAlignmentY(TOP_ALIGNMENT);
			add(m_Text);
		}

		/**
		 * Since we're using {@link SelfLayoutContainer}, it's our responsibility to define how this panel
		 * aligns it's components.  In this case, it's pretty simple: The {@link #m_Text} and
		 * {@link NodeTextPanel#m_Handle} are lined up next to eachother horizontally, with {@link #m_Text}
		 * lined up against the displayed problem icon, if necessary.
		 */
		@Override
		public void doLayout()
		{
			int textX = BORDER_SIZE*2 + HANDLE_WIDTH;
			int textY = BORDER_SIZE;
			// This can be zero or negative when the width limit makes the panel narrower than its
			// text.
			int textWidth = getWidth() - BORDER_SIZE - textX;
			if (hasProblem()) textWidth -= getProblemIcon().getIconWidth();
			int textHeight = m_Text.getPreferredSize().height;
			m_Text.setBounds(textX, textY, textWidth, textHeight);
		}

		/**
		 * Preferred size when collapsed depends directly upon the size of the short {@link String}.
		 */
		protected Dimension calculatePreferredSize()
		{
			Dimension textSize = m_Text.getPreferredSize();

			return calculateTotalSize(textSize.width, textSize.height);
		}

	}

	/**
	 * The panel that contains the header and body of the node when it is expanded.
	 * <p />
	 * This is comprised of a {@link HeadingPanel} which holds the title of the {@link GstTask}, with the
	 * collapsing handle (a white triangle) in the north-west corner, and an instance of {@link AbstractNodeGroup}
	 * which holds any sub-nodes of this task (if it has any).
	 */
	private class ExpandedPanel extends SelfLayoutContainer implements Connector.SnapToSupport
	{

		/** The heading (handle and long text) for the {@link GstTask}'s node.*/
		private final HeadingPanel m_Heading;

		/** The {@link AbstractNodeGroup} in which any sub tasks are drawn */
		private final AbstractNodeGroup m_Child;

		/** Colour of the parent task, used to 'outline' sub-nodes. */
		private final Color m_Colour;

		/** Cached "absolute" x offset of this panel */
		private Integer m_PanelXOffset = null;

		/**
		 * Panel that contains the filled out title text of the {@link GstTask}, with the collapsing
		 * handle in the north-west corner.
		 */
		private class HeadingPanel extends NodeTextPanel
		{

			/** The labels with the long description of the Task (one Label per line of text). */
			private final ScheduleLabel[] m_TextLines = new ScheduleLabel[NUM_LINES];

			/** Construct a new HeadingPanel, filled with component labels (one for each line of text) */
			public HeadingPanel()
			{
				super(EXPANDED_ICON);

				// Grab the task's long description, and truncate it if it's more than 5 lines.
				String[] splitString = m_Task.getLongDescription().split("\n", 0);
				if (splitString.length > NUM_LINES) splitString[NUM_LINES - 1] = "...";

				// Add a label for each line of text.
				for (int idx = 0; idx < NUM_LINES && idx < splitString.length; idx++) {
					ScheduleLabel text = new ScheduleLabel(splitString[idx]);
					text.setVerticalTextPosition(SwingConstants.TOP);
					text.setAlignmentY(TOP_ALIGNMENT);
					add(text);
					m_TextLines[idx] = text;
				}
			}

			/**
			 * Align each label vertically (one aligned against the top of proceeding one).
			 */
			@Override
			public void doLayout()
			{
				int totalHeight = BORDER_SIZE;

				int xPos = BORDER_SIZE*2 + HANDLE_WIDTH;
				int textWidth = getWidth() - xPos - BORDER_SIZE;

				if (hasProblem()) textWidth -= getProblemIcon().getIconWidth();

				// Iterate through the lines of text.  If we find one that is null,
				// then don't worry about the remainder.
				for (JLabel label : m_TextLines) {
					// Labels are filled from index 0 without gaps, so the first null marks the
					// end.
					if (label == null) break;

					// Lay out the bounding box for the label.
					int textHeight = label.getPreferredSize().height;
					label.setBounds(xPos, totalHeight, textWidth, textHeight);
					totalHeight += textHeight;
				}
			}

			/**
			 * The preferred size of this panel is the sum of the preferred sizes of each text label (call the the width greatest).
			 */
			protected Dimension calculatePreferredSize()
			{
				int maxWidth = 0;
				int totalHeight = 0;

				// Iterate over each text label, and square away the UI.
				for (JLabel label : m_TextLines) {
					// Same contiguity rule as doLayout: the first null ends the list.
					if (label == null) break;

					// Confirm sizes.
					Dimension dim = label.getPreferredSize();
					totalHeight += dim.height;
					maxWidth = Math.max(maxWidth, dim.width);
				}

				return calculateTotalSize(maxWidth, totalHeight);
			}
		}

		/**
		 * Construct a new {@link ExpandedPanel}.  If the task for this {@link ScheduleNode} is a composite task,
		 * then a suitable {@link AbstractNodeGroup} is constructed and populated (recursively, if required).
		 */
		ExpandedPanel()
		{
			// The colour is captured once; a colour change shows only after update() rebuilds the
			// panels.
			m_Colour = m_Task.getColour();

			// Construct the title at the top of the ExpandedPanel.
			m_Heading = new HeadingPanel();

			AbstractNodeGroup child = null;

			// Create a 'child' instance if the task type is composite.
			switch (m_Task.getTaskType()) {
			case SEQUENCE:
				child = new SequenceGroup(m_Graph, m_Task);
				break;
			case PARALLEL:
				child = new ParallelGroup(m_Graph, m_Task);
				break;
			case WHILE:
				child = new WhileGroup(m_Graph, m_Task);
				break;
			case IF:
				child = new IfGroup(m_Graph, m_Task);
				break;
			}
			m_Child = child;
			add(m_Heading);
			if (m_Child != null) add(m_Child);
		}

		/**
		 * Draw a wide border all around the Node (except for the top where it's adjacent to the heading)
		 * in the same colour as the Task's {@link GstTask#getColour()} colour.
		 */
		@Override
		protected void paintComponent(Graphics g)
		{
			super.paintComponent(g);

			// Leave simple tasks alone.
			if (m_Child == null) return;

			Graphics g2 = g.create();

			int height = getHeight();

			// Draw the outline within the bounds of this panel.
			g2.setColor(m_Colour);
			// Left strip, matching the child's left inset in doLayout.
			g2.fillRect(0, 0, BORDER_SIZE, height);
			// Bottom bracket, matching the BRACKET_SIZE gap left below the child.
			g2.fillRect(0, height - BRACKET_SIZE, getWidth(), BRACKET_SIZE);

			g2.dispose();
		}

		/**
		 * Add a sub-task to this {@link ExpandedPanel}.
		 *
		 * @param child The node to add.
		 */
		public void addChild(ScheduleNode child)
		{
			// Only valid for composite tasks; m_Child is null otherwise.
			m_Child.addChildNode(child);
		}

		/**
		 * @return A {@link Collection} of sub-nodes held within this panel.
		 */
		public Collection<ScheduleNode> getChildren()
		{
			return m_Child.getChildNodes();
		}

		/**
		 * {@link ExpandedPanel} has a fairly (read: not) obvious preferred size.  If it's a simple (non-composite)
		 * task, then the size is the size of the {@link HeadingPanel} only.  Otherwise, the maximum width of
		 * itself and {@link ExpandedPanel#m_Child} determines the width, with the heights simply being summed.
		 *
		 * TODO: Double-check that this has logically sound results for things like If and While (where more than one
		 * child must be displayed)
		 */
		protected Dimension calculatePreferredSize()
		{
			Dimension headDim = m_Heading.getPreferredSize();

			// Simple tasks want to simply see the heading.
			if (m_Child == null) return headDim;

			// Composite tasks get a little funkier.
			Dimension childDim = m_Child.getPreferredSize();

			// Weird x stuff because of border.
			int width = Math.max(headDim.width, childDim.width + BORDER_SIZE);
			// For example, heading 30 and child 100 give 30 + 100 + 10 = 140.
			int height = headDim.height + childDim.height + BRACKET_SIZE;

			return new Dimension(width, height);
		}

		/**
		 * Essentially, lay out the {@link ExpandedPanel#m_Heading} according to it's preferred size, with {@link ExpandedPanel#m_Child}
		 * filling out the remainder of the panel (framed by the coloured outline).
		 */
		@Override
		public void doLayout()
		{
			// Rebuild cached "absolute" x offset
			m_PanelXOffset = null;

			// Forget all fancy sizing if we're a simple task
			if (m_Child == null) {
				// A simple task has only the heading, which fills the whole panel.
				m_Heading.setBounds(0, 0, getWidth(), getHeight());
				return;
			}

			int headHeight = m_Heading.getPreferredSize().height;

			m_Heading.setBounds(0, 0, getWidth(), headHeight);
			// The child is inset by BORDER_SIZE on the left and leaves BRACKET_SIZE at the bottom.
			// These strips are filled in paintComponent.
			m_Child.setBounds(BORDER_SIZE, headHeight, getWidth() - BORDER_SIZE, getHeight() - headHeight - BRACKET_SIZE);
		}

		@Override
		public int getXOffset() {
			// Sums the parent's offset with this panel's location, recursively up the tree. The
			// parent must implement Connector.SnapToSupport. The cache is cleared on every
			// doLayout of this panel.
			if (m_PanelXOffset == null) {
				Connector.SnapToSupport parent = (Connector.SnapToSupport) getParent();
				m_PanelXOffset = parent.getXOffset() + getLocation().x;
			}
			return m_PanelXOffset;
		}

		/**
		 * invalidate() marks only this panel and its ancestors, so the heading's cached size has
		 * to be invalidated explicitly.
		 */
		private void invalidateAll() {
			invalidate();
			m_Heading.invalidate();
		}

	}

	/**
	 * Construct a new {@link ScheduleNode}.  Calling this constructor will also construct a {@link ScheduleNode} for any
	 * child {@link GstTask}s (populating the Tree along the way).
	 *
	 * @param task The {@link GstTask} for which to construct the node
	 */
	private ScheduleNode(ScheduleGraph graph, GstTask task)
	{
		super(new BorderLayout());

		m_Graph = graph;
		m_Task = task;
		// update() builds every sub-node before this node is registered, so children enter the
		// task-to-node mapping before their parent does.
		update();
		m_Graph.addTaskToNodeMapping(m_Task, this);
	}

	/**
	 * Paint the problem icon on top of the generated node (if required).
	 */
	@Override
	public void paint(Graphics g)
	{
		super.paint(g);

		if (this.hasProblem()) {
			Icon problemIcon = getProblemIcon();
			// For example, width 150 and a 12 px icon give 150 - 17 + 1 = 134. Drawn after
			// super.paint so it sits on top of the child panels.
			int xIconPosition = getWidth() - (problemIcon.getIconWidth() + BORDER_SIZE) + PROBLEM_XADJUST;
			problemIcon.paintIcon(this, g, xIconPosition, BORDER_SIZE - 1);
		}
	}

	/**
	 * @return True if we have a problem to display (used to conditionally paint an icon), false otherwise.
	 */
	protected boolean hasProblem()
	{
		// Only ERROR and WARNING count; any other severity shows no icon.
		return Problems.containsSeverity(m_Task.getProblems(), new Severity[] {Severity.ERROR, Severity.WARNING});
	}

	/**
	 * @return The correct problem icon based on the problem type.
	 */
	protected Icon getProblemIcon()
	{
		// ERROR takes precedence over WARNING. Null is returned when neither is present, so
		// callers check hasProblem() first.
		if(Problems.containsSeverity(m_Task.getProblems(), new Severity[] {Severity.ERROR}))
		{
			return ERROR_ICON;
		}
		else if(Problems.containsSeverity(m_Task.getProblems(), new Severity[] {Severity.WARNING}))
		{
			return WARN_ICON;
		}

		return null;

	}

	/**
	 * Remove all existing nodes and components from the component tree at this node.
	 * Re-create and re-link the children of the node link this. Request a repaint.
	 * The caller should ensure that the same tree update is performed on the overview
	 * tree as well.
	 */
	final void update() {
		// The old sub-nodes are unregistered from the graph before rebuilding. Otherwise makeNode
		// would find them in the task mapping and reuse them instead of creating fresh nodes.
		removeAll();
		if (m_ExpandedPanel != null && m_ExpandedPanel.m_Child != null) {
			Collection<ScheduleNode> oldChildren = m_ExpandedPanel.getChildren();
			m_Graph.removeNodes(oldChildren);
		}
		m_CollapsedPanel = new CollapsedPanel();
		m_ExpandedPanel = new ExpandedPanel();
		m_Collapsed = m_Task.getExpandedState() == ExpandedState.COLLAPSED;

		// If the task is composite, add nodes for its sub-tasks.
		if (m_Task.isComposite()) {
			for (GstTask subtask : m_Task.getFixedSizeTasks()) {
				if (subtask == null) {
					// Empty slots are passed through as null so the group sees every fixed slot,
					// including the unfilled ones.
					addChild(null);
				} else {
					addChild(makeNode(m_Graph, subtask));
				}
			}
		}

		// Only one panel is attached at a time; with BorderLayout it fills the node.
		add(m_Collapsed ? m_CollapsedPanel : m_ExpandedPanel);
		revalidate();
	}

	/**
	 * Adds a child node.
	 */
	private void addChild(ScheduleNode child) {
		m_ExpandedPanel.addChild(child);
	}

	/**
	 * @return True if this node has been selected (via the node graph), false otherwise.
	 */
	private boolean isSelected()
	{
		ScheduleSelectionModel selectionModel = m_Graph.getSelectionModel();
		return selectionModel.isTaskSelected(getTask());
	}

	/**
	 * Allows child nodes (or this node) to receive mouse events.
	 *
	 * Allows child nodes (or this node) to receive mouse events by walking backwards down
	 * the component tree to find the deepest component at a given location.  That component
	 * is then returned for further processing.
	 *
	 * @param location
	 *            - The location of the mouse event in the {@link ScheduleGraph}
	 */
	public ScheduleSelectable getDeepestScheduleSelectableAt(Point location) {
		// The point is in this node's coordinate space, not the graph's. Each step below shifts it
		// by the child's location before descending, and the recursive call relies on that.
		Component expandedPanel = getComponentAt(location);
		if (expandedPanel != null && expandedPanel instanceof ScheduleNode.ExpandedPanel){
			Point translatedPoint = new Point(location);
			translatedPoint.translate(-expandedPanel.getLocation().x, -expandedPanel.getLocation().y);
			Component nodeGroup = expandedPanel.getComponentAt(translatedPoint);

			if (nodeGroup != null && nodeGroup instanceof AbstractNodeGroup){
				translatedPoint.translate(-nodeGroup.getLocation().x, -nodeGroup.getLocation().y);
				Component scheduleSelectable = nodeGroup.getComponentAt(translatedPoint);
				if (scheduleSelectable instanceof ScheduleNode) {
					translatedPoint.translate(-scheduleSelectable.getLocation().x, -scheduleSelectable.getLocation().y);
					return ((ScheduleNode)scheduleSelectable).getDeepestScheduleSelectableAt(translatedPoint);
				} else if (scheduleSelectable instanceof Connector) {
					return (ScheduleSelectable) scheduleSelectable;
				}
			}
		}
		return this;
	}

	/**
	 * Toggle the expansion state of the given task.
	 */
	private void handleClicked()
	{
		// Goes through the action support rather than swapping panels here. The view changes when
		// refreshExpansionState runs after the task's state is updated.
		getActionSupport().setExpandedState(m_Collapsed ? ExpandedState.EXPANDED : ExpandedState.COLLAPSED,
				m_Task);
	}

	/**
	 * If the mouse is over the sub-node when tooltip text is requested,
	 * return null.  Otherwise, return the full description of the {@link GstTask}.
	 */
	String getToolTipText(Point pt)
	{
		// Convert the pt into the local coordinates for ExpandedPanel.
		Point screen = getLocationOnScreen();
		// Converts pt from screen coordinates into this node's coordinates, so callers must pass a
		// screen point. The caller's Point is changed in place.
		pt.translate(-screen.x, -screen.y);

		// When expanded, only the heading gives the task tooltip. The heading sits at the expanded
		// panel's origin, so node coordinates can be tested directly.
		if (m_Collapsed || m_ExpandedPanel.m_Heading.contains(pt)) {
			// If this is a problem, handle it first.
			if (isPositionOverProblemAnnotation(pt)) return generateTooltipForProblems(m_Task.getProblems());

			// Otherwise, just return the tooltip in HTML format.
			return m_Task.getHtmlFullDescription();
		}

		// Returning null over sub-nodes leaves the tooltip to whichever child node is under the
		// mouse.
		return null;
	}

	/**
	 * Generate a tooltip for the problems that have occurred.
	 *
	 * @param problems The {@link List} of {@link Problem}s to display in the tooltip.
	 * @return The formatted tooltip.
	 */
	private String generateTooltipForProblems(List<Problem> problems)
	{
		ProblemReportBuilder rb = new ProblemReportBuilder(new Problem[0]);
		// Sorted by severity and capped at five messages.
		rb.setSeverityHandling(ProblemReportBuilder.SeverityHandling.SORT);
		rb.setMaxMessages(5);
		rb.add(problems);

		return rb.getMessage();
	}

	/**
	 * Determine whether or not the mouse is currently positioned over the problem annotation.
	 *
	 * @param pt The current position of the mouse cursor.
	 * @return Whether or not the mouse is position over the problem annotation.
	 */
	private boolean isPositionOverProblemAnnotation(Point pt)
	{
		// The hit area is the right-hand strip, BORDER_SIZE plus the icon width wide, excluding
		// the top and bottom borders. hasProblem() short-circuits first, so getProblemIcon() is
		// non-null here.
		return (hasProblem() &&
				pt.getX() > getWidth() - (BORDER_SIZE + getProblemIcon().getIconWidth()) &&
				pt.getX() < getWidth() &&
				pt.getY() > BORDER_SIZE &&
				pt.getY() < getHeight() - BORDER_SIZE);
	}

	/**
	 * @return The action support for the current graph, used in perform actions.
	 */
	private GstActionSupport getActionSupport()
	{
		return m_Graph.getActionSupport();
	}

	/**
	 * Update the graphics representing this node. Must be called once the ExpandedState
	 * of the task has been changed. It's responsible for making sure the collapsed
	 * or expanded view is drawn.
	 */
	void refreshExpansionState()
	{
		boolean collapsed = m_Collapsed;
		m_Collapsed = m_Task.getExpandedState() == ExpandedState.COLLAPSED;
		// No change, so the current panel stays and no relayout happens.
		if (collapsed == m_Collapsed) {
			return;
		}

		removeAll();
		// Swaps which prebuilt panel is attached without rebuilding sub-nodes.
		add(m_Collapsed ? m_CollapsedPanel : m_ExpandedPanel);
		revalidate();
		repaint();
		// Keeps the overview in step with the changed view.
		m_Graph.updateOverview();	// view/model sync
	}

	/**
	 *
	 * @return The {@link GstTask} associated with this node.
	 */
	GstTask getTask() {
		return m_Task;
	}

	@Override
	public void setBounds(int x, int y, int width, int height) {
		// Moving the node changes its absolute offset, so the cached value is dropped.
		m_XOffset = null;
		// A move without a resize lays nothing inside out again, so the offsets cached below (the
		// panel's, its groups', nested nodes' and connectors') are dropped by a fresh layout.
		if (x != getX()) invalidateSubtree(this);
		super.setBounds(x, y, width, height);
	}

	private static void invalidateSubtree(Container container) {
		for (Component child : container.getComponents()) {
			child.invalidate();
			if (child instanceof Container) invalidateSubtree((Container) child);
		}
	}

	@Override
	public void setBounds(Rectangle r) {
		// Same reset for the Rectangle overload.
		m_XOffset = null;
		if (r.x != getX()) invalidateSubtree(this);
		super.setBounds(r);
	}

	@Override
	public int getXOffset() {
		// Same scheme as ExpandedPanel.getXOffset. The cache is cleared whenever either setBounds
		// overload runs.
		if (m_XOffset == null) {
			Connector.SnapToSupport parent = (Connector.SnapToSupport) getParent();
			m_XOffset = parent.getXOffset() + getLocation().x;
		}
		return m_XOffset;
	}

	static ScheduleNode createFrom(ScheduleGraph graph, GstTask task) {
		if (task == null) {
			return null;
		} else {
			return makeNode(graph, task);
		}
	}

	private static ScheduleNode makeNode(ScheduleGraph graph, GstTask task) {
		// Reuses the node already mapped to this task, so each task gets at most one node per
		// graph.
		ScheduleNode node = graph.getNodeForTask(task);
		if (node != null) {
			return node;
		} else {
			return new ScheduleNode(graph, task);
		}
	}

	/**
	 * Both panels are invalidated, including the one not currently attached, so switching views
	 * later lays out from fresh sizes.
	 */
	void invalidateAll() {
		invalidate();
		m_CollapsedPanel.invalidate();
		m_ExpandedPanel.invalidateAll();
	}

}
