/*
 * Module interface that WebUiServletUtil drives: push, release and setLevel take commands, and
 * each getter returns a map, keyed by port/channel or page name, that is serialized to JSON.
 */
package com.evvato.duet.impl.webui.dr1_0_0.interfaces;

import java.util.Map;

public interface IWebUIG5
{
    void buttonPush(String channel);
    void buttonPush(int port, String channel);
    void buttonRelease(String channel);
    void buttonRelease(int port, String channel);
    Map<String, Object> getButtonStates();
    Map<String, Object> getButtonTexts();
    Map<String, Object> getButtonShows();
    Map<String, Object> getButtonEnables();
    Map<String, Object> getButtonImages();
    void setLevel(String channel, int value);
    Map<String, Object> getLevelValues();
    Map<String, Object> getPages();
    Map<String, Object> getButtonSizePositions();
}
