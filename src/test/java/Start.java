import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvavo.turfomania.Chargement;
import host.RealTabs;

import java.io.FileOutputStream;
import java.io.PrintStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start: does the device's part. Starts the backend stand-in, launches Chargement as the
 * launcher would, follows the activities it starts, prints the screen and saves it as a PNG under
 * target/start-N.png, then runs the steps of -Dsteps="tab 2;tap <id name or text>;type <id> <text>;back",
 * printing the screen after each. Surefire keeps test output in its reports: the prints go to target/start.txt.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp")
public class Start {

	Activity screen;
	int shot;
	PrintStream out;

	@Test
	public void start() throws Exception {
		out = new PrintStream(new FileOutputStream("target/start.txt"), true, "UTF-8");
		backend.Backend.start();
		RealTabs.prepare();

		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClass(RuntimeEnvironment.getApplication(), Chargement.class);
		screen = Robolectric.buildActivity(Chargement.class, launch).setup().get();
		follow();
		show("start");
		for (String step : System.getProperty("steps", "").split(";")) {
			String[] w = step.trim().split(" ", 2);
			if (w[0].isEmpty()) continue;
			out.println("> " + step.trim());
			if (w[0].equals("tab")) ((TabActivity) screen).getTabHost().setCurrentTab(Integer.parseInt(w[1]));
			else if (w[0].equals("tap")) tap(find(w[1]));
			else if (w[0].equals("type")) ((EditText) find(w[1].split(" ", 2)[0])).setText(w[1].split(" ", 2)[1]);
			else if (w[0].equals("back")) back();
			settle();
			show(step.trim());
		}
	}

	/** Lets the app work, then opens the activities it started, as the system would. */
	void follow() throws Exception {
		long end = SystemClock.uptimeMillis() + 30000;
		while (true) {
			settle();
			Intent next = shadowOf(screen).getNextStartedActivity();
			if (next != null) {
				screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
			} else if (screen instanceof Chargement && ShadowDialog.getLatestDialog() == null && System.currentTimeMillis() < end) {
				Thread.sleep(100);
			} else return;
		}
	}

	/** Idles the main looper while work is pending: until the screen stays the same for 1 s (30 s at most). */
	void settle() throws Exception {
		String last = "";
		long stable = System.currentTimeMillis(), end = stable + 30000;
		while (System.currentTimeMillis() < end && System.currentTimeMillis() - stable < 1000) {
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
			String now = texts(root(), new StringBuilder()).toString();
			if (!now.equals(last)) { last = now; stable = System.currentTimeMillis(); }
			Thread.sleep(50);
		}
	}

	View root() {
		Dialog d = ShadowDialog.getLatestDialog();
		return d != null && d.isShowing() ? d.getWindow().getDecorView() : screen.getWindow().getDecorView();
	}

	StringBuilder texts(View v, StringBuilder out) {
		if (!v.isShown()) return out;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			out.append("  ").append(name(v)).append(v instanceof EditText ? " [field]" : v.isClickable() ? " [button]" : "")
					.append(": ").append(((TextView) v).getText()).append('\n');
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
		return out;
	}

	String name(View v) {
		try { return v.getId() == View.NO_ID ? "-" : v.getResources().getResourceEntryName(v.getId()); } catch (Exception e) { return "-"; }
	}

	View find(String key) {
		View v = find(root(), key);
		if (v == null) throw new IllegalArgumentException("nothing shown as " + key);
		return v;
	}

	View find(View v, String key) {
		if (!v.isShown()) return null;
		if (name(v).equals(key) || v instanceof TextView && ((TextView) v).getText().toString().equals(key)) return v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View f = find(((ViewGroup) v).getChildAt(i), key);
			if (f != null) return f;
		}
		return null;
	}

	/** A finger down and up at the middle of the view. */
	void tap(View v) {
		int[] at = new int[2];
		v.getLocationInWindow(at);
		float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		View r = v.getRootView();
		r.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		r.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** The back key goes to the group of the current tab, which steps back in its own history. */
	void back() {
		Dialog d = ShadowDialog.getLatestDialog();
		if (d != null && d.isShowing()) d.onBackPressed();
		else if (screen instanceof TabActivity) ((TabActivity) screen).getLocalActivityManager().getCurrentActivity().onBackPressed();
		else screen.onBackPressed();
	}

	void show(String step) throws Exception {
		View r = root();
		String where = screen.getClass().getSimpleName();
		if (screen instanceof TabActivity) where += " tab " + ((TabActivity) screen).getTabHost().getCurrentTab() + " "
				+ ((TabActivity) screen).getLocalActivityManager().getCurrentActivity().getClass().getSimpleName();
		out.println("=== " + step + " : " + where + "\n" + texts(r, new StringBuilder()));
		Bitmap b = Bitmap.createBitmap(Math.max(1, r.getWidth()), Math.max(1, r.getHeight()), Bitmap.Config.ARGB_8888);
		r.draw(new Canvas(b));
		String file = "target/start-" + (shot++) + ".png";
		try (FileOutputStream png = new FileOutputStream(file)) { b.compress(Bitmap.CompressFormat.PNG, 100, png); }
		out.println("(screen saved: " + file + ")\n");
	}
}
