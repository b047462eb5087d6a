package es.evtevan.wifisfera;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The app's start (not a test): launches it under Robolectric from the manifest's launcher intent,
 * prints the texts on the screen it lands on and saves target/screen.png.
 * Run: mvn -q test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Launch {

    @Test
    public void start() throws Exception {
        // Takes the same path as a user's start: through the setup if it is not done, ending on
        // whichever screen is left showing.
        Activity activity = TestApp.launch();
        View screen = activity.getWindow().getDecorView();

        System.out.println("Screen: " + activity.getClass().getSimpleName());
        for (String text : TestApp.texts(screen)) {
            System.out.println("  " + text);
        }

        // Sized to the laid-out decor view. At w360dp and xhdpi, that is 720 pixels wide.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        // NATIVE graphics mode is what makes draw produce real pixels.
        screen.draw(new Canvas(bitmap));
        // Relative to the working directory, which is the project root under Maven.
        try (OutputStream png = new FileOutputStream("target/screen.png")) {
            // PNG is lossless, so the quality value of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        System.out.println("Saved target/screen.png");
    }
}
