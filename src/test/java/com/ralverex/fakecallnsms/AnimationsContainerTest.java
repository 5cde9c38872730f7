/*
 * Drives AnimationsContainer's frame animation on an ImageView attached to a shown activity,
 * moving Robolectric's main looper clock by hand and reading which drawable resource the view
 * holds after each step. Seven frames at 100 ms each are checked twice. Without looping, the run
 * stops on the last frame and calls the completion listener once. With looping, it wraps around
 * until stop() and then calls the listener once.
 */
package com.ralverex.fakecallnsms;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static com.ralverex.fakecallnsms.R.drawable.*;

import android.app.Activity;
import android.os.Looper;
import android.widget.ImageView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AnimationsContainerTest {
	static final int[] F = {call_ani_in_01, call_ani_in_02, call_ani_in_03, call_ani_in_04, call_ani_in_05, call_ani_in_06, call_ani_in_07};
	ImageView iv;
	/**
	 * Counts completion-listener calls; JUnit builds a new instance for each test, so the count
	 * starts at zero.
	 */
	int done;

	@Before
	public void attach() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		iv = new ImageView(a);
		a.setContentView(iv);
		assertTrue(iv.isShown());
	}

	private AnimationsContainer.FramesSequenceAnimation start(boolean loop) {
		AnimationsContainer.FramesSequenceAnimation an = AnimationsContainer.getInstance().createAnim(iv, 100, loop);
		an.setCompletionListener(() -> done++);
		an.start();
		return an;
	}

	private int tick(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
		return shadowOf(iv.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void nonLoopingRunShowsFramesOnceThenCompletes() {
		start(false);
		for (int i = 0; i < F.length; i++)
			assertEquals(F[i], tick(i == 0 ? 0 : 100));
		assertEquals(0, done);
		assertEquals(F[6], tick(100));
		assertEquals(1, done);
		assertEquals(F[6], tick(1000));
		assertEquals(1, done);
	}

	@Test
	public void loopingRunKeepsGoingUntilStop() {
		AnimationsContainer.FramesSequenceAnimation an = start(true);
		tick(0);
		// F[i % 7] wraps, so after F[6] the seventh step shows F[0] and the eighth shows F[1].
		for (int i = 1; i < 9; i++)
			assertEquals(F[i % 7], tick(100));
		assertEquals(0, done);
		an.stop();
		// After stop(), the view keeps F[1], the last frame shown, and the listener fires exactly
		// once however long the clock runs.
		assertEquals(F[1], tick(100));
		assertEquals(1, done);
		assertEquals(F[1], tick(1000));
		assertEquals(1, done);
	}
}
