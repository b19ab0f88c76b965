package quaberio;

/**
 * Contract for one species' diameter growth model, registered under getSpeciesCode(). The
 * overloads go from most to least specific: district and revier random effects, district only,
 * then fixed effects only. An implementation may fall back to a less specific form when an id has
 * no coefficients. The estimateEXP variants return e raised to the matching estimate, so they are
 * always positive when the estimate is finite.
 */
public interface SpeciesEstimator {

    /**
     * @return   Code for species supported by this estimator.
     */
    public int getSpeciesCode();

    /**
     * This method returns DG (diameter growth rate) for the species specified in code.
     * @param age       in years
     * @param foa       forest district id
     * @param rev       forest revier id
     * @param layer     layer: 0 = young, 1 = main, 2 = upper
     * @param water     water supply id
     * @param nutrients nutrients id
     * @return 
     */
    public double estimate(double age,int foa,int rev,int layer, int water, int nutrients);

    /**
     * This method returns DG (diameter growth rate) for the species specified in code.
     * @param age       in years
     * @param foa       forest district id
     * @param layer     layer: 0 = young, 1 = main, 2 = upper
     * @param water     water supply id
     * @param nutrients nutrients id
     * @return 
     */
    public double estimate(double age,int foa,int layer, int water, int nutrients);

    /**
     * This method returns DG (diameter growth rate) for the species specified in code.
     * @param age       in years
     * @param layer     layer: 0 = young, 1 = main, 2 = upper
     * @param water     water supply id
     * @param nutrients nutrients id
     * @return 
     */
    public double estimate(double age,int layer, int water, int nutrients);

    /**
     * This method returns DG (diameter growth rate) for the species specified in code.
     * EXP = result is applied to e^(DG)
     * @param age       in years
     * @param foa       forest district id
     * @param rev       forest revier id
     * @param layer     layer: 0 = young, 1 = main, 2 = upper
     * @param water     water supply id
     * @param nutrients nutrients id
     * @return 
     */
    public double estimateEXP(double age,int foa,int rev,int layer, int water, int nutrients);

    /**
     * This method returns DG (diameter growth rate) for the species specified in code.
     * EXP = result is applied to e^(DG)
     * @param age       in years
     * @param foa       forest district id
     * @param layer     layer: 0 = young, 1 = main, 2 = upper
     * @param water     water supply id
     * @param nutrients nutrients id
     * @return 
     */
    public double estimateEXP(double age,int foa,int layer, int water, int nutrients);

    /**
     * This method returns DG (diameter growth rate) for the species specified in code.
     * EXP = result is applied to e^(DG)
     * @param age       in years
     * @param layer     layer: 0 = young, 1 = main, 2 = upper
     * @param water     water supply id
     * @param nutrients nutrients id
     * @return 
     */
    public double estimateEXP(double age,int layer, int water, int nutrients);
    
    /**
     * @return  Returns a verbose String with estimator information.
     */
    public String getInfo();
}
