/*
 * Renders the home screen as a launcher would open it and saves a PNG, waiting first for each
 * attached tile's icon so the picture shows them.
 */
package com.sellerex.jr;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The start: opens the app as a launcher does, with Robolectric as its host, and writes what the
 * home screen shows to target/home.png. Run with: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws InterruptedException, IOException {
        ActivityHome home = Robolectric.buildActivity(ActivityHome.class).setup().get();
        RecyclerView sites = home.findViewById(R.id.homeMainWebsites);
        // Each attached tile waits at most 100 × 50 ms for Glide, which delivers from a background
        // thread and needs the main looper run to show the icon.
        for (int i = 0; i < sites.getChildCount(); i++) {
            ImageView icon = sites.getChildAt(i).findViewById(R.id.item_home_website_image);
            for (int wait = 0; wait < 100 && icon.getDrawable() == null; wait++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
            }
        }
        View screen = home.getWindow().getDecorView();
        // The bitmap is sized to the window's decor view, and NATIVE graphics mode makes draw
        // paint real pixels into it.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        // The path is relative to the working directory; PNG ignores the quality value 100.
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
