package com.portal.gel;

import com.portal.pcm.EBufException;
import com.portal.pcm.FList;
import com.portal.pcm.Poid;
import com.portal.pcm.PortalContext;
import com.portal.pcm.fields.FldAccountObj;
import com.portal.pcm.fields.FldArgs;
import com.portal.pcm.fields.FldEndT;
import com.portal.pcm.fields.FldErrorFileName;
import com.portal.pcm.fields.FldFieldName;
import com.portal.pcm.fields.FldFilterFileName;
import com.portal.pcm.fields.FldFlags;
import com.portal.pcm.fields.FldGelInfo;
import com.portal.pcm.fields.FldHeaderInfo;
import com.portal.pcm.fields.FldInputFileName;
import com.portal.pcm.fields.FldLastLoadedT;
import com.portal.pcm.fields.FldNumFailed;
import com.portal.pcm.fields.FldNumFiltered;
import com.portal.pcm.fields.FldNumRetries;
import com.portal.pcm.fields.FldNumSucceeded;
import com.portal.pcm.fields.FldNumTotalRecords;
import com.portal.pcm.fields.FldPoid;
import com.portal.pcm.fields.FldProgramName;
import com.portal.pcm.fields.FldResults;
import com.portal.pcm.fields.FldSessionStats;
import com.portal.pcm.fields.FldStartT;
import com.portal.pcm.fields.FldStatus;
import com.portal.pcm.fields.FldSuccessFileName;
import com.portal.pcm.fields.FldTemplate;
import com.portal.pcm.fields.FldTemplateName;
import com.portal.pcm.fields.FldTrailerInfo;
import com.portal.pcm.fields.FldValue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;

/**
 * This class is a static collection of methods that are invoked by Action Classes defined in the GEL Template file. 
 * 
 * @see GELTemplate
 * @see GELContext
 */
public class GELActionClassUtil
{
	/**
	 * Key under which the poid of the found or created batch object is kept in genericData.
	 * updateBatchObj writes to this poid, not to the poid inside the cached flist.
	 */
	public static final String BATCH_OBJ_POID_KEY = "BatchObjectPoidKey";
	public static final String LOAD_SUCCESS_KEY = "loadSuccessKey";
	/**
	 * This flag is static, so every context in the JVM shares it. Once it is set, later
	 * updateBatchObj calls in the same process leave the retry count unchanged.
	 */
	public static boolean hasUpdatedNumRetries = false;
	/**
	 * This flag is static and is cleared after the first updateBatchObj call. Header and trailer
	 * arrays are therefore written at most once per process unless something resets it.
	 */
	public static boolean VerifyHeaderTrailerInfo = true;

	private static final int SIZE = 95;

	private static Hashtable ASCII;

	static {
		// The two arrays are parallel: entry i of ebcdic maps to the character at entry i of
		// ascii. They must keep the same length and order, because the loop indexes ebcdic by the
		// length of ascii.
		int[] ascii =
			{32, 33, 34, 35, 36, 37, 38, 39, 40, 41, 42, 43, 44, 45, 46, 47, 48, 49, 50, 51, 52,
			53, 54, 55, 56, 57, 58, 59, 60, 61, 62, 63, 64, 65, 66, 67, 68, 69, 70, 71, 72,
			73, 74, 75, 76, 77, 78, 79, 80, 81, 82, 83, 84, 85, 86, 87, 88, 89, 90, 91,
			92, 93, 94, 95, 96, 97, 98, 99, 100, 101, 102, 103, 104, 105, 106, 107, 108,
			109, 110, 111, 112, 113, 114, 115, 116, 117, 118, 119, 120, 121, 122, 123,
			124, 125, 126
		};
		int[] ebcdic =
			{64, 90, 127, 123, 91, 108, 80, 125, 77, 93, 92, 78, 107, 96, 75, 97, 240, 241,
			242, 243, 244, 245, 246, 247, 248, 249, 122, 94, 76, 126, 110, 111, 124, 193,
			194, 195, 196, 197, 198, 199, 200, 201, 209, 210, 211, 212, 213, 214, 215, 216,
			217, 226, 227, 228, 229, 230, 231, 232, 233, 173, 224, 189, 95, 109, 121, 129, 130,
			131, 132, 133, 134, 135, 136, 137, 145, 146, 147, 148, 149, 150, 151, 152, 153,
			162, 163, 164, 165, 166, 167, 168, 169, 192, 79, 208, 161
		};
		// Keys are EBCDIC codes as Integer and values are one-character Strings. A code missing
		// from the table looks up as null.
		ASCII = new Hashtable(130);
		for (int i = 0; i < ascii.length; i++) {
			String s = (new Character((char) ascii[i])).toString();
			ASCII.put(new Integer(ebcdic[i]), s);
		}
	}

