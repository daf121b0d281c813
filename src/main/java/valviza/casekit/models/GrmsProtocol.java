/*
 * Holds the numeric constants of the gRMS protocol, protocol versions and message codes, plus
 * plain public-field classes for decoded messages whose toString renders them for logging. Each
 * toString prints its array between braces, comma separated; e.g. a DomainMessage with index 2,
 * name X and points 0.0 and 1.0 prints DOMAIN [2] = X {0.0, 1.0}.
 */
package valviza.casekit.models;

import valviza.util.CollectionUtilities;

public class GrmsProtocol
{
	//{{{
	public static final int VERSION_2 = 2;
	public static final int VERSION_3 = 3;
	public static final int VERSION_4 = 4;
	public static final int VERSION_5 = 5;
	public static final int VERSION_6 = 6;
	public static final int VERSION_7 = 7;
	//}}}

	//{{{
	public static final int MESSAGE_INIT = 115;

	public static final int MESSAGE_INIT_FINISHED = 121;
	
	public static final int MESSAGE_CLOSE = 132;
	
	public static final int MESSAGE_DOMAIN = 164;
	
	public static final int MESSAGE_EDOMAIN = 165;
	
	public static final int MESSAGE_VARIABLE = 183;

	public static final int MESSAGE_TIME = 204;

	public static final int MESSAGE_VALUE = 227;

	public static final int MESSAGE_RESET = 305;

	public static final int MESSAGE_SEARCH_ITER = 307;

	public static final int MESSAGE_MAJOR_ITER = 308;
	//}}}

	//{{{
	public static final String UNKNOWN_CASE = "UnknownCase";
	//}}}

	//{{{
	public static final float[] TEST_FLOATS =
		{0.0F, 1.0F, 0.5F, -0.5F, 2.0F, -2.0F, -1.745e-06F, 1.745E08F, 1.45E17F};
	//}}}

	//{{{
	public static class InitMessage
	{
		//{{{
		public int m_ProtocolVersion;

		public String m_Name;
		
		/**
		 * toString needs this array to be non-null.
		 */
		public float[] m_TestFloats;
		//}}}
		
		//{{{
		public String toString()
		{
			// E.g. name c, version 7 and test floats 0.0 and 1.0 print INIT c Protocol = 7 {0.0,
			// 1.0}.
			final StringBuilder sb = new StringBuilder();

			sb.append("INIT ");
			sb.append(m_Name);
			sb.append(" Protocol = ");
			sb.append(m_ProtocolVersion);
			sb.append(" {");

			for (int i = 0; i < m_TestFloats.length; i++)
			{
				sb.append(m_TestFloats[i]);
				
				if (i != m_TestFloats.length - 1)
				{
					sb.append(", ");
				}
			}
			
			sb.append("}");
			
			return sb.toString();
		}
		//}}}
	}
	//}}}

	//{{{
	public static class DomainMessage
	{
		//{{{
		public String m_Name;
		public int m_Index;
		public float[] m_Points;
		//}}}
		
		//{{{
		public String toString()
		{
			final StringBuilder sb = new StringBuilder();

			sb.append("DOMAIN [");
			sb.append(m_Index);
			sb.append("] = ");
			sb.append(m_Name);
			sb.append(" {");

			for (int i = 0; i < m_Points.length; i++)
			{
				sb.append(m_Points[i]);
				
				if (i != m_Points.length - 1)
				{
					sb.append(", ");
				}
			}
			
			sb.append("}");
			
			return sb.toString();
		}
		//}}}
	}
	//}}}

	//{{{
	public static class EnumeratedDomainMessage
	{
		//{{{
		public String m_Name;
		public int m_Index;
		public String[] m_OrderedSet;
		//}}}
		
		//{{{
		public String toString()
		{
			final StringBuilder sb = new StringBuilder();

			sb.append("DOMAIN [");
			sb.append(m_Index);
			sb.append("] = ");
			sb.append(m_Name);
			sb.append(" {");

			for (int i = 0; i < m_OrderedSet.length; i++)
			{
				char quote = '"';

				// An element containing a double quote is wrapped in single quotes instead, so a"b
				// prints as 'a"b'; an element with both kinds of quote still gets single quotes.
				if (m_OrderedSet[i].indexOf(quote) != -1)
				{
					quote = '\'';
				}
				
				sb.append(quote);
				sb.append(m_OrderedSet[i]);
				sb.append(quote);
				
				if (i != m_OrderedSet.length - 1)
				{
					sb.append(", ");
				}
			}
			
			sb.append("}");
			
			return sb.toString();
		}
		//}}}
	}
	//}}}
	
	//{{{
	public static class ValueMessage
	{
		//{{{
		public int m_Index;

		/**
		 * Raw bytes holding the values; sized once by the constructor.
		 */
		public byte[] m_Buffer;

		/**
		 * Count of floats stored in m_Buffer; toString and getValues read exactly this many.
		 */
		public int m_NoValues;
		//}}}
		
		//{{{
		public ValueMessage(int bufferSize)
		{
			m_Buffer = new byte[bufferSize];
		}
		//}}}

		//{{{
		public String toString()
		{
			final StringBuilder sb = new StringBuilder();

			sb.append("VALUE [");
			sb.append(m_Index);
			sb.append("] = {");

			final float f[] = getValues();

			// Loops to m_NoValues rather than the array length.
			for (int i = 0; i < m_NoValues; i++)
			{
				sb.append(f[i]);
				
				if (i != m_NoValues - 1)
				{
					sb.append(", ");
				}
			}
			
			sb.append("}");
			
			return sb.toString();
		}
		//}}}

		//{{{
		public float[] getValues()
		{
			// Decodes m_NoValues floats from the start of m_Buffer with
			// CollectionUtilities.bytesToFloats.
			return CollectionUtilities.bytesToFloats(m_Buffer, 0, m_NoValues, null);
		}
		//}}}
	}
	//}}}

	//{{{
	public static class VariableMessage
	{
		//{{{
		public String m_Name;
		public int m_Index;
		/**
		 * Printed as plain numbers by toString.
		 */
		public int[] m_DomainIndexes;
		//}}}
		
		//{{{
		public String toString()
		{
			final StringBuilder sb = new StringBuilder();

			sb.append("VARIABLE [");
			sb.append(m_Index);
			sb.append("] = ");
			sb.append(m_Name);
			sb.append(" {");

			for (int i = 0; i < m_DomainIndexes.length; i++)
			{
				sb.append(m_DomainIndexes[i]);
				
				if (i != m_DomainIndexes.length - 1)
				{
					sb.append(", ");
				}
			}
			
			sb.append("}");
			
			return sb.toString();
		}
		//}}}
	}
	//}}}
}
