package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.ActivityManager;
import android.app.TabActivity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.TabHost;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.FeatureFlagsImpl;
import com.android.sdksandbox.flags.Flags;

import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import com.fenvavo.turfomania.AndroidBottomTabActivity;
import com.fenvavo.turfomania.Chargement;
import com.fenvavo.turfomania.CoursesActivity;

import app.net.AppState;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host's part of the tab groups, which Robolectric leaves out: a TabHost that starts its tabs' activities, groups
 * that keep their LocalActivityManager, embedded activities whose parent is their group, no SDK-sandbox check on an
 * embedded launch, and the app's own task on top (the groups' onStop reads it).
 * The shadows are set for every test in robolectric.properties; prepare() is called before the first activity starts.
 */
@Implements(Activity.class)
public class RealTabs extends ShadowActivity {
	@RealObject Activity real;

	@Implementation
	protected Activity getParent() {
		Activity p = super.getParent();
		return p != null ? p : (Activity) ReflectionHelpers.getField(real, "mParent");
	}

	@Implements(ActivityGroup.class)
	public static class Group extends RealTabs {
	}

	@Implements(TabActivity.class)
	public static class Tabs extends Group {
	}

	@Implements(TabHost.class)
	public static class Host extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class Spec {
	}

	public static void prepare() {
		Context base = RuntimeEnvironment.getApplication();
		ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
		top.topActivity = new ComponentName(base.getPackageName(), "com.fenvavo.turfomania.Chargement");
		shadowOf((ActivityManager) base.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(top));
		// ActivityThread checks each embedded launch against the SDK sandbox, which Robolectric does not answer
		FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl(new FeatureFlagsImpl());
		flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
		ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", flags);
	}

	/** Launches the splash as the launcher does and follows it to the tab screen once the day's feeds are in. */
	public static AndroidBottomTabActivity launch() {
		prepare();
		AppState state = AppState.getInstance();
		Chargement splash = Robolectric.buildActivity(Chargement.class).setup().get();
		Intent[] next = new Intent[1];
		idleUntil(() -> {
			if (next[0] == null) next[0] = shadowOf(splash).getNextStartedActivity();
			return next[0] != null && state.todayRunnersLoaded && state.todayPronosLoaded && state.tomorrowRunnersLoaded && state.tomorrowPronosLoaded
					&& state.yesterdayRunnersLoaded && state.yesterdayPronosLoaded;
		});
		AndroidBottomTabActivity host = Robolectric.buildActivity(AndroidBottomTabActivity.class, next[0]).setup().get();
		idleUntil(() -> CoursesActivity.current != null && CoursesActivity.current.list.getAdapter() != null);
		return host;
	}

	/** Runs the main looper, where the app's background work answers, until done (20 s at most). */
	public static void idleUntil(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 20000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			try { Thread.sleep(20); } catch (InterruptedException e) { }
		}
	}

	/** Lets the app's tasks already started (AsyncTask's one serial queue) end, so that none runs into the next test. */
	public static void drain() {
		CountDownLatch done = new CountDownLatch(1);
		AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
		idleUntil(() -> done.getCount() == 0);
	}
}
