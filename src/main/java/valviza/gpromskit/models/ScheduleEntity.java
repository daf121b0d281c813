package valviza.gpromskit.models;

import valviza.gpparser.ASTWithOffset;
import valviza.gpparser.ParseFailedException;

/**
 * Entity which has an interface describing a SCHEDULE block.
 */
public interface ScheduleEntity extends MajorEntity {

  /**
   * Returns an AST object corresponding to the entity's schedule block.
   */
  ASTWithOffset getScheduleAST() throws ParseFailedException;

  /**
   * Sets the text of the entity's schedule block.
   * @throws ParseFailedException Thrown if the new text is invalid and cannot be integrated into the entity.
   */
  public int setScheduleText(final String text) throws ParseFailedException;

  /**
   * Returns true if an assignment to a variable in this entity is supported
   * by the environment.
   */
  boolean isSupportingVariableAssignment();
}
