package hk.ralteto.schoolinkdev.base;

/**
 * Marks content that switchContent always shows again, even over an instance of the same class.
 */
public interface DrawerLockedContent {
}
