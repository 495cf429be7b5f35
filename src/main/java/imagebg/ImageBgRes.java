package imagebg;

import org.obvivex.sysresource.resource.WBImageRes;

/** An image background of the square editor: tiled (FitType TITLE) or scaled. */
public class ImageBgRes extends WBImageRes {
}
