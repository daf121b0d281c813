/*
 * Three named icon sizes, each carrying its integer size value.
 */
package valviza.common.swing.palette;

public enum StandardIconSizes{
	LARGE(40),
	MEDIUM(30),
	SMALL(20);
	public final int size;
	StandardIconSizes(int size){
		this.size = size;
	}
}
