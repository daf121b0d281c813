/*
 * Lets a caller add, remove, select and sort attributes in the table, and read the current
 * selection, without going through Swing.
 */
package valviza.gpromskit.unitspec.builder.pmastep.pmatableeditor;

import java.util.List;
import java.util.Set;

import valviza.gpromskit.unitspec.gen.PublicModelAttribute;

public interface PmaTableEditor
{
	void add(List<PublicModelAttribute> pmas);
	void delete(Set<PublicModelAttribute> pmas);
	void select(Set<PublicModelAttribute> pmas);
	void selectRows(Set<Integer> indices);
	List<PublicModelAttribute> getSelected();
	void sort(PmaColumnName column);
}
