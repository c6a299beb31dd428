/*
 * Static helpers that read a properties file, merge one Properties object into another and print
 * one sorted by name. LAX uses them to build its launch settings in the system properties.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Properties;

public class PropertyUtils
{
	public static void listProperties(PrintStream out, Properties properties)
	{
		String[] list = StringUtils.sortedArray(properties.propertyNames(), false);
		String propName;
		for (int i = 0; i < list.length; i++)
		{
			propName = list[i];
			out.println(propName + "=" + properties.getProperty(propName));
		}
	}
	
	/**
	 * Returns null instead of throwing when the file cannot be opened or read. The finally block
	 * closes the stream even when load fails.
	 */
	public static Properties loadProperties(File propFile)
	{
		Properties props = new Properties();
		InputStream in;
		
		try
		{
			in = new FileInputStream(propFile);
			try
			{
				props.load(in);
			}
			finally
			{
				in.close();
			}
		}
		catch (IOException e)
		{
			props = null;
		}
		
		return props;
	}
	
	public static void copyProperties(Properties target, Properties source)
	{
		Enumeration propNames = source.propertyNames();
		String propName;
		
		while (propNames.hasMoreElements())
		{
			propName = (String) propNames.nextElement();
			target.put(propName, source.getProperty(propName));
		}
	}
}
