/*
 * Maps a model symbol path to the unit choice that values there are measured against, failing when
 * the path or its variable type cannot be found.
 */
package valviza.commonkit.models.metrology;

import valviza.commonkit.models.metrology.exceptions.ModelSymbolNotFoundException;
import valviza.commonkit.models.metrology.exceptions.VariableTypeNotFoundException;

public interface ReferenceUomResolver {

    UomChoice resolve(String modelSymbolPath) throws ModelSymbolNotFoundException, VariableTypeNotFoundException;
}
