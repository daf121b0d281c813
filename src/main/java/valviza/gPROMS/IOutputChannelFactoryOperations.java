/*
 * One factory operation, which takes a channel kind, a switched-on flag and a name and returns an
 * IOutputChannel.
 */
package valviza.gPROMS;

public interface IOutputChannelFactoryOperations 
{
  valviza.gPROMS.IOutputChannel CreateOutputChannelOption (valviza.gPROMS.OutputChannelKind kind, boolean switchedOn, String outputChannelName);
} // interface IOutputChannelFactoryOperations
