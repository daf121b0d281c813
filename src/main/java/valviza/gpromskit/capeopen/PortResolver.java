/*
 * Turns a port element of a model entity into a read-only port description with name,
 * connection-type name, direction and distribution flag. resolve first finds the port's connection
 * type through the model's project and fails with a checked exception when none is found. Only
 * after that does it map the port direction and build the result.
 */
package valviza.gpromskit.capeopen;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Preconditions;

import javax.annotation.concurrent.Immutable;

import valviza.flowsheeting.FsPortDirection;
import valviza.gpromskit.models.ConnectionTypeEntity;
import valviza.gpromskit.models.ModelEntity;
import valviza.gpromskit.models.PortElement;

final class PortResolver
{
	private final ModelEntity m_ModelEntity;

	public PortResolver(ModelEntity modelEntity)
	{
		m_ModelEntity = Preconditions.checkNotNull(modelEntity);
	}

	public ResolvedPort resolve(PortElement element) throws PortResolutionException
	{
		Preconditions.checkNotNull(element);
		// A null connection type means the type named in the port's contents could not be found in
		// the projects reachable from the model.
		final ConnectionTypeEntity ct = element.getCType(m_ModelEntity.getProject());
		if (ct == null)
		{
			// Checked, so each caller of resolve must handle a port whose connection type is
			// unavailable.
			throw new PortResolutionException(
				"Port '" + element.getName() + "' is of connection-type '" + element.getContents() + "' " +
				"which is not available from any of the open projects referenced by this model; " +
				"this usually occurs when the 'PML Basics' library is not loaded."
			);
		}
		return new DefaultResolvedPort(
			element.getName(),
			ct.getName(),
			computeDirection(element.getDirection()),
			element.isDistributed()
		);
	}

	/**
	 * Maps each flowsheet direction to the matching resolved direction; a null argument throws
	 * NullPointerException from the switch itself.
	 */
	@VisibleForTesting
	static ResolvedPort.Direction computeDirection(FsPortDirection direction)
	{
		switch (direction)
		{
			case BIDI: return ResolvedPort.Direction.BIDI;
			case IN: return ResolvedPort.Direction.IN;
			case OUT: return ResolvedPort.Direction.OUT;
			// Reached only if the flowsheet enum gains a constant not mapped above.
			default: throw new AssertionError();
		}
	}

	public static class PortResolutionException extends Exception
	{
		public PortResolutionException(String message) {
			super(message);
		}
	}

	@Immutable
	private static final class DefaultResolvedPort implements ResolvedPort
	{
		private final String m_Name;
		private final String m_ConnectionTypeName;
		private final Direction m_Direction;
		private final boolean m_IsDistributed;

		private DefaultResolvedPort(String name, String connectionTypeName,
									Direction portDirection, boolean isDistributed)
		{
			// Name, connection-type name and direction must all be non-null; the distributed flag
			// needs no check.
			m_Name = Preconditions.checkNotNull(name);
			m_ConnectionTypeName = Preconditions.checkNotNull(connectionTypeName);
			m_Direction = Preconditions.checkNotNull(portDirection);
			m_IsDistributed = isDistributed;
		}

		@Override
		public String
		getName() {
			return m_Name;
		}

		@Override
		public String getConnectionTypeName() {
			return m_ConnectionTypeName;
		}

		@Override
		public Direction getDirection() {
			return m_Direction;
		}

		@Override
		public boolean isDistributed() {
			return m_IsDistributed;
		}
	}
}
