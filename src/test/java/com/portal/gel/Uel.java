package com.portal.gel;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A folder in which the program runs as its users run it: Infranet.properties, the CM stand-in's
 * templates and services from the test resources, and an event file; the program runs in a child
 * java process there.
 */
class Uel
{
	final Path dir;

	Uel(String... properties) throws IOException
	{
		dir = Files.createTempDirectory("uel");
		Path cm = Files.createDirectories(dir.resolve("cm/templates"));
		Files.copy(Paths.get("cm/services.txt"), cm.resolveSibling("services.txt"));
		for (File t : new File("cm/templates").listFiles())
			Files.copy(t.toPath(), cm.resolve(t.getName()));
		StringBuilder props = new StringBuilder(new String(Files.readAllBytes(Paths.get("Infranet.properties"))));
		for (String p : properties)
			props.append(p).append('\n');
		write("Infranet.properties", props.toString());
	}

	Uel write(String name, String text) throws IOException
	{
		Files.write(dir.resolve(name), text.getBytes(StandardCharsets.UTF_8));
		return this;
	}

	// A template made from a test template with its text changed.
	Uel template(String name, String from, String... replacements) throws IOException
	{
		String xml = read("cm/templates/" + from + ".xml").replace("<name>" + from, "<name>" + name);
		for (int i = 0; i < replacements.length; i += 2)
			xml = xml.replace(replacements[i], replacements[i + 1]);
		return write("cm/templates/" + name + ".xml", xml);
	}

	// Runs the program with these arguments; the exit code as the shell sees it.
	int run(String... args) throws Exception
	{
		List<String> cmd = new ArrayList<String>(List.of(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
			"com.portal.gel.Gel"));
		cmd.addAll(List.of(args));
		Process p = new ProcessBuilder(cmd).directory(dir.toFile()).redirectErrorStream(true)
			.redirectOutput(dir.resolve("console.txt").toFile()).start();
		if (!p.waitFor(60, TimeUnit.SECONDS)) {
			p.destroyForcibly();
			throw new AssertionError("the run did not end");
		}
		return p.exitValue();
	}

	String read(String name) throws IOException
	{
		Path file = dir.resolve(name);
		return Files.exists(file) ? new String(Files.readAllBytes(file), StandardCharsets.UTF_8) : "";
	}

	// The record numbers a cache, success, error or filtered file lists, in order.
	String records(String name) throws IOException
	{
		StringBuilder sb = new StringBuilder();
		Matcher m = Pattern.compile("record_no = \"(\\d+)\"").matcher(read(name));
		while (m.find())
			sb.append(sb.length() == 0 ? "" : " ").append(m.group(1));
		return sb.toString();
	}

	// How many objects of a type the CM stand-in holds.
	int objects(String type) throws IOException
	{
		return read("cm/objects.txt").split("(?m)^1 " + Pattern.quote(type) + " \\d+$", -1).length - 1;
	}
}
