/*
 * Final export step, given the data a UI accepted.
 */
package valviza.exporters;

public interface IExportProcess<T> {
	void export(T exportData);
}
