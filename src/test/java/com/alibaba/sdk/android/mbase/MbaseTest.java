/*
 * Robolectric tests for the mbase configuration and sid handling against a local Backend that
 * counts requests per path. Each test first writes appKey and appSecret into the security box. The
 * tests use the request counts to tell a network fetch from a value served locally, and check that
 * failed fetches keep usable local data while an unreadable config file is discarded.
 */
package com.alibaba.sdk.android.mbase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.alibaba.sdk.android.ams.common.global.AmsGlobalHolder;
import com.alibaba.sdk.android.ams.common.securitybox.SecurityBoxService;
import com.alibaba.sdk.android.ams.common.securitybox.SecurityBoxServiceFactory;
import com.alibaba.sdk.android.ams.common.util.FileUtil;
import com.alibaba.sdk.android.mbase.mconfig.MobileConfig;
import com.alibaba.sdk.android.mbase.mconfig.MobileConfigType;
import com.alibaba.sdk.android.mbase.mconfig.impl.MobileConfigManagerImpl;
import com.alibaba.sdk.android.mbase.msid.SidManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

import stub.backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class MbaseTest {

	private Backend backend;
	private SecurityBoxService box;

	@Before
	public void setUp() throws Exception {
		backend = Backend.start();
		backend.reset();
		AmsGlobalHolder.setAndroidAppContext(RuntimeEnvironment.getApplication());
		box = SecurityBoxServiceFactory.getSecurityBoxService();
		// The second test overwrites appSecret so that every later fetch in it fails.
		box.writeKey("appKey", "24680001");
		box.writeKey("appSecret", "stand-in-app-secret");
	}

	private int hits(String path) {
		// Paths never requested count as zero.
		return backend.hits.getOrDefault(path, 0);
	}

	private static File configFile() {
		// The file the configuration is saved to in the app cache directory; the tests check that
		// it appears and that a corrupt one is removed.
		return new File(FileUtil.getCachePath(RuntimeEnvironment.getApplication()), "ONLINE_2_ams.cfg");
	}

	@Test
	public void loadConfigFromServerThenMemoryThenFile() {
		MobileConfigManagerImpl manager = new MobileConfigManagerImpl();
		// The first load on a new manager must request /config once and save the file.
		MobileConfig config = manager.loadConfig(MobileConfigType.pubkey);
		assertEquals(1001, config.appId);
		assertTrue(config.deviceId.startsWith("mps"));
		assertNotNull(config.getPublicKey());
		assertTrue(configFile().exists());
		assertEquals(1, hits("/config"));

		// A second call on the same manager returns the same object without a request, even for a
		// different config type.
		assertSame(config, manager.loadConfig(MobileConfigType.all));
		assertEquals(1, hits("/config"));

		// A new manager costs one more request, yet yields the same device id and public key as
		// the first load.
		MobileConfig fromFile = new MobileConfigManagerImpl().loadConfig(MobileConfigType.pubkey);
		assertEquals(2, hits("/config"));
		assertEquals(config.deviceId, fromFile.deviceId);
		assertEquals(config.getPublicKey(), fromFile.getPublicKey());
	}

	@Test
	public void failedFetchKeepsLocalConfigAndInvalidFileIsDeleted() throws Exception {
		MobileConfig config = new MobileConfigManagerImpl().loadConfig(MobileConfigType.all);
		// With the wrong secret the fetch fails, so the next load can only return the config
		// already held locally.
		box.writeKey("appSecret", "wrong secret");
		MobileConfig kept = new MobileConfigManagerImpl().loadConfig(MobileConfigType.pubkey);
		assertEquals(config.deviceId, kept.deviceId);
		assertEquals(1001, kept.appId);

		// Overwrites the saved config with text that cannot be parsed.
		try (FileOutputStream out = new FileOutputStream(configFile())) {
			out.write("not a config".getBytes("UTF-8"));
		}
		// With the fetch still failing and the file unreadable, loading returns null and deletes
		// the file.
		assertNull(new MobileConfigManagerImpl().loadConfig(MobileConfigType.pubkey));
		assertFalse(configFile().exists());
	}

	/** Moves SidManager's last fetch 61 s into the past. */
	private static void ageLastFetch() throws Exception {
		Field last = SidManager.class.getDeclaredField("lastFetchTime");
		last.setAccessible(true);
		last.setLong(null, last.getLong(null) - 61000);
	}

	@Test
	public void sidFromServerMemoryAndSecurityBoxWithTheFreshRule() throws Exception {
		// A forced fetch; the value must match what the backend last issued and be saved under
		// mps_sid in the security box.
		String sid = SidManager.getSid(true);
		assertEquals(backend.state.getString("lastSid"), sid);
		assertEquals(sid, box.readKey("mps_sid"));
		int fetched = hits("/sid");

		// Right after a fetch, both getSid and freshSid reuse the cached sid and add no /sid
		// request.
		assertEquals(sid, SidManager.getSid());
		assertEquals(sid, SidManager.freshSid());
		assertEquals(fetched, hits("/sid"));

		// After aging by 61 s, freshSid must fetch a new sid, adding one request.
		ageLastFetch();
		String fresh = SidManager.freshSid();
		assertNotEquals(sid, fresh);
		assertEquals(fetched + 1, hits("/sid"));

		// With mbaseDevices gone from backend state the next fetch fails: freshSid returns null
		// while getSid still gives the last good sid, and the two calls together add one request.
		backend.state.remove("mbaseDevices");
		ageLastFetch();
		assertNull(SidManager.freshSid());
		assertEquals(fresh, SidManager.getSid());
		assertEquals(fetched + 2, hits("/sid"));
	}
}
