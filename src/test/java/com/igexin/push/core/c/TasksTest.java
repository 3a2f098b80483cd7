package com.igexin.push.core.c;

import static org.junit.Assert.*;

import java.util.Base64;
import java.util.Map;

import com.igexin.push.core.g;
import com.igexin.sdk.PushManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TasksTest {

	/** The push client's start runs the eight tasks with g's values (t as Base64) and marks the set sent. */
	@Test
	public void startSendsTheEightAttributes() {
		PushManager.getInstance().initialize(RuntimeEnvironment.getApplication());
		// Read right after initialize, so this test depends on the start running synchronously.
		Map<Integer, Object> a = f.a().getAttributes();
		// Exactly eight, so an added or dropped attribute fails here.
		assertEquals(8, a.size());
		assertEquals(g.R, a.get(0x10));
		// Compared as text: the stored bytes hold the Base64 of t, both sides using the default
		// charset.
		assertEquals(Base64.getEncoder().encodeToString(g.t.getBytes()), new String((byte[]) a.get(0x01)));
		assertEquals(String.valueOf(g.S), a.get(0x09));
		assertEquals(g.O, a.get(0x0C));
		assertEquals(g.T, a.get(0x0A));
		assertEquals(g.J, a.get(0x07));
		assertEquals(g.N, a.get(0x0B));
		assertEquals(g.P, a.get(0x0D));
		assertTrue(f.a().isSent());
	}

	/** Unset values: the string tasks send "null", the version task sends null itself. */
	@Test
	public void unsetValues() {
		g.O = null;
		g.P = null;
		f.a().b();
		Map<Integer, Object> a = f.a().getAttributes();
		assertEquals("null", a.get(0x0C));
		// containsKey tells a key stored with null from a missing key, which get alone cannot.
		assertTrue(a.containsKey(0x0D));
		assertNull(a.get(0x0D));
		assertTrue(f.a().isSent());
	}
}
