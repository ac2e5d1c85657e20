package bravoLor.math.basics;

public class Factorial {

    private Factorial() {
    }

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

    public static int simplify(int cases, int selected) throws ArithmeticException {
        if (selected > cases) {
            throw new ArithmeticException(new StringBuffer().append("Can not simplify ").append(selected).append(" cases out of ").append(cases).append("cases").toString());
        } else {
            int npfac = 1;
            for (int j = cases; j > cases - selected; j--) {
                npfac *= j;
            }
            return npfac / get(selected);
        }
    }
}
