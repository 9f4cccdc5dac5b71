package com.dianping.imagemanager.video.ui.panelitem;

import com.dianping.imagemanager.video.ui.SimpleControlPanel;

/**
 * A view of a video's control panel, told of the panel's status and of playback. Its type tells
 * the panel its role (1xx images and buttons, 2xx toggles, 3xx seek bars, 41x time texts, 1000
 * containers).
 */
public interface PanelItem {

    int getType();

    void onPanelStatusChanged(SimpleControlPanel.PanelStatus status, SimpleControlPanel.PanelStatus oldStatus);

    void onPlayingChanged(boolean playing);

    void setControlPanelParent(SimpleControlPanel panel);
}
