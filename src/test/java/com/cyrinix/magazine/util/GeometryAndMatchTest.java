/*
 * Checks the KMP substring search and the LineEquation line helpers. A KMP is built from the text
 * and then the pattern; match() reports a hit and getIndex() then gives its zero-based start.
 * LineEquation is built from two coordinate pairs or two Points, and the tests check the crossing
 * of two lines, a parallel line, a perpendicular line, its slope and the angle between lines.
 */
package com.cyrinix.magazine.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The rules under the page curl (LineEquation) and the search (KMP). */
public class GeometryAndMatchTest {

	@Test
	public void kmpFindsFirstOccurrenceAfterPartialMatches() {
		// The pattern's prefix "abab" matches at 0 and then fails on 'c', so the search must
		// resume inside that partial match to find the hit at 2.
		KMP m = new KMP("abababcab", "ababc");
		assertTrue(m.match());
		assertEquals(2, m.getIndex());

		// "aa" matches at 0 and then fails on the third character, so the hit comes one place
		// later, at 1.
		KMP aaa = new KMP("aaab", "aab");
		assertTrue(aaa.match());
		assertEquals(1, aaa.getIndex());

		KMP run = new KMP("aaaab", "aaab");
		assertTrue(run.match());
		assertEquals(1, run.getIndex());

		assertFalse(new KMP("magazine", "zine!").match());
	}

	@Test
	public void linesCrossWhereBothEquationsHold() {
		LineEquation a = new LineEquation(0, 1, 2, 5);        // y = 2x + 1
		LineEquation b = new LineEquation(new Point(0, 4), new Point(4, 0)); // y = -x + 4
		Point p = a.getCross(b);
		assertEquals(1f, p.getX(), 1e-5);
		assertEquals(3f, p.getY(), 1e-5);

		// The vertical line x = 3 has no slope; it meets y = 2x + 1 at y = 2·3 + 1 = 7.
		Point v = new LineEquation(3, 0, 3, 10).getCross(a);
		assertEquals(3f, v.getX(), 1e-5);
		assertEquals(7f, v.getY(), 1e-5);

		// A line parallel to a, through the origin, never meets it, and the crossing is expected
		// to come back with NaN coordinates.
		assertTrue(Float.isNaN(a.getCross(a.parallelLine(0, 0)).getX()));
	}

	@Test
	public void perpendicularPassesThroughPointAtRightAngle() {
		LineEquation a = new LineEquation(0, 1, 2, 5);
		LineEquation pb = a.getPBLine(2, 5);
		// Slope 2 gives a perpendicular slope of -1/2 through (2, 5).
		assertEquals(-0.5f, pb.getK(), 1e-6);
		assertEquals(5f, pb.getYbyX(2), 1e-5);
		assertEquals(90f, a.getAngleBetween(pb), 1e-3);

		// The perpendicular to a horizontal line is vertical, and the one to a vertical line has
		// slope 0.
		assertTrue(new LineEquation(0, 2, 5, 2).getPBLine(1, 1).isVertical());
		assertEquals(0f, new LineEquation(1, 0, 1, 9).getPBLine(4, 6).getK(), 0f);
	}
}
