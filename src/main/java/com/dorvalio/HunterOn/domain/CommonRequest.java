/*
 * Builds the common header fields of a request and flattens them into a string map. The
 * one-argument constructor fills every field itself from the current time, while the four-argument
 * one takes them as given.
 */
package com.dorvalio.HunterOn.domain;

import com.dorvalio.HunterOn.util.CheckUtil;
import com.dorvalio.HunterOn.util.TimeUtil;

import java.util.Date;
import java.util.HashMap;

public class CommonRequest
{
	/**
	 * 校验字段
	 */
	public String verifystr;
	/**
	 * 请求来自于谁
	 */
	public String comfrom;
	/**
	 * 请求时间
	 */
	public String requestTime;
	/**
	 * 请求的所执行的动作
	 */
	public String action;

	public CommonRequest(String verifystr, String comfrom, String action, String requestTime)
	{
		super();
		this.verifystr = verifystr;
		this.comfrom = comfrom;
		this.action = action;
		this.requestTime = requestTime;
	}

	public CommonRequest(String _action)
	{
		Date date = new Date();
		// Both verifystr and requestTime come from the same Date, so the timestamp appended here
		// matches requestTime exactly.
		verifystr = CheckUtil.md5(CheckUtil.md5("YOUR_VERIFY_KEY")) + TimeUtil.date2string(date);
		comfrom = "exampleclient";
		requestTime = TimeUtil.date2string(date);
		action = _action;
	}

	public HashMap<String, String> toMap()
	{
		// Always yields all four keys; a null field is written as an empty string rather than
		// being left out.
		HashMap<String, String> data = new HashMap<String, String>();
		if (action != null)
		{
			data.put("action", action);
		}
		else
		{
			data.put("action", "");
		}
		if (verifystr != null)
		{
			data.put("verifystr", verifystr);
		}
		else
		{
			data.put("verifystr", "");
		}
		if (comfrom != null)
		{
			data.put("comfrom", comfrom);
		}
		else
		{
			data.put("comfrom", "");
		}
		if (requestTime != null)
		{
			data.put("requestTime", requestTime);
		}
		else
		{
			data.put("requestTime", "");
		}
		return data;
	}
}
