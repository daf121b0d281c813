/*
 * Static factories that build SelectorType objects from an id and value contents. The string form
 * wraps each string in a Value through ValueBuilder. Every path ends in the private array
 * overload.
 */
package valviza.gpromskit.unitspec;

import com.google.common.collect.Lists;

import java.util.List;

import valviza.gpromskit.unitspec.gen.SelectorType;
import valviza.gpromskit.unitspec.gen.Value;

public class SelectorTypes
{
	private SelectorTypes()
	{
	}

	public static SelectorType newSelectorType( String id, String ... valueContents )
	{
		final List<Value> values = Lists.newArrayList();
		for( final String s : valueContents ) {
			values.add( new ValueBuilder().content( s ).build() );
		}
		return newSelectorType( id, values );
	}

	public static SelectorType newSelectorType( String id, List<Value> valueContents )
	{
		// The list is copied into an array because SelectorType stores its values as an array.
		return newSelectorType( id, valueContents.toArray( new Value[ valueContents.size() ] ) );
	}

	private static SelectorType newSelectorType( String id, Value[] values )
	{
		final SelectorType st = new SelectorType();
		st.setId( id );
		st.setValue( values );
		return st;
	}
}
