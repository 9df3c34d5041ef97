package com.melnotix;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start command: runs MainActivity under Robolectric against the REST server
 * stand-in, lets the splash route, prints the screen reached and writes its screenshot.
 */
public class StartApp extends AppTestBase {
    @Test
    public void start() throws Exception {
        launch();
        advance(1600);
        View root = activity.getWindow().getDecorView().getRootView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File(System.getProperty("screenshot", "target/start.png")).getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + top().getClass().getSimpleName() + "\nScreenshot: " + png);
    }
}
