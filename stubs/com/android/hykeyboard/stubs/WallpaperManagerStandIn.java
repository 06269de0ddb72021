/*
 * Records wallpaper bitmaps and ids per flag in memory.
 */
package com.android.hykeyboard.stubs;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.Rect;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the phone's wallpaper service: keeps the bitmap set for each flag under a new id.
 */
@Implements(WallpaperManager.class)
public class WallpaperManagerStandIn {

    private static int lastId;
    private final Map<Integer, Bitmap> bitmaps = new HashMap<>();
    private final Map<Integer, Integer> ids = new HashMap<>();

    @Implementation
    protected int setBitmap(Bitmap fullImage, Rect visibleCropHint, boolean allowBackup, int which) {
        // Ignores the crop hint and allowBackup, which Android applies.
        int id = ++lastId;
        for (int flag : new int[] {WallpaperManager.FLAG_SYSTEM, WallpaperManager.FLAG_LOCK}) {
            if ((which & flag) != 0) {
                bitmaps.put(flag, fullImage.copy(fullImage.getConfig(), false));
                ids.put(flag, id);
            }
        }
        return id;
    }

    @Implementation
    protected int getWallpaperId(int which) {
        Integer id = ids.get(which);
        return id == null ? -1 : id;
    }
}
