/*
 * Accumulates PMA ids in call order and an optional table style through chained calls, then
 * produces a ValueTableTemplate carrying both.
 */
package valviza.gpromskit.unitspec;

import com.google.common.collect.Lists;

import java.util.List;

import valviza.gpromskit.unitspec.gen.UMSTableStyle;
import valviza.gpromskit.unitspec.gen.ValueTableTemplate;

public class ValueTableTemplateBuilder {

  private final List<String>  m_PmaIds          = Lists.newArrayList();
  private       UMSTableStyle m_ValueTableStyle;

  public ValueTableTemplateBuilder addPma(String pmaId) {
    m_PmaIds.add(pmaId);
    return this;
  }

  public ValueTableTemplateBuilder valueTableStyle(UMSTableStyle valueTableStyle) {
    m_ValueTableStyle = valueTableStyle;
    return this;
  }

  public ValueTableTemplate build() {
    ValueTableTemplate template = new ValueTableTemplate();
    // The ids are copied into a fresh array in the order addPma was called, duplicates included;
    // with no ids the template gets an empty array, and reusing the builder keeps appending to the
    // same list.
    template.setPMA(m_PmaIds.toArray(new String[m_PmaIds.size()]));
    template.setValueTableStyle(m_ValueTableStyle);
    return template;
  }
}
