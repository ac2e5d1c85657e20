/*
 * Computes the dot product, norms, angle and a two-component sign of two equal-length vectors
 * once, in the constructor; the getters return the stored values.
 */
package bravoLor.math.linear;

public class DotProduct {

	double dotProduct = 0;
	double normA = 0;
	double normB = 0;
	double angle = 0;
	int sign = 0;

	public DotProduct(double[] vectorA, double[] vectorB) {
		if (vectorA.length != vectorB.length) {
			throw new IllegalArgumentException();
		}

		for (int x=0;x<vectorA.length;x++) {
			dotProduct += vectorA[x]*vectorB[x];
		}

		normA = MathVector.norm(vectorA);
		normB = MathVector.norm(vectorB);
		angle = angle(dotProduct, normA, normB);
		sign = sign(vectorA, vectorB);
	}

	protected static double angle(double dotProduct, double normA, double normB) {
		// Clamps the cosine into [-1, 1] so that rounding cannot make acos return NaN.
		return StrictMath.acos(StrictMath.max(-1, StrictMath.min(1, dotProduct/(normA*normB))));
	}
	
	protected static int sign(double[] vectorA, double[] vectorB) {
		double b1 = vectorA[0]*vectorB[1];
		double b2 = vectorA[1]*vectorB[0];
		// Uses only the first two components: for A = (1,0) and B = (0,1), b1 = 1 > b2 = 0, so the
		// sign is -1.
		return (b1>b2) ? -1 : 1;
	}

	public double getDotProduct() {
		return dotProduct;
	}

	public double getAngle() {
		return angle;
	}

	public double getSignedAngle() {
		return sign*angle;
	}
	
	public double getSign() {
		return sign;
	}

}
