package valviza.gPROMS;

public interface IMessageTaskOperations extends IElementaryTaskOperations
{
  /**
   * These two calls are the only message-text members this type adds to IElementaryTaskOperations.
   */
  String GetMessageText();

  void SetMessageText(String messageText);

} // interface IMessageTaskOperations
