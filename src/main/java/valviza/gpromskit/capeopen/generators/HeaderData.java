/*
 * Immutable holder for a product name, product version and time stamp, each set once in the
 * constructor and read through public final fields.
 */
package valviza.gpromskit.capeopen.generators;

import javax.annotation.concurrent.Immutable;

@Immutable
public final class HeaderData {
    public final String productName;
    public final String productVersion;
    public final String timeStamp;
    
    public HeaderData(String productName, String productVersion, String timeStamp) {
        this.productName = productName;
        this.productVersion = productVersion;
        this.timeStamp = timeStamp;
    }
}
