package unnamed;

import java.text.Collator;
import java.util.Enumeration;
import java.util.Vector;

/**
 *	Static utility functions for dealing with Strings.
 */
public class StringUtils
{
	/**
	 *	Hexadecimal digits used for escapes.
	 */
	public static char[] HEX_DIGITS =
	{ '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

	/**
	 *	Append a char encoded as unicode --- \\ for backslash, \\u for other chars.
	 *	Use HEX_DIGITS as the hexidecimal characters.
	 */
	private static void appendEscapedChar(char c, StringBuffer buf)
	{
		if (c == '\\')
			buf.append("\\\\");
		else
		{
			buf.append("\\u");

			buf.append(HEX_DIGITS[(c >> 12) & 0xF]);
			buf.append(HEX_DIGITS[(c >> 8) & 0xF]);
			buf.append(HEX_DIGITS[(c >> 4) & 0xF]);
			buf.append(HEX_DIGITS[c & 0xF]);
		}
	}

	/**
	 *	Unescaping state --- not in special state, seen a backslash, gathering digits for 
	 *	unicode.
	 */
	private static final int NORMAL = 0;
	private static final int BACKSLASH = 1;
	private static final int UNICODE = 2;

	/**
	 *	Create a String from an escaped string, using a small state machine.
	 */
	public static String unescape(String in)
	{
		final int len = in.length();

		/* Begin with plenty of room so we don't have to resize */
		StringBuffer buf = new StringBuffer(len);

		int state = NORMAL;
		int unicodeValue = 0;
		int digits = 0;
		char c;

		for (int i = 0; i < len; i++)
		{
			c = in.charAt(i);
			switch (state)
			{
				case NORMAL :
					if (c == '\\')
					{
						state = BACKSLASH;
					}
					else
					{
						buf.append(c);
						state = NORMAL;
					}
					break;
				case BACKSLASH :
					switch (c)
					{
						case '\\' :
							buf.append('\\');
							state = NORMAL;
							break;
						case 'u' :
							state = UNICODE;
							break;
						default :
							buf.append('\\');
							buf.append(c);
							state = NORMAL;
					}
					break;
				case UNICODE :
					switch (c)
					{
						case '0' :
						case '1' :
						case '2' :
						case '3' :
						case '4' :
						case '5' :
						case '6' :
						case '7' :
						case '8' :
						case '9' :
							unicodeValue = (unicodeValue << 4) + (c - '0');
							digits += 1;
							break;
						case 'A' :
						case 'B' :
						case 'C' :
						case 'D' :
						case 'E' :
						case 'F' :
							unicodeValue = (unicodeValue << 4) + 10 + (c - 'A');
							digits += 1;
							break;
						case 'a' :
						case 'b' :
						case 'c' :
						case 'd' :
						case 'e' :
						case 'f' :
							unicodeValue = (unicodeValue << 4) + 10 + (c - 'a');
							digits += 1;
							break;
						default :
							/*
							 * Not a hex digit.  Abandon the unicode escape and just
							 * dump the characters read so far.
							 */
							buf.append('\\');
							buf.append('u');
							for (int j = i - digits; j < i; j++)
								buf.append(in.charAt(j));
							buf.append(c);

							state = NORMAL;
							digits = 0;
							unicodeValue = 0;
							break;
					}
					// This runs after every character in this state, so the fourth digit completes
					// the char at once.
					if (digits == 4)
					{
						buf.append((char) unicodeValue);
						state = NORMAL;
						digits = 0;
						unicodeValue = 0;
					}
					break;
			}
		}
		// An escape left open at the end is kept as it was read.
		if (state == BACKSLASH)
			buf.append('\\');
		else if (state == UNICODE)
			buf.append("\\u").append(in.substring(len - digits));

		return buf.toString();
	}

	/**
	 *	Escape the given string so that only printable ASCII remains; backslashes and
	 *	all other characters are escaped. Don't like tabs, returns, or linefeeds.
	 */
	public static String escape(String in)
	{
		StringBuffer buf = new StringBuffer();
		char c;
		final int len = in.length();
		for (int i = 0; i < len; i++)
		{
			c = in.charAt(i);
			// Outside printable ASCII, or a backslash: escape it
			if (c > 126 || c < 32 || c == '\\')
				appendEscapedChar(c, buf);
			else
				/* no need for an escape */
				buf.append(c);
		}

		return buf.toString();
	}

	/**
	 * Returns the strings of the Enumeration in sorted order.
	 *
	 * @param e An Enumeration of Strings.
	 * @param caseSensitive Specifies whether the sort should be done in a case sensitive
	 *        fashion.  If this parameter is true, the strings "bill", "Herbert", and "ed"
	 *        would end up in the following order: {"Herbert", "bill", "ed"}.  If it is
	 *        false, the end result would be the following: {"bill", "ed", "Herbert"}.
	 * @return String[] An array of Strings in sorted order, containing all items in the
	 *         Enumeration.
	 */
	public static String[] sortedArray(Enumeration e, boolean caseSensitive)
	{
		// Collect the items in an list for easy sorting
		Vector list = new Vector();
		while (e.hasMoreElements())
		{
			list.addElement((String) e.nextElement());
		}

		String[] rawList = new String[list.size()];
		list.copyInto(rawList);
		return sortStrings(rawList, caseSensitive);
	}

	/**
	 *	Sort the array of strings.
	 */
	public static String[] sortStrings(String[] rawList, boolean caseSensitive)
	{
		// Sort the items, using an insertion sort algorithm.
		Vector sortedList = new Vector(rawList.length);

		// This is an insertion sort. Each item goes right after the last element it is not less
		// than, so equal strings keep their input order. Case-insensitive mode lowercases both
		// strings and compares them with the default locale's Collator.
		for (int i = 0; i < rawList.length; i++)
		{
			String item = rawList[i];
			int j = sortedList.size();

			for (; j > 0; j--)
			{
				String previous = (String) sortedList.elementAt(j - 1);
				String a;
				String b;

				if (caseSensitive)
				{
					a = item;
					b = previous;
				}
				else
				{
					a = item.toLowerCase();
					b = previous.toLowerCase();
				}

				int comparison = 0;
				if (caseSensitive)
				{
					comparison = a.compareTo(b);
				}
				else
				{
					comparison = Collator.getInstance().compare(a, b); // Sort according to the client locale
				}

				if (comparison >= 0)
				{
					sortedList.insertElementAt(item, j);
					// Setting j to -1 ends the scan and keeps the item from being inserted again
					// at position 0.
					j = -1;
				}
			}

			if (j == 0)
			{
				sortedList.insertElementAt(item, 0);
			}
		}

		String[] returnMe = new String[rawList.length];
		sortedList.copyInto(returnMe);

		return returnMe;
	}
}
