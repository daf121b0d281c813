/*
 * Double-dispatch callback with one visit overload per concrete value editor kind, so an editor's
 * accept can pick the overload matching its own type.
 */
package valviza.gpromskit.unitspec;

public interface SpecificationEditorVisitor {
	void visit(OrderedSetValueEditor osEditor);
	void visit(OrderedSetComboValueEditor osComboEditor);
	void visit(OrderedSetDistributedValueEditor osDistributedEditor);
	void visit(ComboValueEditor comboEditor);
	void visit(ScalarValueEditor scalarEditor);
	void visit(DistributedValueEditor distributedEditor);
	void visit(OrderedSetMultipleValueEditor osMultipleValueEditor);
	
}
