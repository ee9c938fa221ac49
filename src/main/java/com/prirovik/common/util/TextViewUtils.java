/*
 * Fits a TextView's text into one line of its current inner width, cutting off the end with an
 * ellipsis.
 */
package com.prirovik.common.util;

import android.text.TextUtils;
import android.widget.TextView;

public class TextViewUtils {

    /**
     * The view's text on one line, cut with an ellipsis where it is wider than the view's inner
     * width. Empty when the view has no width yet or not even the ellipsis fits.
     */
    public static String getFittedText(TextView textView) {
        // A 200 px view with 10 px of padding on each side leaves 180 px. Before layout getWidth
        // is 0, so the result is not positive.
        int width = textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight();
        if (width <= 0) {
            return "";
        }
        return TextUtils.ellipsize(textView.getText(), textView.getPaint(), width,
                TextUtils.TruncateAt.END).toString();
    }
}
