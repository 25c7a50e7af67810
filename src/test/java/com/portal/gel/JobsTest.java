/*
 * Runs the loader end to end through Uel, which builds a temporary folder and starts
 * com.portal.gel.Gel there in a child java process with the given flags. Each test then checks the
 * exit code, the record numbers listed in the cache, success, error and filtered XML files, and
 * the objects the run appended to cm/objects.txt. Several tests run the program more than once in
 * the same folder, so each later run sees the files and objects the earlier runs left behind. This
 * is how re-runs, load-only mode and batch reuse are checked.
 */
package com.portal.gel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import org.junit.Test;

/**
 * Each job of the loader, run as its users run it: the program in a folder of its own, with the
 * CM stand-in in place of the billing server.
 */
public class JobsTest
{
	/**
	 * Three comma-delimited records, each a login and a start time, numbered 1 to 3 in the output
	 * files; all three logins resolve to services, since a plain run of them loads three events.
	 */
	static final String CALLS = "alice,2026-12-01 10:00:00\nbob,2026-12-01 10:02:00\ncarol,2026-12-01 11:15:00\n";
	/**
	 * The object type each loaded call event is written as; objects() counts the lines that begin
	 * with it.
	 */
	static final String EVENT = "/event/delayed/session/telco";

	/**
	 * Date.toString formats in the default time zone, so the expected TSTAMP text is built the
	 * same way the run's output prints dates, rather than being hard-coded.
	 */
	static String date(String text) throws Exception
	{
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(text).toString();
	}

	@Test
	public void parsesAndLoadsADelimitedFile() throws Exception
	{
		// the README's example: its template and its file
		Path example = Paths.get("../../example");
		// The data and template are read relative to the test's working directory; writing
		// calls.xml replaces the test template of the same name copied in by the constructor.
		Uel uel = new Uel().write("calls.txt", new String(Files.readAllBytes(example.resolve("data/calls.txt"))))
			.write("cm/templates/calls.xml", new String(Files.readAllBytes(example.resolve("cm/templates/calls.xml"))));
		assertEquals(0, uel.run("-t", "calls", "calls.txt"));
		// The example file holds four records, and each of them must reach both the cache file and
		// the success file.
		assertEquals("1 2 3 4", uel.records("calls.txt_cache.xml"));
		assertEquals("1 2 3 4", uel.records("calls.txt_lsucc.xml"));
		assertEquals(4, uel.objects(EVENT));
		String objects = uel.read("cm/objects.txt");
		assertTrue(objects.contains("FldAccountObj POID 1 /account 103"));
		assertTrue(objects.contains("#30 TSTAMP " + date("2026-12-01 11:15:00")));
		assertTrue(objects.contains("#61 STR call to 555-0102"));
		// A run writes a single batch object, whatever the number of records.
		assertEquals(1, uel.objects("/batch/gel"));
		assertTrue(objects.contains("FldSessionStats ARRAY [1]\n\t\tFldLastLoadedT"));
		assertTrue(objects.contains("FldNumSucceeded INT 4"));
	}

	@Test
	public void parseOnlyCachesAccountsAndLoadsNothing() throws Exception
	{
		Uel uel = new Uel().write("calls.txt", CALLS);
		// Parse mode stops after the cache, so the cache is written but no event objects are.
		assertEquals(0, uel.run("-t", "calls", "-m", "parse", "calls.txt"));
		String cache = uel.read("calls.txt_cache.xml");
		// (?s) lets .* span the file's lines; the service number is matched with \d+ because only
		// its type is fixed.
		assertTrue(cache.matches("(?s).*user_id = \"1 /account 102\" svc_id = \"1 /service/telco \\d+\" record_no = \"2\".*"));
		assertEquals("1 2 3", uel.records("calls.txt_cache.xml"));
		assertEquals(0, uel.objects(EVENT));
	}

