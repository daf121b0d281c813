/*
 * Turns a unit choice or a bare unit name into display text.
 */
package valviza.commonkit.models.metrology;

import valviza.metrology.core.UomName;

public interface UomFormatter {

    String resolveAndFormat(UomChoice uomChoice);

    String resolveAndFormat(UomName uomName);
}
