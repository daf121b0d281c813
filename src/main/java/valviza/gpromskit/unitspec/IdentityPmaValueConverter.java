package valviza.gpromskit.unitspec;

import valviza.commonkit.models.metrology.UomChoice;
import valviza.gpromskit.unitspec.umsbase.PMAValue;

/**
 * A conversion implementation that simply {@link PMAValue#derive(UomChoice) derives} new values by simply changing the
 * {@code UomChoice} and <b>not</b> converting the actual values.
 */
public class IdentityPmaValueConverter implements PmaValueConverter {

    @Override
    public PMAValue convert(PMAValue value, UomChoice targetUom) {
        // Numbers stay as written, so a value of 1 still reads 1 under the target UOM.
        return value.derive(targetUom);
    }
}