	@Test
	public void loadOnlyLoadsTheCacheOfAParseRun() throws Exception
	{
		Uel uel = new Uel().write("calls.txt", CALLS.replace("bob", "dave"));
		// With no cache file from a parse run, a load-only run fails with exit code 11 and prints
		// the missing-file message.
		assertEquals(11, uel.run("-t", "calls", "-m", "load", "calls.txt"));
		assertTrue(uel.read("console.txt").contains("calls.txt_cache.xml (No such file"));
		// A cache holding only an opening tag is not readable as a full cache and gives exit code
		// 110.
		uel.write("calls.txt_cache.xml", "<cachefile>");
		assertEquals(110, uel.run("-t", "calls", "-m", "load", "calls.txt"));
		// the parse run keeps what a load run wrote in the success and error files
		assertEquals(100, uel.run("-t", "calls", "calls.txt"));
		// Once dave has a service, the parse and load runs that follow can resolve record 2.
		uel.write("cm/services.txt", uel.read("cm/services.txt") + "dave /service/telco 104\n");
		assertEquals(0, uel.run("-t", "calls", "-m", "parse", "calls.txt"));
		assertEquals(0, uel.run("-t", "calls", "-m", "load", "calls.txt"));
		// All three records are now successes, yet only three events exist, so records 1 and 3
		// were not loaded a second time.
		assertEquals("1 2 3", uel.records("calls.txt_lsucc.xml"));
		assertEquals(3, uel.objects(EVENT));
	}

	@Test
	public void testRunKeepsNoEvents() throws Exception
	{
		Uel uel = new Uel().write("calls.txt", CALLS);
		// A -test run still lists every record as a success but keeps no event objects.
		assertEquals(0, uel.run("-t", "calls", "-test", "calls.txt"));
		assertEquals("1 2 3", uel.records("calls.txt_lsucc.xml"));
		assertEquals(0, uel.objects(EVENT));
	}

	@Test
	public void verbosePrintsTheLogOnTheConsoleToo() throws Exception
	{
		// The log level comes from the appended property; -v alone decides whether the log is also
		// written to the console.
		Uel uel = new Uel("infranet.log.level=2").write("calls.txt", CALLS);
		assertEquals(0, uel.run("-t", "calls", "calls.txt"));
		// Without -v, the log lines stay out of console.txt.
		assertFalse(uel.read("console.txt").contains("Loading Object:1"));
		assertEquals(0, uel.run("-v", "-t", "calls", "calls.txt"));
		assertTrue(uel.read("console.txt").contains("Parsed 2 fields in record: 1"));
		assertTrue(uel.read("uel.log").contains("Parsed 2 fields in record: 1"));
	}

	@Test
	public void readsFixedWidthFiles() throws Exception
	{
		// One record a batch: the header alone in the first, the trailer alone in the last.
		Uel uel = new Uel("infranet.uel.queue_size=1")
			.template("lines", "fixed", "<record_length>20</record_length>", "<record_delimiter>newline</record_delimiter>")
			.write("lines.txt", "HEADER\nalice***1764583200\nbob*****1764583300\ncarol***1764583400\n3\n")
			.write("fixed.txt", "HEADER**************alice***176458320005bob*****176458330007"
				+ "carol***17645834000900000000000000000003")
			.write("typeloc.txt", "HEADERCalice   1764583200XSbob     1764583300Ccarol   1764583400YT3")
			.write("lenloc.txt", "06HEAD20alice   176458320022bob     1764583300xy20carol   1764583400033");
		// The layout name is passed as the assertion message, so a failure shows which reader
		// broke.
		for (String t : new String[] { "lines", "fixed", "typeloc", "lenloc" }) {
			assertEquals(t, 0, uel.run("-t", t, t + ".txt"));
			assertEquals(t, "1 2 3", uel.records(t + ".txt_lsucc.xml"));
			assertTrue(t, uel.read(t + ".txt_lsucc.xml").contains("</success_records>"));
		}
		// Four runs of three records each make 12 events.
		assertEquals(12, uel.objects(EVENT));
		// Splitting on the text and subtracting one counts its occurrences: alice's account
		// appears once in each of the four runs.
		assertEquals(4, uel.read("cm/objects.txt").split("FldAccountObj POID 1 /account 101").length - 1);
	}

