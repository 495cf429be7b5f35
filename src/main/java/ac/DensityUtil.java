package ac;

/** util.DensityUtil under the package the newer screens import. */
public class DensityUtil extends util.DensityUtil {
}
