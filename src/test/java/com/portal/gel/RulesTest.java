/*
 * Tests the program's classes in-process rather than through a child run. It builds records by
 * hand and parses them with templates loaded by name, evaluates filter expressions, and checks
 * range merging, XML escaping, the raw record readers, FList mapping, the state diagrams, EBCDIC
 * and BCD conversion, and the record queue under three threads. The helpers record, parse, read
 * and walk turn each class's result into a short string or value that can be compared.
 */
package com.portal.gel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.portal.pcm.FList;
import com.portal.pcm.IntField;
import com.portal.pcm.TStampField;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;

/**
 * The rules the jobs rest on, in the program's own classes, with the CM stand-in of
 * target/test-classes for the templates.
 */
public class RulesTest
{
	/**
	 * Takes name/value pairs and adds them as children in order, so $1 in a filter is the first
	 * pair.
	 */
	static GELEventRecordObject record(String... values)
	{
		GELEventRecordObject record = new GELEventRecordObject();
		// An odd number of arguments throws ArrayIndexOutOfBoundsException on the last name.
		for (int i = 0; i < values.length; i += 2) {
			GELDataObject field = new GELDataObject();
			field.name = values[i];
			field.value = values[i + 1];
			record.addChild(field);
		}
		return record;
	}

	// A parsed record's fields, as name=value or the value alone, between bars; null for a missing one.
	static String parse(GELTemplate template, String data) throws GELException
	{
		// The parser reads eventRecordData and adds one child per field.
		GELEventRecordObject record = new GELEventRecordObject();
		record.eventRecordData = data;
		GELParser.parseEventRecord(record, template);
		List<String> values = new ArrayList<String>();
		for (Object o : record.children) {
			GELDataObject field = (GELDataObject) o;
			// String.valueOf turns a missing value into "null" rather than failing.
			values.add(field.name.isEmpty() ? String.valueOf(field.value) : field.name + "=" + field.value);
		}
		return String.join("|", values);
	}

	@Test(timeout = 10000)
	public void filterEvaluatesSimpleAndCompoundExpressions()
	{
		// Three unnamed fields that the filters below address as $1, $2 and $3.
		GELEventRecordObject r = record("", "California", "", "300", "", "file.gif");
		assertTrue(GELFilter.evaluate(r, "($1=California)"));
		assertTrue(GELFilter.evaluate(r, "($1=Calif*)"));
		assertTrue(GELFilter.evaluate(r, "($3=*.gif)"));
		assertTrue(GELFilter.evaluate(r, "($3=fi*if)"));
		assertFalse(GELFilter.evaluate(r, "($3=file*png)"));
		assertTrue(GELFilter.evaluate(r, "($2<334)"));
		assertFalse(GELFilter.evaluate(r, "($2>334)"));
		assertTrue(GELFilter.evaluate(r, "(&($1=California)($2<334))"));
		assertFalse(GELFilter.evaluate(r, "(|($1=Texas)($2>334))"));
		assertTrue(GELFilter.evaluate(r, "(~($1=Texas))"));
		// '~' negates its first sub-expression alone
		assertTrue(GELFilter.evaluate(r, "(~($1=Texas)($1=California))"));
		assertTrue(GELFilter.evaluate(r, "(&($1=California)(|($2>400)(~($3=*.png))))"));
		assertTrue(GELFilter.evaluate(r, "($1=a=b)"));
		// A blank expression matches nothing.
		assertFalse(GELFilter.evaluate(r, " "));
	}

	@Test
	public void rangeListMergesRunsAndCounts()
	{
		GELRangeList list = new GELRangeList();
		// Trace: 1 gives [1,1]; 3 gives [3,3]; 2 joins them into [1,3]; then 5, 7 and 9 each stand
		// alone; finally 4 joins [1,3] and [5,5] into [1,5].
		for (int value : new int[] { 1, 3, 2, 5, 7, 9, 4 })
			list.addToRangeList(value);
		assertEquals(3, list.size());
		int[][] ranges = { { 1, 5 }, { 7, 7 }, { 9, 9 } };
		for (int i = 0; i < 3; i++) {
			assertEquals(ranges[i][0], ((GELRange) list.get(i)).getMinValue());
			assertEquals(ranges[i][1], ((GELRange) list.get(i)).getMaxValue());
		}
		// The count is the total of the values in all ranges: 5 + 1 + 1 = 7.
		assertEquals(7, list.getCount());
	}

