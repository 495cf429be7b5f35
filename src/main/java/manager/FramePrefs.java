package manager;

/** The frame panel's saved choice: onlineframe.FramePrefs. */
public class FramePrefs extends onlineframe.FramePrefs {
}
