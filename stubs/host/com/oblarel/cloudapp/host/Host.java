/*
 * Stand-in for the phone that hosts the app: what Robolectric, the host here, needs before the
 * app's screens run as on a device. Shared by the start (Start) and the tests.
 */

package com.oblarel.cloudapp.host;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public final class Host {
	private static Backend backend;

	private Host() {
	}

	/**
	 * Makes the phone ready: the tab frame's ActivityGroup can embed its pages, and every http://
	 * request of the app reaches the backend stand-in.
	 */
	public static synchronized void setUp() throws Exception {
		fixActivityGroup();
		if (backend == null) {
			backend = Backend.start();
		}
		backend.useAsProxy();
	}

	/**
	 * LocalActivityManager.startActivity fails on SDK 35 under Robolectric while the SDK sandbox
	 * flag sandboxActivitySdkBasedContext is on; a phone of that kind has it off.
	 */
	static void fixActivityGroup() throws Exception {
		Class<?> flags = Class.forName("com.android.sdksandbox.flags.Flags");
		Class<?> featureFlags = Class.forName("com.android.sdksandbox.flags.FeatureFlags");
		final Object real = Class.forName("com.android.sdksandbox.flags.FeatureFlagsImpl")
				.getDeclaredConstructor().newInstance();
		Object off = Proxy.newProxyInstance(featureFlags.getClassLoader(), new Class<?>[] { featureFlags },
				new InvocationHandler() {
					public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
						if (method.getName().equals("sandboxActivitySdkBasedContext")) {
							return false;
						}
						return method.invoke(real, args);
					}
				});
		java.lang.reflect.Field field = flags.getDeclaredField("FEATURE_FLAGS");
		field.setAccessible(true);
		field.set(null, off);
	}
}
