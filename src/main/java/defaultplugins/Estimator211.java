/*
 * Estimates a value for species code 211 as a sum of layer and water coefficients, an age spline
 * and optional foa and rev random effects, each with an intercept and a slope on centred age. All
 * coefficient tables are loaded from classpath CSV resources when the object is built. The
 * overloads form a fallback chain: six arguments drop to five when the rev key is absent, and five
 * drop to four when the foa key is absent. The estimateEXP methods return e to the power of the
 * corresponding estimate.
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
 * Modell für Fagus sylvatica
 * 
 */
public class Estimator211 implements SpeciesEstimator {
    private final int code = 211;
    private final String info = "DG estimator for species Beech (211). Model by Alex Example (2012).";
    /**
     * Centring constant for the slope terms: age 100 gives a centred age of 100 - 93.093 = 6.907.
     */
    private double avg_age = 93.093;
    private HashMap<Integer, Double> splines = new HashMap<>(1200);
    /**
     * Keyed directly by the water argument; every overload adds this term, so any water value
     * passed must be a key here.
     */
    private HashMap<Integer, Double> koeff_water;
    private HashMap<Integer, Double> koeff_layer;
    private HashMap<Integer, Double> ranef_foa_intercept;
    private HashMap<Integer, Double> ranef_foa_bsaltc;
    private HashMap<Integer, Double> ranef_rev_intercept;
    private HashMap<Integer, Double> ranef_rev_bsaltc;

    /**
     * Tables must load before any estimate call, since every overload reads these maps without
     * checking whether they are empty.
     */
    public Estimator211() {
        fillMapDouble("splines_211_layer_age.csv", splines, 1);
        koeff_water = new HashMap<>(44);
        fillMapDouble("koeff_water_211.csv", koeff_water, 1);
        koeff_layer = new HashMap<>(3);
        fillMapDouble("koeff_layer_211.csv", koeff_layer, 1);
        ranef_foa_intercept = new HashMap<>(75);
        fillMapDouble("ranef_foa_211.csv", ranef_foa_intercept, 1);
        ranef_foa_bsaltc = new HashMap<>(75);
        fillMapDouble("ranef_foa_211.csv", ranef_foa_bsaltc, 2);
        ranef_rev_intercept = new HashMap<>(672);
        fillMapDouble("ranef_rev_211.csv", ranef_rev_intercept, 1);
        ranef_rev_bsaltc = new HashMap<>(672);
        fillMapDouble("ranef_rev_211.csv", ranef_rev_bsaltc, 2);
    }

    /**
     * Each line is split on ';'; column 0 becomes the key and column c the value, so the slope
     * maps use column 2 of the same files. Lines with fewer than c + 1 fields throw
     * ArrayIndexOutOfBoundsException, and an IOException is only logged.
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

    private boolean checkRandRev(int key) {
        return ranef_rev_intercept.containsKey(key);
    }

    /**
     * The slope map shares these keys, so one lookup decides whether both foa terms can be added.
     */
    private boolean checkRandFoA(int key) {
        return ranef_foa_intercept.containsKey(key);
    }

    /**
     * The rev key is tested before the foa key is built, so a missing rev entry returns early
     * through the fallback.
     */
    @Override
    public double estimate(double age, int foa, int rev, int layer, int water, int nutriants) {
        double result = -99;
        double alt_c = age - avg_age;
        int agec = (int) (age * 10);
        if (agec > 2000) {
            // limit age until spline exists
            agec = 2000;
        }
        int key_splines = layer * 10000 + agec;
        // Foa 5, rev 7, layer 1 give 5000 + 70 + 1 = 5071; layer must stay below 10 and rev below
        // 100 for keys not to collide.
        int key_rf_rev = foa * 1000 + rev * 10 + layer;
        // Delegating here means the rev terms are only added when an entry exists, never as zero.
        if (!checkRandRev(key_rf_rev)) {
            return estimate(age, foa, layer, water, nutriants);
        }
        // Layer 1, foa 5 give 10005, keeping each layer's foa entries in separate ranges while foa
        // stays below 10000.
        int key_rf_foa = layer * 10000 + foa;

        result = koeff_layer.get(layer)
                + koeff_water.get(water)
                + splines.get(key_splines)
                + ranef_foa_intercept.get(key_rf_foa)
                + (ranef_foa_bsaltc.get(key_rf_foa) * alt_c)
                + ranef_rev_intercept.get(key_rf_rev)
                + (ranef_rev_bsaltc.get(key_rf_rev) * alt_c);
        
        return result;
    }
    
    /**
     * Adds the foa intercept and slope to the fixed terms; when the foa key is absent, only the
     * layer, water and spline terms remain.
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
        // Falling back skips the centred-age terms entirely.
        if (!checkRandFoA(key_rf_foa)) {
            return estimate(age, layer, water, nutriants);
        }
        result = koeff_layer.get(layer)
                + koeff_water.get(water)
                + splines.get(key_splines)
                + ranef_foa_intercept.get(key_rf_foa)
                + (ranef_foa_bsaltc.get(key_rf_foa) * alt_c);
        
        return result;
    }

    /**
     * Ages past 200 all map to agec 2000, so the spline value is flat beyond that age.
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
                + splines.get(key_splines);

        return result;
    }

    /**
     * Equivalent to Math.exp of the sum: a sum of 1 gives about 2.718.
     */
    @Override
    public double estimateEXP(double age, int foa, int rev, int layer, int water, int nutriants) {
        return Math.pow(Math.E, estimate(age, foa, rev, layer, water, nutriants));
    }

    /**
     * Uses the same foa fallback as the plain estimate.
     */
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
