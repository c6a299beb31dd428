package com.zerog.lax;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Vector;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 *	Each job of the launcher, run as a user runs it: LAX in a child JVM, headless, so that a
 *	failure's dialog fails at once and the launch still exits.
 */
public class LAXTest
{
	/**
	 *	The application class, with its streams going to the console.
	 */
	private static final String APP = "lax.main.class=com.zerog.lax.LaunchedApp\n"
		+ "lax.stdout.redirect=console\nlax.stderr.redirect=console\n";

	/**
	 *	The working folder of each launch.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 *	What a launch printed, and its exit status.
	 */
	private String out, err;
	private int status;

	/**
	 *	Writes a file into the working folder and returns its path.
	 */
	private String write(String name, String text) throws IOException
	{
		File file = new File(folder.getRoot(), name);
		Files.write(file.toPath(), text.getBytes("UTF-8"));
		return file.getPath();
	}

	/**
	 *	Returns the text of a file.
	 */
	private static String read(File file) throws IOException
	{
		return new String(Files.readAllBytes(file.toPath()), "UTF-8");
	}

	/**
	 *	Starts LAX in a child JVM with the JVM options and the arguments, writes the input to
	 *	its standard input, and waits for it to end.
	 */
	private void launch(String[] options, String[] args, String input) throws Exception
	{
		Vector command = new Vector();
		command.addElement(System.getProperty("java.home") + "/bin/java");
		command.addElement("-Djava.awt.headless=true");
		command.addElement("-cp");
		command.addElement(System.getProperty("java.class.path"));
		for (int i = 0; i < options.length; i++)
		{
			command.addElement(options[i]);
		}
		command.addElement("com.zerog.lax.LAX");
		for (int i = 0; i < args.length; i++)
		{
			command.addElement(args[i]);
		}
		String[] commandLine = new String[command.size()];
		command.copyInto(commandLine);

		File outFile = folder.newFile();
		File errFile = folder.newFile();
		Process process = new ProcessBuilder(commandLine).directory(folder.getRoot())
			.redirectOutput(outFile).redirectError(errFile).start();
		OutputStream stdin = process.getOutputStream();
		stdin.write(input.getBytes("UTF-8"));
		stdin.close();
		if (!process.waitFor(60, TimeUnit.SECONDS))
		{
			process.destroyForcibly();
			fail("LAX did not end");
		}
		status = process.exitValue();
		out = read(outFile);
		err = read(errFile);
	}

	/**
	 *	Starts LAX on a .lax file of the given text, with no temporary file.
	 */
	private void launchLax(String laxText) throws Exception
	{
		launch(new String[0], new String[] { write("app.lax", laxText), "lax_no_temp_file" }, "");
	}

	/**
	 *	Job 1: the .lax file (any case) is merged and the method gets the tokenized command
	 *	line, with the unescaped arguments after the second in place of $CMD_LINE_ARGUMENTS$.
	 */
	@Test
	public void launchesMainWithExpandedArguments() throws Exception
	{
		String lax = write("app.LAX", APP + "lax.main.method=main\n"
			+ "lax.command.line.args=-v \"two words\" 'one quote' $CMD_LINE_ARGUMENTS$ last\n");
		launch(new String[0], new String[] { lax, "lax_no_temp_file", "x", "\\u0041b" }, "");
		assertEquals(err, 0, status);
		assertEquals("-v\ntwo words\none quote\nx\nAb\nlast\n", out);
	}

	/**
	 *	Job 2: the temporary file overrides the .lax file and is deleted.
	 */
	@Test
	public void temporaryFileOverridesAndIsDeleted() throws Exception
	{
		String lax = write("app.lax", APP + "lax.main.method=properties\n"
			+ "lax.command.line.args=color shape\ncolor=red\nshape=round\n");
		String temporary = write("temporary.properties", "color=blue\n");
		launch(new String[0], new String[] { lax, temporary }, "");
		assertEquals("color=blue\nshape=round\n", out);
		assertFalse(new File(temporary).exists());
	}

	/**
	 *	Job 3: with no arguments the launch takes the properties given with -D.
	 */
	@Test
	public void noArgumentsUsesSystemProperties() throws Exception
	{
		launch(new String[] { "-Dlax.main.class=com.zerog.lax.LaunchedApp", "-Dlax.main.method=main",
			"-Dlax.command.line.args=hello", "-Dlax.stdout.redirect=console" }, new String[0], "");
		assertEquals("Path not supplied to properties file\nhello\n", out);
	}

