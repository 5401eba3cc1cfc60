package hk.ralteto.schoolinkdev;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The host's part only: starts the server stand-in and MainActivity, lets its looper run, and
 * saves the screen it reaches as target/screens/main.png. Run by the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {
	@Test
	public void run() throws Exception {
		MainActivity activity = TestSchool.startMain();
		long end = System.currentTimeMillis() + 8000;
		TestSchool.waitFor(() -> System.currentTimeMillis() > end);

		View screen = activity.getWindow().getDecorView();
		screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
		screen.layout(0, 0, 1080, 1920);
		Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		File file = new File("target/screens/main.png");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen saved: " + file.getAbsolutePath());
	}
}
