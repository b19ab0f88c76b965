/*
 * Estimates a value for species code 611 as a sum of layer and nutriants coefficients, an age
 * spline and optional foa and rev random effects whose slopes scale with age minus a fixed mean.
 * Every table is read once in the constructor from semicolon-separated classpath resources. The
 * six-argument estimate drops to the five-argument one when no rev entry matches, and that drops
 * to the four-argument one when no foa entry matches. The estimateEXP overloads raise e to the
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
 * Modell für Pseudotsuga menziesii
 * 
 */
public class Estimator611 implements SpeciesEstimator {
    private final int code = 611;
    private final String info = "DG estimator for species douglas (611). Model by Alex Example (2012).";
    /**
     * Centring value for the slope terms: age 50 gives 50 - 42.027 = 7.973.
     */
    private double avg_age = 42.027;
    private HashMap<Integer, Double> splines = new HashMap<>(1200);
    private HashMap<Integer, Double> koeff_nut;
    private HashMap<Integer, Double> koeff_layer;
    private HashMap<Integer, Double> ranef_foa_intercept;
    private HashMap<Integer, Double> ranef_foa_bsaltc;
    private HashMap<Integer, Double> ranef_rev_intercept;
    private HashMap<Integer, Double> ranef_rev_bsaltc;

    public Estimator611() {
        fillMapDouble("splines_611_layer_age.csv", splines, 1);
        koeff_nut = new HashMap<>(7);
        fillMapDouble("koeff_nut_611.csv", koeff_nut, 1);
        koeff_layer = new HashMap<>(3);
        fillMapDouble("koeff_layer_611.csv", koeff_layer, 1);
        ranef_foa_intercept = new HashMap<>(75);
        fillMapDouble("ranef_foa_611.csv", ranef_foa_intercept, 1);
        ranef_foa_bsaltc = new HashMap<>(75);
        fillMapDouble("ranef_foa_611.csv", ranef_foa_bsaltc, 2);
        // Intercepts come from column 1 and slopes from column 2 of the same file, so both maps
        // hold the same keys.
        ranef_rev_intercept = new HashMap<>(585);
        fillMapDouble("ranef_rev_611.csv", ranef_rev_intercept, 1);
        ranef_rev_bsaltc = new HashMap<>(585);
        fillMapDouble("ranef_rev_611.csv", ranef_rev_bsaltc, 2);
    }

    /**
     * Each line splits on ';', with column 0 parsed as the integer key and column c as the double
     * value. IOException is logged and stops reading, while a bad number or a short line throws
     * out to the caller.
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
     * Presence in the intercept map also implies presence in the slope map.
     */
    private boolean checkRandRev(int key) {
        return ranef_rev_intercept.containsKey(key);
    }

    private boolean checkRandFoA(int key) {
        return ranef_foa_intercept.containsKey(key);
    }

    /**
     * Adds layer and nutriants coefficients, the spline value and both random effects; slopes are
     * multiplied by the centred age.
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
        // Layer 1 and age 42.0 give agec 420 and key 10420; since agec is at most 2000, layer
        // blocks stay apart.
        int key_splines = layer * 10000 + agec;
        int key_rf_foa = layer * 10000 + foa;
        // Foa 8, rev 3, layer 1 give 8000 + 30 + 1 = 8031, unique only while layer is below 10 and
        // rev below 100.
        int key_rf_rev = foa * 1000 + rev * 10 + layer;
        if (!checkRandRev(key_rf_rev)) {
            return estimate(age, foa, layer, water, nutriants);
        }
        result = koeff_layer.get(layer)
                + koeff_nut.get(nutriants)
                + splines.get(key_splines)
                + ranef_foa_intercept.get(key_rf_foa)
                + (ranef_foa_bsaltc.get(key_rf_foa) * alt_c)
                + ranef_rev_intercept.get(key_rf_rev)
                + (ranef_rev_bsaltc.get(key_rf_rev) * alt_c);

        return result;
    }
    
    /**
     * Used directly or as the rev-less fallback; the foa key is layer * 10000 + foa.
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
        // A missing foa entry leaves only layer, nutriants and spline terms.
        if (!checkRandFoA(key_rf_foa)) {
            return estimate(age, layer, water, nutriants);
        }
        result = koeff_layer.get(layer)
                + koeff_nut.get(nutriants)
                + splines.get(key_splines)
                + ranef_foa_intercept.get(key_rf_foa)
                + (ranef_foa_bsaltc.get(key_rf_foa) * alt_c);

        
        return result;
    }

    /**
     * No random effects and no centred age; the nutriants and layer keys and the spline key must
     * exist.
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
                + koeff_nut.get(nutriants)
                + splines.get(key_splines);

        return result;
    }

    /**
     * e to the full estimate; a sum of -1 gives about 0.368.
     */
    @Override
    public double estimateEXP(double age, int foa, int rev, int layer, int water, int nutriants) {
        return Math.pow(Math.E, estimate(age, foa, rev, layer, water, nutriants));
    }

    /**
     * Fallback to the fixed-effect model happens inside estimate before exponentiation.
     */
    @Override
    public double estimateEXP(double age, int foa, int layer, int water, int nutriants) {
        return Math.pow(Math.E, estimate(age, foa, layer, water, nutriants));
    }

    /**
     * Exponentiates the fixed-effect sum only.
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
