/*
 * Copies the settings of an IOptimisationEntity into plain Java values once, in the constructor
 * reached through createFrom. It copies the process name, optimisation type, gStore file list,
 * time horizon, control intervals, controls, end-point and interior-point constraints, objective
 * variable and direction. Variable paths are turned into strings and used as keys of sorted maps
 * that compare case-insensitively. Nothing is read from the entity afterwards, and the getters
 * hand out the internal collections themselves.
 */
package valviza.gpromskit.models;

import com.google.common.base.Joiner;

import java.util.ArrayList;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

import valviza.gPROMS.BoundedQuantity;
import valviza.gPROMS.EndPointConstraintValues;
import valviza.gPROMS.EndPointKind;
import valviza.gPROMS.IOptimisationEntity;
import valviza.gPROMS.IOptimisationEntityPackage.OptimisationType;
import valviza.gPROMS.InteriorPointConstraintValues;
import valviza.gPROMS.RealRange;
import valviza.gPROMS.SimplePathElement;
import valviza.gpromskit.models.common.EndPointConstraint;
import valviza.gpromskit.models.common.EqualityConstraint;
import valviza.gpromskit.models.common.InequalityConstraint;
import valviza.gpromskit.models.common.InteriorPointConstraint;
import valviza.gpromskit.models.opt.ContinuousTuple;
import valviza.gpromskit.models.opt.Control;
import valviza.gpromskit.models.opt.OptimisationControlFactory;
import valviza.gpromskit.util.ObjectServerUtils;
import valviza.util.Bounds;

class OptimisationData {
	
	private String processName;
	private OptimisationType optimisationType;
	private String gStoreFileList;
	/**
	 * Null when the entity reports a negative horizon value.
	 */
	private ContinuousTuple horizon;
	private ArrayList<ContinuousTuple> intervals;
	/**
	 * Keyed by variable path string; an entry whose name differs from an earlier one only in case
	 * replaces it.
	 */
	private TreeMap<String, Control> controls;
	private TreeMap<String, EndPointConstraint> endConstraints;
	private TreeMap<String, InteriorPointConstraint> interiorConstraints;
	private boolean maximise;
	private String objective;
	
	/**
	 * The only way to build an instance; all reading happens in the constructor.
	 */
	public static final OptimisationData createFrom(IOptimisationEntity optEntity) {
		return new OptimisationData(optEntity);
	}

	private OptimisationData(IOptimisationEntity optEntity) {
		// The collections are created before the read methods below, which fill them.
		intervals = new ArrayList<ContinuousTuple>();
		controls = new TreeMap<String, Control>(String.CASE_INSENSITIVE_ORDER);
		endConstraints = new TreeMap<String, EndPointConstraint>(String.CASE_INSENSITIVE_ORDER);
		interiorConstraints = new TreeMap<String, InteriorPointConstraint>(String.CASE_INSENSITIVE_ORDER);

		setProcessName(optEntity.GetProcessName());
		
		setOptimisationType(optEntity.GetOptimisationType());
		
		readGStoreFiles(optEntity.GetGStoreFiles());
		
		readTimeHorizon(optEntity.GetTimeHorizon());
		
		readControlIntervals(optEntity.GetAllControlIntervals());
		
		readControlValues(optEntity.GetAllControls());
		
		readEndPointConstraints(optEntity.GetAllEndPointConstraints());
		
		readInteriorPointConstraints(optEntity.GetAllInteriorPointConstraints());
		
		setMaximise(optEntity.IsMaximiseObjective());
		
		readObjectiveFunctionVariable(optEntity.GetObjectiveFunctionVariable());
	}
	
	private void readGStoreFiles(String[] gStoreFiles) {
		// Example: {"a", "b"} gives "a, b", and an empty array gives an empty string.
		gStoreFileList = Joiner.on(", ").join(gStoreFiles);
	}

	private void readTimeHorizon(BoundedQuantity timeHorizon) {
		// A negative value means no horizon and gives null; zero and positive values become a
		// tuple. Example: -1 gives null, 100 gives a tuple built from that quantity.
		horizon = (timeHorizon.m_Value  < 0)
				 ? null
				: new ContinuousTuple(timeHorizon);
	}

