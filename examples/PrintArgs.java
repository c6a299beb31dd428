/**
 *	A tiny application for the launcher's example: it prints each argument it receives on
 *	a line of its own.
 */
public class PrintArgs
{
	/**
	 *	Prints the arguments, numbered.
	 */
	public static void main(String[] args)
	{
		for (int i = 0; i < args.length; i++)
		{
			System.out.println("argument " + i + ": " + args[i]);
		}
	}
}
