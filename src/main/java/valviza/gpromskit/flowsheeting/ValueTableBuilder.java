/*
 * Builds a ValueTable from the value-table template of a unit specification. Each listed public
 * model attribute ID becomes one descriptor, and the table's style is taken from the template.
 */
package valviza.gpromskit.flowsheeting;

import java.util.ArrayList;
import java.util.List;

import valviza.commonkit.numberformat.PSENumberFormat;
import valviza.gpromskit.unitspec.PublicModelAttributes;
import valviza.gpromskit.unitspec.ReadOnlyUms;
import valviza.gpromskit.unitspec.builder.valuetable.ValueTableConverter;
import valviza.gpromskit.unitspec.gen.PublicModelAttribute;
import valviza.gpromskit.unitspec.gen.ValueTableTemplate;
import valviza.gpromskit.util.ModelAttributeDescriptor;

public class ValueTableBuilder
{
    public static ValueTable createValueTableFrom(ReadOnlyUms ums)
    {
        ValueTableTemplate template = ums.getValueTable();

        // We might not have a template, if there were errors parsing it
        if (template == null) {
            // Without a template, the result is an empty table with the default size and a new
            // default style.
            return new ValueTable();
        }

        List<ModelAttributeDescriptor> attributes = new ArrayList<ModelAttributeDescriptor>();
        // The IDs are taken in template order, and that order becomes the row order of the
        // descriptors.
        String[] pmaIds = template.getPMA(); // get array of IDs of all model-attributes

        // create descriptors
        ModelAttributeDescriptor desc;
        for (String pmaId : pmaIds) {
            PublicModelAttribute pma = ums.getPMA(pmaId);

            // An ID with no matching attribute is still kept, using the ID itself as both path and
            // label.
            if (null == pma) {
                desc = new ModelAttributeDescriptor(pmaId, pmaId, PSENumberFormat.DEFAULT);
            } else {
                desc =
                    new ModelAttributeDescriptor(pma.getID(), PublicModelAttributes.getNameOrIdIfEmpty(pma), PSENumberFormat.DEFAULT);
            }

            attributes.add(desc);
        }

        // get value-table style from template
        ValueTableStyle style = ValueTableConverter.getValueTableStyle(template);

        // Every descriptor uses PSENumberFormat.DEFAULT, and this constructor gives the table the
        // default 360 by 80 scale transform.
        ValueTable table = new ValueTable(attributes, style);

        return table;
    }
}
