/*
 * Zips a single file by writing the archive to a temporary file in tempDir and then renaming it
 * onto zipPath, so a half-written archive is never left at zipPath. Any exception is logged and
 * reported as an empty string instead of a path.
 */
package com.dradenix.airnut.util.log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Zips one file for the log upload.
 */
class CompressUtil
{
	/**
	 * Writes srcPath as the single entry of a zip, first into tempDir and then moved to zipPath.
	 * Returns zipPath, or "" when anything fails.
	 */
	static String compress(String srcPath, String zipPath, String tempDir)
	{
		File src = new File(srcPath);
		// The temp name is based on the target's file name, so different target names never share
		// a temp file.
		File temp = new File(tempDir, new File(zipPath).getName() + ".tmp");
		ZipOutputStream out = null;
		FileInputStream in = null;
		try
		{
			out = new ZipOutputStream(new FileOutputStream(temp));
			out.putNextEntry(new ZipEntry(src.getName()));
			in = new FileInputStream(src);
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1)
			{
				out.write(buffer, 0, len);
			}
			out.closeEntry();
			// Closing here writes the zip's central directory before the rename; setting out to
			// null then keeps the finally block from closing it a second time.
			out.close();
			out = null;
			File zip = new File(zipPath);
			// An existing file at zipPath is removed first, because renameTo may fail when the
			// target already exists.
			zip.delete();
			if (!temp.renameTo(zip))
			{
				return "";
			}
			return zipPath;
		}
		catch (Exception e)
		{
			MojiLog.warn("CompressUtil", e);
			// The partly written temp file is removed after a failure.
			temp.delete();
			return "";
		}
		finally
		{
			try
			{
				if (in != null)
				{
					in.close();
				}
				if (out != null)
				{
					out.close();
				}
			}
			catch (Exception e)
			{
			}
		}
	}
}
