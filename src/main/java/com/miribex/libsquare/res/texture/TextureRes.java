package com.miribex.libsquare.res.texture;

import org.obvivex.sysresource.resource.WBImageRes;

/** A texture background: an image (an asset, or a downloaded file) tiled over the background. */
public class TextureRes extends WBImageRes {
}