	/**
	 * Returns a portal context - either from the context object associated with the current thread 
	 * or by creating a new one, if none exists yet.
	 * @param ctx The GELContext object.
	 * @return A PortalContext object.
	 */
	public static PortalContext getPortalContext(GELContext ctx) throws EBufException
	{
		// Thread data must already be registered under the current thread in genericData.
		// Otherwise tdata is null and this throws NullPointerException.
		GELThreadPrivateData tdata =
			(GELThreadPrivateData) ctx.genericData.get(Thread.currentThread());
		PortalContext pcm_ctx = (PortalContext) tdata.get(GELThreadPrivateData.PORTAL_CONTEXT_KEY);
		// Each thread gets one connection: it connects on first use and reuses the cached one on
		// later calls.
		if (pcm_ctx == null) {
			pcm_ctx = new PortalContext();
			pcm_ctx.connect();
			tdata.put(GELThreadPrivateData.PORTAL_CONTEXT_KEY, pcm_ctx);
		}
		return pcm_ctx;
	}

	/** Returns the date formatter object associated with the current thread*/

	public static SimpleDateFormat getDateFormat(GELContext ctx)
	{
		GELThreadPrivateData tdata =
			(GELThreadPrivateData) ctx.genericData.get(Thread.currentThread());
		// Returns whatever this thread stored under DATE_FORMAT_KEY, so it must be placed there
		// before the first call.
		return (SimpleDateFormat) tdata.get(GELThreadPrivateData.DATE_FORMAT_KEY);
	}

	/** Returns the number formatter object associated with the current thread*/

	public static NumberFormat getNumberFormat(GELContext ctx)
	{
		GELThreadPrivateData tdata =
			(GELThreadPrivateData) ctx.genericData.get(Thread.currentThread());
		return (NumberFormat) tdata.get(GELThreadPrivateData.NUMBER_FORMAT_KEY);
	}

	/**
	* Returns the batch object held by the GELContext object, or else searches for one with the same input file name,
	* creating a new one if none is found.
	* Will also populate the context with Flist containing batch object information corresponding to this session.
	* This flist will be used to update the batch object upon exit.
	*/

