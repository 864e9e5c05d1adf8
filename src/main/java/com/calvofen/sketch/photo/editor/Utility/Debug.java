/*
 * Static logging entry points such as Debug.PrintException are called across the utilities. The
 * bodies of PrintException, d, e, i, printException, v and w are empty, so those calls produce no
 * output. printStackTrace writes an exception's stack trace into a StringWriter, but only while
 * Utils.isInternetConnected reports a connection.
 */
package com.calvofen.sketch.photo.editor.Utility;

import android.content.Context;

import java.io.PrintWriter;
import java.io.StringWriter;

public class Debug
{
	public static void PrintException(Exception ex)
	{
	}

	public static void d(String TAG, String msg)
	{
	}

	public static void e(String TAG, String msg)
	{
	}

	public static void i(String TAG, String msg)
	{
	}

	public static void printException(Exception ex)
	{
	}

	public static void v(String TAG, String msg)
	{
	}

	public static void w(String TAG, String msg)
	{
	}

	public static void printStackTrace(Context con,String TAG, Exception ex) {
		if(Utils.isInternetConnected(con))
		{
			StringWriter errors = new StringWriter();
			PrintWriter pw = new PrintWriter( errors );
			ex.printStackTrace( pw );
			errors.toString();
			pw.close();
		}
	}

}
