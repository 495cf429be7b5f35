package display;

/** The display package's name for util.DensityUtil. */
public class DensityUtil extends util.DensityUtil {
}
