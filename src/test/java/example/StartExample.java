/*
 * Starts an app screen under Robolectric with BackendServer running, follows every screen it
 * opens, prints each screen's visible texts, and asserts the class of the last screen reached.
 * follow does the walking: it prints a screen, advances the main looper in half-second steps until
 * that screen starts another activity, builds the new activity from that intent and repeats, up to
 * a set number of screens. While it waits, a screen holding a ScrollLayout is swiped through and
 * its button tapped. Intents that name no component are passed over. Backend.start runs before the
 * first screen is built, so the server properties are already set.
 */
package example;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calritor.sample.IndexActivity;
import com.dorlevel.netPhone.SplashActivity;
import com.dorlevel.widgets.ScrollLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import standin.Backend;

/**
 * Starts the app under Robolectric against the stand-in back-end and prints each screen it passes
 * through with the texts it shows: `mvn -q test -Dtest=StartExample`.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

	@Test
	public void startDialer() {
		Backend.start();
		Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// Prints at most 6 screens. The chain from SplashActivity is expected to end on
		// CzLoginActivity.
		String last = follow(screen, 6);
		assertEquals("com.dorlevel.start.CzLoginActivity", last);
	}

	@Test
	public void startBoxSample() {
		Backend.start();
		Activity screen = Robolectric.buildActivity(IndexActivity.class).setup().get();
		// The chain from IndexActivity begins only after a tap on weibo_point_info. follow then
		// prints IndexActivity and at most two more screens.
		screen.findViewById(com.uuwldh.R.id.weibo_point_info).performClick();
		assertEquals("com.ralrino.activity.tab.UGMainActivity", follow(screen, 3));
	}

	/** Follows the screens each one starts (waiting out their timers), printing each; returns the last one's class. */
	private static String follow(Activity screen, int max) {
		// name starts as the given screen's class, so a screen that starts nothing is itself the
		// result.
		String name = screen.getClass().getName();
		// max counts the screens printed, not the screens built. With max 6, screens 0 to 5 are
		// printed, and the seventh is built but not printed; its class is the one returned.
		for (int i = 0; i < max; i++) {
			print(screen);
			Intent next = null;
			// Allows up to 40 steps of 500 ms, that is 20 s of looper time, for the next start.
			// idleFor moves the looper's clock, so delayed work such as a splash timer runs
			// without any real waiting.
			for (int t = 0; t < 40 && next == null; t++) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
				next = shadowOf(screen).getNextStartedActivity();
				if (next != null && next.getComponent() == null) {
					next = null; // a system request (permissions), not a screen of the app
				}
				// This runs on every step that saw no start, so the intro is swiped and its button
				// tapped again every half second until a start appears. The start caused by the
				// tap is read on the following step.
				if (next == null && screen.findViewById(com.quadalor.R.id.ScrollLayout) != null) {
					swipeSlides(screen);
				}
			}
			// If 20 s pass with no start, the chain ends and the class already held in name is
			// returned.
			if (next == null) {
				break;
			}
			// next is non-null here only when it has a component, because component-less intents
			// were set to null above.
			name = next.getComponent().getClassName();
			try {
				// The next screen is built from the intent that started it, so it receives that
				// intent's extras. setup() runs its whole start-up before it is printed.
				screen = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), next).setup().get();
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException(e);
			}
		}
		return name;
	}

	/** The intro: swipes to each page, then taps the last page's button. */
	private static void swipeSlides(Activity screen) {
		ScrollLayout slides = (ScrollLayout) screen.findViewById(com.quadalor.R.id.ScrollLayout);
		// Page 0 is skipped. Each snapToScreen moves to the next page and prints its 1-based
		// number, for example "slide 2 of 3".
		for (int page = 1; page < slides.getChildCount(); page++) {
			slides.snapToScreen(page);
			System.out.println("   slide " + (page + 1) + " of " + slides.getChildCount());
		}
		// The button is looked up on the whole screen, not inside the slides, and tapped only
		// after the last page.
		screen.findViewById(com.quadalor.R.id.go_to_btn_13).performClick();
	}

	private static void print(Activity screen) {
		StringBuilder texts = new StringBuilder();
		// Starts from the decor view, so the texts of the whole window are gathered, in view-tree
		// order.
		collect(screen.getWindow().getDecorView(), texts);
		// One line per screen, for example "== some.Screen: [first text] [second text]".
		System.out.println("== " + screen.getClass().getName() + ":" + texts);
	}

	private static void collect(View view, StringBuilder texts) {
		// A view that is invisible or gone is skipped together with all its children, so hidden
		// texts are never printed.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty texts are left out. Subclasses of TextView, such as Button, count as well.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.append(" [").append(((TextView) view).getText()).append(']');
		}
		if (view instanceof ViewGroup) {
			// Depth-first, children in index order, so the texts print in the order the views are
			// laid out in the tree.
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
