package valviza.gpromskit.flowsheeting;

import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.geom.AffineTransform;
import java.lang.reflect.Constructor;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import valviza.flowsheeting.AbstractNode;
import valviza.flowsheeting.FsElementVisitor;
import valviza.flowsheeting.FsLabel;
import valviza.flowsheeting.FsNonFunctionalNode;
import valviza.gpromskit.models.ModelEntity;
import valviza.util.Debug;
import valviza.util.gui.CachedIcon;
import valviza.util.xml.XMLHandlerDelegate;

/**
 * A non-functional node that contains an arbitrary entity like a text block.
 * 
 */
public abstract class AbstractNonFunctionalNode extends AbstractNode
implements Transferable, FsNonFunctionalNode
{
	/** A data flavour indicating non-functional flowsheet elements. */
	public static final DataFlavor NONFUNCTIONAL_FLAVOR =
		new DataFlavor("model/x-gproms-nonfunctional", "Flowsheet annotation");

	private AffineTransform m_Transform;

	/** The Z-order of this node. */
	private int m_ZOrder;

	/** Constructor to set the default position. */
	protected AbstractNonFunctionalNode()
	{
		// The identity transform places a new node at the origin with no scaling.
		this(new AffineTransform());
	}

	/**
	 * Cloning constructor.
	 *
	 * @param copy the node to copy.
	 */
	protected AbstractNonFunctionalNode(AbstractNonFunctionalNode copy)
	{
		// Only the transform is copied. The Z-order is not, so a clone starts at 0.
		this(copy.getTransform());
	}

	/**
	 * Constructor to set the position of this node.
	 * 
	 * @param transform an affine transform specifying the node's location.
	 */
	protected AbstractNonFunctionalNode(AffineTransform transform)
	{
		// The transform is copied, so later changes to the caller's object do not move this node.
		m_Transform = new AffineTransform(transform);
	}

	/**
	 * The ID is whatever toString() returns, so it depends on the subclass.
	 */
	@Override
	public String getID() { return toString(); }

	@Override
	public List<FsLabel> getLabels() { return Collections.emptyList(); }

	@Override
	public int getZOrder() { return m_ZOrder; }

	@Override
	public void setZOrder(int newZ)
	{
		int oldZ = m_ZOrder;
		m_ZOrder = newZ;
		// Listeners are notified even when the new value equals the old one.
		fireNodeZOrderChange(oldZ, newZ);
	}

	@Override
	public AffineTransform getTransform() { return new AffineTransform(m_Transform); }

	public void setLocation(double dx, double dy)
	{
		// A snapshot is needed because m_Transform is changed in place. Passing it as the old
		// value would show the new state.
		AffineTransform oldTransform = new AffineTransform(m_Transform);
		// Scale and shear are kept. dx and dy replace the translation as absolute coordinates, not
		// offsets.
		m_Transform.setTransform(
			m_Transform.getScaleX(), m_Transform.getShearY(), m_Transform.getShearX(),
			m_Transform.getScaleY(), dx, dy);
		fireTransformChange(oldTransform, getTransform());
	}

	@Override
	public void setTransform(AffineTransform newTransform)
	{
		// The stored object is replaced rather than mutated, so the old one can go to listeners
		// uncopied.
		AffineTransform oldTransform = m_Transform;
		m_Transform = new AffineTransform(newTransform);
		fireTransformChange(oldTransform, newTransform);
	}

	@Override
	public void getReferencedImages(Set<CachedIcon> images) { /* do nothing */ }

	@Override
	public abstract String getXMLTag();

	@Override
	public DataFlavor[] getTransferDataFlavors() { return new DataFlavor[] {NONFUNCTIONAL_FLAVOR}; }

	@Override
	public boolean isDataFlavorSupported(DataFlavor flavour) { return flavour.equals(NONFUNCTIONAL_FLAVOR); }

	@Override
	public Object getTransferData(DataFlavor flavour)
		throws UnsupportedFlavorException
	{
		// The node itself is handed over, not a copy.
		if(flavour.equals(NONFUNCTIONAL_FLAVOR)) { return this; }
		throw new UnsupportedFlavorException(flavour);
	}

	@Override
	public abstract XMLHandlerDelegate createXMLHandler(FsNonFunctionalHandler parentHandler);

	/** @return a copy of this node, made by the sub-class's cloning constructor. */
	public final AbstractNonFunctionalNode cloneNode()
	{
		try
		{
			// Each concrete subclass must declare a public constructor taking exactly its own
			// class. Any reflection failure, or an exception from that constructor, becomes
			// CloneFailedException.
			Constructor<? extends AbstractNonFunctionalNode> cstr =
				getClass().getConstructor(getClass());
			return cstr.newInstance(this);
		}
		catch(Exception exc)
		{
			throw new CloneFailedException(exc);
		}
	}

	/**
	 * Inserts a clone of this node into the model at the drop position.
	 *
	 * @param model the model entity into which to drop.
	 * @param pos the position of the drop.
	 * @return whether the drag and drop was successful.
	 */
	@Override
	public final boolean doModelDrop(ModelEntity model, Point pos)
	{
		try
		{
			// A clone is inserted, so this node stays unchanged and can be dropped again.
			AbstractNonFunctionalNode node = cloneNode();
			node.setLocation(pos.getX(), pos.getY());
			model.insertNonFunctional(node);
			return true;
		}
		catch(CloneFailedException exc)
		{
			// Only a clone failure is turned into false. Exceptions from setLocation or
			// insertNonFunctional propagate.
			Debug.caught(exc);
			return false;
		}
	}

	/** @return an array containing one instance of each concrete sub-class of this class. */
	public static FsNonFunctionalNode[] getPrototypes()
	{
		// Fresh instances are built on every call. A new concrete subclass needs an entry here.
		FsNonFunctionalNode[] protos = new FsNonFunctionalNode[]
		{
			new TextBlock(),
			new IconNode(),
			new ValueTable(),
			new PlotNode(),
		};
		return protos;
	}

	@Override
	public void actOnVisitor(FsElementVisitor visitor)
	{
		visitor.visitedByNonFunctional(this);
	}
}
