package com.norrotor.play;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Starts the app as Android does: builds MainActivity (create, start, resume, visible), lets it run for a
 * few seconds (-Dapp.seconds=N), prints the view tree and writes target/screenshots/main.png.
 * Run: mvn -q test -Dtest=AppStart. The launch Intent takes its data URI from -Dapp.data=... and string
 * extras from -Dapp.extra.NAME=VALUE.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
public class AppStart {

    @Test
    public void start() throws IOException {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        String data = System.getProperty("app.data");
        if (data != null) {
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(data));
        }
        for (String name : System.getProperties().stringPropertyNames()) {
            if (name.startsWith("app.extra.")) {
                intent.putExtra(name.substring("app.extra.".length()), System.getProperty(name));
            }
        }
        ActivityController<MainActivity> controller = AppRunner.launch(intent);
        AppRunner.run(Long.getLong("app.seconds", 5L) * 1000);

        File out = new File("target/screenshots/main.png");
        out.getParentFile().mkdirs();
        Bitmap[] shot = new Bitmap[1];
        AppRunner.onMain(() -> {
            View decor = controller.get().getWindow().getDecorView();
            print(decor, 0);
            shot[0] = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(shot[0]));
        });
        Bitmap bitmap = shot[0];
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("screenshot: " + out.getAbsolutePath() + " " + bitmap.getWidth() + "x" + bitmap.getHeight());
    }

    private static void print(View view, int depth) {
        StringBuilder line = new StringBuilder();
        for (int i = 0; i < depth; i++) {
            line.append("  ");
        }
        line.append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException e) {
                line.append(" #").append(view.getId());
            }
        }
        if (view instanceof TextView) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        if (view.getVisibility() != View.VISIBLE) {
            line.append(view.getVisibility() == View.GONE ? " (gone)" : " (invisible)");
        }
        line.append(" [").append(view.getLeft()).append(',').append(view.getTop()).append(' ')
                .append(view.getWidth()).append('x').append(view.getHeight()).append(']');
        System.out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), depth + 1);
            }
        }
    }
}
