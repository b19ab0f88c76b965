package estimator;

import defaultplugins.Estimator110;
import defaultplugins.Estimator211;
import defaultplugins.Estimator511;
import defaultplugins.Estimator611;
import defaultplugins.Estimator711;

import quaberio.SpeciesEstimator;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.HashMap;

import shp.InvalidFileException;
import shp.ShapeObject;
import shp.ShapeTool;
import shp.Shapefile;

/**
 * Registry of species estimators keyed by species code. Every lookup returns -99 for an
 * unregistered code instead of throwing. For the EXP methods this sentinel cannot clash with a
 * real result, since those are always positive.
 */
public class DGEstimator {
    /**
     * Several codes may map to one shared instance, as 110, 111 and 112 do.
     */
    private HashMap<Integer, SpeciesEstimator> estimators;  // Key = species code (default: DKEFF)
    private Shapefile foe_rev_nds_shp;                      // shapeobject with forest district id and forestry region with attribute table
    private ShapeTool st;                                   // Helpers for determining FoAs and ReVs
    public final String version = "0.91 beta";
    
    /**
     * Inits DGEstimator with default species
     */
    public DGEstimator() {
        // Order matters: a later registration under the same code replaces the earlier one.
        estimators = new HashMap<Integer, SpeciesEstimator>();

        registerEstimator(new Estimator211()); // Fagus sylvatica, beech
        registerEstimator(new Estimator511());
        registerEstimator(new Estimator110()); // Abies alba, silver fir
        // These aliases must come after 110 is registered. Otherwise null is stored, containsKey
        // reports the code, and estimating with it throws NullPointerException.
        registerEstimator(111, estimators.get(110));  // Abies alba + nordmanniana, silver fir
        registerEstimator(112, estimators.get(110));  // Abies nordmanniana, Nordmanntanne
        registerEstimator(new Estimator711());  // Pinus sylvestris, scots pine
        registerEstimator(new Estimator611());  // Picea abies, spruce

        // Stays null until loadSHP succeeds. Location lookups then return zeros.
        foe_rev_nds_shp = null;
    }

    /**
     * Loads in default shapefiles for getting the forestry region and forest district id for a specific location (default: GK3 coordinates)
     * @throws InvalidFileException
     * @throws IOException 
     */
    public void loadSHP() throws InvalidFileException, IOException {
        foe_rev_nds_shp = new Shapefile(getClass().getResourceAsStream("/src/shp/foa_rfoe_grenzen_2005.shp"),
                                        getClass().getResourceAsStream("/src/shp/foa_rfoe_grenzen_2005.shx"),
                                        getClass().getResourceAsStream("/src/shp/foa_rfoe_grenzen_2005.dbf") );
        foe_rev_nds_shp.calcMapExtend();
        foe_rev_nds_shp.computeExtents();
        // Shapefile warnings are only printed and do not stop loading.
        ArrayList al = foe_rev_nds_shp.getWarningMessages();
        for(int i=0; i<al.size(); i++) System.out.println(al.get(i));

        // Assigned last, so a non-null st means the shapefile above loaded without throwing.
        // getNearestFoRefTo relies on this.
        st = new ShapeTool();
    }

    /**
     * Returns {foa, rev}. It returns {0, 0} when loadSHP has not completed or no shape is found. A
     * non-integer FORSTAMT or REVIER field throws NumberFormatException.
     */
    public int[] getNearestFoRefTo(double gk3x, double gk3y) {
        int[] result = new int[2];
        result[0] = 0;
        result[1] = 0;
        if (st != null) {
            ShapeObject so = st.getNearestObjByWorldCoordinates(foe_rev_nds_shp, gk3x, gk3y);
            if (so != null) {
                result[0] = Integer.parseInt(so.getRecord().getField("FORSTAMT").getValue());
                result[1] = Integer.parseInt(so.getRecord().getField("REVIER").getValue());
            }
        }
        return result;
    }

    /**
     * Removes all Estimators that have been registered
     */
    public void removeAll() {
        estimators.clear();
    }

    /**
     * @return Return array of keys for all registered Estimators. Key = species code
     */
    public Integer[] getAllRegSpecies() {
        // The array is a snapshot. Aliased codes appear as separate entries.
        return estimators.keySet().toArray(new Integer[0]);
    }
    
    /**
     * @return  true if there is an registered Estimator for specified spc code
     */
    public boolean isCodeAvailable(int code) {
        return estimators.containsKey(code);
    }

