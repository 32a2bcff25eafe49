/*
 * The host's part under Robolectric: plays the phone that runs the app. It brings up the stand-in
 * backend, grants the app's permissions, gives the phone a device id, launches activities the way
 * Android does (the activities that the app starts, the results that come back, the ones that
 * finish) and runs the main looper while the app waits for the network.
 */
package stub.host;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanResult;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.provider.MediaStore;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.fensavio.mqj.bean.UserInfo;
import com.fensavio.mqj.libs.http.OkHttpHelper;
import com.fensavio.mqj.utils.AESUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stub.backend.Backend;
import stub.card.Sle4442Card;

public class Phone {

	public static final String DEVICE_ID = "866000000000001";

	private static class Entry {
		final ActivityController<? extends Activity> controller;
		final Activity caller;
		final int requestCode;
		boolean resumed = true;

		Entry(ActivityController<? extends Activity> controller, Activity caller, int requestCode) {
			this.controller = controller;
			this.caller = caller;
			this.requestCode = requestCode;
		}
	}

	public final Backend backend;
	public final Application app;
	private final List<Entry> stack = new ArrayList<>();
	/** Intents that no activity of the app answers (the dialer, the camera app, the installer...). */
	public final List<Intent> external = new ArrayList<>();
	private Activity mExternalCaller;
	private int mExternalRequest = -1;
	private final MediaScanner mMedia;

	public Phone() throws Exception {
		backend = Backend.start();
		backend.reset();
		app = RuntimeEnvironment.getApplication();
		// a new phone: the support library's broadcast manager is a static of the last app's
		ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA,
				Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId(DEVICE_ID);
		ProviderInfo media = new ProviderInfo();
		media.authority = MediaStore.AUTHORITY;
		mMedia = Robolectric.buildContentProvider(MediaScanner.class).create(media).get();
	}

	/** A picture that the phone holds: the Uri that its gallery hands back for it. */
	public Uri galleryPicture(File file) {
		return mMedia.add(file.getAbsolutePath());
	}

	/**
	 * The phone's media store: the files that Android asks it to scan (a file it hands to the camera
	 * app) and the pictures of the gallery, each under its id, with the file's path as its DATA.
	 */
	public static class MediaScanner extends ContentProvider {
		private final Map<Long, String> paths = new HashMap<>();

		Uri add(String path) {
			long id = paths.size() + 1;
			paths.put(id, path);
			return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
		}

		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, add(arg));
			return out;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			long id = ContentUris.parseId(uri);
			MatrixCursor cursor = new MatrixCursor(projection);
			if (paths.containsKey(id)) {
				Object[] row = new Object[projection.length];
				for (int i = 0; i < projection.length; i++) {
					row[i] = MediaStore.Images.ImageColumns.DATA.equals(projection[i]) ? paths.get(id) : null;
				}
				cursor.addRow(row);
			}
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** Opens the manifest's launcher activity and lets it run. */
	public Activity launch() {
		return open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
	}

	/** Opens the app with this user saved from an earlier login, as a phone that has used it does. */
	public Activity launchLoggedIn(String phone, String password) {
		UserInfo user = new UserInfo();
		user.phone = phone;
		user.password = AESUtil.md5(password);
		user.save();
		return launch();
	}

	/** Starts an activity as Android would for this intent, and lets it run. */
	public Activity open(Intent intent) {
		push(intent, null, -1);
		settle();
		return top();
	}

