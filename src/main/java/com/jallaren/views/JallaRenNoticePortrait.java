package com.jallaren.views;

/**
 * Portrait notice screen. The landscape screen already builds the notice URL from the current
 * orientation ("isPortrait"), so the portrait one is the same screen under its own activity entry.
 */
public class JallaRenNoticePortrait extends JallaRenNoticeLandscape {
}
