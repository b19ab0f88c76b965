/*
 * Checks DGEstimator's growth estimates against hand-summed coefficients. It covers fixed effects
 * per species code, district and revier effects added on top, the exponential form, array
 * overloads chosen by length, location lookup through the loaded map, the species registry and
 * plugin loading. A code with no registered estimator yields -99 in every form.
 */
package estimator;

import static org.junit.Assert.*;

import defaultplugins.Estimator211;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import org.junit.Test;

public class DGEstimatorTest {

    /**
     * JUnit 4 builds a new test instance for every test method, so removeEsimator and removeAll in
     * one test never reach another.
     */
    private final DGEstimator dg = new DGEstimator();

    // Fixed effects of 511 at age 50, layer 2, water 3, nutrients 2:
    // spline 20500, layer 2, water 3, nutrients 2 from the placeholder tables.
    private static final double FIXED_511 = 0.1173 + 0.1000 - 0.0500 - 0.0350;
    // District 12, layer 2 (key 20012): intercept and slope on age - 62.57.
    private static final double FOA_511 = FIXED_511 + 0.0800 - 0.0006 * (50 - 62.57);
    // Revier 12/1, layer 2 (key 12012).
    private static final double REV_511 = FOA_511 - 0.0200 + 0.0003 * (50 - 62.57);

    @Test
    public void fixedEffectsPerSpecies() {
        // Each expected value sums the coefficients for age 50, layer 2, water 3 and nutrients 2.
        assertEquals(0.0777 + 0.1500, dg.estimate(110, 50, 2, 3, 2), 1e-9);
        assertEquals(0.0817 + 0.1100 - 0.0550, dg.estimate(211, 50, 2, 3, 2), 1e-9);
        assertEquals(FIXED_511, dg.estimate(511, 50, 2, 3, 2), 1e-9);
        assertEquals(0.1948 + 0.1200 - 0.0250, dg.estimate(611, 50, 2, 3, 2), 1e-9);
        assertEquals(0.0176 + 0.1400 - 0.0700 - 0.0150, dg.estimate(711, 50, 2, 3, 2), 1e-9);
        // Codes 111 and 112 must match 110 exactly (delta 0).
        assertEquals(dg.estimate(110, 50, 2, 3, 2), dg.estimate(111, 50, 2, 3, 2), 0);
        assertEquals(dg.estimate(110, 50, 2, 3, 2), dg.estimate(112, 50, 2, 3, 2), 0);
        assertEquals(-99, dg.estimate(999, 50, 2, 3, 2), 0);
    }

    @Test
    public void randomEffectsFallBackWhenAnIdHasNone() {
        // The six-argument form adds district 12's effect. District 99 has none, so the result
        // falls back to the fixed effects alone.
        assertEquals(FOA_511, dg.estimate(511, 50, 12, 2, 3, 2), 1e-9);
        assertEquals(FIXED_511, dg.estimate(511, 50, 99, 2, 3, 2), 1e-9);
        assertEquals(REV_511, dg.estimate(511, 50, 12, 1, 2, 3, 2), 1e-9);
        // Revier 9 of district 12 has no entry, so only the district effect is added.
        assertEquals(FOA_511, dg.estimate(511, 50, 12, 9, 2, 3, 2), 1e-9);
        assertEquals(-99, dg.estimate(999, 50, 12, 2, 3, 2), 0);
        assertEquals(-99, dg.estimate(999, 50, 12, 1, 2, 3, 2), 0);
    }

    @Test
    public void expGivesEToTheEstimate() {
        assertEquals(Math.exp(FIXED_511), dg.estimateEXP(511, 50, 2, 3, 2), 1e-9);
        assertEquals(Math.exp(FOA_511), dg.estimateEXP(511, 50, 12, 2, 3, 2), 1e-9);
        assertEquals(Math.exp(REV_511), dg.estimateEXP(511, 50, 12, 1, 2, 3, 2), 1e-9);
        assertEquals(-99, dg.estimateEXP(999, 50, 2, 3, 2), 0);
    }

