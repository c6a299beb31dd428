package unnamed;

import java.io.IOException;
import java.io.Reader;

/**
 *	Splits a command line into tokens. White space separates them; "double-quoted" and
 *	'single-quoted' text is one token without its quotes, its spaces kept.
 */
public class CommandLineTokenizer
{
	/**
	 *	The token type of a plain word.
	 */
	public static final int WORD = -10;
	/**
	 *	The token type of double-quoted text.
	 */
	public static final int DOUBLE_QUOTED = -11;
	/**
	 *	The token type of single-quoted text.
	 */
	public static final int SINGLE_QUOTED = -12;

	/**
	 *	The command line being split.
	 */
	private Reader in;
	/**
	 *	The type of the last token read.
	 */
	private int type = 0;

	/**
	 *	Constructs a tokenizer that reads the command line from the reader.
	 */
	public CommandLineTokenizer(Reader in)
	{
		this.in = in;
	}

	/**
	 *	Returns the next token, or null at the end of the command line. Quoted text runs to
	 *	its closing quote or to the end.
	 */
	public String nextToken() throws IOException
	{
		int c = in.read();
		while (c != -1 && Character.isWhitespace((char) c))
		{
			c = in.read();
		}
		if (c == -1)
		{
			return null;
		}

		StringBuffer token = new StringBuffer();
		if (c == '"' || c == '\'')
		{
			int quote = c;
			type = (quote == '"') ? DOUBLE_QUOTED : SINGLE_QUOTED;
			while ((c = in.read()) != -1 && c != quote)
			{
				token.append((char) c);
			}
		}
		else
		{
			type = WORD;
			while (c != -1 && !Character.isWhitespace((char) c))
			{
				token.append((char) c);
				c = in.read();
			}
		}
		return token.toString();
	}

	/**
	 *	Returns the type of the last token: WORD, DOUBLE_QUOTED or SINGLE_QUOTED.
	 */
	public int tokenType()
	{
		return type;
	}
}
