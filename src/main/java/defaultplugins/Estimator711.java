/*
 * Estimates a log-scale value for species code 711 as a sum of table lookups: fixed terms for
 * layer, water and nutrient class, an age spline per layer, and, where present, random intercepts
 * and centered-age slopes keyed by foa and by rev. The constructor loads every table once from
 * semicolon-separated resources. Each estimate overload falls back to the next simpler one when
 * its random-effect key is absent: from rev, to foa, to fixed terms only. Each estimateEXP returns
 * e raised to the matching estimate.
 */
package defaultplugins;

import quaberio.SpeciesEstimator;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

public class Estimator711 implements SpeciesEstimator {

    private final int code = 711;
    private final String info = "DG estimator for species pine (711). Model by Erik Vogel (2012).";
    
    /**
     * Centering value for the random slopes: alt_c = age - 69.81, so at age 69.81 the slope terms
     * add nothing.
     */
    private double avg_age = 6.981000000000000e+01;

    private HashMap<Integer, Double> splines;      // Key = layer, alter; with age scaled by 10 (ints)
    private HashMap<Integer, Double> koeff_water;  // Key = relief (water)
    private HashMap<Integer, Double> koeff_nut;    // Key = landscape type (nutriants)?
    private HashMap<Integer, Double> koeff_layer;  // Key = layer
    private HashMap<Integer, Double> ranef_foa_intercept;    // Key = layer, forstamt ; Intercept
    private HashMap<Integer, Double> ranef_foa_bsaltc;       // Key = layer, forstamt ; bs_alt_c
    private HashMap<Integer, Double> ranef_rev_intercept;    // Key = forstamt, rev, layer ; Intercept
    private HashMap<Integer, Double> ranef_rev_bsaltc;       // Key = forstamt, rev, layer ; bs_alt_c
    
    
    /**
     * Fills map with double values read from an csv file.
     * @param name                     String, filename of the file
     * @param map                      HashMap<Integer, Double>, Will be filled with the values.
     * @param value_column             Integer, no of column of value according to colum order in file starting with 1
     */
    private void fillMapDouble(String name, HashMap<Integer, Double> map, int value_column) {
        // Each line's first field becomes the integer key and the field at value_column becomes
        // the value. A repeated key keeps the value from the last line.
        BufferedReader in = new BufferedReader(new InputStreamReader(getClass().getResourceAsStream("/src/" + name)));        //open file
        try {
            String line;
            while((line=in.readLine()) != null) {
                String[] sa = line.split(";");          // line is split by ";"
                // Only IOException is caught, so a non-numeric field makes the
                // NumberFormatException leave the constructor.
                map.put(Integer.parseInt(sa[0]), Double.parseDouble(sa[value_column]));  // fill map in HashMap
            }
            in.close();
        } catch (IOException ex) {
            Logger.getLogger(Estimator211.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    public Estimator711() {
        splines = new HashMap<Integer, Double>(1200);
        fillMapDouble("splines_711_layer_age.csv",splines,1);
        
        koeff_water = new HashMap<Integer, Double>(44);
        fillMapDouble("koeff_water_711.csv",koeff_water,1);
        koeff_nut = new HashMap<Integer, Double>(7);
        fillMapDouble("koeff_nut_711.csv",koeff_nut,1);
        koeff_layer = new HashMap<Integer, Double>(3);
        fillMapDouble("koeff_layer_711.csv",koeff_layer,1);
        
        ranef_foa_intercept = new HashMap<Integer, Double>(75);
        // The foa table is read twice, once for the intercept in column 1 and once for the slope
        // in column 2, so both maps get the same keys.
        fillMapDouble("ranef_foa_711.csv",ranef_foa_intercept,1);
        ranef_foa_bsaltc = new HashMap<Integer, Double>(75);
        fillMapDouble("ranef_foa_711.csv",ranef_foa_bsaltc,2);

        // The rev table is read the same way, with the intercept in column 1 and the slope in
        // column 2.
        ranef_rev_intercept = new HashMap<Integer, Double>(522);
        fillMapDouble("ranef_rev_711.csv",ranef_rev_intercept,1);
        ranef_rev_bsaltc = new HashMap<Integer, Double>(522);
        fillMapDouble("ranef_rev_711.csv",ranef_rev_bsaltc,2);
    }

    @Override
    public int getSpeciesCode() {
        return code;
    }

    /**
     * Only the intercept map is checked; the slope map has the same keys because it comes from the
     * same file.
     */
    private boolean checkRandRev(int key) {
        return ranef_rev_intercept.containsKey(key);
    }
    
    private boolean checkRandFoA(int key) {
        return ranef_foa_intercept.containsKey(key);
    }
    
    @Override
    public double estimate(double age, int foa, int rev, int layer, int water, int nutriants) {
        double result = -99d;
        double alt_c = age - avg_age;
        // Age is scaled by 10 and truncated, then capped at 2000, which is age 200. For example,
        // age 73.45 gives 734, and with layer 1 the spline key is 10734.
        int agec = (int) (age*10.0d);
        if (agec > 2000) agec = 2000;
        int key_splines = layer * 10000 + agec;
        // For example, layer 1 and foa 255 give 10255. Keys stay distinct only while foa is below
        // 10000.
        int key_rf_foa = layer * 10000 + foa;
        // For example, foa 255, rev 12 and layer 1 give 255121. Keys stay distinct only while rev
        // is below 100 and layer below 10.
        int key_rf_rev = foa * 1000 + rev * 10 + layer;
 
 // When this rev key is missing, the foa model is used, and it can fall back further.
 if (!checkRandRev(key_rf_rev)) return estimate(age, foa, layer, water, nutriants);

        // A layer, water, nutrient or spline key that is absent from its table makes get return
        // null, and unboxing it throws NullPointerException.
        result =   koeff_layer.get(layer)
                 + koeff_water.get(water)
                 + koeff_nut.get(nutriants)
                 + splines.get(key_splines)
                 + ranef_foa_intercept.get(key_rf_foa)
                 + ranef_foa_bsaltc.get(key_rf_foa) * alt_c
                 + ranef_rev_intercept.get(key_rf_rev)
                 + ranef_rev_bsaltc.get(key_rf_rev) * alt_c;
        
        return result;
    }

    @Override
    public double estimate(double age, int foa, int layer, int water, int nutriants) {
        double result = -99.0;
        double alt_c = age - avg_age;
        int agec = (int) (age*10.0);
        if (agec > 2000) agec = 2000;
        int key_splines = layer * 10000 + agec;
        int key_rf_foa = layer * 10000 + foa;
        
 // When this foa key is missing, only the fixed terms and the spline are used.
 if (!checkRandFoA(key_rf_foa)) return estimate(age, layer, water, nutriants);

        result =   koeff_layer.get(layer)
                 + koeff_water.get(water)
                 + koeff_nut.get(nutriants)
                 + splines.get(key_splines)
                 + ranef_foa_intercept.get(key_rf_foa)
                 + ranef_foa_bsaltc.get(key_rf_foa) * alt_c;

        return result;
    }
    
    @Override
    public double estimate(double age, int layer, int water, int nutriants) {
        double result = -99.0;
        int agec = (int) (age*10.0);
        if (agec > 2000) agec = 2000;
        int key_splines = layer * 10000 + agec;
        
        // This level has no random terms, so the centered age is not needed.
        result =   koeff_layer.get(layer)
                 + koeff_water.get(water)
                 + koeff_nut.get(nutriants)
                 + splines.get(key_splines);

        return result;
    }
    
    @Override
    public double estimateEXP(double age, int foa, int rev, int layer, int water, int nutriants) {
        // Math.pow(Math.E, x) is e^x, which turns the log-scale sum back to the original scale.
        return Math.pow(Math.E, estimate(age,foa,rev,layer,water,nutriants));
    }

    @Override
    public double estimateEXP(double age, int foa, int layer, int water, int nutriants) {
        return Math.pow(Math.E, estimate(age,foa,layer,water,nutriants));
    }
    
    @Override
    public double estimateEXP(double age, int layer, int water, int nutriants) {
        return Math.pow(Math.E, estimate(age,layer,water,nutriants));
    }
    
    @Override
    public String getInfo() {
        return info;
    }
    
}
