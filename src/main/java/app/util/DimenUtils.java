/*
 * Resolves a dimension resource whose name, type and package are decoded strings, and returns its
 * pixel offset.
 */
package app.util;

import android.content.Context;

import codec.StringDecoder;

public class DimenUtils {

    /**
     * 按名称查找尺寸资源，返回其像素偏移，找不到时返回 0
     *
     * @param ctx 上下文
     */
    public static int getDimenPixelOffset(Context ctx) {
        int resourceId = ctx.getResources().getIdentifier(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
        // getIdentifier yields 0 for unknown names.
        if (resourceId > 0) {
            return ctx.getResources().getDimensionPixelOffset(resourceId);
        }

        return 0;
    }
}