	public static FList getBatchObj(GELContext ctx, PortalContext pcmCtx)
		throws EBufException
	{
		FList batchObjFlist;

		// Once the context holds a batch object, it is reused without another search.
		if (ctx.getBatchObj() != null)
			return ctx.getBatchObj();
		// Search for existing batch object
		FList searchFlist = new FList();
		Poid poid = new Poid(pcmCtx.getCurrentDB(), 0, "/search");
		searchFlist.set(FldPoid.getInst(), poid);
		searchFlist.set(FldFlags.getInst(), 256);
		// F1 is matched against the input file name inside the GEL info substruct, and F2 against
		// a /batch/gel poid.
		searchFlist.set(
			FldTemplate.getInst(),
			"select X from /batch/gel where ( F1 = V1 and F2 = V2 ) ");
		FList gelInfo = new FList();
		FList argF1 = new FList();
		gelInfo.set(FldInputFileName.getInst(), ctx.eventLogFileName);
		FList argF2 = new FList();
		argF1.set(FldGelInfo.getInst(), gelInfo);
		searchFlist.setElement(FldArgs.getInst(), 1, argF1);
		argF2.set(FldPoid.getInst(), new Poid(pcmCtx.getCurrentDB(), -1, "/batch/gel"));
		searchFlist.setElement(FldArgs.getInst(), 2, argF2);
		searchFlist.setElement(FldResults.getInst(), 5, null);
		GELContext.logError(GELContext.DEBUG, "Input Flist for search:" + searchFlist.toString());
		// opcode 7: search
		FList outFList = pcmCtx.opcode(7, 0, searchFlist);
		GELContext.logError(GELContext.DEBUG, "Search Output Flist:" + outFList.toString());
		// If several batch objects share the file name, only the first result is used.
		if (outFList.hasField(FldResults.getInst())) {
			// A batch object with the same input file name exists
			batchObjFlist = outFList.getElement(FldResults.getInst(), 0);
			ctx.setBatchObj(batchObjFlist);
			ctx.genericData.put(BATCH_OBJ_POID_KEY, batchObjFlist.get(FldPoid.getInst()));
		} else {
			// Create new batch object
			GELContext.logError(GELContext.DEBUG, "Creating new batch object...");
			batchObjFlist = createBatchObjFlist(ctx, pcmCtx);
			GELContext.logError(GELContext.DEBUG, "CREATE_OBJ Input:" + batchObjFlist.toString());
			// opcode 1: create object
			FList createOutFList = pcmCtx.opcode(1, 0, batchObjFlist);
			ctx.setBatchObj(batchObjFlist);
			ctx.genericData.put(BATCH_OBJ_POID_KEY, createOutFList.get(FldPoid.getInst()));
		}
		return ctx.getBatchObj();
	}

