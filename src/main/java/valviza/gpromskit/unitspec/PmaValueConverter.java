package valviza.gpromskit.unitspec;

import valviza.commonkit.models.metrology.UomChoice;
import valviza.gpromskit.unitspec.umsbase.PMAValue;

/**
 * Interfejs konwertera wartości PMA.
 */
public interface PmaValueConverter {

    /**
     * Procedura konwertująca wybrany PMA Value na zadaną jednostkę.
     * @param pmaValue konwertowany PMA Value
     * @param pmaValueUom docelowa jednostka
     * @return przeliczony PMA Value.
     */
    PMAValue convert(PMAValue pmaValue, UomChoice pmaValueUom);
}
