/*
 * Topology ports are connectables that also report a port direction.
 */
package valviza.flowsheeting;

public interface FsTopologyPort extends FsConnectable
{
	FsPortDirection getDirection();
}
