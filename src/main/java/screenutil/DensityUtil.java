package screenutil;

/** util.DensityUtil under another package name. */
public class DensityUtil extends util.DensityUtil {
}
