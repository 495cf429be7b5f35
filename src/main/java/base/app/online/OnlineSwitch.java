package base.app.online;

/** The remote feature switch under the name the scrapbook editor uses. */
public class OnlineSwitch extends app.config.remote.FunctionSwitch {
}