	/**
	 * Builds the create input for a new /batch/gel object. It holds GEL info with zero retries,
	 * one session-stats element at index 0 with zero counts, and header and trailer arrays when
	 * the template defines them.
	 */
	private static FList createBatchObjFlist(GELContext ctx, PortalContext pcmCtx)
		throws EBufException
	{
		FList arrayElement;
		FList newBatchObjFlist = new FList();
		//  Create GELInfo substruct
		FList gelInfoSubStruct = new FList();
		gelInfoSubStruct.set(FldInputFileName.getInst(), ctx.eventLogFileName);
		gelInfoSubStruct.set(FldSuccessFileName.getInst(), ctx.loadSuccFileName);
		gelInfoSubStruct.set(FldErrorFileName.getInst(), ctx.loadErrFileName);
		gelInfoSubStruct.set(FldFilterFileName.getInst(), ctx.filterFileName);
		gelInfoSubStruct.set(FldNumTotalRecords.getInst(), ctx.totNumObjects);
		gelInfoSubStruct.set(FldNumRetries.getInst(), 0);
		gelInfoSubStruct.set(FldTemplateName.getInst(), ctx.template.templateName);
		GELContext.logError(GELContext.DEBUG, "ctx.template.templateName:" + ctx.template.templateName);
		// Create summary substruct
		FList summarySubStruct = new FList();
		summarySubStruct.set(FldLastLoadedT.getInst(), ctx.loadDate);
		summarySubStruct.set(FldStatus.getInst(), ctx.getExitCode());
		GELContext.logError(GELContext.DEBUG, "ctx.loadDate:" + ctx.loadDate);
		summarySubStruct.set(FldStatus.getInst(), ctx.getExitCode());
		GELContext.logError(GELContext.DEBUG, "ctx.getExitCode() :" + ctx.getExitCode());
		summarySubStruct.set(FldNumSucceeded.getInst(), 0);
		summarySubStruct.set(FldNumFailed.getInst(), 0);
		summarySubStruct.set(FldNumFiltered.getInst(), 0);
		newBatchObjFlist.setElement(FldSessionStats.getInst(), 0, summarySubStruct);
		if (ctx.template.hasHeader()) {
			GELContext.logError(GELContext.DEBUG, "Creating the Header Info array");
			GELEventRecordObject headerRecObj = ctx.fileParser.header;
			// Array element i holds child i, so indices run 0..n-1 in parser order.
			for (int i = 0; i < headerRecObj.children.size(); i++) {
				String attrName = headerRecObj.getChildAt(i).name;
				String value = headerRecObj.getChildAt(i).value;
				arrayElement = new FList();
				arrayElement.set(FldFieldName.getInst(), attrName);
				GELContext.logError(GELContext.DEBUG, "attrName:" + attrName);
				arrayElement.set(FldValue.getInst(), value);
				GELContext.logError(GELContext.DEBUG, "value:" + value);
				newBatchObjFlist.setElement(FldHeaderInfo.getInst(), i, arrayElement);
			}
		}
		if (ctx.template.hasTrailer()) {
			GELContext.logError(GELContext.DEBUG, "Creating the Trailer Info array");
			GELEventRecordObject trailerRecObj = ctx.fileParser.trailer;
			for (int i = 0; i < trailerRecObj.children.size(); i++) {
				String attrName = trailerRecObj.getChildAt(i).name;
				String value = trailerRecObj.getChildAt(i).value;
				arrayElement = new FList();
				arrayElement.set(FldFieldName.getInst(), attrName);
				GELContext.logError(GELContext.DEBUG, "attrName:" + attrName);
				arrayElement.set(FldValue.getInst(), value);
				GELContext.logError(GELContext.DEBUG, "value:" + value);
				newBatchObjFlist.setElement(FldTrailerInfo.getInst(), i, arrayElement);
			}
		}
		newBatchObjFlist.set(FldGelInfo.getInst(), gelInfoSubStruct);
		Poid batchObjPoid = new Poid(pcmCtx.getCurrentDB(), -1, "/batch/gel");
		newBatchObjFlist.set(FldPoid.getInst(), batchObjPoid);
		GELContext.logError(GELContext.DEBUG, "batchObjPoid:" + batchObjPoid.toString());
		// The account is read from the connection's own user poid, and that account is set on the
		// batch object.
		Poid svcPoid = pcmCtx.getUserID();
		FList getAcctFlist = new FList();
		getAcctFlist.set(FldPoid.getInst(), svcPoid);
		getAcctFlist.set(FldAccountObj.getInst(), svcPoid);
		// opcode 4: read fields
		FList getAcctOutput = pcmCtx.opcode(4, 0, getAcctFlist);
		Poid acctPoid = (Poid) getAcctOutput.getField(FldAccountObj.getInst());
		GELContext.logError(GELContext.DEBUG, "svcPoid:" + svcPoid.toString());
		newBatchObjFlist.set(FldAccountObj.getInst(), acctPoid);
		newBatchObjFlist.set(FldProgramName.getInst(), "Universal Event Loader");
		// Start and end both take the load date; updateBatchObj later copies them unchanged.
		newBatchObjFlist.set(FldStartT.getInst(), ctx.loadDate);
		newBatchObjFlist.set(FldEndT.getInst(), ctx.loadDate);
		newBatchObjFlist.set(FldPoid.getInst(), batchObjPoid);
		return newBatchObjFlist;
	}

