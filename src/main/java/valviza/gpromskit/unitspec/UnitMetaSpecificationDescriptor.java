/*
 * Points the generated UMS descriptor at UnitMetaSpecification as the Java class it describes.
 */
package valviza.gpromskit.unitspec;

import valviza.gpromskit.unitspec.gen.AbstractUMSDescriptor;

public class UnitMetaSpecificationDescriptor extends AbstractUMSDescriptor {

    @Override
    public Class<UnitMetaSpecification> getJavaClass() {
        return UnitMetaSpecification.class;
    }

}
