package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.io.StringReader;
import java.util.Properties;

import org.junit.Test;

/**
 *	The rules that the launch rests on: escapes, sorting, properties and tokenizing.
 */
public class UtilsTest
{
	/**
	 *	Backslash and \\uXXXX escapes; anything else after a backslash stays as it is.
	 */
	@Test
	public void escapesAndUnescapes()
	{
		assertEquals("A\\b\\n\\u00zz", StringUtils.unescape("\\u0041\\\\b\\n\\u00zz"));
		assertEquals("caf\\u00E9 \\\\", StringUtils.escape("caf\u00e9 \\"));
		assertEquals("caf\u00e9\t\\", StringUtils.unescape(StringUtils.escape("caf\u00e9\t\\")));
	}

	/**
	 *	Sorting with and without regard to case.
	 */
	@Test
	public void sortsStrings()
	{
		String[] names = { "bill", "Herbert", "ed" };
		assertArrayEquals(new String[] { "Herbert", "bill", "ed" }, StringUtils.sortStrings(names, true));
		assertArrayEquals(new String[] { "bill", "ed", "Herbert" }, StringUtils.sortStrings(names, false));
	}

	/**
	 *	A file that can't be read gives null; copying goes from the second into the first.
	 */
	@Test
	public void loadsAndCopiesProperties()
	{
		assertNull(PropertyUtils.loadProperties(new File("no such file.lax")));
		Properties into = new Properties();
		into.put("kept", "1");
		into.put("replaced", "old");
		Properties from = new Properties();
		from.put("replaced", "new");
		PropertyUtils.copyProperties(into, from);
		assertEquals("1", into.getProperty("kept"));
		assertEquals("new", into.getProperty("replaced"));
	}

	/**
	 *	White space separates words; quoted text is one token without its quotes, and runs to
	 *	the end when it is not closed.
	 */
	@Test
	public void tokenizesCommandLine() throws Exception
	{
		CommandLineTokenizer tokenizer = new CommandLineTokenizer(
			new StringReader("  word\t\"two  words\" 'it''s' a\"b \"open"));
		String[] tokens = { "word", "two  words", "it", "s", "a\"b", "open" };
		int[] types = { -10, -11, -12, -12, -10, -11 };
		for (int i = 0; i < tokens.length; i++)
		{
			assertEquals(tokens[i], tokenizer.nextToken());
			assertEquals(types[i], tokenizer.tokenType());
		}
		assertNull(tokenizer.nextToken());
	}
}
