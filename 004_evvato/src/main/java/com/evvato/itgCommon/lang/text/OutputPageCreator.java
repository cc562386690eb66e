/*
 * Builds a text page from description/value lines. The descriptions and values are kept in two
 * parallel lists that addLine and clear change together, so index i in one list matches index i in
 * the other. generatePageLines lines values up in a column by padding descriptions to the widest
 * one, can indent every line after the first and can bracket values. generatePage joins those
 * lines with newlines. getLinesForReporting instead formats each described line as a key/value
 * pair.
 */
package com.evvato.itgCommon.lang.text;

import java.util.ArrayList;
import java.util.List;

public class OutputPageCreator 
{
//---------------------------------------------------------------------------------------------------------------------------------------- 
//-- INSTANCE VARS	
//---------------------------------------------------------------------------------------------------------------------------------------- 	
	private final List _lineDescs;
	private final List _lineValues;

//---------------------------------------------------------------------------------------------------------------------------------------- 
//-- CTOR	
//---------------------------------------------------------------------------------------------------------------------------------------- 	
	
	public OutputPageCreator()
	{
		_lineDescs = new ArrayList();
		_lineValues = new ArrayList();
	}	

//---------------------------------------------------------------------------------------------------------------------------------------- 
//-- PUBLIC	
//---------------------------------------------------------------------------------------------------------------------------------------- 	
	
	public void addLine(String desc) {addLine(desc, "");}
	
	/**
	 * A description added without a value is stored with an empty-string value, so both lists keep
	 * the same length.
	 */
	public void addLine(String desc, String value)
	{
		_lineDescs.add(desc);
		_lineValues.add(value);
	}
	
	public void clear()
	{
		_lineDescs.clear();
		_lineValues.clear();
	}
	
	public String generatePage()
	{
		return generatePage(true, 1, false);
	}
	
	public String generatePage(boolean indentAfter1stLine, int indentTabsCount, boolean bracketValues)
	{
		return StringUtils.listToDelminatedString(generatePageLines(indentAfter1stLine,indentTabsCount, bracketValues), SystemUtils.NEWLINE);
	}
	
	//lines after the first are indented by indentTabsCount tabs when indentAfter1stLine is set
	public List generatePageLines(boolean indentAfter1stLine, int indentTabsCount, boolean bracketValues)
	{
		int longestDesc = 0;
		List page = new ArrayList();
		String indent = "";
		String key = "";
		String value = "";
		boolean bFirst = true;
		
		// This first pass sets the column width. If the first described line has a blank value it
		// is treated as a title and skipped, so a long heading does not widen the column.
		for(int i = 0; i < _lineDescs.size(); i++)
		{
			if(!StringUtils.isBlank(_lineDescs.get(i)))
			{
				if(bFirst)
				{
					bFirst = false;
					if(StringUtils.isBlank(_lineValues.get(i))) continue;
				}
					
				key = ObjectUtils.toString(_lineDescs.get(i));
				if(key.length() > longestDesc) longestDesc = key.length();
			}
		}
			
		for(int i = 0; i < _lineDescs.size(); i++)
		{
			key = ObjectUtils.toString(_lineDescs.get(i));
			value = ObjectUtils.toString(_lineValues.get(i));
			// A line whose description and value are both blank becomes a three-space spacer. It
			// still counts toward page.size(), so after a leading spacer the next real line is
			// already indented.
			if(StringUtils.isBlank(key) && StringUtils.isBlank(value)) 
			{
				page.add("   ");
				continue;
			}	
			// indent start
			if(indentAfter1stLine && page.size() == 1)	indent = StringUtils.repeat("\t",indentTabsCount);
			// Example: a title "Current memory values" with no value, then ("Total","12.0MB") and
			// ("Max","64.0MB"), with indent on, one tab and brackets on. The width is 5, giving
			// "Current memory values", then "\tTotal [12.0MB]" and "\tMax   [64.0MB]". A line with
			// an empty value prints only its description, unpadded.
			if(StringUtils.isEmpty(value)) page.add(new StringBuffer(indent).append(key).toString());
			else							page.add(new StringBuffer(indent).append(StringUtils.rightPad(key, longestDesc)).append(" ").append(bracketValues ? "[" : "").append(value).append(bracketValues ? "]" : "").toString());
		}
		
		return page;
	}
	
	public String generatePageAsKVPairs()
	{
		// Built from getLinesForReporting, so lines with a blank description, including spacers,
		// are left out.
		return StringUtils.listToDelminatedString(getLinesForReporting());
	}
	
	public String generatePageForBannerLoggerOutput()
	{
		return generatePageForBannerLoggerOutput(false);
	}	
	
	public String generatePageForBannerLoggerOutput(boolean bracketValues)
	{
		// Uses two tabs of indent, as MemoryUtil's banner methods do.
		return generatePage(true, 2, bracketValues);
	}
	
	public List getLinesForReporting()
	{
		String key = "";
		String value = "";
		List lines = new ArrayList();
		for(int i = 0; i < _lineDescs.size(); i++)
		{
			key = ObjectUtils.toString(_lineDescs.get(i));
			value = ObjectUtils.toString(_lineValues.get(i));
			// Lines with a blank description are dropped even when they carry a value.
			if(!StringUtils.isBlank(key)) lines.add(KeyValuePair.formatKVP(key, value));
		}
		return lines;
	}

}
