/*
 * Collects a content string and a name through chained setters, then copies both into a new Value
 * on each build call; fields never set stay null.
 */
package valviza.gpromskit.unitspec;

import valviza.gpromskit.unitspec.gen.Value;

public class ValueBuilder {

  private String m_Content;
  private String m_Name;

  public ValueBuilder content(String content) {
    m_Content = content;
    return this;
  }

  public ValueBuilder name(String name) {
    m_Name = name;
    return this;
  }

  public Value build() {
    Value value = new Value();
    value.setContent(m_Content);
    value.setName(m_Name);
    return value;
  }

}
