package resource;

/** The resources a bar of the collage editor holds; the editor only drops its reference. */
public class ResourceManager {
}
