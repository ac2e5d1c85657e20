/*
 * Static int helpers for factorials and for counting unordered selections.
 */
package bravoLor.math.basics;

public class Factorial {

    private Factorial() {
    }

    /**
     * Multiplies 2..n. Zero, one and negative n all give 1, and results fit in an int only up to n
     * = 12.
     */
    public static int get(int n) {
        if (n == 0) {
            return 1;
        } else {
            int all = 1;
            for (int y = 2; y <= n; y++) {
                all *= y;
            }
            return all;
        }
    }

    /**
     * Uses the falling product cases·(cases−1)·… over selected terms, then divides by selected!.
     * For example, simplify(5, 2) = 20 / 2 = 10.
     */
    public static int simplify(int cases, int selected) throws ArithmeticException {
        if (selected > cases) {
            throw new ArithmeticException("Can not simplify " + selected + " cases out of " + cases + "cases");
        } else {
            int npfac = 1;
            for (int j = cases; j > cases - selected; j--) {
                npfac *= j;
            }
            return npfac / get(selected);
        }
    }
}