	private void readControlIntervals(BoundedQuantity[] controlIntervals) {
		// Intervals keep the entity's order.
		for (BoundedQuantity interval : controlIntervals) {
			intervals.add(new ContinuousTuple(interval));
		}
	}

	private void readControlValues(valviza.gPROMS.Control[] controlValues) {
		for (valviza.gPROMS.Control control :controlValues) {
			// When two controls share a path, ignoring case, only the last one read is kept.
			controls.put(ObjectServerUtils.toString(control.m_Variable), OptimisationControlFactory.createControl(control.m_Values));
		}
	}

	private void readEndPointConstraints(valviza.gPROMS.EndPointConstraint[] endPointConstraints) {
		for (valviza.gPROMS.EndPointConstraint epc : endPointConstraints) {
			String variable = ObjectServerUtils.toString(epc.m_Variable);
			EndPointConstraintValues constraint = epc.m_Values;
			
			// The discriminator decides which member is read: a single value for equality, lower
			// and upper bounds for inequality.
			switch(constraint.discriminator().value()) {
				// equality constraint
				case EndPointKind._EPK_EQUALITY:
					this.endConstraints.put(variable, new EqualityConstraint(constraint.Value()));
					break;
				// inequality constraint
				case EndPointKind._EPK_INEQUALITY:
					this.endConstraints.put(variable, new InequalityConstraint(constraint.Bounds().m_Lower, constraint.Bounds().m_Upper));
					break;
				default:
					// Any other kind aborts construction with IllegalArgumentException.
					throw new IllegalArgumentException();
			}
		}
	}

	private void readInteriorPointConstraints(valviza.gPROMS.InteriorPointConstraint[] interiorPointConstraints) {
		for (valviza.gPROMS.InteriorPointConstraint ipc : interiorPointConstraints) {
			String variable = ObjectServerUtils.toString(ipc.m_Variable);
			InteriorPointConstraintValues constraint = ipc.m_Values;
			
			// true means varying bounds, giving one Bounds per range in order; false means a
			// single fixed Bounds.
			if (constraint.discriminator()) {
				RealRange[] ranges = constraint.VaryingBounds();
				ArrayList<Bounds> boundsList = new ArrayList<Bounds>();
				for (RealRange range : ranges) {
					boundsList.add(ObjectServerUtils.createFrom(range));
				}
				interiorConstraints.put(variable, new InteriorPointConstraint(boundsList));
			} else {
					interiorConstraints.put(variable, new InteriorPointConstraint(ObjectServerUtils.createFrom(constraint.NonVaryingBounds())));
			}
		}
	}

	private void readObjectiveFunctionVariable(SimplePathElement[] objectivePathVar) {
		// The objective is a single variable path turned into a string.
		objective = ObjectServerUtils.toString(objectivePathVar);
	}
	
	public String getProcessName() {
		return processName;
	}
	
	private void setProcessName(String processName) {
		this.processName = processName;
	}

	public OptimisationType getOptimisationType() {
		return optimisationType;
	}

	private void setOptimisationType(OptimisationType optType) {
		this.optimisationType = optType;
	}
	
	public String getGStoreFileList() {
		return gStoreFileList;
	}
	
	public ContinuousTuple getHorizon() {
		return horizon;
	}
	
	public List<ContinuousTuple> getIntervals() {
		// Returns the internal list, so changes made by callers alter this object.
		return intervals;
	}
	
	public SortedMap<String, Control> getControls() {
		// Returns the internal map, so changes made by callers alter this object.
		return controls;
	}
	
	public SortedMap<String, EndPointConstraint> getEndConstraints() {
		return endConstraints;
	}
	
	public SortedMap<String, InteriorPointConstraint> getInteriorConstraints() {
		return interiorConstraints;
	}
	
	public boolean isMaximise() {
		// Holds the value IsMaximiseObjective reported at construction.
		return maximise;
	}
	
	private void setMaximise(boolean isMaximise) {
		this.maximise = isMaximise;
	}
	
	public String getObjective() {
		return objective;
	}
}