    /**
     * Lengths 5, 6 and 7 select the plain, district and revier overloads. Length 4 and length 8
     * both give -99.
     */
    @Test
    public void arrayHelpersPickTheOverloadByLength() {
        assertEquals(FIXED_511, dg.estimate(new int[] {511, 50, 2, 3, 2}), 1e-9);
        assertEquals(FOA_511, dg.estimate(new int[] {511, 50, 12, 2, 3, 2}), 1e-9);
        assertEquals(REV_511, dg.estimate(new int[] {511, 50, 12, 1, 2, 3, 2}), 1e-9);
        assertEquals(-99, dg.estimate(new int[] {511, 50, 2, 3}), 0);
        assertEquals(Math.exp(FIXED_511), dg.estimateEXP(new int[] {511, 50, 2, 3, 2}), 1e-9);
        assertEquals(Math.exp(FOA_511), dg.estimateEXP(new int[] {511, 50, 12, 2, 3, 2}), 1e-9);
        assertEquals(Math.exp(REV_511), dg.estimateEXP(new int[] {511, 50, 12, 1, 2, 3, 2}), 1e-9);
        assertEquals(-99, dg.estimateEXP(new int[] {511, 50, 2, 3, 2, 1, 1, 1}), 0);
    }

    @Test
    public void locationGivesDistrictAndRevier() throws Exception {
        // Before loadSHP no location resolves, so the lookup gives {0, 0}; a point outside every
        // polygon gives the same after loading.
        assertArrayEquals(new int[] {0, 0}, dg.getNearestFoRefTo(3551000, 5801000));
        dg.loadSHP();
        assertArrayEquals(new int[] {12, 1}, dg.getNearestFoRefTo(3551000, 5801000));
        assertArrayEquals(new int[] {25, 3}, dg.getNearestFoRefTo(3554000, 5804000));
        assertArrayEquals(new int[] {25, 4}, dg.getNearestFoRefTo(3566000, 5806000));
        assertArrayEquals(new int[] {12, 2}, dg.getNearestFoRefTo(3562000, 5802000));
        assertArrayEquals(new int[] {0, 0}, dg.getNearestFoRefTo(3600000, 5900000));

        // This coordinate resolves to district 12, revier 1, so the result equals the explicit
        // revier estimate.
        assertEquals(Math.exp(REV_511), dg.estimateEXP(511, 50, 2, 3, 2, 3551000.0, 5801000.0), 1e-9);
        // The coordinate form must equal the explicit seven-argument call for the same district
        // 25, revier 4 exactly.
        assertEquals(dg.estimateEXP(211, 120, 25, 4, 0, 7, 1), dg.estimateEXP(211, 120, 0, 7, 1, 3566000.0, 5806000.0), 0);
        PrintStream err = System.err;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        // System.err is swapped to capture the warning and restored in finally, even if the
        // assertion fails.
        System.setErr(new PrintStream(buffer, true));
        try {
            assertEquals(Math.exp(FIXED_511), dg.estimateEXP(511, 50, 2, 3, 2, 3600000.0, 5900000.0), 1e-9);
        } finally {
            System.setErr(err);
        }
        assertTrue(buffer.toString().startsWith("WARNING: No foa/rev found at location."));
        assertEquals(-99, dg.estimateEXP(999, 50, 2, 3, 2, 3551000.0, 5801000.0), 0);
    }

    @Test
    public void registry() {
        // The codes are sorted first, because the test does not rely on the order getAllRegSpecies
        // returns.
        Integer[] codes = dg.getAllRegSpecies();
        Arrays.sort(codes);
        assertArrayEquals(new Integer[] {110, 111, 112, 211, 511, 611, 711}, codes);
        dg.removeEsimator(110);
        assertFalse(dg.isCodeAvailable(110));
        assertTrue(dg.isCodeAvailable(111));
        dg.removeAll();
        assertEquals(0, dg.getAllRegSpecies().length);
        assertEquals(-99, dg.estimate(211, 50, 2, 3, 2), 0);
        Estimator211 beech = new Estimator211();
        // One instance registered under its own code and under 300 gives two codes with identical
        // results.
        dg.registerEstimator(beech);
        dg.registerEstimator(300, beech);
        assertEquals(dg.estimate(211, 50, 2, 3, 2), dg.estimate(300, 50, 2, 3, 2), 0);
        assertEquals(2, dg.getAllRegSpecies().length);
    }

    @Test
    public void loadsPluginsFromAPath() {
        dg.removeAll();
        // Neither a class that is not an estimator nor a missing jar registers anything, and
        // neither lets an exception escape the test.
        dg.registerEstimator("target/classes", "shp.Point");
        dg.registerEstimator("missing.jar", "plugins.Estimator900");
        assertEquals(0, dg.getAllRegSpecies().length);
        dg.registerEstimator("target/classes", "defaultplugins.Estimator611");
        assertArrayEquals(new Integer[] {611}, dg.getAllRegSpecies());
    }
}