	@Test
	public void readsAttributeValueFiles() throws Exception
	{
		// the plain template also leaves out the optional tags that have defaults
		Uel uel = new Uel().template("plain", "attr", "<record_type_locator name=\"type\"/>", "",
				"name=\"call\" type=\"call\"", "name=\"data\"", "<trim_white_space>true</trim_white_space>", "",
				"<consecutive_delimiters_is_one>false</consecutive_delimiters_is_one>", "")
			.write("attr.txt", "type=call;login=alice;start=1764583200\nlogin=bob;start=1764583300;type=call\n")
			.write("plain.txt", "login=alice;start=1764583200\nlogin=bob;start=1764583300\n");
		// The attr file puts the type pair first in one line and last in the other; both records
		// must still load.
		assertEquals(0, uel.run("-t", "attr", "attr.txt"));
		assertEquals(0, uel.run("-t", "plain", "plain.txt"));
		assertEquals("1 2", uel.records("attr.txt_lsucc.xml"));
		// Two runs of two records each give four events.
		assertEquals(4, uel.objects(EVENT));
		// bob's start is given in seconds and is stored as a date at 1000 times that value in
		// milliseconds.
		assertTrue(uel.read("cm/objects.txt").contains("#30 TSTAMP " + new Date(1764583300000L)));
	}

	@Test
	public void readsBinaryFiles() throws Exception
	{
		Uel uel = new Uel();
		// Files.write is used because write() would encode the bytes as UTF-8 text.
		Files.write(uel.dir.resolve("bin.dat"), new byte[] { -1, -1, -1, -1, 0, (byte) 0xab, 0, 1,
			0, (byte) 0xab, 0, 2, 0, (byte) 0xab, 0, 3, 0, 0, 0, 3 });
		assertEquals(0, uel.run("-t", "bin", "bin.dat"));
		assertEquals("1 2 3", uel.records("bin.dat_lsucc.xml"));
		// The cache keeps a binary record as the lower-case hex of its bytes.
		assertTrue(uel.read("bin.dat_cache.xml").contains("record_no = \"3\" error_code=\"0\">00ab0003"));
		assertEquals(3, uel.objects(EVENT));
	}

	@Test
	public void checksTheTrailerCountAndKeepsHeaderAndTrailer() throws Exception
	{
		// Two detail records between a header and a trailer whose count is 2.
		Uel uel = new Uel().write("fixed.txt", "HEADER**************alice***176458320005bob*****1764583300"
			+ "0700000000000000000002");
		assertEquals(0, uel.run("-t", "fixed", "fixed.txt"));
		assertEquals("1 2", uel.records("fixed.txt_lsucc.xml"));
		String objects = uel.read("cm/objects.txt");
		// Both the header and the trailer are stored whole in an array element with an empty field
		// name.
		assertTrue(objects.contains("FldHeaderInfo ARRAY [0]\n\t\tFldFieldName STR \n\t\tFldValue STR HEADER"));
		assertTrue(objects.contains("FldTrailerInfo ARRAY [0]\n\t\tFldFieldName STR \n\t\tFldValue STR 00000000000000000002"));
		// Here the trailer still says 2 but there is only one detail record, so the run exits 255
		// and nothing is loaded.
		uel = new Uel().write("fixed.txt", "HEADER**************alice***17645832000500000000000000000002");
		assertEquals(255, uel.run("-t", "fixed", "fixed.txt"));
		assertEquals(0, uel.objects(EVENT));
	}

	@Test
	public void filtersDiscardAndLogRecords() throws Exception
	{
		// The three filters are added to the calls template: nobob logs and discards, late does
		// neither, and b discards without logging.
		Uel uel = new Uel().write("calls.txt", CALLS).template("filtered", "calls", "    </record>",
			"<filters><filter name=\"nobob\" log=\"yes\" discard=\"yes\"><regexp>($1=bob)</regexp></filter>"
			+ "<filter name=\"late\" log=\"no\" discard=\"no\"><regexp>($2=*11:15:00)</regexp></filter>"
			+ "<filter name=\"b\" log=\"no\" discard=\"yes\"><regexp>($1=b*)</regexp></filter></filters></record>");
		assertEquals(0, uel.run("-t", "filtered", "calls.txt"));
		// Only bob's record 2 is written to the filtered file, because nobob is the only filter
		// that logs; carol's 11:15 record matches late but is kept.
		assertEquals("2", uel.records("calls.txt_filtered.xml"));
		assertTrue(uel.read("calls.txt_filtered.xml").contains("filter = \"nobob\" discard = \"true\""));
		// bob also matches filter b, yet he is counted once and two events remain.
		assertEquals(2, uel.objects(EVENT));
		assertTrue(uel.read("cm/objects.txt").contains("FldNumFiltered INT 1"));
	}

