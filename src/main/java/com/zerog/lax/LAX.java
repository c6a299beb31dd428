/*
 * Starts a Java application whose main class, method and argument line are read from system
 * properties. The constructor unescapes the arguments and merges into the system properties a .LAX
 * file named by the first argument, then an optional temporary properties file. It exits with -1
 * if lax.main.class or lax.main.method is missing, redirects the standard streams on Unix-like and
 * Windows systems and sets lax.version. launchMain then loads the class, finds its public method
 * taking String[], expands the argument line and invokes it with a null target. Each launch
 * failure is stored in failure, printed to err, shown in a dialog and ends the process with -1.
 */
package com.zerog.lax;

import com.zerog.awt.ZGStandardDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.StringReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Properties;
import java.util.Vector;

import unnamed.CommandLineTokenizer;
import unnamed.ErrorReportDialog;
import unnamed.NullInputStream;
import unnamed.NullOutputStream;
import unnamed.PropertyUtils;
import unnamed.StringUtils;

public class LAX 
{
	/**
	 * Unescaped copy of the launcher's arguments, or null if main got null. Index 0 is the
	 * properties file path and index 1 is a temporary properties file or lax_no_temp_file. Those
	 * from index 2 on replace $CMD_LINE_ARGUMENTS$ in expandArguments.
	 */
	public String[] args;

	/** 
	* Where the launcher writes its own messages.
	*/
	public PrintStream out = System.out;
	/** 
	* Where the launcher writes its own error messages.
	*/
	public PrintStream err = System.err;
	
	/**
	* The last launch failure, shown in the details dialog.
	*/
	public Throwable failure = null;
	
	public LAX(String[] args) throws Throwable
	{
		if(args != null)
		{
			this.args = new String[args.length];
			
			for (int i = 0; i < args.length; i++)
			{
				// A backslash, u and four hex digits become that one character, and a doubled
				// backslash becomes one backslash; any other backslash is kept as it is.
				this.args[i] = StringUtils.unescape(args[i]);
			}
		}
		else
		{
			this.args = null;
		}
				
		// With no arguments, neither file is read and the required-property checks are skipped, so
		// launchMain uses whatever lax.main.class and lax.main.method the JVM already had.
		if(this.args != null && this.args.length > 0)
		{
			// Merges only when the path ends in .LAX in any letter case; otherwise nothing is
			// loaded here, but the property checks below still run.
			loadLaxFile(this.args);

			// On a missing property the launch ends here with -1, as every other launch failure
			// does, without redirecting streams or calling launchMain.
			if(!requireProperty("lax.main.class", this.args[0])) System.exit(-1);
			if(!requireProperty("lax.main.method", this.args[0])) System.exit(-1);

			// An optional temporary properties file is loaded and then deleted
			if (this.args.length > 1 && !this.args[1].equals("lax_no_temp_file"))
			{
				File temporary = new File(this.args[1]);
				// The temporary file is copied in after the .LAX file, so on a name clash its
				// value wins. It is deleted right after reading, so a later launch that names it
				// again skips this block.
				if(temporary.exists())
				{
					Properties tprops = PropertyUtils.loadProperties(temporary);
					temporary.delete();
					PropertyUtils.copyProperties( System.getProperties(), tprops );
				}
			}
		}
		else
		{
			out.println("Path not supplied to properties file");
		}

		String osName = System.getProperty("os.name");
		String osNameLC = osName.toLowerCase();

		// Matching is by substring, so "bsd" alone already covers netbsd, freebsd and bsdi. For
		// example, "Linux" lowercases to "linux" and matches.
		boolean unixBased = (osNameLC.indexOf("unix") != -1  || osNameLC.indexOf("irix") != -1
			|| osNameLC.indexOf("netbsd") != -1 || osNameLC.indexOf("freebsd") != -1 
			|| osNameLC.indexOf("bsdi") != -1 || osNameLC.indexOf("bsd") != -1
			|| osNameLC.indexOf("unixware") != -1 || osNameLC.indexOf("aix") != -1 
			|| osNameLC.indexOf("dg/ux") != -1 || osNameLC.indexOf("dgux") != -1 
			|| osNameLC.indexOf("linux") != -1 || osNameLC.indexOf("machten") != -1 
			|| osNameLC.indexOf("nextstep") != -1 || osNameLC.indexOf("rhapsody") != -1 
			|| osNameLC.indexOf("hp-ux") != -1 || osNameLC.indexOf("hpux") != -1 
			|| osNameLC.indexOf("sunos") != -1 || osNameLC.indexOf("solaris") != -1 ); 
		
		if (unixBased || osNameLC.indexOf("windows") != -1)
		{
			// out and err were assigned from System.out and System.err before the constructor body
			// ran, so they keep the original streams and the launcher's own messages bypass this
			// redirection.
			redirectStreams();
		}
		
		// Any value, even an empty one, turns the listing on. It goes to System.out, which by now
		// may be a file or a null stream.
		if (System.getProperty("LISTPROPS") != null)
		{
			PropertyUtils.listProperties(System.out, System.getProperties());
		}
		
		if ("off".equals(System.getProperty("lax.java.compiler")) || "off".equals(System.getProperty("lax.nl.java.compiler")))
		{
			Compiler.disable();
		}
		
		// Set after both files are merged, so any lax.version they contain is replaced with 4.0.
		Properties thisProperties = System.getProperties();
		thisProperties.put("lax.version", "4.0");
		System.setProperties(thisProperties);
		
		// LAX_DEBUG takes precedence, and lax.control-key is read only when LAX_DEBUG is absent.
		String showVersion = System.getProperty("lax.nl.env.LAX_DEBUG");
		if (showVersion == null)
		{
			showVersion = System.getProperty("lax.control-key");
		}
		
		// Only an absent, blank or exactly "false" value stays silent; "FALSE" or "0" still print
		// the version.
		if (showVersion != null && !showVersion.equals("false") && !showVersion.trim().equals(""))
		{
			System.err.println("LAX Version = 4.0");
		}
	}

