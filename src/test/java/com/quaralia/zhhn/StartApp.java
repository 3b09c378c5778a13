package com.quaralia.zhhn;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

import server.StandInServer;

/**
 * The README's start command (mvn -B -q test -Dtest=StartApp), not a test: its name keeps it out
 * of the normal test run. It does the host's part: the stand-in server up at the app's default
 * address, the manifest's launcher activity started and each screen it hands on to followed, then
 * the screen now showing printed and drawn to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	@SuppressWarnings("unchecked")
	public void start() throws Exception {
		// Port 8080 is the app's default address, so the server must start there and not on a free
		// port.
		StandInServer server = StandInServer.start(8080);
		try {
			Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
					.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
			Activity screen = null;
			// Screens are followed while each one finishes itself. The first screen that stays
			// open ends the loop, as does one that finishes without starting another.
			while (intent != null) {
				Class<Activity> next = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
				screen = Robolectric.buildActivity(next, intent).setup().get();
				// Three seconds of looper time lets messages posted with a delay of up to that
				// long run before the finishing check.
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
				intent = screen.isFinishing() ? shadowOf(screen).getNextStartedActivity() : null;
			}

			View decor = screen.getWindow().getDecorView();
			System.out.println("activity: " + screen.getClass().getName());
			System.out.println("title: " + screen.getTitle());
			printTexts(decor);

			// The decor is measured and laid out at its current size before drawing, so the bitmap
			// matches it; a zero width or height makes createBitmap throw.
			decor.measure(View.MeasureSpec.makeMeasureSpec(decor.getWidth(), View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(decor.getHeight(), View.MeasureSpec.EXACTLY));
			decor.layout(0, 0, decor.getWidth(), decor.getHeight());
			Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
			decor.draw(new Canvas(bitmap));
			try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("drawn: target/screen.png");
		} finally {
			server.stop();
		}
	}

	static void printTexts(View view) {
		// Only shown, non-empty texts are printed, depth first in child order.
		if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
			System.out.println("text: " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
