package valviza.util.gui;

import java.awt.Color;
import java.awt.Rectangle;

import javax.swing.BorderFactory;

/**
 * variant of PSEBox suitable as a cell editor.
 * <p>
 * Provides extra methods to adjust the bounds. These adjustments are used to tweak the bounds that will subsequently
 * be passed on to the underlying JComponent when its setBounds method is called.
 */
public class PSEBoxCellEditor extends PSEBox implements PSELargeCellEditor {
	/**
	 * Reported as the editor's preferred oversize. An overhang of 0 lets no part scroll off the
	 * right side.
	 */
	private static final int OVERSIZE = 1;
	private static final int ALLOWED_OVERHANG = 0; 

	// Adjustments made to the bounds when calling the JComponent's setBounds
	private int m_AdjX = 0;
	private int m_AdjY = 0;
	private int m_AdjW = 0;
	private int m_AdjH = 0;

	public PSEBoxCellEditor(int axis, float alignment) {
		super(axis, alignment);
	}

	/**
	 * Overrides normal {@link PSEBox#setBounds(java.awt.Rectangle)} to add the current bounds adjustments
	 *
	 * @param r the bounds of this component without the current adjustments <code>boundsAdjustments</code> 
	 */
	@Override
	public void setBounds(Rectangle r) {
		// Only this overload applies the adjustments. Calling setBounds(int, int, int, int)
		// directly sets bounds as given. Example: r (10,10,50,20) with adjustments (-1,-1,2,2)
		// gives (9,9,52,22).
		super.setBounds(
				r.x+m_AdjX,
				r.y+m_AdjY,
				r.width+m_AdjW,
				r.height+m_AdjH
		);
	}

	/**
	 * Overridden so that subclasses can override the {@link #setBounds} method but still access the normal bounds.
	 * <p>
	 * Also used by {@link #getUnadjustedBounds}
	 *
	 * @return the bounds of this object as calculated by the JComponent
	 */
	@Override
	public Rectangle getBounds() {
		return super.getBounds();
	}

	/**
	 * @return the bounds  of this object without the current adjustments <code>boundAdjustments</code>
	 */
	@Override
	public Rectangle getUnadjustedBounds() {
		// Correct only if the current bounds were set with the current adjustments applied.
		Rectangle r = super.getBounds();
		return new Rectangle(
				r.x-m_AdjX,
				r.y-m_AdjY,
				r.width-m_AdjW,
				r.height-m_AdjH
		);
	}

	@Override
	public void setBoundAdjustments(int x, int y, int width, int height) {
		// The order matters: strip the old adjustments, store the new ones, then re-apply.
		// Example: (9,9,52,22) with old (-1,-1,2,2) and new (0,0,4,0) becomes (10,10,50,20), then
		// (10,10,54,20).
		super.setBounds(getUnadjustedBounds());
		m_AdjX = x;
		m_AdjY = y;
		m_AdjW = width;
		m_AdjH = height;
		setBounds(super.getBounds());
	}

	/**
	 * How far the editor can scroll off the right side of the viewing area.
	 */
	@Override
	public int allowedOverhang() {
		return ALLOWED_OVERHANG;
	}

	/**
	 * @return preferred oversize of the editor.
	 */
	@Override
	public int getPreferredOversize() {
		return OVERSIZE;
	}

	/**
	 * Sets the border of the editor cell, red in an error situation and black otherwise.
	 *
	 * @param error indicate whether this is an error situation and subsequently what to set
	 */
	@Override
	public void setBorderStyle(boolean error) {
		// A 2px line plus 1px side padding gives insets of 2 at top and bottom and 3 at left and
		// right, either colour.
		setBorder(
				BorderFactory.createCompoundBorder(
						BorderFactory.createLineBorder(error?Color.RED:Color.BLACK, 2),
						BorderFactory.createEmptyBorder(0, 1, 0, 1)
				)
		);
	}
}