	@Test
	public void recordStringsEscapeXml()
	{
		GELEventRecordObject r = record();
		r.objId = "a<b";
		r.priority = 7;
		r.eventRecordData = "x&\"y'>";
		// A record with no service prints NULL_ID, and record_no is the record's priority.
		assertEquals("\n<record user_id = \"a&lt;b\" svc_id = \"NULL_ID\" record_no = \"7\" error_code=\"0\">"
			+ "x&amp;&quot;y&apos;&gt;\n</record>", r.toCacheXMLString());
		assertEquals("\n<record record_no = \"7\" error_code=\"0\">x&amp;&quot;y&apos;&gt;\n</record>", r.toErrXMLString());
		assertTrue(r.toFilterXMLString("<f>", true).contains("filter = \"&lt;f&gt;\" discard = \"true\""));
	}

	@Test
	public void parsesDelimitedRecords() throws Exception
	{
		GELTemplate t = new GELTemplate("calls");
		// Quotes keep the comma in "b,c" as part of the field.
		assertEquals("a|b,c|d", parse(t, "a,\"b,c\",d"));
		// An empty quoted field and an empty field both give null.
		assertEquals("a|null|b", parse(t, "a,\"\",b"));
		assertEquals("a|null|b", parse(t, "a,,b"));
		try {
			parse(t, "a,\"b");
			fail();
		} catch (GELException e) {
			// An unclosed quote fails the record with error code 1.
			assertEquals(1, e.getErrorCode());
		}
		t.consecDelims = true;
		// With consecDelims, ",," counts as one delimiter, so the empty field disappears.
		assertEquals("a|b", parse(t, "a,,b"));
		t.missingFieldInd = "-";
		// The marker "-" is read as a missing field.
		assertEquals("a|null|b", parse(t, "a,-,b"));
	}

	@Test
	public void parsesFixedWidthRecordsWithPaddingAndJustification() throws Exception
	{
		GELTemplate t = new GELTemplate("fixed");
		// The fields are 8, 10 and 2 wide and padded with '*': "bob*****", "1764583200", "05".
		assertEquals("bob|1764583200|05", parse(t, "bob*****176458320005"));
		// A record that is too short leaves the fields past its end null.
		assertEquals("bob|null|null", parse(t, "bob"));
		t.justification = GELTemplate.RIGHT_JUSTIFIED;
		// Right justification strips the padding on the left of each field, so "*5" becomes 5.
		assertEquals("bob|1764583200|5", parse(t, "*****bob1764583200*5"));
		t.justification = GELTemplate.CENTER_JUSTIFIED;
		// Center justification strips the padding on both sides, so "**bob***" becomes bob and
		// "5*" becomes 5.
		assertEquals("bob|1764583200|5", parse(t, "**bob***17645832005*"));
		t.paddingChar = null;
		// With no padding character, the fields keep their stars.
		assertEquals("**bob***|1764583200|5*", parse(t, "**bob***17645832005*"));
	}

	@Test
	public void parsesAttributeValueRecords() throws Exception
	{
		GELTemplate t = new GELTemplate("attr");
		// A quoted value keeps the pair delimiter ';' as part of the value.
		assertEquals("type=call|login=al;ice|start=1", parse(t, "type=call;login=\"al;ice\";start=1"));
		// The spaces around bob are trimmed.
		assertEquals("login=bob|type=call", parse(t, "login= bob ;type=call"));
		// a literal with no closing delimiter fails the record, which is then not loaded
		for (String open : new String[] { "type=call;login=\"al;ice;start=1", "login=\"\"x;type=call" }) {
			GELEventRecordObject r = new GELEventRecordObject();
			r.eventRecordData = open;
			try {
				GELParser.parseEventRecord(r, t);
				fail();
			} catch (GELException e) {
				assertEquals(1, e.getErrorCode());
				// The record left behind by the failure has load status 3.
				assertEquals(3, r.loadStatus);
			}
		}
	}

	// The records the reader of the template's layout cuts from these bytes, read whole.
	static String read(GELTemplate t, byte... data) throws Exception
	{
		// A bare context holding only what the reader uses; records go into a queue built without
		// a state table.
		GELContext ctx = new GELContext();
		ctx.template = t;
		ctx.runMode = "parse_load";
		ctx.eventLogFileName = Files.write(Files.createTempFile("uel", null), data).toString();
		ctx.encoding = "UTF-8";
		ctx.eventRecordObjQ = new GELEventRecordObjectQueue();
		ctx.fileParser.readRecords(ctx);
		List<String> records = new ArrayList<String>();
		for (Object r : ctx.eventRecordObjQ)
			records.add(((GELEventRecordObject) r).eventRecordData);
		return String.join("|", records);
	}