	@Test
	public void loadsUsageSessionAndOtherEvents() throws Exception
	{
		// Two array fields, 15 and 16, each with a fixed int override; the usage template gets
		// them inserted before its mapping closes.
		String impacts = "<field name=\"b\" inf_field_num=\"15\" inf_data_type=\"ArrayField\" inf_data_type_num=\"9\" elem_position=\"0\">"
			+ "<field name=\"n\" inf_field_num=\"40\" inf_data_type=\"IntField\" inf_data_type_num=\"1\" override_value=\"1\"/></field>"
			+ "<field name=\"s\" inf_field_num=\"16\" inf_data_type=\"ArrayField\" inf_data_type_num=\"9\" elem_position=\"0\">"
			+ "<field name=\"n\" inf_field_num=\"40\" inf_data_type=\"IntField\" inf_data_type_num=\"1\" override_value=\"2\"/></field>";
		// alice2 is another service of alice's account, in a balance group of its own
		Uel uel = new Uel().write("calls.txt", "alice,2026-12-01 10:00:00\n")
			.write("usage.txt", "alice,2026-12-01 10:00:00\nalice2,2026-12-01 10:00:00\n")
			.template("usage", "calls", "</field></event_mapping_info>", impacts + "</field></event_mapping_info>")
			.template("session", "calls", "event_opcode_num=\"163\"", "event_opcode_num=\"161\"")
			.template("other", "calls", "event_opcode_num=\"163\"", "event_opcode_num=\"3000\"");
		// The fourth column gives alice2 balance group 7, apart from alice's 101.
		uel.write("cm/services.txt", uel.read("cm/services.txt") + "alice2 /service/telco 101 7\n");
		assertEquals(0, uel.run("-t", "usage", "usage.txt"));
		String usage = uel.read("cm/objects.txt");
		// The loader fills the account into element 0 of array 15 and the balance group into array
		// 16, one per service.
		assertTrue(usage.contains("#15 ARRAY [0]\n\t\t\t#40 INT 1\n\t\t\tFldAccountObj POID 1 /account 101"));
		assertTrue(usage.contains("#16 ARRAY [0]\n\t\t\t#40 INT 2\n\t\t\tFldBalGrpObj POID 1 /balance_group 101"));
		assertTrue(usage.contains("#16 ARRAY [0]\n\t\t\t#40 INT 2\n\t\t\tFldBalGrpObj POID 1 /balance_group 7"));
		assertTrue(usage.contains("FldName STR Generic"));
		assertEquals(0, uel.run("-t", "session", "calls.txt"));
		// objects.txt only grows, so this substring is the text the session run added.
		String session = uel.read("cm/objects.txt").substring(usage.length());
		assertTrue(session.contains("\tFldPoid POID 1 /account 101\n\tFldServiceObj POID 1 /service/telco"));
		assertTrue(session.contains("FldObjType STR " + EVENT));
		// Without this, the next run of calls.txt would find record 1 already in the success file
		// and would not load it again.
		Files.delete(uel.dir.resolve("calls.txt_lsucc.xml"));
		assertEquals(0, uel.run("-t", "other", "calls.txt"));
		String other = uel.read("cm/objects.txt").substring(usage.length() + session.length());
		assertTrue(other.contains("\tFldPoid POID 1 " + EVENT + " -1\n\tFldAccountObj POID 1 /account 101"));
		// Two usage events, one session event and one other event.
		assertEquals(4, uel.objects(EVENT));
	}

