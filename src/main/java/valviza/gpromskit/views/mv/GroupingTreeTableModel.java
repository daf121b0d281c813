/*
 * Tree-table model for measurement sensor groups. The root's first children are one node per
 * measure group, and each sensor that has variables hangs either under its group node or directly
 * under the root, with its variable names as leaves. rebuild throws the tree away, recreates it
 * from the validation's measure groups and the sensor group cache, then fires one structure change
 * from the root; the view changes only when rebuild is called. Column 0 shows node objects under a
 * header that can switch between experiment-major and sensor-major titles. Column 1 shows an
 * abbreviated variance for top-level nodes.
 */
package valviza.gpromskit.views.mv;

import com.sun.swing.treetable.TreeTableModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;

import valviza.commonkit.views.PSEAbstractTreeTableModel;
import valviza.gpromskit.models.AbstractModelValidationEntity;
import valviza.gpromskit.models.mv.AbstractModelValidation;
import valviza.gpromskit.models.mv.MeasureGroup;
import valviza.gpromskit.models.mv.SensorGroup;
import valviza.gpromskit.models.mv.SensorGroupCache;
import valviza.gpromskit.models.mv.UniqueSensor;
import valviza.util.Debug;
import valviza.util.ErrorService;
import valviza.util.gui.PSEMutableTreeNode;

