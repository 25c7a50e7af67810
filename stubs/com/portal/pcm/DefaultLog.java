// Stand-in for the billing server client library's DefaultLog: appends one line a call (time,
// level, name, who, text) to the file set by setPath, or to standard error while none is set.
// infranet.log.level in the working directory's Infranet.properties says which masks are
// written: 1 errors, 2 also messages, 3 also debug; 1 when absent. Written from its callers.
package com.portal.pcm;

import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;
import java.util.Properties;

public class DefaultLog
{
	private static final int ERROR = 2, DEBUG = 8, MESSAGE = 32;
	private static String path;
	private static String name = "";
	private static int level = readLevel();

	private static int readLevel()
	{
		Properties props = new Properties();
		try (FileInputStream in = new FileInputStream("Infranet.properties")) {
			props.load(in);
		} catch (IOException e) {
			// no properties: errors only
		}
		return Integer.parseInt(props.getProperty("infranet.log.level", "1").trim());
	}

	public static void setPath(String logPath)
	{
		path = logPath;
	}

	public static void setName(String logName)
	{
		name = logName;
	}

	public static boolean doLog(int mask)
	{
		return (mask & ERROR) != 0 || ((mask & MESSAGE) != 0 && level >= 2)
			|| ((mask & DEBUG) != 0 && level >= 3);
	}

	public static void log(int mask, String text)
	{
		log(null, mask, text);
	}

	public static synchronized void log(Object who, int mask, String text)
	{
		if (!doLog(mask))
			return;
		String levelName = (mask & ERROR) != 0 ? "E" : (mask & MESSAGE) != 0 ? "M" : "D";
		String whoName = who == null ? "" : who instanceof String ? (String) who
			: who.getClass().getSimpleName();
		String line = new Date() + " " + levelName + " " + name + whoName + " " + text;
		if (path == null) {
			System.err.println(line);
			return;
		}
		try (PrintWriter out = new PrintWriter(new FileWriter(path, true))) {
			out.println(line);
		} catch (IOException e) {
			System.err.println(line);
		}
	}
}
