/*
 * Builds an HTML tooltip for a public model attribute by appending, in a fixed order, its
 * description, unit symbol, constraint text, default value and a red warning when its selector has
 * no type in the unit specification. Each section adds to one buffer, and sections with no data
 * add nothing.
 */
package valviza.gpromskit.unitspec;

import com.google.common.base.Preconditions;

import javax.annotation.Nullable;

import valviza.gpromskit.unitspec.gen.ConstraintType;
import valviza.gpromskit.unitspec.gen.PublicModelAttribute;
import valviza.util.HtmlUtils;

public class PmaTooltipBuilder {

    private final PublicModelAttribute m_Pma;
    private final ReadableUms m_Ums;
        
    /**
     * Reset at the start of each build, so repeated calls start clean but calls must not overlap.
     */
    private StringBuilder m_Tooltip;
    
    public PmaTooltipBuilder(PublicModelAttribute pma, ReadableUms ums)
    {
        m_Pma = Preconditions.checkNotNull(pma);
        m_Ums = Preconditions.checkNotNull(ums);
    }
    
    @Nullable
    public String build()
    {
        m_Tooltip = new StringBuilder();
        addPmaDescription();
        addUom();
        addConstraintDescription();
        addDefaultValue();
        addUnspecifiedSelectorInfo();
        // Null rather than an empty string tells the caller there is no tooltip; the html wrapper
        // makes Swing render the markup.
        return m_Tooltip.length() == 0 ? null : "<html>"+m_Tooltip.toString()+"</html>";
    }
    
    private void addPmaDescription()
    {
        final String description = m_Pma.getDescription();
        // Blank or whitespace-only descriptions are skipped, and the description is added without
        // its own paragraph tags.
        if (description != null && !description.trim().isEmpty())
        {
            m_Tooltip.append(HtmlUtils.formatPlainOrHtmlText(description));
        }
    }
    
    private void addUom()
    {
        String uomSymbol = PublicModelAttributes.getUomSymbol(m_Pma);
        // An empty unit symbol adds no unit line.
        if (uomSymbol.isEmpty())
        {
            return;
        }
        m_Tooltip.append("<p>");
        m_Tooltip.append("Unit: " + uomSymbol);
        m_Tooltip.append("</p>");
    }
    
    private void addConstraintDescription()
    {
        ConstraintType constraint = m_Pma.getConstraint();
        if (constraint != null)
        {
            m_Tooltip.append("<p>");
            m_Tooltip.append(constraint.getUserDescription());
            m_Tooltip.append("</p>");
        }
    }

    private void addDefaultValue()
    {
        if (m_Pma.getDefaultValue() != null)
        {
            m_Tooltip.append("<p>");
            m_Tooltip.append("Default value: " + m_Pma.getDefaultValue());
            m_Tooltip.append("</p>");
        }
    }
    
    private void addUnspecifiedSelectorInfo()
    {
        String selector = m_Pma.getSelector();
        // A selector the specification has no type for is flagged in red.
        if (selector != null && (m_Ums.getSelectorType(selector) == null))
        {
            m_Tooltip.append("<p color=\"red\">");
            m_Tooltip.append("Selector ").append(selector).append(" is unspecified");
            m_Tooltip.append("</p>");
        }
    }
  }
