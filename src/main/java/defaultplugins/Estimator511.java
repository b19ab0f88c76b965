/*
 * Estimates a value for species code 511 as a sum of layer, water and nutriants coefficients, an
 * age spline and optional foa and rev random effects on centred age. The constructor loads every
 * table from semicolon-separated classpath resources into integer-keyed maps. When the rev key is
 * missing the six-argument estimate defers to the five-argument one, which defers to the
 * four-argument one when the foa key is missing. Each estimateEXP returns e raised to its
 * estimate.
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
 * Modell für Picea abies
 * 
 */
public class Estimator511 implements SpeciesEstimator {
    private final int code = 511;
    private final String info = "DG estimator for species spruce (511). Model by Alex Example (2012).";
    /**
     * Ages are centred on this value before multiplying the slopes: age 80 gives 80 - 62.57 =
     * 17.43.
     */
    private double avg_age = 62.57;
    private HashMap<Integer, Double> splines = new HashMap<>(1200);
    private HashMap<Integer, Double> koeff_water;
    /**
     * Keyed by the nutriants argument and added in every overload, so callers must pass a value
     * present in the table.
     */
    private HashMap<Integer, Double> koeff_nut;
    private HashMap<Integer, Double> koeff_layer;
    private HashMap<Integer, Double> ranef_foa_intercept;
    private HashMap<Integer, Double> ranef_foa_bsaltc;
    private HashMap<Integer, Double> ranef_rev_intercept;
    private HashMap<Integer, Double> ranef_rev_bsaltc;

    /**
     * Order does not matter between tables, but all must be filled here because the maps are never
     * reloaded.
     */
    public Estimator511() {
        fillMapDouble("splines_511_layer_age.csv", splines, 1);
        koeff_water = new HashMap<>(44);
        fillMapDouble("koeff_water_511.csv", koeff_water, 1);
        koeff_nut = new HashMap<>(7);
        fillMapDouble("koeff_nut_511.csv", koeff_nut, 1);
        koeff_layer = new HashMap<>(3);
        fillMapDouble("koeff_layer_511.csv", koeff_layer, 1);
        ranef_foa_intercept = new HashMap<>(75);
        fillMapDouble("ranef_foa_511.csv", ranef_foa_intercept, 1);
        ranef_foa_bsaltc = new HashMap<>(75);
        fillMapDouble("ranef_foa_511.csv", ranef_foa_bsaltc, 2);
        ranef_rev_intercept = new HashMap<>(672);
        fillMapDouble("ranef_rev_511.csv", ranef_rev_intercept, 1);
        ranef_rev_bsaltc = new HashMap<>(672);
        fillMapDouble("ranef_rev_511.csv", ranef_rev_bsaltc, 2);
    }

    /**
     * Column 0 of each ';'-separated line is the key and column c the value; later duplicates
     * overwrite earlier ones. A read failure is logged, leaving a partial map, while a parse
     * failure propagates.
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
     * The rev key presence alone selects this full sum; foa key, layer, water, nutriants and
     * spline key must all be found, or a null unboxing throws NullPointerException.
     */
    @Override
    public double estimate(double age, int foa, int rev, int layer, int water, int nutriants) {
        double result = -99;
        double alt_c = age - avg_age;
        // For age 62.57, multiplying by ten and truncating gives 625; the cap then makes every age
        // above 200 use key offset 2000.
        int agec = (int) (age * 10);
        if (agec > 2000) {
            // limit age until spline exists
            agec = 2000;
        }
        int key_splines = layer * 10000 + agec;
        int key_rf_foa = layer * 10000 + foa;
        // Foa 30, rev 12, layer 3 give 30000 + 120 + 3 = 30123; distinct only while layer is below
        // 10 and rev below 100.
        int key_rf_rev = foa * 1000 + rev * 10 + layer;
        // Both rev terms need an entry, so without one the estimate falls back rather than adding
        // zero.
        if (!checkRandRev(key_rf_rev)) {
            return estimate(age, foa, layer, water, nutriants);
        }
        result = koeff_layer.get(layer)
                + koeff_water.get(water)
                + koeff_nut.get(nutriants)
                + splines.get(key_splines)
                + ranef_foa_intercept.get(key_rf_foa)
                + (ranef_foa_bsaltc.get(key_rf_foa) * alt_c)
                + ranef_rev_intercept.get(key_rf_rev)
                + (ranef_rev_bsaltc.get(key_rf_rev) * alt_c);

        return result;
    }
    
    
    /**
     * Intercept and slope maps are filled from the same rows, so checking one covers both.
     */
    private boolean checkRandRev(int key) {
        return ranef_rev_intercept.containsKey(key);
    }

    private boolean checkRandFoA(int key) {
        return ranef_foa_intercept.containsKey(key);
    }

    /**
     * Layer 3 and foa 30 build foa key 30030; the foa slope still uses the centred age.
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
        // Without the foa entry, no random effect can be applied and only fixed terms remain.
        if (!checkRandFoA(key_rf_foa)) {
            return estimate(age, layer, water, nutriants);
        }
        result = koeff_layer.get(layer)
                + koeff_water.get(water)
                + koeff_nut.get(nutriants)
                + splines.get(key_splines)
                + ranef_foa_intercept.get(key_rf_foa)
                + (ranef_foa_bsaltc.get(key_rf_foa) * alt_c);

        
        return result;
    }

    /**
     * Sum of layer, water and nutriants coefficients and the spline value at the capped age key.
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
                + koeff_water.get(water)
                + koeff_nut.get(nutriants)
                + splines.get(key_splines);

        return result;
    }

    @Override
    public double estimateEXP(double age, int foa, int rev, int layer, int water, int nutriants) {
        return Math.pow(Math.E, estimate(age, foa, rev, layer, water, nutriants));
    }

    @Override
    public double estimateEXP(double age, int foa, int layer, int water, int nutriants) {
        return Math.pow(Math.E, estimate(age, foa, layer, water, nutriants));
    }

    /**
     * The fallback chain of estimate applies unchanged before exponentiation.
     */
    @Override
    public double estimateEXP(double age, int layer, int water, int nutriants) {
        
        return Math.pow(Math.E, estimate(age, layer, water, nutriants));
    }

    @Override
    public String getInfo() {
        return info;
    }
    
}