public final class
GroupingTreeTableModel
		extends PSEAbstractTreeTableModel {
	//------------------------------------------------------------------------

	final SensorGroupCache m_LocalSensorGroupCache;
	final AbstractModelValidationEntity m_MVEntity;

	/**
	 * Null means the enum title is used; setColumn0Name replaces it.
	 */
	String m_Column0Name = null;

	private enum Columns {
		/**
		 * Column indices follow declaration order: 0 is the tree, 1 is the variance.
		 */
		tree(TREE_TITLE_EXPERIMENT_MAJOR, TreeTableModel.class),
		variance("Variance model", String.class);

		public final String title;
		public final Class<?> clazz;

		Columns(String title, Class<?> clazz) {
			this.title = title;
			this.clazz = clazz;
		}
	}

	private static final String TREE_TITLE_EXPERIMENT_MAJOR =
			"Sensor group ... Experiment : Sensor ... Variable";

	private static final String TREE_TITLE_SENSOR_MAJOR =
			"Sensor group ... Sensor (Experiment) ... Variable";
	//------------------------------------------------------------------------

	public GroupingTreeTableModel(SensorGroupCache sgc,
			AbstractModelValidationEntity mvEntity) {
		super(new PSEMutableTreeNode("root"));
		m_LocalSensorGroupCache = sgc;
		m_MVEntity = mvEntity;
	}
	//-------------------------------------------------------------------------
	// a. AbstractTreeTableModel

	@Override
	public int
	getColumnCount() {
		return Columns.values().length;
	}
	//------------------------------------------------------------------------

	@Override
	public String
	getColumnName(int column) {
		if ((column == 0) && (m_Column0Name != null)) {
			return m_Column0Name;
		}
		return Columns.values()[column].title;
	}
	//------------------------------------------------------------------------

	@Override
	public Class<?>
	getColumnClass(int column) {
		return Columns.values()[column].clazz;
	}
	//------------------------------------------------------------------------

	@Override
	public Object
	getValueAt(Object node, int column) {
		PSEMutableTreeNode pseNode = (PSEMutableTreeNode)node;
		Object userObj = pseNode.getUserObject();

		switch (column) {

		case 0: // tree value
			return userObj;

		case 1: // variance model
			// The variance is only shown for top-level nodes.

			if ((pseNode.getParent() == super.getRoot())) {

				// A group node shows its own variance, while an ungrouped sensor at the top level
				// takes its variance from the cache.
				if (userObj instanceof SensorGroup) {
					SensorGroup group = (SensorGroup)userObj;
					String variance = group.getVariance();
					return MeasurementGroupingHelper
							.abbreviateVariance(variance);

				} else
				if (userObj instanceof UniqueSensor) {
					UniqueSensor us = (UniqueSensor)userObj;

					return MeasurementGroupingHelper.abbreviateVariance
							(m_LocalSensorGroupCache.varianceForSensor(us));
				}
			}
			return null;

		default:
			// Invalid column
			ErrorService.errorIfFalse(false);
			// For an unknown column errorIfFalse is called, and an empty string is returned if it
			// comes back.
			return "";
		}
	}
	//-------------------------------------------------------------------------
	// b. Tree node children

	@Override
	public Object
	getChild(Object parent, int index) {
		PSEMutableTreeNode pseNode = (PSEMutableTreeNode)parent;
		return pseNode.getChildAt(index);
	}
	//-------------------------------------------------------------------------

	@Override
	public int
	getChildCount(Object parent) {
		PSEMutableTreeNode pseNode = (PSEMutableTreeNode)parent;
		return pseNode.getChildCount();
	}
	//-------------------------------------------------------------------------
	// c.1 Rebuilding from SensorGroupCache

	public void
	rebuild(boolean sortBySensor) {

		PSEMutableTreeNode theRoot = (PSEMutableTreeNode)getRoot();
		theRoot.removeAllChildren();

		AbstractModelValidation amv = m_MVEntity.getModelValidation();
		List<MeasureGroup> measureGroups = amv.getMeasureGroups();

		// Add in the groups

		for (MeasureGroup mg : measureGroups) {
			// Group ids are 1-based positions among the root's children, e.g. the first measure
			// group gets id 1 and is child 0. Groups are added before any sensor, which keeps that
			// mapping valid for getChildAt(group - 1) below.
			SensorGroup sg = new SensorGroup(theRoot.getChildCount() + 1, mg);

			theRoot.add(new PSEMutableTreeNode(sg));
		}

		// Add in the sensors / variables

		Collection<UniqueSensor> sensors =
				m_LocalSensorGroupCache.asCollection(sortBySensor);

		for (UniqueSensor us : sensors) {
			try {
				PSEMutableTreeNode sensorNode = new PSEMutableTreeNode(us);

				List<String> vars =
						m_LocalSensorGroupCache.variablesForSensor(us);

				for (String var : vars) {
					sensorNode.add(new PSEMutableTreeNode(var));
				}

				// Only insert if some corresponding variables exist.

				if (! vars.isEmpty()) {
					int group = m_LocalSensorGroupCache.getGroupId(us);
					// An id of 0 or less places the sensor at the top level; e.g. id 2 places it
					// under root child 1.
					if (group > 0) {
						PSEMutableTreeNode sensorGroupNode =
								(PSEMutableTreeNode)theRoot.getChildAt(group - 1);

						sensorGroupNode.add(sensorNode);
					} else {
						theRoot.add(sensorNode);
					}
				}
			} catch (ArrayIndexOutOfBoundsException e) {
				// A group id with no matching group node ends up here, and only that sensor is
				// left out of the tree.
				Debug.caught(e);
			}
		}

		fireAllChanged();
	}
	//-------------------------------------------------------------------------

	@Override
	public void
	setValueAt(Object aValue, Object node, int column) {
		PSEMutableTreeNode pseNode = (PSEMutableTreeNode)node;
		Object userObj = pseNode.getUserObject();

		// Only sensor group nodes can be edited.

		if (! (userObj instanceof SensorGroup)) {
			Debug.unexpected();
			return;
		}

		SensorGroup sensorGroup = (SensorGroup)userObj;

		// Only the name column is stored; the value is taken to be a String.
		if (column == 0) {
			sensorGroup.setName((String)aValue);
			fireAllChanged();
		}
	}
	//-------------------------------------------------------------------------

	private void
	fireAllChanged() {
		PSEMutableTreeNode []rootPath = new PSEMutableTreeNode [] {
				(PSEMutableTreeNode)getRoot()
		};

		// Reporting a structure change at the root makes views reload the whole tree.
		fireTreeStructureChanged(rootPath[0], rootPath);
	}
	//-------------------------------------------------------------------------
	// c.2 Helpers

	public int
	getGroupIdForNode(Object node) {
		if (nodeIsSensorGroup(node)) {
			DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode)node;

			return ((SensorGroup)treeNode.getUserObject()).getGroupId(); 
		} else {
			List<UniqueSensor> sensors =
					getUniqueSensorsForNode((PSEMutableTreeNode)node);

			// A node with no sensor gives 0, which rebuild also treats as no group.
			if (sensors.isEmpty()) {
				return 0;
			} else {
				// The first sensor decides the id, so a group node reports its first child's
				// group.
				return m_LocalSensorGroupCache.getGroupId(sensors.get(0));
			}
		}
	}
	//-------------------------------------------------------------------------

	public List<UniqueSensor>
	getUniqueSensorsForNode(PSEMutableTreeNode pseNode) {
		List<UniqueSensor> result = new ArrayList<UniqueSensor>();

		Object userObj = pseNode.getUserObject();

		// 1. If a group node is selected, then add its child sensors

		if (userObj instanceof SensorGroup) {
			for (int i = 0, n = pseNode.getChildCount() ; i < n ; i++) {
				Object childObj =
						((PSEMutableTreeNode)pseNode.getChildAt(i)).getUserObject();

				// rebuild only puts sensor nodes under group nodes, so every child here holds a
				// UniqueSensor.
				result.add((UniqueSensor)childObj); // because the model has explicit
				// separation of SensorGroup and UniqueSensor
			}

			// 2. If sensor node itself is selected, then add itself.
		} else if (userObj instanceof UniqueSensor) {
			result.add((UniqueSensor)userObj);
		} else {
			// 3. If variable node is selected, then add its
			// ancestor Sensor node.

			do {
				// Walks up until a sensor node or the root is reached; from a variable node that
				// is one step. If the root is reached, nothing is added.
				if (pseNode.getParent() != null) {
					pseNode = (PSEMutableTreeNode)pseNode.getParent();
					userObj = pseNode.getUserObject();
				} else {
					break;
				}
			} while (! (userObj instanceof UniqueSensor));

			if (userObj instanceof UniqueSensor) {
				result.add((UniqueSensor)userObj);
			}
		}

		return result;
	}
	//------------------------------------------------------------------------

	public boolean
	nodeIsSensorGroup(Object obj) {
		return (obj instanceof PSEMutableTreeNode)
				&& (((PSEMutableTreeNode)obj).getUserObject()
				instanceof SensorGroup);
	}
	//-------------------------------------------------------------------------

	public void setColumn0Name(boolean toSensorMajor) {
		String newVal = toSensorMajor ? TREE_TITLE_SENSOR_MAJOR : TREE_TITLE_EXPERIMENT_MAJOR;
		// Only the stored title changes; no event is fired here, so the header shows it after the
		// next refresh.
		if (!newVal.equals(m_Column0Name))
			m_Column0Name = newVal;
	}
	//------------------------------------------------------------------------
}
