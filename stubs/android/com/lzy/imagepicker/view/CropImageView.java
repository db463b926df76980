// Stand-in for the image-picker library's crop view (only its crop shapes).
package com.lzy.imagepicker.view;

public class CropImageView {

    public enum Style {
        RECTANGLE, CIRCLE
    }
}
