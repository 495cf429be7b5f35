package screen;

/** The screen package's name for util.DensityUtil. */
public class DensityUtil extends util.DensityUtil {
}