	public void loadLaxFile(String[] args) throws IOException
	{
		// Reads args[0], so callers must pass a non-empty array.
		if (args[0].toUpperCase().endsWith(".LAX"))
		{
			Properties laxProps = PropertyUtils.loadProperties(new File(args[0]));			
			PropertyUtils.copyProperties( System.getProperties(), laxProps );
		}
	}

	/**
	 * Every catch ends in System.exit(-1), so this method returns only when the invoked method
	 * returns normally.
	 */
	public void launchMain()
	{
		Properties thisSystemsProperties = System.getProperties();
		String appMainClassName = null,
			appMainMethodName = null,
			appCommandLineArgs = null;
		Class appMainClass = null;
		Method appMainMethod = null;
		Object[] appMainArgs = new Object[1];
		
		appMainClassName = thisSystemsProperties.getProperty("lax.main.class");
		appMainMethodName = thisSystemsProperties.getProperty("lax.main.method");
		
		// May be absent; expandArguments then passes an empty array to the method.
		appCommandLineArgs = thisSystemsProperties.getProperty("lax.command.line.args");

		try
		{						
			// The inner try blocks give each expected exception its own message. Anything else
			// they throw reaches the outer Exception or Throwable catch.
			try
			{
				appMainClass = Class.forName(appMainClassName);				
			}
			catch (ClassNotFoundException ex)
			{	
				failure = ex;
				String errorMessage = 
					"Unable to locate the application's 'main' class. The class '" 
					+ appMainClassName 
					+ "' must be public and have a 'public static void " 
					+ appMainMethodName + "(String[])' method. (LAX)";

				err.println(errorMessage);
				showFatalDialog("Unable to Launch Java Application", errorMessage, true);				
				// Exiting here also keeps appMainClass non-null for the getMethod call below.
				System.exit(-1);
			}
			
			try
			{
				// new String[0].getClass() is the String[] class, so only a public method with
				// exactly one String[] parameter matches. Whether it is static is not checked
				// here; invoking an instance method with the null target throws
				// NullPointerException, which the NullPointerException branch reports.
				appMainMethod = appMainClass.getMethod(appMainMethodName, new String[0].getClass());				
			}
			catch (NoSuchMethodException ex)
			{	
				failure = ex;
				String errorMessage =
					"The method to invoke is not accessible. The class '" 
					+ appMainClassName 
					+ "' must be public and have a 'public static void " 
					+ appMainMethodName + "(String[])' method. (LAX)";

				err.println(errorMessage);
				showFatalDialog("Unable to Launch Java Application", errorMessage, true);				
				System.exit(-1);
			}
			
			try
			{
				// The String[] is wrapped as the single element of appMainArgs, so invoke passes
				// it as the one parameter rather than spreading its strings as separate arguments.
				appMainArgs[0] = expandArguments(appCommandLineArgs);
				appMainMethod.invoke(null, appMainArgs);
			}
			catch (IllegalAccessException ex)
			{	
				failure = ex;
				String errorMessage =
					"The method to invoke is not accessible. The class '" 
					+ appMainClassName 
					+ "' must be public and have a 'public static void " 
					+ appMainMethodName + "(String[])' method. (LAX)";

				err.println(errorMessage);
				showFatalDialog("Unable to Launch Java Application", errorMessage, true);				
				System.exit(-1);
			}
			catch (IllegalArgumentException ex)
			{
				failure = ex;
				String errorMessage =
					"The method to invoke is not accessible. The class '" 
					+ appMainClassName 
					+ "' must be public and have a 'public static void " 
					+ appMainMethodName + "(String[])' method. (LAX)";

				err.println(errorMessage);
				showFatalDialog("Unable to Launch Java Application", errorMessage, true);				
				System.exit(-1);
			}
			catch (InvocationTargetException ex)
			{
				failure = ex;
				String errorMessage = 
					"Invocation of this Java Application has caused an InvocationTargetException. This application will now exit. (LAX)";

				err.println(errorMessage);
				err.println("\nStack Trace:");
				// Prints the exception thrown inside the application, not the reflection wrapper
				// around it.
				ex.getTargetException().printStackTrace(err);				
				showFatalDialog("This Application has Unexpectedly Quit", errorMessage, true);				
				System.exit(-1);
			}
			catch (NullPointerException ex)
			{
				failure = ex;
				String errorMessage = 
					"This Java Application has encountered a NullPointerException and will now exit. (LAX)";

				err.println(errorMessage);
				err.println("\nStack Trace:");
				ex.printStackTrace(err);				
				showFatalDialog("This Application has Unexpectedly Quit", errorMessage, true);				
				System.exit(-1);
			}
		}
		catch (Exception ex)
		{
			failure = ex;
			String errorMessage = 
				"This Java Application has encountered an unexpected exception and will now exit. (LAX)";

			err.println(errorMessage);
			err.println("\nStack Trace:");
			ex.printStackTrace(err);								
			showFatalDialog("This Application has Unexpectedly Quit", errorMessage, true);
			System.exit(-1);
		}
		catch (Throwable e)
		{
			failure = e;
			String errorMessage = 
				"This Java Application has encountered an unexpected error and will now exit. (LAX)";

			err.println(errorMessage);
			err.println("\nStack Trace:");
			e.printStackTrace(err);			
			showFatalDialog("This Application has Unexpectedly Quit", errorMessage, true);				
			System.exit(-1);
		}
	}