	public Activity top() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).controller.get();
	}

	@SuppressWarnings("unchecked")
	public <T extends Activity> T top(Class<T> type) {
		Activity top = top();
		if (!type.isInstance(top)) {
			throw new AssertionError("on screen: " + top + ", not " + type.getSimpleName());
		}
		return (T) top;
	}

	public List<Activity> activities() {
		List<Activity> list = new ArrayList<>();
		for (Entry e : stack) {
			list.add(e.controller.get());
		}
		return list;
	}

	/** Taps a view of the screen on top (or of its dialog when one shows) and lets the app run. */
	public void tap(int id) {
		View v = find(id);
		if (v == null) {
			throw new AssertionError("no view " + id + " on " + top());
		}
		v.performClick();
		settle();
	}

	public View find(int id) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing() && dialog.findViewById(id) != null) {
			return dialog.findViewById(id);
		}
		return top().findViewById(id);
	}

	/** Drags a finger down (dy > 0) or up over the view, then lets the app run. */
	public void pull(int id, float dy) {
		View view = find(id);
		long t = android.os.SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, 10 + dy / 2, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 10, 10 + dy, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 10, 10 + dy, 0));
		settle();
	}

	/** Taps row position of the list view (a ListView or GridView) and lets the app run. */
	public void tapRow(int listId, int position) {
		android.widget.AbsListView list = (android.widget.AbsListView) find(listId);
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		settle();
	}

	/** Types the text and presses the keyboard's search key. */
	public void search(int id, String text) {
		type(id, text);
		((EditText) find(id)).onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
		settle();
	}

	public void type(int id, String text) {
		((EditText) find(id)).setText(text);
	}

	/** Switches the phone's NFC on or off. */
	public void nfc(boolean enabled) {
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
		shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(enabled);
	}

	/** Holds the card to the phone: an IsoDep tag with this id reaches the screen on top. */
	public void holdNfcCard(String tagId, Sle4442Card card) {
		Sle4442Card.put(tagId, card);
		Tag tag = ReflectionHelpers.callStaticMethod(Tag.class, "createMockTag",
				ReflectionHelpers.ClassParameter.from(byte[].class, Sle4442Card.hex(tagId)),
				ReflectionHelpers.ClassParameter.from(int[].class, new int[] { 3 /* IsoDep */ }),
				ReflectionHelpers.ClassParameter.from(Bundle[].class, new Bundle[] { new Bundle() }),
				ReflectionHelpers.ClassParameter.from(long.class, 0L));
		stack.get(stack.size() - 1).controller.newIntent(new Intent(NfcAdapter.ACTION_TECH_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag));
		settle();
	}

	/** Android's side of binding the app's own service: the service runs and gives its binder. */
	public <T extends Service> T runService(Class<T> type) {
		T service = Robolectric.buildService(type).create().get();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, type), service.onBind(new Intent(app, type)));
		return service;
	}

	/** Switches the phone's Bluetooth on or off. */
	public void bluetooth(boolean enabled) {
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(enabled);
	}

	/** A Bluetooth LE card reader near the phone, with this card in it; null takes the card out. */
	public BluetoothDevice offerReader(String address, String name, Sle4442Card card) {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		BluetoothDevice device = adapter.getRemoteDevice(address);
		shadowOf(device).setName(name);
		shadowOf(adapter.getBluetoothLeScanner()).addScanResult(new ScanResult(device, null, -50, 0));
		Sle4442Card.put(address, card);
		return device;
	}

	/** The other app that the last external intent opened answers the screen that asked. */
	public void answerExternal(int resultCode, Intent data) {
		shadowOf(mExternalCaller).callOnActivityResult(mExternalRequest, resultCode, data);
		settle();
	}

	/** Runs the app until the network and the screens are quiet. */
	public void settle() {
		int quiet = 0;
		long end = System.currentTimeMillis() + 15000;
		long lastBusy = System.currentTimeMillis();
		// quiet for three turns and 100 ms, so that the app's own threads get their turn too
		while ((quiet < 3 || System.currentTimeMillis() - lastBusy < 100) && System.currentTimeMillis() < end) {
			if (step()) {
				quiet = 0;
				lastBusy = System.currentTimeMillis();
			} else {
				quiet++;
			}
		}
	}

	/** Runs the app until the condition holds. */
	public void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out; on screen: " + top());
			}
			step();
		}
		settle();
	}

	/** One turn: 200 ms of the main looper, then the activities' moves. True if anything was busy. */
	private boolean step() {
		boolean busy = OkHttpHelper.getInstance().getClient().getDispatcher().getRunningCallCount() > 0;
		try {
			Thread.sleep(busy ? 20 : 10);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		Activity top = top();
		ShadowActivity.IntentForResult started;
		while (top != null && (started = shadowOf(top).getNextStartedActivityForResult()) != null) {
			push(started.intent, top, started.requestCode);
			busy = true;
		}
		boolean finished = false;
		for (Entry e : new ArrayList<>(stack)) {
			Activity a = e.controller.get();
			if (a.isFinishing()) {
				stack.remove(e);
				if (e.resumed) {
					e.controller.pause().stop();
				}
				e.controller.destroy();
				if (e.requestCode >= 0 && e.caller != null && !e.caller.isFinishing()) {
					ShadowActivity s = shadowOf(a);
					shadowOf(e.caller).callOnActivityResult(e.requestCode, s.getResultCode(), s.getResultIntent());
				}
				finished = true;
			}
		}
		Entry last = stack.isEmpty() ? null : stack.get(stack.size() - 1);
		if (finished && last != null && !last.resumed) {
			last.controller.restart().resume();
			last.resumed = true;
			busy = true;
		}
		return busy;
	}

	private void push(Intent intent, Activity caller, int requestCode) {
		Class<? extends Activity> type = activityClass(intent);
		if (type == null) {
			external.add(intent);
			mExternalCaller = caller;
			mExternalRequest = requestCode;
			return;
		}
		Entry last = stack.isEmpty() ? null : stack.get(stack.size() - 1);
		if (last != null && last.resumed) {
			last.controller.pause().stop();
			last.resumed = false;
		}
		ActivityController<? extends Activity> c = Robolectric.buildActivity(type, intent);
		stack.add(new Entry(c, caller, requestCode));
		c.create().start().postCreate(null).resume().visible();
	}

	@SuppressWarnings("unchecked")
	private Class<? extends Activity> activityClass(Intent intent) {
		if (intent.getComponent() == null) {
			return null;
		}
		try {
			return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			return null;
		}
	}

	/** What the screen on top shows: its visible texts, and the dialog's over it. */
	public String screen() {
		StringBuilder sb = new StringBuilder();
		Activity top = top();
		sb.append("[").append(top == null ? "no screen" : top.getClass().getSimpleName()).append("]\n");
		if (top != null) {
			texts(top.getWindow().getDecorView(), sb);
		}
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			sb.append("[dialog]\n");
			texts(dialog.getWindow().getDecorView(), sb);
		}
		return sb.toString();
	}

	private static void texts(View v, StringBuilder sb) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView) {
			TextView tv = (TextView) v;
			CharSequence text = tv.getText().length() > 0 ? tv.getText() : tv.getHint();
			if (text != null && text.length() > 0) {
				sb.append(v instanceof EditText ? "  field: " : v.isClickable() ? "  button: " : "  ")
						.append(text).append('\n');
			}
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				texts(((ViewGroup) v).getChildAt(i), sb);
			}
		}
	}
}
