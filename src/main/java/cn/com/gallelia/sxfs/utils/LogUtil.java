/*
 * Wraps the error, debug and info calls of android.util.Log behind one static switch, with
 * one-argument overloads that log under the shared LOGTAG.
 */
package cn.com.gallelia.sxfs.utils;

import android.util.Log;

/*******************************************************************************
 * 日志处理类
 */
public class LogUtil
{
	/**
	 * When false, every method here returns without logging.
	 */
	private static boolean LOGSWITCH = true;
	public static String LOGTAG = "Gallelia";

	public static void e(String tag, String msg)
	{
		if (LOGSWITCH)
		{
			Log.e(tag, msg);
		}
	}

	public static void e(String msg)
	{
		e(LOGTAG, msg);
	}

	public static void d(String tag, String msg)
	{
		if (LOGSWITCH)
		{
			Log.d(tag, msg);
		}
	}

	public static void d(String msg)
	{
		d(LOGTAG, msg);
	}

	public static void i(String tag, String msg)
	{
		if (LOGSWITCH)
		{
			Log.i(tag, msg);
		}
	}

	public static void i(String msg)
	{
		i(LOGTAG, msg);
	}
}
