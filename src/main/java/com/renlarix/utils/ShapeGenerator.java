/*
 * Builds GradientDrawable rectangles and ovals from a fill color, corner radius, stroke and size,
 * and returns each new drawable to the caller. Three rectangle overloads also set padding on the
 * given view. Only the float[] overload also installs the drawable as that view's background; the
 * others leave applying it to the caller.
 */
package com.renlarix.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

public class ShapeGenerator {

    /**
     * The border width is always 3 pixels; the radius applies to all four corners.
     */
    public Drawable roundedRectWithBorder(View view, int color, int strokeColor, int radius) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setCornerRadius(radius);
        gradientDrawable.setColor(color);
        gradientDrawable.setStroke(3, strokeColor);

        return gradientDrawable;
    }

    /**
     * setCornerRadii takes eight values, one x/y pair per corner, in the order top-left,
     * top-right, bottom-right, bottom-left.
     */
    public Drawable roundedRect(View view, int color, float[] floats, int paddingLeftRight, int paddingTopBottom) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setCornerRadii(floats);
        gradientDrawable.setColor(color);
        view.setPadding(paddingLeftRight, paddingTopBottom, paddingLeftRight, paddingTopBottom);
        view.setBackground(gradientDrawable);
        return gradientDrawable;
    }

    public Drawable roundedRect(View view, int color, int radius, int paddingLeftRight, int paddingTopBottom) {
        GradientDrawable g = new GradientDrawable();
        g.setShape(GradientDrawable.RECTANGLE);
        g.setCornerRadius(radius);
        g.setColor(color);
        // Bottom padding is 3 less than top: paddingTopBottom 12 gives top 12 and bottom 9, and 0
        // gives a bottom of -3.
        view.setPadding(paddingLeftRight, paddingTopBottom, paddingLeftRight, paddingTopBottom - 3);
        return g;
    }

    public Drawable roundedRect(Context context, View view, int color, int radius, int paddingLeftRight, int paddingTopBottom) {
        // color is treated as a color resource id and resolved here, so a raw ARGB value would
        // fail the resource lookup.
        color = context.getResources().getColor(color);
        GradientDrawable g = new GradientDrawable();
        g.setShape(GradientDrawable.RECTANGLE);
        g.setCornerRadius(radius);
        g.setColor(color);
        view.setPadding(paddingLeftRight, paddingTopBottom, paddingLeftRight, paddingTopBottom - 3);
        return g;
    }

    public Drawable roundedRectWithBorder(Context context, View view, int color, int strokeColor, int radius) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setCornerRadius(radius);
        gradientDrawable.setColor(color);
        gradientDrawable.setStroke(3, strokeColor);

        return gradientDrawable;
    }

    public Drawable round(Context context, int color, int strokeColor, int strokeWidth, int WidthHeight) {
        GradientDrawable drawable = new GradientDrawable();
        // Equal intrinsic width and height make the oval a circle of WidthHeight pixels when drawn
        // at its intrinsic size.
        drawable.setSize(WidthHeight, WidthHeight);
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(color);
        drawable.setStroke(strokeWidth, strokeColor);
        return drawable;
    }

    public Drawable round(int shapeColorShape, int width) {
        GradientDrawable circle = new GradientDrawable();
        circle.setSize(width, width);
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(shapeColorShape);
        // A stroke width of 0 draws no border.
        circle.setStroke(0, 0);
        return circle;
    }

}
