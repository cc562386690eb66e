package com.evvato.itgCommon.lang.text;

/**
 * Builds a page of "description value" lines for reports.
 */
public interface IOutputPageCreator
{
    /**
     * A line with a description and no value.
     */
    void addLine(String desc);

    void addLine(String desc, String value);

    String generatePage(boolean indentAfter1stLine, int indentTabsCount, boolean bracketValues);

    String generatePageForBannerLoggerOutput();
}