	/**
	 * Updates a batch object that already exists. Information about the current session - such as the data file parsed - 
	 * the number of failed and successful records - the time started and time ended - and so forth, is tracked by the batch object. 
	 * @param ctx The GELContext object corresponding to this session.
	 */
	public static void updateBatchObj(GELContext ctx, PortalContext pcmCtx)
		throws EBufException
	{
		FList batchObjFlistToWrite;
		FList arrayElement;
		FList batchObjFlist = ctx.getBatchObj();
		batchObjFlistToWrite = new FList();
		Integer loadSuccess = (Integer) ctx.genericData.get(GELActionClassUtil.LOAD_SUCCESS_KEY);
		int loadSuccessInt = 0;
		if (loadSuccess != null) {
			loadSuccessInt = loadSuccess.intValue();
		}
		FList gelInfoSubStruct = (FList) batchObjFlist.getField(FldGelInfo.getInst());
		// FldNumRetries must be present in the cached flist, or unboxing throws
		// NullPointerException.
		int numRetries = ((Integer) gelInfoSubStruct.getField(FldNumRetries.getInst()))
			.intValue();
		gelInfoSubStruct.set(FldNumTotalRecords.getInst(), ctx.totNumObjects);
		if (hasUpdatedNumRetries == false) {
			gelInfoSubStruct.set(FldNumRetries.getInst(), ++numRetries);
			hasUpdatedNumRetries = true;
		}
		batchObjFlistToWrite.set(FldGelInfo.getInst(), gelInfoSubStruct);
		// New session stats go at the index equal to the current element count: with elements 0
		// and 1 present, this run writes element 2. The cached flist is not extended here, so
		// repeated calls in one run rewrite the same index.
		int numAttrs = batchObjFlist.get(FldSessionStats.getInst()).size();
		FList summarySubStruct = new FList();
		summarySubStruct.set(FldLastLoadedT.getInst(), ctx.loadDate);
		summarySubStruct.set(FldStatus.getInst(), ctx.getExitCode());
		summarySubStruct.set(FldNumSucceeded.getInst(), ctx.numSuccObjects);
		summarySubStruct.set(FldNumFailed.getInst(), ctx.numErroredObjects);
		summarySubStruct.set(FldNumFiltered.getInst(), ctx.numFilteredObjects);
		batchObjFlistToWrite.setElement(FldSessionStats.getInst(), numAttrs, summarySubStruct);
		if (ctx.template.hasHeader() && VerifyHeaderTrailerInfo) {
			GELEventRecordObject headerRecObj = ctx.fileParser.header;
			for (int i = 0; i < headerRecObj.children.size(); i++) {
				String attrName = headerRecObj.getChildAt(i).name;
				String value = headerRecObj.getChildAt(i).value;
				arrayElement = new FList();
				arrayElement.set(FldFieldName.getInst(), attrName);
				arrayElement.set(FldValue.getInst(), value);
				batchObjFlistToWrite.setElement(FldHeaderInfo.getInst(), i, arrayElement);
			}
		}
		if (ctx.template.hasTrailer() && VerifyHeaderTrailerInfo) {
			GELEventRecordObject trailerRecObj = ctx.fileParser.trailer;
			for (int i = 0; i < trailerRecObj.children.size(); i++) {
				String attrName = trailerRecObj.getChildAt(i).name;
				String value = trailerRecObj.getChildAt(i).value;
				arrayElement = new FList();
				arrayElement.set(FldFieldName.getInst(), attrName);
				arrayElement.set(FldValue.getInst(), value);
				batchObjFlistToWrite.setElement(FldTrailerInfo.getInst(), i, arrayElement);
			}
		}
		// Cleared even when the template has no header or trailer.
		VerifyHeaderTrailerInfo = false;
		// Uses the poid stored by getBatchObj. For a newly created object, the cached flist still
		// carries the -1 poid.
		Poid batchObjPoid = (Poid) ctx.genericData.get(BATCH_OBJ_POID_KEY);
		batchObjFlistToWrite.set(FldPoid.getInst(), batchObjPoid);
		Date startt = (Date) batchObjFlist.getField(FldStartT.getInst());
		batchObjFlistToWrite.set(FldStartT.getInst(), startt);
		Date endt = (Date) batchObjFlist.getField(FldEndT.getInst());
		batchObjFlistToWrite.set(FldEndT.getInst(), endt);
		GELContext.logError(GELContext.DEBUG, "WRITE_FLDS input for updating batch object:" + batchObjFlistToWrite.toString());
		// opcode 5: write fields
		pcmCtx.opcode(5, 32, batchObjFlistToWrite);
	}

	/**
	 * Convert EBCDIC int code to ASCII String character.
	 * @param code EBCDIC int code to convert.
	 * @return String containing ASCII character corresponding to EBCDIC code.
	 */
	public static final String ebcdicIntToAsciiStr(int code) {
		// Returns null for any code not in the table.
		return (String) ASCII.get(new Integer(code));
	}

	/**
	 * Convert EBCDIC byte[] to a String.
	 * @param ebcdicByteArray - EBCDIC mainframe arg to convert to a String.
	 * @return String - contains the converted String or empty String if invalid EBCDIC.
	 */
	public static final String toStrFromEBCDIC(byte ebcdicByteArray[]) {
		StringBuffer buff = new StringBuffer();
		for (int ibite = 0; ibite < ebcdicByteArray.length; ibite++) {
			// Masking with 0xff turns signed bytes into 0..255, so codes above 127 match the table
			// keys.
			String workStr = ebcdicIntToAsciiStr(ebcdicByteArray[ibite] & 0xff);
			// Bytes with no mapping are dropped, so the result can be shorter than the input.
			if (workStr != null) {
				buff.append(workStr);
			}
		}
		if (buff.length() == 0) {
			return new String();
		}
		return buff.toString();
	}

