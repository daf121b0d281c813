/*
 * A named group whose only allowed children are trajectory groups. It writes itself as one element
 * holding its description, its properties and each child's XML, and it is excluded from
 * comparison.
 */
package valviza.casekit.models;

import com.google.common.collect.ImmutableSet;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Set;

import org.xml.sax.helpers.AttributesImpl;

import valviza.commonkit.models.Grain;
import valviza.commonkit.models.SimpleGroup;
import valviza.util.ServiceLocator;
import valviza.util.WriteContext;
import valviza.util.gui.StatusPanel;
import valviza.util.xml.PSEXMLWriter;

public class TrajectorySuperGroup
    extends SimpleGroup
{
    public TrajectorySuperGroup(String name)
    {
        super(name);
    }

    @Override
    public String getTagName()
    {
        return "TrajectorySuperGroup";
    }

    public Set<Class<? extends Grain>> getAllowedChildren()
    {
        return ImmutableSet.<Class<? extends Grain>>of(TrajectoryGroup.class);
    }

    @Override
    public void writeXML(PSEXMLWriter writer, WriteContext context)
    throws IOException
    {
        AttributesImpl attrImpl = new AttributesImpl();
        PSEXMLWriter.addAttr(attrImpl, "name", getName());
        writer.startElement(getTagName(), attrImpl);

        writeXMLDescription(writer);
        writeXMLProperties(writer, context);
        for(Enumeration<Grain> en=children(); en.hasMoreElements(); )
        {
            Grain g = en.nextElement();
            g.writeXML(writer, context);
            // The status panel advances once for each child written and once more after the
            // element closes.
            ServiceLocator.get(StatusPanel.class).incrementProgress();
        }

        writer.endElement(getTagName());
        ServiceLocator.get(StatusPanel.class).incrementProgress();
    }

    @Override
    public boolean isComparable() {
        return false;
    }
}
