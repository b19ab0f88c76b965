/*
 * Estimates a value for species code 110 as an additive sum of a layer coefficient, an age spline
 * and optional random-effect terms, all read from semicolon-separated classpath tables in the
 * constructor, so later lookups need no I/O. Each estimate overload uses the richest model its
 * keys allow. The six-argument form falls back to the foa-only form when no rev entry exists, and
 * that form falls back to layer plus spline when no foa entry exists. The estimateEXP variants
 * raise e to the matching sum.
 */
package defaultplugins;

import quaberio.SpeciesEstimator;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Modell für 110/111/112 Quercus spec./
 * 
 */
public class Estimator110 implements SpeciesEstimator {
    private final int code = 110;
    private final String info = "DG estimator for species Oak (110/111/112). Model by Alex Example (2012).";
    /**
     * Subtracted from age to give the centred age that scales both slope terms; age 100 gives 100
     * - 89.738 = 10.262.
     */
    private double avg_age = 89.738;
    /**
     * Keyed by layer * 10000 + age in tenths of a year, filled from column 1.
     */
    private HashMap<Integer, Double> splines = new HashMap<>(1200);
    private HashMap<Integer, Double> koeff_layer;
    private HashMap<Integer, Double> ranef_foa_intercept;
    private HashMap<Integer, Double> ranef_foa_bsaltc;
    private HashMap<Integer, Double> ranef_rev_intercept;
    private HashMap<Integer, Double> ranef_rev_bsaltc;

    /**
     * The foa and rev tables are each read twice, column 1 into the intercept map and column 2
     * into the slope map, so each pair of maps shares one key set.
     */
    public Estimator110() {
        fillMapDouble("splines_110_layer_age.csv", splines, 1);
        koeff_layer = new HashMap<>(3);
        fillMapDouble("koeff_layer_110.csv", koeff_layer, 1);
        ranef_foa_intercept = new HashMap<>(75);
        fillMapDouble("ranef_foa_110.csv", ranef_foa_intercept, 1);
        ranef_foa_bsaltc = new HashMap<>(75);
        fillMapDouble("ranef_foa_110.csv", ranef_foa_bsaltc, 2);
        ranef_rev_intercept = new HashMap<>(672);
        fillMapDouble("ranef_rev_110.csv", ranef_rev_intercept, 1);
        ranef_rev_bsaltc = new HashMap<>(672);
        fillMapDouble("ranef_rev_110.csv", ranef_rev_bsaltc, 2);
    }

    /**
     * Reads resource "/src/" + name line by line, column 0 as the integer key and column c as the
     * value. A repeated key keeps the last line's value. An IOException is logged and the map
     * keeps the rows read so far, while a malformed number escapes from the constructor.
     */
    private void fillMapDouble(String name, HashMap<Integer, Double> hm, int c) {
        BufferedReader in = new BufferedReader(new InputStreamReader(this.getClass().getResourceAsStream("/src/" + name)));
        try {
            String line;
            while ((line = in.readLine()) != null) {
                String[] sa = line.split(";");
                hm.put(Integer.parseInt(sa[0]), Double.parseDouble(sa[c]));
            }
            in.close();

        } catch (IOException ex) {
            Logger.getLogger(Estimator211.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    @Override
    public int getSpeciesCode() {
        return code;
    }

    /**
     * Checking the intercept map is enough, since the slope map was filled from the same rows.
     */
    private boolean checkRandRev(int key) {
        return ranef_rev_intercept.containsKey(key);
    }

    private boolean checkRandFoA(int key) {
        return ranef_foa_intercept.containsKey(key);
    }

    /**
     * Slopes are multiplied by the centred age, and every key used must exist, since unboxing a
     * missing value throws NullPointerException.
     */
    @Override
    public double estimate(double age, int foa, int rev, int layer, int water, int nutriants) {
        double result = -99;
        double alt_c = age - avg_age;
        // Tenths of a year, truncated: 45.67 becomes 456, and 250.3 becomes 2503, which is then
        // capped at 2000.
        int agec = (int) (age * 10);
        if (agec > 2000) {
            // limit age until spline exists
            agec = 2000;
        }
        // Layer 2 with agec 456 gives 20456; the cap keeps agec below 10000, so layers cannot
        // overlap.
        int key_splines = layer * 10000 + agec;
        int key_rf_foa = layer * 10000 + foa;
        // Foa 12, rev 34, layer 2 give 12000 + 340 + 2 = 12342; keys stay distinct only while
        // layer is below 10 and rev below 100.
        int key_rf_rev = foa * 1000 + rev * 10 + layer;
        // With no rev entry, both rev terms are dropped by delegating, and the delegate may fall
        // back again.
        if (!checkRandRev(key_rf_rev)) {
            return estimate(age, foa, layer, water, nutriants);
        }
        result = koeff_layer.get(layer)
                + splines.get(key_splines)
                + ranef_foa_intercept.get(key_rf_foa)
                + (ranef_foa_bsaltc.get(key_rf_foa) * alt_c)
                + ranef_rev_intercept.get(key_rf_rev)
                + (ranef_rev_bsaltc.get(key_rf_rev) * alt_c);

        return result;
    }
    
    /**
     * Called directly or as the fallback of the six-argument overload.
     */
    @Override
    public double estimate(double age, int foa, int layer, int water, int nutriants) {
        double result = -99;
        double alt_c = age - avg_age;
        int agec = (int) (age * 10);
        if (agec > 2000) {
            // limit age until spline exists
            agec = 2000;
        }
        int key_splines = layer * 10000 + agec;
        int key_rf_foa = layer * 10000 + foa;
        if (!checkRandFoA(key_rf_foa)) {
            return estimate(age, layer, water, nutriants);
        }
        result = koeff_layer.get(layer)
                + splines.get(key_splines)
                + ranef_foa_intercept.get(key_rf_foa)
                + (ranef_foa_bsaltc.get(key_rf_foa) * alt_c);

        
        return result;
    }

    /**
     * Fixed effects only, so no centred age is computed; layer and the spline key must still be
     * present.
     */
    @Override
    public double estimate(double age, int layer, int water, int nutriants) {
        double result = -99;
        int agec = (int) (age * 10);
        if (agec > 2000) {
            // limit age until spline exists
            agec = 2000;
        }
        int key_splines = layer * 10000 + agec;
        
        result = koeff_layer.get(layer)
                + splines.get(key_splines);

        return result;
    }

    /**
     * A sum of 0 yields 1; any fallback inside estimate carries through.
     */
    @Override
    public double estimateEXP(double age, int foa, int rev, int layer, int water, int nutriants) {
        return Math.pow(Math.E, estimate(age, foa, rev, layer, water, nutriants));
    }

    @Override
    public double estimateEXP(double age, int foa, int layer, int water, int nutriants) {
        return Math.pow(Math.E, estimate(age, foa, layer, water, nutriants));
    }

    @Override
    public double estimateEXP(double age, int layer, int water, int nutriants) {
        return Math.pow(Math.E, estimate(age, layer, water, nutriants));
    }

    @Override
    public String getInfo() {
        return info;
    }
}
