package valviza.gPROMS;

/**
 * Operations shared by the elementary tasks that talk to a foreign process (GET, SEND, PAUSE,
 * SENDMATHINFO and LINEARISE).
 */
public interface IForeignTaskOperations extends valviza.gPROMS.IElementaryTaskOperations
{
} // interface IForeignTaskOperations
