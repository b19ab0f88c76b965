import estimator.DGEstimator;

/**
 * Estimates the diameter growth of one tree at a GK3 position.
 * Usage: java -cp target/classes example/EstimateDG.java CODE AGE LAYER WATER NUTRIENTS X Y
 */
public class EstimateDG {
    public static void main(String[] args) throws Exception {
        int code = Integer.parseInt(args[0]);
        int age = Integer.parseInt(args[1]);
        int layer = Integer.parseInt(args[2]);
        int water = Integer.parseInt(args[3]);
        int nutrients = Integer.parseInt(args[4]);
        double x = Double.parseDouble(args[5]);
        double y = Double.parseDouble(args[6]);

        DGEstimator dg = new DGEstimator();
        dg.loadSHP();
        int[] foaRev = dg.getNearestFoRefTo(x, y);
        System.out.println("FORSTAMT " + foaRev[0] + ", REVIER " + foaRev[1]);
        System.out.println("DG " + dg.estimateEXP(code, age, layer, water, nutrients, x, y));
    }
}
