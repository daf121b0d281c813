/*
 * Persists one unit choice, reporting failure as IOException.
 */
package valviza.commonkit.models.metrology;

import java.io.IOException;

public interface UomChoiceStore {

    void store(UomChoice uomChoice) throws IOException;
}
