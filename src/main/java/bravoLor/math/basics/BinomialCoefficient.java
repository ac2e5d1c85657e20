package bravoLor.math.basics;

public class BinomialCoefficient {

    private BinomialCoefficient() {
    }

    public static int get(int totaalAantal, int sampleAantal) {
        return Factorial.get(totaalAantal) / (Factorial.get(sampleAantal) * Factorial.get(totaalAantal - sampleAantal));
    }
}
