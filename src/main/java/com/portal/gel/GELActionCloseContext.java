package com.portal.gel;

import java.io.PrintWriter;

/**
 * This class is invoked when the GELLifecycleAction type of name 'CLOSE_CONTEXT' is encountered in a GEL Template file.
 * 
 */
public class GELActionCloseContext
{
	/**
	 * Writes the footers of the open log files and closes the context object.
	 * @param ctx The GELContext object containing information about the current load session.
	 * @param eventObj The event record object; not used.
	 */
	public static void performAction(GELContext ctx, GELEventRecordObject eventObj)
	{
		try {
			// Locking ctx and checking isOpen makes the close run once even if several threads
			// reach it. Later calls return at once.
			synchronized (ctx) {
				if (ctx.isOpen() == false) {
					return;
				}
				if (ctx.cacheWriter != null)
					GELXmlHandler.writeCacheFileXmlFooter(ctx.cacheWriter);
				if (ctx.succWriter != null)
					GELXmlHandler.writeSuccFileXmlFooter(ctx.succWriter);
				if (ctx.errWriter != null)
					GELXmlHandler.writeErrFileXmlFooter(ctx.errWriter);
				if (ctx.filterWriter != null)
					GELXmlHandler.writeFilterFileXmlFooter(ctx.filterWriter);
				PrintWriter parseErrWriter = (PrintWriter) ctx.genericData.get(GELActionParseContents.PERR_WRITER_KEY);
				if (parseErrWriter != null) {
					GELXmlHandler.writeParseErrFileXmlFooter(parseErrWriter);
					parseErrWriter.close();
				}
				// Reached only if every footer write succeeds. Otherwise the exception is logged
				// and the context stays open.
				ctx.close();
			}
		} catch (Exception e) {
			GELContext.logError(
				"GELActionCloseContext",
				GELContext.ERROR,
				e.toString()
					+ GELContext.LINESEP
					+ "Stack Trace: "
					+ GELActionClassUtil.getStackTrace(e));
		}
	}
}
