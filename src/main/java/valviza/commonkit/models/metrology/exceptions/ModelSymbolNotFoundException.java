/*
 * Unchecked exception that carries a required non-null path, returned by getPath; no message is
 * set.
 */
package valviza.commonkit.models.metrology.exceptions;

import com.google.common.base.Preconditions;

public class ModelSymbolNotFoundException extends RuntimeException {
	private final String m_Path;
	
	public ModelSymbolNotFoundException(String path) {
		m_Path = Preconditions.checkNotNull(path);
	}
	
	public String getPath() {
		return m_Path;
	}
}