	/**
	 *	Job 4: streams go to files, one file shared by stdout and stderr; empty or absent
	 *	values discard them; a stdout file that can't be opened falls back to out.txt.
	 */
	@Test
	public void redirectsStreams() throws Exception
	{
		String both = new File(folder.getRoot(), "both.txt").getPath();
		launchLax("lax.main.class=com.zerog.lax.LaunchedApp\nlax.main.method=copyInput\n"
			+ "lax.stdin.redirect=" + write("in.txt", "from file\n") + "\n"
			+ "lax.stdout.redirect=" + both + "\nlax.stderr.redirect=" + both + "\n");
		assertEquals("", out + err);
		assertEquals("from file\nto err\n", read(new File(both)));

		launch(new String[0], new String[] { write("discard.lax", "lax.main.class=com.zerog.lax.LaunchedApp\n"
			+ "lax.main.method=copyInput\nlax.stdout.redirect=console\nlax.stderr.redirect=\n"),
			"lax_no_temp_file" }, "piped\n");
		assertEquals("", out + err);

		launchLax(APP.replaceFirst("stdout.redirect=console", "stdout.redirect=missing/out.log")
			+ "lax.main.method=main\nlax.command.line.args=hello\n");
		String fallback = read(new File(folder.getRoot(), "out.txt"));
		assertTrue(fallback, fallback.indexOf("Error redirecting stdout") != -1 && fallback.endsWith("hello\n"));
	}

	/**
	 *	Job 5: LISTPROPS lists every property, sorted without regard to case.
	 */
	@Test
	public void listsPropertiesSorted() throws Exception
	{
		launchLax(APP + "lax.main.method=main\nLISTPROPS=on\nZeta=1\nalpha=2\nBeta=3\n");
		String listing = "\n" + out;
		int alpha = listing.indexOf("\nalpha=2\n");
		int beta = listing.indexOf("\nBeta=3\n");
		assertTrue(out, alpha != -1 && alpha < beta && beta < listing.indexOf("\nZeta=1\n"));
		assertTrue(listing.indexOf("\nLISTPROPS=on\n") != -1);
	}

	/**
	 *	Job 6: lax.version is 4.0, printed when LAX_DEBUG is set, or when it is unset and
	 *	lax.control-key is; LAX_DEBUG=false prints nothing.
	 */
	@Test
	public void setsAndPrintsVersion() throws Exception
	{
		String app = APP + "lax.main.method=properties\nlax.command.line.args=lax.version\nlax.version=3.0\n";
		launchLax(app + "lax.control-key=true\n");
		assertEquals("lax.version=4.0\n", out);
		assertEquals("LAX Version = 4.0\n", err);

		launchLax(app + "lax.control-key=true\nlax.nl.env.LAX_DEBUG=false\n");
		assertEquals("", err);
	}

	/**
	 *	Job 7: lax.java.compiler=off disables the compiler and the launch goes on.
	 */
	@Test
	public void compilerOffStillLaunches() throws Exception
	{
		launchLax(APP + "lax.main.method=main\nlax.command.line.args=ran\nlax.java.compiler=off\n");
		assertEquals(err, "ran\n", out);
	}

	/**
	 *	Job 8: a missing lax.main.method is named on err with the file.
	 */
	@Test
	public void reportsMissingProperty() throws Exception
	{
		String lax = write("app.lax", "lax.main.class=com.zerog.lax.LaunchedApp\n");
		launch(new String[0], new String[] { lax }, "");
		assertTrue(err, err.startsWith("The properties files is missing an essential property: "
			+ "lax.main.method. Please make sure it exists in the properties file: " + lax + "\nGUI-\n"));
		assertEquals(255, status);
	}

	/**
	 *	Job 9: a missing class, a missing method and an application that throws each print
	 *	their message, fail to show the dialog headless and exit -1.
	 */
	@Test
	public void reportsLaunchFailures() throws Exception
	{
		launchLax(APP.replaceFirst("LaunchedApp", "NoSuchApp") + "lax.main.method=main\n");
		assertTrue(err, err.startsWith("Unable to locate the application's 'main' class.") && err.endsWith("GUI-\n"));
		assertEquals(255, status);

		launchLax(APP + "lax.main.method=absent\n");
		assertTrue(err, err.startsWith("The method to invoke is not accessible.") && err.endsWith("GUI-\n"));
		assertEquals(255, status);

		launchLax(APP + "lax.main.method=fail\n");
		assertTrue(err, err.startsWith("Invocation of this Java Application has caused an InvocationTargetException.")
			&& err.indexOf("IllegalStateException: application failed") != -1 && err.endsWith("GUI-\n"));
		assertEquals(255, status);
	}
}
