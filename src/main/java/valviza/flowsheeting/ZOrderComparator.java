/*
 * Nodes sort by z-order through two shared instances: getInstance puts lower z first,
 * getReverseInstance puts higher z first.
 */
package valviza.flowsheeting;

import java.util.Comparator;

/**
 * Compares two nodes for z-order
 */
public class ZOrderComparator implements Comparator<FsNode> {
	private static final ZOrderComparator s_Normal = new ZOrderComparator(1);
	private static final ZOrderComparator s_Reverse = new ZOrderComparator(-1);
	
	private int m_Order;
	
	private ZOrderComparator(int order) {
		m_Order = order;
	}
	
	/**
	 * Compares instead of subtracting, so extreme z values cannot overflow; m_Order -1 flips the
	 * sign, e.g. z 2 vs 5 gives 1.
	 */
	@Override
	public int compare(FsNode o1, FsNode o2) {
		int z1 = o1.getZOrder();
		int z2 = o2.getZOrder();
		
		//Flip order if supplied.
		return (z1 == z2) ? 0 : ((z1 < z2) ? -m_Order : m_Order);
	}
	
	public static ZOrderComparator getInstance() {
		return s_Normal;
	}
	
	public static ZOrderComparator getReverseInstance() {
		return s_Reverse;
	}
}