	public static void main(String[] args)
	{
		try
		{
			// launchMain handles its own failures, so this catch is mainly reached by exceptions
			// from the constructor, such as a failure to read the .LAX file.
			new LAX(args).launchMain();
		}
		catch (Throwable e)
		{
			// Something went wrong inside the LAX class itself
			System.err.println(
				"An internal LaunchAnywhere application error has occured" +
				" and this application cannot proceed. (LAX)");
			// System.err may already be redirected by the constructor at this point.
			System.err.println("\nStack Trace:");
			e.printStackTrace(System.err);	
			System.exit(-1);
		}
	}

	/**
	* Splits the configured command line and replaces $CMD_LINE_ARGUMENTS$
	* with the arguments after the second one.
	*/
	private String[] expandArguments(String commandLine)
	{
		// A null or empty argument line yields an empty array.
		if (commandLine != null && commandLine.length() > 0)
		{
			CommandLineTokenizer tokenizer =
			    new CommandLineTokenizer(new StringReader(commandLine));

			String token;
			Vector tokens = new Vector();
			try
			{
				// If the tokenizer throws, the error is printed to err and the tokens gathered so
				// far are still used.
				while ((token = tokenizer.nextToken()) != null)
				{
					// Only word and quoted tokens are kept. Any other token the tokenizer
					// reports is dropped.
					if (tokenizer.tokenType() == CommandLineTokenizer.WORD)
					{
						tokens.addElement(token);
					}
					else if (tokenizer.tokenType() == CommandLineTokenizer.DOUBLE_QUOTED)
					{
						tokens.addElement(token);
					}
					else if (tokenizer.tokenType() == CommandLineTokenizer.SINGLE_QUOTED)
					{
						tokens.addElement(token);
					}
				}
			}
			catch (Exception ex)
			{
				ex.printStackTrace(err);
			}

			if (tokens.size() > 0)
			{
				String placeholder = "$CMD_LINE_ARGUMENTS$";
				for (int i = 0; i < tokens.size(); i++)
				{
					Object element = tokens.elementAt(i);
					if (((String) element).equals(placeholder))
					{
						// Inserting from the last argument down to index 2, always at position i,
						// leaves them in their original order ahead of the placeholder, which is
						// then removed. For example, with arguments {"a.lax", "lax_no_temp_file",
						// "-v", "x"} and tokens {"-jar", "$CMD_LINE_ARGUMENTS$", "end"}, the
						// result is {"-jar", "-v", "x", "end"}. With two or fewer arguments, the
						// placeholder is simply removed.
						for(int j = this.args.length - 1; j > 1; j--)
						{
							tokens.insertElementAt(this.args[j], i);
						}
						tokens.removeElement(element);
					}
				}

				String returnMe[] = new String[tokens.size()];
				for (int i = 0; i < tokens.size(); i++)
				{
					returnMe[i] = (String) tokens.elementAt(i);
				}

				return returnMe;
			}
			else
			{
				return new String[0];
			}
		}
		else
		{
			return new String[0];
		}
	}
	
