package bravoLor.stats.descriptive.rank;

/**
 * The median of an array of doubles, by commons-math3.
 */
public class Median {

    public double evaluate(double[] values) {
        return new org.apache.commons.math3.stat.descriptive.rank.Median().evaluate(values);
    }
}