	@Test
	public void readersCutOnlyWhatTheFileHolds() throws Exception
	{
		GELTemplate t = new GELTemplate("calls");
		t.fileFormatType = 1;
		t.recordDelimiters = null;
		t.recordLength = 4;
		// Records are cut every 4 bytes, and the trailing newline is left as a short last record.
		assertEquals("abcd|efgh|\n", read(t, "abcdefgh\n".getBytes()));
		t.fileType = 2;
		t.recordLength = 8;
		// A binary record is stored as hex, so a length of 8 takes four bytes; the remaining three
		// bytes give six hex digits.
		assertEquals("00ab0001|00ab00", read(t, (byte) 0, (byte) 0xab, (byte) 0, (byte) 1, (byte) 0, (byte) 0xab, (byte) 0));
		// a binary length locator is written 1-based: here the first byte
		t.RecLengthLocatorStart = 1;
		t.RecLengthLocatorEnd = 2;
		// Each leading byte gives its record's length in hex digits: 8 covers four bytes, and 6
		// covers the three that are left.
		assertEquals("0800ab01|0600ab", read(t, (byte) 8, (byte) 0, (byte) 0xab, (byte) 1, (byte) 6, (byte) 0, (byte) 0xab));
	}

	@Test
	public void mapsValuesByOverridePositionNameAndDefault() throws Exception
	{
		GELEventRecordObject r = record("a", "1", "b", "2");
		GELDataObject map = new GELDataObject();
		// The columns are field number, type, name, position, default, override and date pattern;
		// null means none is set.
		String[][] fields = { { "1", "IntField", "a", "1", null, null, null },
			{ "2", "IntField", "a", null, null, null, null }, { "3", "IntField", "zz", null, "9", null, null },
			{ "4", "IntField", "zz", null, null, null, null }, { "5", "IntField", "a", "0", null, "8", null },
			{ "6", "TStampField", "a", null, null, null, "s" }, { "7", "TStampField", "b", null, null, null, null } };
		for (String[] f : fields) {
			GELDataObject m = new GELDataObject();
			m.nameId = Integer.parseInt(f[0]);
			m.valType = f[1];
			m.name = f[2];
			m.id = f[3] == null ? -1 : Long.parseLong(f[3]);
			m.setDefaultValue(f[4]);
			m.setOverrideValue(f[5]);
			m.setDatePattern(f[6]);
			map.addChild(m);
		}
		// Trace: field 1 takes position 1, the second child b=2; field 2 has no position and looks
		// up a by name; field 3 falls back to its default 9; field 5's override 8 beats position
		// 0.
		FList out = r.toFlist(map, new SimpleDateFormat("yyyy"), NumberFormat.getInstance());
		assertEquals((Integer) 2, out.get(new IntField(1, 1)));
		assertEquals((Integer) 1, out.get(new IntField(2, 1)));
		assertEquals((Integer) 9, out.get(new IntField(3, 1)));
		assertTrue(out.hasField(new IntField(4, 1)));
		// A field with no value and no default is still added, holding null.
		assertNull(out.get(new IntField(4, 1)));
		assertEquals((Integer) 8, out.get(new IntField(5, 1)));
		// Pattern "s" reads "1" as one second after the epoch.
		assertEquals(new Date(1000), out.get(new TStampField(6, 8)));
		// a field's own pattern is its alone: the next one is read with the run's pattern
		assertEquals(new SimpleDateFormat("yyyy").parse("2"), out.get(new TStampField(7, 8)));
		((GELDataObject) map.children.get(0)).setOverrideValue("x");
		try {
			r.toFlist(map, new SimpleDateFormat("yyyy"), NumberFormat.getInstance());
			fail();
		} catch (GELException e) {
			assertTrue(e.toString().contains("NumberFormatException"));
		}
	}

	/**
	 * Walks the diagram from its initial state to the final state. Class.forName throws if a
	 * state's action class or its performAction method is missing.
	 */
	static String walk(int mode, boolean filter) throws Exception
	{
		GELStateActionAssoc table = new GELStateActionAssoc();
		table.loadStateDiagram(mode, filter);
		StringBuilder states = new StringBuilder();
		for (String s = GELStateActionAssoc.getInitState(); !GELStateActionAssoc.isFinalState(s); s = table.getNextState(s)) {
			Class.forName(table.getActionForState(s)).getMethod("performAction", GELContext.class, GELEventRecordObject.class);
			states.append(s).append(' ');
		}
		return states.toString().trim();
	}