	/**
	 * For each stream, an absent or empty property selects a null stream and "console" or a blank
	 * value leaves the stream as it is. Any other value is opened as a file. The trim applies only
	 * to those checks, and the untrimmed name is the one opened.
	 */
	private void redirectStreams()
	{
		String stdinFilename = null, stdoutFilename = null, stderrFilename = null;
		
		// Redirect stdin
		if ( (stdinFilename = System.getProperty("lax.stdin.redirect")) != null)
		{
			if (stdinFilename.length() > 0)
			{
				if (!stdinFilename.toLowerCase().trim().equals("console") && !stdinFilename.toLowerCase().trim().equals(""))
				{
					try
					{
						System.setIn(new FileInputStream(stdinFilename));
					}
					catch (FileNotFoundException e)
					{
						// stdin is handled first, so this message still reaches the original
						// System.out.
						System.out.println("Error redirecting stdin from file.");
						e.printStackTrace();
					}
					catch (IOException e)
					{
						e.printStackTrace();
					}
				}
			}
			else
			{
				System.setIn(new NullInputStream());
			}
		}
		else
		{
			System.setIn(new NullInputStream()); // First, all input must be redirected
		}
		
		if ( (stdoutFilename = System.getProperty("lax.stdout.redirect")) != null)
		{
			if (stdoutFilename.length() > 0)
			{
				if (!stdoutFilename.toLowerCase().trim().equals("console") && !stdoutFilename.toLowerCase().trim().equals(""))
				{
					try
					{
						// FileOutputStream truncates an existing file of this name.
						System.setOut(new PrintStream (new FileOutputStream(stdoutFilename)));
					}
					catch (FileNotFoundException e)
					{
						try
						{
							// Falls back to out.txt in the working directory. The message below is
							// written into that file, since System.out has just been replaced.
							System.setOut(new PrintStream (new FileOutputStream("out.txt")) );
							System.out.println("Error redirecting stdout.  Output will be placed into 'out.txt' instead.");
						}
						catch (IOException f)
						{
							f.printStackTrace();
						}
					}
					catch (IOException e)
					{
						e.printStackTrace();
					}
				}
			}
			else
			{
				System.setOut(new PrintStream(new NullOutputStream()));
			}
		}
		else
		{
			System.setOut(new PrintStream(new NullOutputStream())); // Second, we want all output redirected
		}
		
		if ( (stderrFilename = System.getProperty("lax.stderr.redirect")) != null)
		{
			if (stderrFilename.length() > 0)
			{
				if (!stderrFilename.toLowerCase().trim().equals("console") && !stderrFilename.toLowerCase().trim().equals(""))
				{
	      // The comparison uses the untrimmed names exactly. Sharing the stream avoids opening the
	      // file a second time, which would truncate it and give each stream its own write
	      // position.
	      if (stderrFilename.equals(stdoutFilename))
	      {
	        // stdout already goes to this file, so stderr shares
	        // the same stream.
	        System.setErr(System.out);
	      }
      else
      {
        try
        {
          System.setErr(new PrintStream (new FileOutputStream(stderrFilename)));
        }
        catch (FileNotFoundException e)
        {
          try
          {
            // Falls back to err.txt in the working directory, and the notice is written into it.
            System.setErr(new PrintStream (new FileOutputStream("err.txt")) );
            System.err.println("Error redirecting stderr.  Output will be placed into 'err.txt' instead.");
          }
          catch (IOException f)
          {
            f.printStackTrace();
          }
        }
        catch (IOException e)
        {
          e.printStackTrace();
        }
      }
				}
			}
			else
			{
				System.setErr(new PrintStream (new NullOutputStream()));
			}
		}
		else
		{
			System.setErr(new PrintStream(new NullOutputStream()));
		}
	}

