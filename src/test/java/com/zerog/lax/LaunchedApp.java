package com.zerog.lax;

import java.io.IOException;

/**
 *	The application that the tests start through LAX.
 */
public class LaunchedApp
{
	/**
	 *	Prints each argument on a line of its own.
	 */
	public static void main(String[] args)
	{
		for (int i = 0; i < args.length; i++)
		{
			System.out.println(args[i]);
		}
	}

	/**
	 *	Prints name=value for each system property named.
	 */
	public static void properties(String[] names)
	{
		for (int i = 0; i < names.length; i++)
		{
			System.out.println(names[i] + "=" + System.getProperty(names[i]));
		}
	}

	/**
	 *	Copies standard input to standard output, then writes a line to standard error.
	 */
	public static void copyInput(String[] args) throws IOException
	{
		int c;
		while ((c = System.in.read()) != -1)
		{
			System.out.write(c);
		}
		System.out.flush();
		System.err.println("to err");
	}

	/**
	 *	Fails as an application does.
	 */
	public static void fail(String[] args)
	{
		throw new IllegalStateException("application failed");
	}
}
