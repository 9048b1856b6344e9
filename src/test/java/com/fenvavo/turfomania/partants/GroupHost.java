package com.fenvavo.turfomania.partants;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.ActivityManager;
import android.app.ActivityThread;
import android.app.TabActivity;
import android.content.ComponentName;
import android.content.Context;
import android.widget.TabHost;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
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
 * that keep their LocalActivityManager, embedded activities whose parent is their group, the system context an
 * embedded launch asks for, and the app's own task on top (the groups' onStop reads it).
 * Use with @Config(shadows = {GroupHost.class, GroupHost.Group.class, GroupHost.Tabs.class, GroupHost.Host.class, GroupHost.Spec.class}).
 */
@Implements(Activity.class)
public class GroupHost extends ShadowActivity {
	@RealObject Activity real;

	@Implementation
	protected Activity getParent() {
		Activity p = super.getParent();
		return p != null ? p : (Activity) ReflectionHelpers.getField(real, "mParent");
	}

	@Implements(ActivityGroup.class)
	public static class Group extends GroupHost {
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

	/** Called once per test before the first activity starts. */
	public static void prepare() throws Exception {
		Context base = RuntimeEnvironment.getApplication().getBaseContext();
		ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
		top.topActivity = new ComponentName(base.getPackageName(), "Chargement");
		shadowOf((ActivityManager) base.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(top));
		// ActivityThread.performLaunchActivity asks the system context's package manager for the SDK sandbox package
		final Object pm = ActivityThread.getPackageManager();
		Class<?> ipm = Class.forName("android.content.pm.IPackageManager");
		Object sandboxAware = Proxy.newProxyInstance(ipm.getClassLoader(), new Class<?>[] {ipm}, (p, m, a) -> {
			if (m.getName().equals("getSdkSandboxPackageName")) return "com.android.sdksandbox";
			try {
				return m.invoke(pm, a);
			} catch (InvocationTargetException e) {
				throw e.getCause();
			}
		});
		Constructor<?> c = Class.forName("android.app.ApplicationPackageManager").getDeclaredConstructor(Class.forName("android.app.ContextImpl"), ipm);
		c.setAccessible(true);
		Context system = base.createPackageContext(base.getPackageName(), 0);
		ReflectionHelpers.setField(system, "mPackageManager", c.newInstance(system, sandboxAware));
		ReflectionHelpers.setField(ActivityThread.currentActivityThread(), "mSystemContext", system);
	}
}
