/*
 * Builds MainMenu under Robolectric with native graphics, prints the text of each visible TextView
 * depth-first, and draws the window's root view into a bitmap saved as a PNG.
 */
package sc.app_018;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as a device would: `mvn -q test -Dtest=Start`. Prints the main menu's texts and
 * saves target/screenshots/MainMenu.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start
{
    @Test
    public void start() throws Exception
    {
        MainMenu menu = Robolectric.buildActivity(MainMenu.class).setup().get();
        // Runs posted work so the screen is settled before it is read and drawn.
        shadowOf(Looper.getMainLooper()).idle();
        View root = menu.getWindow().getDecorView().getRootView();
        print(root);
        // FileOutputStream does not create folders, so they are made first.
        new File("target/screenshots").mkdirs();
        // createBitmap throws on a zero width or height, so the view must already have been laid
        // out by setup.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screenshots/MainMenu.png"))
        {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    static void print(View view)
    {
        // A hidden view and all its children are skipped, e.g. the upgrade button in the premium
        // version.
        if (view.getVisibility() != View.VISIBLE)
        {
            return;
        }
        if (view instanceof TextView)
        {
            System.out.println(((TextView) view).getText());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
        {
            print(((ViewGroup) view).getChildAt(i));
        }
    }
}
