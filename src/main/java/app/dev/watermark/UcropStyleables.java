/*
 * Exposes the cropping view's styleable array from the library's R class under this package's
 * name.
 */
package app.dev.watermark;

import dev.com.camerafilter.R;

/**
 * UCropView's attribute set (res/values/attrs.xml), which it reads once and hands to both of its
 * children.
 */
public class UcropStyleables {
    public static final int[] ucrop_UCropView = R.styleable.ucrop_UCropView;
}
