package manager;

/** The frame panel's events: onlineframe's EventLogger. */
public class FrameEventLogger extends onlineframe.EventLogger {
}
