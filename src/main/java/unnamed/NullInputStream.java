package unnamed;

import java.io.InputStream;

/**
 *	An input stream that is always at its end. It stands in for System.in when input is
 *	not redirected from a file or the console.
 */
public class NullInputStream extends InputStream
{
	/**
	 *	Returns -1, the end of the stream.
	 */
	public int read()
	{
		return -1;
	}
}