	@Test
	public void stateDiagramsOfTheThreeModes() throws Exception
	{
		assertEquals("CREATE PARSECONTENTS CACHE LOADEVENTS UPDATEBATCHOBJ CLOSECONTEXT",
			walk(GELStateActionAssoc.PARSE_AND_LOAD, false));
		// The filter flag inserts FILTER between CACHE and LOADEVENTS.
		assertEquals("CREATE PARSECONTENTS CACHE FILTER LOADEVENTS UPDATEBATCHOBJ CLOSECONTEXT",
			walk(GELStateActionAssoc.PARSE_AND_LOAD, true));
		// Parse-only mode ignores the filter flag.
		assertEquals("CREATE PARSECONTENTS CACHE CLOSECONTEXT", walk(GELStateActionAssoc.PARSE_ONLY, true));
		assertEquals("CREATE LOADEVENTS UPDATEBATCHOBJ CLOSECONTEXT", walk(GELStateActionAssoc.LOAD_ONLY, false));
		assertEquals("CREATE FILTER LOADEVENTS UPDATEBATCHOBJ CLOSECONTEXT", walk(GELStateActionAssoc.LOAD_ONLY, true));
	}

	@Test
	public void convertsEbcdicAndBcd()
	{
		byte[] hello = { (byte) 0xC8, (byte) 0x85, (byte) 0x93, (byte) 0x93, (byte) 0x96, 0x40, 0x00, (byte) 0xF1 };
		assertEquals("Hello 1", GELActionClassUtil.toStrFromEBCDIC(hello));
		// a text field holds the bytes as a file read as ISO-8859-1 gives them
		assertEquals("Hello 1", GELActionClassUtil.toStrFromEBCDIC(new String(hello, StandardCharsets.ISO_8859_1)));
		// A trailing C or F is dropped, and the digits before it are read in decimal.
		assertEquals(42, GELActionClassUtil.toIntFromBCD("0042C"));
		assertEquals(12, GELActionClassUtil.toIntFromBCD("12F"));
		// the hex digits of a binary record are lower case
		assertEquals(123, GELActionClassUtil.toIntFromBCD("00123f"));
		// The string form keeps the digits as they are.
		assertEquals("123", GELActionClassUtil.toIntStrFromBCD("123"));
		try {
			GELActionClassUtil.toIntFromBCD("1A");
			fail();
		} catch (NumberFormatException e) {
			// not a BCD number
		}
	}

	@Test
	public void queueHandsEachRecordToOneThreadInEachState() throws Exception
	{
		// The last-batch flag lets getNextObject return null once every record reaches the end.
		GELContext ctx = new GELContext();
		ctx.template = new GELTemplate("calls");
		ctx.totNumThreads = 3;
		ctx.setLastBatch(true);
		// The parse-only diagram without a filter has four states before END, so 20 records make
		// 80 record-state pairs.
		ctx.stateActionAssocTable.loadStateDiagram(GELStateActionAssoc.PARSE_ONLY, false);
		GELEventRecordObjectQueue queue = new GELEventRecordObjectQueue(ctx.stateActionAssocTable);
		for (int i = 1; i <= 20; i++) {
			GELEventRecordObject r = record();
			r.priority = i;
			queue.addObject(r);
		}
		ctx.eventRecordObjQ = queue;
		Set<String> handled = Collections.synchronizedSet(new HashSet<String>());
		List<String> twice = Collections.synchronizedList(new ArrayList<String>());
		ThreadGroup group = new ThreadGroup("test");
		List<Thread> threads = new ArrayList<Thread>();
		for (int t = 1; t <= 3; t++) {
			threads.add(new GELWorkerThread(ctx, group, "Thread " + t) {
				public void run()
				{
					try {
						GELEventRecordObject r;
						while ((r = queue.getNextObject(ctx, this)) != null) {
							// Handled is checked before the state moves on; a pair seen twice
							// means two threads took the same record in one state.
							if (!handled.add(r.priority + " " + r.getState()))
								twice.add(r.priority + " " + r.getState());
							// The state change and the lock release happen together under the
							// record's lock.
							synchronized (r) {
								r.setState(ctx.stateActionAssocTable.getNextState(r.getState()));
								r.setWriteLock(false);
							}
							// Counts the record as done for this thread.
							queue.incrCtr(this);
						}
					} catch (GELException e) {
						// An exception is also added to twice, so it fails the assertion below.
						twice.add(e.toString());
					}
				}
			});
		}
		for (Thread t : threads)
			t.start();
		for (Thread t : threads)
			t.join(30000);
		// No pair was handled twice and no exception occurred.
		assertEquals(new ArrayList<String>(), twice);
		assertEquals(80, handled.size());
		for (Object r : queue)
			assertEquals("END", ((GELEventRecordObject) r).getState());
	}
}
