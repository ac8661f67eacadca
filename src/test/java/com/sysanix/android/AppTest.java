package com.sysanix.android;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import backend.BackendServer;

import com.sysanix.android.util.Constant;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The backend stand-in, the app's data folder, and waiting for the app's background work. */
public abstract class AppTest {
	protected static BackendServer backend;

	@BeforeClass
	public static void startBackend() throws Exception {
		if (backend == null) {
			backend = BackendServer.start(new File("stubs/data"));
		}
		new File(Constant.APP_DATA_DIR).mkdirs();
	}

	/** Runs the main looper until the condition holds, for at most 20 s. */
	public static void waitUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	private static final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();

	public static <T extends Activity> T open(Class<T> type, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(type, intent);
		opened.add(controller);
		return controller.setup().get();
	}

	/** Brings an opened screen back to the front, as after the screen on top of it closed. */
	public static void returnTo(Activity activity) {
		for (ActivityController<?> controller : opened) {
			if (controller.get() == activity) {
				controller.pause().stop().restart().resume();
			}
		}
	}

	/** Plays the provider's part: its WebView is handed the callback URL. */
	public static void provider(Activity screen, int webViewId, String callbackUrl) {
		WebView webView = (WebView) screen.findViewById(webViewId);
		shadowOf(webView).getWebViewClient().onPageStarted(webView, callbackUrl, null);
	}

	/** Closes what the test opened, as the system would, so BaseActivity's open screens start empty. */
	@After
	public void closeScreens() {
		for (ActivityController<?> controller : opened) {
			try {
				controller.destroy();
			} catch (RuntimeException alreadyClosed) {
			}
		}
		opened.clear();
	}

	/** The activity the given one started last, opened as the system would open it. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertTrue("no " + type.getSimpleName() + " started", intent != null && intent.getComponent().getClassName().equals(type.getName()));
		return open(type, intent);
	}

	/** Row i of the list's own adapter, past the header views. */
	public static View row(ListView list, int i) {
		return list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
	}

	public static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** Waits for a toast with the text, plain or TextToast's own view. */
	public static void waitForToast(String text) {
		waitUntil(() -> {
			for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
				if (toast.getView() != null && shows(toast.getView(), text)) {
					return true;
				}
			}
			return ShadowToast.showedToast(text);
		});
	}

	private static boolean shows(View view, String text) {
		if (view instanceof TextView) {
			return text.equals(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (shows(((ViewGroup) view).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}
}
