/*
 * Collects description and value lines in insertion order and renders them as a text page with
 * aligned values, optionally under a padded title. Callers add lines with addLine, may set a
 * title, then call a generate method. generatePageLines does the layout, and the string variants
 * join its lines with newlines. Each description is padded to the longest one. Indentation covers
 * the whole page when a title exists, or starts from the second line when there is none.
 * getLinesForReporting gives a separate key-value rendering.
 */
package com.evvato.itgCommon.lang.text;

import java.util.ArrayList;
import java.util.List;

public class OutputPageCreator implements IOutputPageCreator
{

    //two parallel lists kept in insertion order
    //desc     [value]
    private final List _lineDescs = new ArrayList();
    /**
     * Index i here holds the value for index i of _lineDescs; addLine and clear change both lists
     * together so the indices stay matched.
     */
    private final List _lineValues = new ArrayList();

    private String title = null;

    public OutputPageCreator()
    {
    }

    public OutputPageCreator(String title)
    {
        setTitlePadded(title);
    }

    public void addLine(String desc)
    {
        // A line with an empty value is printed as its description alone, with no padding.
        addLine(desc, "");
    }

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
        // Defaults to one tab of indent after the first line, with unbracketed values.
        return generatePage(true, 1, false);
    }

    public String generatePage(boolean indentAfter1stLine, int indentTabsCount, boolean bracketValues)
    {
        return StringUtils.listToDelminatedString(
                generatePageLines(indentAfter1stLine, indentTabsCount, bracketValues), SystemUtils.NEWLINE);
    }

    public List generatePageLines(boolean indentAfter1stLine, int indentTabsCount, boolean bracketValues)
    {
        int longestDesc = 0;
        String indent = "";
        String key = "";
        String value = "";
        boolean bFirst = true;

        // The first pass only finds the padding width, counting non-blank descriptions.
        for (int i = 0; i < _lineDescs.size(); i++)
        {
            if (!StringUtils.isBlank((String) _lineDescs.get(i)))
            {
                if (bFirst)
                {
                    bFirst = false;

                    //a first line without a value is a header and doesn't count for the padding width
                    if (StringUtils.isBlank((String) _lineValues.get(i)))
                    {
                        continue;
                    }
                }
                // For the descriptions Total, Max and Free, the width becomes 5.
                key = ObjectUtils.toString(_lineDescs.get(i));
                if (key.length() > longestDesc)
                {
                    longestDesc = key.length();
                }
            }
        }

        List page = new ArrayList();

        // With a title, every line is indented, including the title itself, which is added at the
        // end.
        if (StringUtils.isNotBlank(getTitle()))
        {
            indent = StringUtils.repeat("\t", indentTabsCount);
        }

        for (int i = 0; i < _lineDescs.size(); i++)
        {
            key = ObjectUtils.toString(_lineDescs.get(i));
            value = ObjectUtils.toString(_lineValues.get(i));

            // A line with a blank description and a blank value becomes a three-space spacer. It
            // still counts toward page.size, so a leading spacer makes the next line the point
            // where indenting starts.
            if (StringUtils.isBlank(key) && StringUtils.isBlank(value))
            {
                page.add("   ");
                continue;
            }

            // Without a title, indenting starts once one line is on the page and stays on for the
            // rest of the page.
            if (StringUtils.isBlank(getTitle()) && indentAfter1stLine)
                if (page.size() == 1)
                {
                    indent = StringUtils.repeat("\t", indentTabsCount);
                }

            // This uses isEmpty rather than isBlank, so a value made only of spaces still gets the
            // padded layout.
            if (StringUtils.isEmpty(value))
            {
                page.add(indent + key);
            }
            else
            {
                // With width 5, description Max and value 12.0MB give Max, two pad spaces, one
                // separator space, then the value; bracketValues wraps the value as [12.0MB].
                page.add(indent + StringUtils.rightPad(key, longestDesc) + " "
                        + ((bracketValues) ? "[" : "") + value + ((bracketValues) ? "]" : ""));
            }

        }

        if (StringUtils.isNotBlank(getTitle()))
        {
            // The title is inserted at index 0 after the loop so it heads the page with the same
            // indent as the other lines.
            page.add(0, indent + getTitle());
        }

        return page;
    }

    public String generatePageAsKVPairs()
    {
        return StringUtils.listToDelminatedString(getLinesForReporting());
    }

    public String generatePageForBannerLoggerOutput()
    {
        return generatePageForBannerLoggerOutput(false);
    }

    public String generatePageForBannerLoggerOutput(boolean bracketValues)
    {
        return generatePage(true, 2, bracketValues);
    }

    public List getLinesForReporting()
    {
        String key = "";
        String value = "";
        List lines = new ArrayList();

        for (int i = 0; i < _lineDescs.size(); i++)
        {
            key = ObjectUtils.toString(_lineDescs.get(i));
            value = ObjectUtils.toString(_lineValues.get(i));

            // Lines with blank descriptions, including spacer lines, are dropped from the
            // key-value output.
            if (StringUtils.isBlank(key))
            {
            }
            else
            {
                lines.add(KeyValuePair.formatKVP(key, value));

            }
        }

        return lines;
    }

    private String getTitle()
    {
        return title;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    /**
     * Sets the title centered between padding characters, padded to twice the title length plus 3.
     * @param title
     * @param padWith
     */
    public void setTitlePadded(String title, String padWith)
    {
        // A blank title leaves any existing title unchanged.
        if (StringUtils.isNotBlank(title))
        {
            // The width uses the untrimmed length: for the title Mem it is 3*2+3 = 9, for the
            // five-character text " Mem ".
            setTitle(StringUtils.center(" " + title.trim() + " ", title.length() * 2 + 3, padWith));
        }
    }

    public void setTitlePadded(String title)
    {
        setTitlePadded(title, "-");
    }

}