	private void showFatalDialog(String title, String message, boolean showDetails)
	{
		try
		{
			ZGStandardDialog errorDialog = new ZGStandardDialog( "Fatal Application Error", title, message );
			errorDialog.setDetailsButtonVisible(showDetails);
			errorDialog.setCancelButtonVisible(false);
			errorDialog.setVisible(true);
			// 3 is the details button
			if (errorDialog.getLastButtonPressed() == 3)
			{
				// Shows the failure field that the caller stored before calling. requireProperty
				// leaves it unset but passes showDetails false, so the details button is hidden
				// there.
				ErrorReportDialog details = new ErrorReportDialog(failure);
				details.setVisible(true);
			}
		}
		catch (Throwable e)
		{
			// Any failure to build or show either dialog becomes only this line on err, and the
			// caller still goes on to exit.
			err.println("GUI-");
		}
	}
	
	private boolean requireProperty(String requiredProperty, String propFilename)
	{
		String errorMessage = null;
		// A property set to an empty string counts as present. When the property is absent, this
		// returns false after the dialog closes, and the constructor then exits with -1.
		if (System.getProperty(requiredProperty) == null)
		{
			errorMessage = "The properties files is missing an essential property: " + 
						requiredProperty + ". Please make sure it exists in the " +
						"properties file: " + propFilename;

			err.println(errorMessage);
			showFatalDialog("Unable to Launch Java Application", errorMessage, false);
			return false;
		}
		else
		{
			return true;
		}
	}
}
