package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.ActivityManager;
import android.app.TabActivity;
import android.content.ComponentName;
import android.content.Context;
import android.widget.TabHost;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.FeatureFlagsImpl;
import com.android.sdksandbox.flags.Flags;

import java.util.Collections;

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
}
