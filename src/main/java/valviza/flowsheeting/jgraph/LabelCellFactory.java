package valviza.flowsheeting.jgraph;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.geom.AffineTransform;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JLabel;

import org.jgraph.graph.GraphConstants;

import valviza.flowsheeting.Flowsheet;
import valviza.flowsheeting.FsLabel;
import valviza.flowsheeting.FsLayer;
import valviza.flowsheeting.FsNode;
import valviza.gpromskit.flowsheeting.FlowsheetPreferences;

/**
 * Factory that creates {@link FsLabelCell label cells} for the labels of flowsheet nodes.
 * The label bounds are sized to fit the label text, and label cells are set to autosize.
 *
 */
public class LabelCellFactory
{
	/**
	 * Number of pixels added to the preferred width of a label.
	 */
	public static final int LABEL_PADDING = 10;

	// See LabelTransformRescaler
	private final LabelTransformRescaler m_TransformRescaler;

	public LabelCellFactory()
	{
		// The default rescaler sizes each label from its own text and transform.
		this(new LabelTransformRescaler()
		{
			@Override
			public AffineTransform getRescaledTransformFor(FsLabel label)
			{
				return LabelCellFactory.rescaleLabelTransform(label.getLabelText(), label.getTransform());
			}
		});

	}

	// constructor allowing a custom rescaler
	LabelCellFactory(LabelTransformRescaler rescaler)
	{
		// Lets another rescaler replace the text-based sizing.
		m_TransformRescaler = rescaler;
	}

	/**
	 * Creates a series of {@link FsLabelCell label cells}, one for each label of the given node.
	 *
	 * @param node the {@link FsNode} from which to create the required label cells.  Each label cell represents one of these
	 *				{@link FsLabel}s.
	 * @param layer the layer that the label must be associated with.
	 * @param flowsheet the flowsheet to whose flowsheet object (model) the {@link FsNode} belongs
	 *
	 * @return the collection of required, unparented {@link FsLabelCell label cells}
	 */
	public List<FsLabelCell> createLabelCellsForNode(final FsNode node, final FsLayer layer, final Flowsheet flowsheet)
	{

		// One cell per label, in the node's label order; a node with no labels gives an empty
		// list.
		List<FsLabelCell> labels = new ArrayList<>();
		FsLabelCell lCell; FsLabel label;

		// create a cell for each label
		for (Iterator iter = node.getLabels().iterator(); iter.hasNext(); )
		{
			label = (FsLabel) iter.next();
			lCell = createLabelCellForLabel(label, layer, flowsheet);
			labels.add(lCell);
		}

		return labels;
	}

	/**
	 * Creates a new {@link FsLabelCell} based on a supplied {@link FsLabel}. The label is shown only if its layer is
	 * visible and the flowsheet shows labels with its tag. The label is not added to the graph or to any parent node,
	 * and its bounds are rescaled to the size required to show all of its text.
	 * @param label new label to create the cell for
	 * @param layer the layer that the label must be associated with.
	 * @param flowsheet where the label is being used
	 *
	 * @return a label cell for the required label
	 */
	public FsLabelCell createLabelCellForLabel(FsLabel label, FsLayer layer, Flowsheet flowsheet)
	{
		// Prevent hidden layer's labels from being shown
		boolean labelShowing = layer.isVisible() && flowsheet.isLabelShowing(label.getTag());
		// The cell is neither parented nor added to the graph here.
		FsLabelCell lCell = new FsLabelCell(label);
		Map labelAttrs = lCell.getAttributes();

		// size the label bounds to the label text
		AffineTransform rescaledTrans = m_TransformRescaler.getRescaledTransformFor(label);
		// The rescaled transform carries the text size, so the bounds fit the label text.
		GraphConstants.setBounds(labelAttrs, rescaledTrans.createTransformedShape(FsNode.UNIT_AREA).getBounds2D());
		// Editable only when both the label and the flowsheet allow it. Showing requires both a
		// visible layer and a shown tag.
		GraphConstants.setAutoSize(labelAttrs, true);
		// Font size may have been altered by the user in the preferences - set the value in the label bound to
		// that in the global preferences
		GraphConstants.setFont(labelAttrs, GraphConstants.getFont(lCell.getAttributes()).
				deriveFont((float)FlowsheetPreferences.getFontSize()));
		// prevent non-writable flowsheets from being editable
		GraphConstants.setEditable(labelAttrs, label.isEditable() && flowsheet.isWritable());
		// utilise the showing FsGraphConstant for visibility of the object
		FsGraphConstants.setShowing(labelAttrs, labelShowing);

		return lCell;
	}

	/**
	 * Calculate the transform for a FsLabel so that its scale matches the dimensions required by the label text.
	 * @param labelVal label string value to find correct size for
	 * @param initialTrans the initial transform
	 *
	 * @return the returned transform
	 */
	private static AffineTransform rescaleLabelTransform(String labelVal, AffineTransform initialTrans)
	{
		// replace the scale with the label's dimensions, keeping the shear and translation
		Dimension dim = getLabelDimensions(labelVal);

		// Scale is replaced by the label's pixel size, while shear and translation are kept. A 50
		// x 16 label gives scale x 50 and scale y 16.
		return new AffineTransform(dim.getWidth(), initialTrans.getShearY(),
								   initialTrans.getShearX(), dim.getHeight(),
								   initialTrans.getTranslateX(), initialTrans.getTranslateY());
	}

	/**
	 * Get the dimensions required for an FsLabel to be the minimum size such that it fits the label value
	 * text. This uses the preferred size of a {@link JLabel} for the text in the preferred font size, with
	 * {@link #LABEL_PADDING} added to the width.
	 * @param labelVal label string value
	 *
	 * @return The preferred label dimensions required
	 */
	public static Dimension getLabelDimensions(String labelVal)
	{
		// A throwaway JLabel measures the text in the default font at the preference size.
		JLabel tempLabel = new JLabel(labelVal);
		Font font = GraphConstants.DEFAULTFONT;
		tempLabel.setFont(font.deriveFont((float)FlowsheetPreferences.getFontSize()));
		// Padding widens only the label: a preferred 40 x 16 becomes 50 x 16.
		Dimension dim = tempLabel.getPreferredSize(); dim.width += LABEL_PADDING;
		return dim;
	}
}
