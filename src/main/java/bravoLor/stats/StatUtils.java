package bravoLor.stats;

/**
 * Statistics over arrays of doubles, handed on to commons-math3.
 */
public class StatUtils {

    private StatUtils() {
    }

    public static double sum(double[] values) {
        return org.apache.commons.math3.stat.StatUtils.sum(values);
    }

    public static double mean(double[] values) {
        return org.apache.commons.math3.stat.StatUtils.mean(values);
    }

    /**
     * @param p the percentile, between 0 and 100
     */
    public static double percentile(double[] values, double p) {
        return org.apache.commons.math3.stat.StatUtils.percentile(values, p);
    }
}