	@Test
	public void rejectsRecordsInError() throws Exception
	{
		// dave, who has no service, comes first, so he is record 1.
		Uel uel = new Uel().write("calls.txt", "dave,2026-12-01 10:00:00\n" + CALLS);
		assertEquals(100, uel.run("-t", "calls", "calls.txt"));
		assertTrue(uel.read("calls.txt_lerr.xml").contains("record_no = \"1\" error_code=\"100\">dave"));
		assertEquals("2 3 4", uel.records("calls.txt_lsucc.xml"));
		// With no load errors allowed, the run ends with exit 100 and no event is kept, although
		// the error file lists carol's record 4 with code 5.
		uel = new Uel("infranet.uel.max_load_errors=0").write("calls.txt", "dave,2026-12-01 10:00:00\n" + CALLS);
		assertEquals(100, uel.run("-t", "calls", "calls.txt"));
		assertTrue(uel.read("calls.txt_lerr.xml").contains("record_no = \"4\" error_code=\"5\">carol"));
		assertEquals(0, uel.objects(EVENT));
		// bob's quote never closes, so record 2 fails to parse.
		String parseError = "alice,2026-12-01 10:00:00\nbob,\"2026\ncarol,2026-12-01 11:15:00\n";
		uel = new Uel("infranet.uel.load_on_parse_errors=no").write("calls.txt", parseError);
		// With load_on_parse_errors=no, all three records go to the error file and none is loaded;
		// carol's record 3 carries code 4.
		assertEquals(1, uel.run("-t", "calls", "calls.txt"));
		assertEquals("1 2 3", uel.records("calls.txt_lerr.xml"));
		assertTrue(uel.read("calls.txt_lerr.xml").contains("record_no = \"3\" error_code=\"4\">carol"));
		assertEquals(0, uel.objects(EVENT));
		// With the default setting, the records that parse are loaded, and the error file lists no
		// record even though the exit code is 1.
		uel = new Uel().write("calls.txt", parseError);
		assertEquals(1, uel.run("-t", "calls", "calls.txt"));
		assertEquals("1 3", uel.records("calls.txt_lsucc.xml"));
		assertEquals("", uel.records("calls.txt_lerr.xml"));
		assertEquals(2, uel.objects(EVENT));
	}

	@Test
	public void reRunLoadsOnlyWhatFailedAndFindsTheBatchAgain() throws Exception
	{
		Uel uel = new Uel().write("calls.txt", "dave,2026-12-01 10:00:00\n" + CALLS);
		assertEquals(100, uel.run("-t", "calls", "calls.txt"));
		assertEquals(3, uel.objects(EVENT));
		uel.write("cm/services.txt", uel.read("cm/services.txt") + "dave /service/telco 104\n");
		// The re-run loads only dave: the success file now lists all four records, and a single
		// batch object holds two retries.
		assertEquals(0, uel.run("-t", "calls", "calls.txt"));
		assertEquals("1 2 3 4", uel.records("calls.txt_lsucc.xml"));
		assertEquals(4, uel.objects(EVENT));
		assertEquals(1, uel.objects("/batch/gel"));
		String objects = uel.read("cm/objects.txt");
		assertTrue(objects.contains("FldNumRetries INT 2"));
		assertTrue(objects.contains("FldSessionStats ARRAY [2]"));
		// read() returns "" for a file that does not exist.
		assertEquals("", uel.read("DuplicateFiles.txt"));
		uel.write("Infranet.properties", uel.read("Infranet.properties") + "infranet.uel.duplicate_check=true\n");
		// With the duplicate check on, a third run on the same file records the path in
		// DuplicateFiles.txt and adds no event.
		assertEquals(0, uel.run("-t", "calls", "calls.txt"));
		assertTrue(uel.read("DuplicateFiles.txt").startsWith("./calls.txt\t"));
		assertEquals(4, uel.objects(EVENT));
	}

	@Test
	public void readsInBatchesWithSeveralThreads() throws Exception
	{
		// The second batch holds discarded records only, the last one an empty line only.
		Uel uel = new Uel("infranet.uel.queue_size=3", "infranet.uel.max_threads=3")
			.write("calls.txt", CALLS + "#1\n#2\n#3\n" + CALLS + CALLS + "\n")
			.template("grouped", "calls", "group_by=\"none\"", "group_by=\"account_id\"");
		assertEquals(0, uel.run("-t", "calls", "calls.txt"));
		// the threads write the records of a batch in any order
		char[] cached = uel.records("calls.txt_cache.xml").toCharArray();
		Arrays.sort(cached);
		// Nine one-digit record numbers joined by eight spaces.
		assertEquals("        123456789", new String(cached));
		assertEquals(9, uel.objects(EVENT));
		// A second run finds every record in the success file and adds nothing.
		assertEquals(0, uel.run("-t", "calls", "calls.txt"));
		assertEquals(9, uel.objects(EVENT));
		// The appended cm.dir points the run at cm2, so templates, services and the objects it
		// writes all live there.
		uel.write("Infranet.properties", uel.read("Infranet.properties") + "infranet.cm.dir=cm2\n");
		Files.createDirectories(uel.dir.resolve("cm2"));
		Files.move(uel.dir.resolve("cm/templates"), uel.dir.resolve("cm2/templates"));
		Files.move(uel.dir.resolve("cm/services.txt"), uel.dir.resolve("cm2/services.txt"));
		// Deleting the success file lets the grouped run load all nine records again.
		Files.delete(uel.dir.resolve("calls.txt_lsucc.xml"));
		assertEquals(0, uel.run("-t", "grouped", "calls.txt"));
		assertEquals(9, uel.read("cm2/objects.txt").split("(?m)^1 " + EVENT).length - 1);
	}