    /**
     * Removes an Estimator
     * @param code  species code
     */
    public void removeEsimator(int code) {
        // Removing a code leaves any alias sharing its instance registered.
        estimators.remove(code);
    }

    /**
     * Adds an implemented estimator instance to the list of known Estimators
     * @param est instance of class implementing SpeciesEstimator
     */
    public void registerEstimator(SpeciesEstimator est) {
        // Replaces any estimator already stored under the same code.
        estimators.put(est.getSpeciesCode(), est);
    }

    public void registerEstimator(int code, SpeciesEstimator est) {
        estimators.put(code, est);
    }

    /**
     * Load Estimator plugins out of jar file.
     * @param pluginpath path to JAR file
     * @param pluginclass Class name
     */
    public void registerEstimator(String pluginpath, String pluginclass) {
        // Every failure is printed and swallowed. A loaded class that does not implement
        // SpeciesEstimator is ignored without notice.
        SpeciesEstimator est = null;
        try {
            Object o = newInstance(pluginpath, pluginclass);
            if (o instanceof SpeciesEstimator) {
                est = (SpeciesEstimator) o;
                registerEstimator(est);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     *  private method for loading runtime classes (Estimator plugins)
     * @return Instance of Object
     */
    private Object newInstance(String path, String classname) throws Exception {
        URL url = (new File(path)).toURI().toURL();
        // The loader's parent is the system class loader, so the plugin's SpeciesEstimator can
        // resolve to this same interface and pass the instanceof check.
        URLClassLoader cl = new URLClassLoader(new URL[]{url});
        try {
            Class<?> c = cl.loadClass(classname);

            // Requires an accessible no-argument constructor. Exceptions from it propagate to the
            // caller. The loader stays open only for an estimator, which may still read from it.
            Object o = c.newInstance();
            if (!(o instanceof SpeciesEstimator)) {
                cl.close();
            }
            return o;
        } catch (Exception ex) {
            cl.close();
            throw ex;
        }
    }

    /**
     * This method returns DG (diameter growth rate) for the species specified in code.
     * @param code      Id to the Estimator to use for the estimation
     * @param age       in years
     * @param foa       forest district id
     * @param rev       forest revier id
     * @param layer     layer: 0 = young, 1 = main, 2 = upper
     * @param water     water supply (relief) id
     * @param nutrients landscape type (nutrients) id
     * @return 
     */
    public double estimate(int code, int age, int foa, int rev, int layer, int water, int nutrients) {
        // Age is an int here and is widened to double. The spline key then always uses a whole
        // number of years, a multiple of 10 after scaling.
        if (estimators.containsKey(code)) {
            return estimators.get(code).estimate(age, foa, rev, layer, water, nutrients);
        }
        else return -99d;
    }

    /**
     * This method returns DG (diameter growth rate) for the species specified in code.
     * @param code      Id to the Estimator to use for the estimation
     * @param age       in years
     * @param foa       forest district id
     * @param layer     layer: 0 = young, 1 = main, 2 = upper
     * @param water     water supply (relief) id
     * @param nutrients landscape type (nutrients) id
     * @return 
     */
    public double estimate(int code, int age, int foa, int layer, int water, int nutrients) {
        if (estimators.containsKey(code)) {
            return estimators.get(code).estimate(age, foa, layer, water, nutrients);
        }
        else return -99d;
    }

    /**
     * This method returns DG (diameter growth rate) for the species specified in code.
     * If no Estimator for specified code exists the returned value is -99.
     * @param code      Id to the Estimator to use for the estimation
     * @param age       in years
     * @param layer     layer: 0 = young, 1 = main, 2 = upper
     * @param water     water supply (relief) id
     * @param nutrients landscape type (nutrients) id
     * @return 
     */
    public double estimate(int code, int age, int layer, int water, int nutrients) {
        if (estimators.containsKey(code)) {
            return estimators.get(code).estimate(age, layer, water, nutrients);
        }
        else return -99d;
    }
    
    /**
     * helper method
     * @param param Array of parameters for the estimate method to call.
     * @return DG value
     */
    public double estimate(int[] param) {
        // Parameter order by length: 5 is code, age, layer, water, nutrients. 6 inserts foa after
        // age. 7 inserts foa and rev.
        double result = -99.0;
        switch(param.length) {
            case 5 : result = estimate(param[0], param[1], param[2], param[3], param[4]); break;
            case 6 : result = estimate(param[0], param[1], param[2], param[3], param[4], param[5]); break;
            case 7 : result = estimate(param[0], param[1], param[2], param[3], param[4], param[5], param[6]); break;
            default : result = -99.0;
        }
        return result;
    }

    /**
     * This method returns DG (diameter growth rate) for the species specified in code.
     * EXP = result is applied to e^(DG)
     * @param code      Id to the Estimator to use for the estimation
     * @param age       in years
     * @param foa       forest district id
     * @param rev       forest revier id
     * @param layer     layer: 0 = young, 1 = main, 2 = upper
     * @param water     water supply (relief) id
     * @param nutrients landscape type (nutrients) id
     * @return or -99 if no Estimator for this species exists.
     */
    public double estimateEXP(int code, int age, int foa, int rev, int layer, int water, int nutrients) {
        if (estimators.containsKey(code)) {
            return estimators.get(code).estimateEXP(age, foa, rev, layer, water, nutrients);
        }
        else return -99d;
    }

    /**
     * This method returns DG (diameter growth rate) for the species specified in code.
     * EXP = result is applied to e^(DG)
     * @param code      Id to the Estimator to use for the estimation
     * @param age       in years
     * @param foa       forest district id
     * @param layer     layer: 0 = young, 1 = main, 2 = upper
     * @param water     water supply (relief) id
     * @param nutrients landscape type (nutrients) id
     * @return or -99 if no Estimator for this species exists.
     */
    public double estimateEXP(int code, int age, int foa, int layer, int water, int nutrients) {
        if (estimators.containsKey(code)) {
            return estimators.get(code).estimateEXP(age, foa, layer, water, nutrients);
        }
        else return -99d;
    }

    /**
     * This method returns DG (diameter growth rate) for the species specified in code.
     * EXP = result is applied to e^(DG)
     * @param code      Id to the Estimator to use for the estimation
     * @param age       in years
     * @param layer     layer: 0 = young, 1 = main, 2 = upper
     * @param water     water supply (relief) id
     * @param nutrients landscape type (nutrients) id
     * @return or -99 if no Estimator for this species exists.
     */
    public double estimateEXP(int code, int age, int layer, int water, int nutrients) {
        if (estimators.containsKey(code)) {
            return estimators.get(code).estimateEXP(age, layer, water, nutrients);
        }
        else return -99d;
    }

    /**
     * This method returns estimated DG (diameter growth rate) for the species specified in code.
     * EXP = result is applied to e^(DG)
     * Position coordinates are needed to get forest district and forest area codes.
     * @param code      Id to the Estimator to use for the estimation
     * @param age       in years
     * @param layer     layer: 0 = young, 1 = main, 2 = upper
     * @param water     water supply (relief) id
     * @param nutrients landscape type (nutrients) id
     * @param gk3x      ETRS89/GK3 - coordinate x of searched position 
     * @param gk3y      ETRS89/GK3 - coordinate y of searched position
     * @return or -99 if no Estimator for this species exists.
     */
    public double estimateEXP(int code, int age, int layer, int water, int nutrients, double gk3x, double gk3y) {
        if (estimators.containsKey(code)) {
            int[] foa_rev = getNearestFoRefTo(gk3x, gk3y);      // retrieve foa id and rev id
            // Only foa is checked. A rev of 0 with a non-zero foa still goes to the full model,
            // which may fall back internally.
            if (foa_rev[0] == 0) {                      // forest district id = 0 means something went wrong
                System.err.println("WARNING: No foa/rev found at location. Using model without random effects instead!");
                return estimators.get(code).estimateEXP(age, layer, water, nutrients);
            }
            return estimators.get(code).estimateEXP(age, foa_rev[0], foa_rev[1], layer, water, nutrients);
        }
        else return -99d;
    }

    /**
     * helper method
     * @param param   Array of parameters for the estimateEXP method to call.
     * @return DG value
     */
    public double estimateEXP(int[] param) {
        double result = -99.0;
        switch(param.length) {
            // Seven ints select the foa/rev overload, because the all-int signature is more
            // specific than the coordinate one. Coordinates cannot be passed through this helper.
            case 5 : result = estimateEXP(param[0], param[1], param[2], param[3], param[4]); break;
            case 6 : result = estimateEXP(param[0], param[1], param[2], param[3], param[4], param[5]); break;
            case 7 : result = estimateEXP(param[0], param[1], param[2], param[3], param[4], param[5], param[6]); break;
            default : result = -99.0;
        }
        return result;
    }

}
