package valviza.gPROMS;

/**
   * Interface for reset results' settings
   */
public interface IResetResultsTaskOperations  extends valviza.gPROMS.IElementaryTaskOperations
{

  /**
       * Gets the list of result output channels
       */
  valviza.gPROMS.OutputChannelKind[] GetOutputChannels ();

  /**
       * Sets the list of result output channels
       * @param list of result output channels
       */
  void SetOutputChannels (valviza.gPROMS.OutputChannelKind[] list);
} // interface IResetResultsTaskOperations
