package util;

/** util.DensityUtil under the name some bars call. */
public class DisplayUtil extends DensityUtil {
}
