package com.bralador.lib.library;

import java.util.Date;
import java.util.concurrent.TimeUnit;

/** 날짜 도우미
 */
public class DateLib
{
	/** dtNow가 dtBase로부터 nDays일보다 더 지났으면 true (dtBase가 없으면 true) */
	public static boolean isOutOfDate(Date dtNow, Date dtBase, int nDays)
	{
		if (dtBase == null)
			return true;
		// Exactly nDays later is not yet out of date, because the difference must be greater than
		// nDays.
		return dtNow.getTime() - dtBase.getTime() > TimeUnit.DAYS.toMillis(nDays);
	}
}
