package unnamed;

import java.io.OutputStream;

/**
 *	An output stream that drops every byte written to it. It stands in for a discarded
 *	System.out or System.err.
 */
public class NullOutputStream extends OutputStream
{
	/**
	 *	Drops the byte.
	 */
	public void write(int b)
	{
	}
}
