/*
 * Reserves a free port, waits for PHP to accept connections on it, then pumps the main looper
 * until the list has rows and no news image shows the placeholder. The backend process is
 * destroyed in the finally block even when a step throws. It needs php on the PATH and an existing
 * target directory, since both the backend log and the PNG are written there.
 */
package com.lannedex.tamilflashnews;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannedex.tamilflashnews.utils.RetroClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * The README's start command, `mvn test -Dtest=StartApp`: the host's part, as a launcher on a
 * device. It serves the feed backend of stubs/ with PHP's built-in server on this machine, starts
 * MainActivity under Robolectric, waits until the first screen has loaded, prints the texts on
 * screen and writes target/start-screen.png. The default test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        int port;
        // Binding port 0 lets the system pick a free port; the socket is closed right away so PHP
        // can take it.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        Process backend = new ProcessBuilder("php", "-S", "127.0.0.1:" + port, "-t", "stubs/backend")
                .redirectErrorStream(true).redirectOutput(new File("target/backend.log")).start();
        try {
            // Up to 100 tries 100 ms apart, about ten seconds; if the port never opens, the run
            // goes on regardless.
            for (int i = 0; i < 100 && !isOpen(port); i++) {
                Thread.sleep(100);
            }
            System.setProperty(RetroClient.ROOT_URL_PROPERTY, "http://127.0.0.1:" + port + "/");
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            View screen = activity.getWindow().getDecorView();
            RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerView);
            // Drawables loaded from the same resource share one ConstantState, so comparing by
            // identity recognises the placeholder in any view.
            Drawable.ConstantState placeholder = activity.getResources().getDrawable(R.drawable.no_images1).getConstantState();
            // At most 300 rounds of 100 ms, about 30 seconds. The row check is needed because
            // imagesShown is true when no news image exists at all.
            for (int i = 0; i < 300 && !(list.getChildCount() > 0 && imagesShown(screen, placeholder)); i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
            }
            StringBuilder texts = new StringBuilder();
            collectTexts(screen, texts);
            System.out.println("== On screen:\n" + texts);
            Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            // Real pixels are drawn because the class runs in Robolectric's native graphics mode.
            screen.draw(new Canvas(picture));
            try (OutputStream out = new FileOutputStream("target/start-screen.png")) {
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("== Screen written to target/start-screen.png");
        } finally {
            backend.destroy();
        }
    }

    /**
     * Any failure to connect counts as not yet open.
     */
    private static boolean isOpen(int port) {
        try (Socket socket = new Socket("127.0.0.1", port)) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** True once no news image shows the placeholder any more. */
    private static boolean imagesShown(View view, Drawable.ConstantState placeholder) {
        // A news image with no drawable yet counts as not shown.
        if (view.getId() == R.id.newsImage) {
            Drawable image = ((ImageView) view).getDrawable();
            return image != null && image.getConstantState() != placeholder;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (!imagesShown(((ViewGroup) view).getChildAt(i), placeholder)) {
                    return false;
                }
            }
        }
        return true;
    }

    private static void collectTexts(View view, StringBuilder texts) {
        // An invisible or gone view is skipped along with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
