package com.letv.tvos.sdk;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** What the store SDK's tests share: a fresh store to run against and a way to wait for its answers. */
public final class StoreTestSupport {
	/** The game-center app's answer to a login: the account. */
	public static final String ACCOUNT = "{\"entity\":{\"userId\":\"u1\",\"username\":\"player\",\"ssoUid\":1234,"
			+ "\"access_token\":\"token-1\",\"extra\":{\"nickname\":\"Nick\"}}}";

	private StoreTestSupport() {
	}

	/** The game's activity: hands its results to the SDK. */
	public static class GameActivity extends Activity {
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			LetvSdk.getInstance().onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Clears the account saved by the last test, starts the server stand-in and, for a version
	 * above 0, installs the game-center app at that version.
	 */
	public static StubServer startStore(int gameCenterVersion) throws Exception {
		for (String name : new String[] { "mShareProfenceUtils", "mSharedPreferences" }) {
			Field field = Class.forName("com.letv.tvos.sdk.account.utils.ShareProfenceUtils").getDeclaredField(name);
			field.setAccessible(true);
			field.set(null, null);
		}
		if (gameCenterVersion > 0) {
			installGameCenter(gameCenterVersion);
		}
		return StubServer.start(0);
	}

	public static void installGameCenter(int versionCode) {
		PackageInfo info = new PackageInfo();
		info.packageName = "com.letv.tvos.gamecenter";
		info.versionCode = versionCode;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	/** Runs the main looper until done, for at most about 10 s of server answers. */
	public static void await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}
}
