/*
 * Static helpers that build an initialisation procedure type with an id and its values. The values
 * come either from plain content strings, each wrapped into a Value, or from a ready list. Both
 * routes end in the private array overload.
 */
package valviza.gpromskit.unitspec;

import com.google.common.collect.Lists;

import java.util.List;

import valviza.gpromskit.unitspec.gen.InitialisationProcedureType;
import valviza.gpromskit.unitspec.gen.Value;

public class InitialisationProcedureTypes {

    /**
     * No instances; only the static builders are used.
     */
    private InitialisationProcedureTypes() {
    }

    public static InitialisationProcedureType newInitialisationProcedureType(String id, String... valueContents) {
        List<Value> values = Lists.newArrayList();
        // The order of the strings is kept; passing no strings gives a procedure with zero values.
        for (String content : valueContents) {
            values.add(new ValueBuilder().content(content).build());
        }
        return newInitialisationProcedureType(id, values);
    }

    public static InitialisationProcedureType newInitialisationProcedureType(String id, List<Value> values) {
        return newInitialisationProcedureType(id, values.toArray(new Value[values.size()]));
    }

    private static InitialisationProcedureType newInitialisationProcedureType(String id, Value[] values) {
        InitialisationProcedureType st = new InitialisationProcedureType();
        st.setId(id);
        st.setIPValue(values);
        return st;
    }

}