	@Test
	public void mplsLoadsOneWindowARun() throws Exception
	{
		// The mpls application ignores the empty usage file and still loads three IP session
		// events each run.
		Uel uel = new Uel("infranet.uel.application=mpls").write("usage.txt", "");
		assertEquals(0, uel.run("-t", "mpls", "usage.txt"));
		assertEquals(3, uel.objects("/event/delayed/session/ip"));
		assertEquals(0, uel.run("-t", "mpls", "usage.txt"));
		assertEquals(6, uel.objects("/event/delayed/session/ip"));
		String objects = uel.read("cm/objects.txt");
		// The first window runs from 05:00 to 06:00 on the date shown.
		assertTrue(objects.contains("#30 TSTAMP " + date("2026-12-01 05:00:00")));
		assertTrue(objects.contains("FldAccountObj POID 1 /account 201"));
		assertTrue(objects.contains("FldEndT TSTAMP " + date("2026-12-01 06:00:00")));
	}

	@Test
	public void startErrorsExitWithTheirCodes() throws Exception
	{
		Uel uel = new Uel().write("calls.txt", CALLS);
		// With no event file given, the run prints the usage text and exits 10.
		assertEquals(10, uel.run("-t", "calls"));
		assertTrue(uel.read("console.txt").contains("Usage: uel -t <templatename>"));
		assertEquals(252, uel.run("-t", "nosuch", "calls.txt"));
		uel.write("Infranet.properties", uel.read("Infranet.properties") + "infranet.uel.max_threads=0\n");
		assertEquals(251, uel.run("-t", "calls", "calls.txt"));
		// Setting max_threads back to 1 means the next failure comes from the missing cm folder,
		// not from the thread count.
		uel.write("Infranet.properties", uel.read("Infranet.properties") + "infranet.uel.max_threads=1\ninfranet.cm.dir=nowhere\n");
		assertEquals(156, uel.run("-t", "calls", "calls.txt"));
		Files.delete(uel.dir.resolve("Infranet.properties"));
		// With no Infranet.properties the run exits 11.
		assertEquals(11, uel.run("-t", "calls", "calls.txt"));
	}

	@Test
	public void mapsFieldsIntoTheOpcodeInput() throws Exception
	{
		// A single attribute record whose fields exercise each of the mapping template's
		// conversions.
		Uel uel = new Uel().write("map.txt", "login=alice;amount=12.50;count=3;kind=2;start=2026-12-01 10:00:00;"
			+ "secs=1764583200;ms=1764583300000;ebc=M[K];bcd=0042C\n");
		assertEquals(0, uel.run("-t", "mapping", "map.txt"));
		String event = uel.read("cm/objects.txt");
		// The text is cut from the event's own line, so the fields matched below come from this
		// event.
		event = event.substring(event.indexOf("\n1 " + EVENT));
		assertTrue(event.contains("\t\t#30 TSTAMP " + date("2026-12-01 10:00:00")
			+ "\n\t\t#31 TSTAMP " + new Date(1764583200000L)
			+ "\n\t\t#15 ARRAY [1]\n\t\t\t#61 DECIMAL 12.50\n\t\t\t#40 INT 3\n\t\t\t#41 ENUM 2\n"));
		// The ebc and bcd values arrive converted, and #51 and #54 get values that the record does
		// not hold.
		assertTrue(event.contains("\t#32 TSTAMP " + new Date(1764583300000L) + "\n\t#50 STR ($.)\n\t#44 INT 42\n"
			+ "\t#51 STR none given\n\t#54 STR fixed\n"));
	}
}