	/**
	 * Convert EBCDIC String to ASCII String.
	 * @param ebcdicBytes String containing EBCDIC bytes to convert to ASCII String. 
	 * @return String containing ASCII bytes either converted from EBCDIC or String.
	 */
	public static final String toStrFromEBCDIC(String ebcdicBytes) {
		// ISO-8859-1 gives back the bytes of a file read with that encoding, whatever the platform.
		return toStrFromEBCDIC(ebcdicBytes.getBytes(StandardCharsets.ISO_8859_1));
	}

	/**
	 * Convert EBCDIC BCD byte[] to int.
	 * @param ebcdicBCDByteArray EBCDIC mainframe byte[] to convert to an int.
	 * @return int containing the converted byte array.
	 * @exception NumberFormatException if invalid EBCDIC BCD passed in.
	 */
	public static final int toIntFromBCD(byte[] ebcdicBCDByteArray)
		throws NumberFormatException
	{
		int num = 0;
		int sign = 0;
		// An empty array throws ArrayIndexOutOfBoundsException here. When the last byte equals
		// either of these two values, it is left out of the digits.
		if (ebcdicBCDByteArray[ebcdicBCDByteArray.length - 1] == 0x43
			|| ebcdicBCDByteArray[ebcdicBCDByteArray.length - 1] == 0x46) {
			sign = 1;
		}
		for (int i = 0; i < ebcdicBCDByteArray.length - (sign > 0 ? 1 : 0); i++) {
			// Each byte is read as a character digit, and values outside 0..9 (letters give 10 and
			// up) are rejected. Example: the bytes of "123" accumulate as 1, 12, 123.
			int n = Character.getNumericValue((char) ebcdicBCDByteArray[i]);
			if (n < 0 || n > 9) {
				throw new NumberFormatException(
					new String(ebcdicBCDByteArray) + " is not a number.");
			}
			num = (num * 10) + n;
		}
		return num;
	}

	/**
	 * Convert EBCDIC BCD byte[] to int.
	 * @param ebcdicBCDBytes String containing EBCDIC mainframe bytes to convert to int.
	 * @return int containing the converted bytes.
	 * @exception NumberFormatException if invalid BCD passed in.
	 */
	public static final int toIntFromBCD(String ebcdicBCDBytes)
		throws NumberFormatException
	{
		// getBytes() uses the platform default charset, so the digits seen depend on it. A binary
		// record's hex digits are lower case, so its sign digit is upper-cased to 'C' or 'F'.
		return toIntFromBCD(ebcdicBCDBytes.toUpperCase().getBytes());
	}

	/**
	 * Convert EBCDIC BCD byte[] to an integer String.
	 * @param ebcdicBCDBytes String containing EBCDIC BCD mainframe bytes to convert to a String.
	 * @return String containing an int String.
	 * @exception NumberFormatException if invalid EBCDIC BCD passed in. 
	 */
	public static final String toIntStrFromBCD(String ebcdicBCDBytes)
		throws NumberFormatException
	{
		return String.valueOf(toIntFromBCD(ebcdicBCDBytes));
	}

	/**
	 * Returns the backtrace to where the exception occured using the Throwable.
	 * @param t the Throwable exception object
	 * @return the backtrace in string format
	 */
	public static String getStackTrace(Throwable t)
	{
		/*
		 * Save the stack trace in string format
		 */
		ByteArrayOutputStream outs 
		= new ByteArrayOutputStream();
		// Auto-flush pushes the println output of printStackTrace into the byte stream before
		// toString reads it.
		PrintWriter p = new PrintWriter(outs, true);
		t.printStackTrace(p);
		String stackTraceMessage = outs.toString();
		try {
			outs.close();
		} catch (IOException e1) {
			//trap and ignore
		}
		return stackTraceMessage;
	}
} //class GELActionClassUtil
