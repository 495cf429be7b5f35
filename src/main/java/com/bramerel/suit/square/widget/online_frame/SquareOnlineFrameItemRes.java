package com.bramerel.suit.square.widget.online_frame;

import com.bramerel.pics.freecollagemodule.widget.frame.OnlineFrameItemRes;

/** The material of a square frame group: the scrapbook's OnlineFrameItemRes. */
public class SquareOnlineFrameItemRes extends OnlineFrameItemRes {
}
