package clusterindex;

public class Silhouette {
    /**
     * Compute the average silhouette of the clusters
     *
     * @param distanceMatrix The distance matrix of samples
     * @param cluster The data set separated into different clusters
     * @return A average silhouette value describes the clustering quality in a number ranging from -1 to 1
     */
    public static double allSampleAverageS(double[][] distanceMatrix, int[][] cluster) {
        double SumS = 0;
        double dataPointAmount = 0;

        for (int i = 0; i < cluster.length; i++) {
            for (int j = 0; j < cluster[i].length; j++) {
                SumS += oneSampleS(distanceMatrix, cluster, cluster[i][j]);
                dataPointAmount ++;
            }
        }

        // With no samples this divides zero by zero and returns NaN.
        return SumS / dataPointAmount;
    }

    /**
     * This function gives a number which describes how good an individual sample is clustered,
     * which ranges from -1 to 1.
     */
    public static double oneSampleS(double[][] distanceMatrix, int[][] cluster, int sampleIndex) {
        // Stays -1 if the sample is in no cluster, and the lookup of A then throws.
        int selfClusterIndex = -1;
        double[] averageDistanceToCluster = new double[cluster.length];
        double A, B;

        for (int i = 0; i < cluster.length; i++) {
            if (isInCluster(cluster[i], sampleIndex)) {
                selfClusterIndex = i;
                break;
            }
        }

        // Averages to every cluster, including its own; the own-cluster entry is skipped when B is
        // chosen.
        for (int i = 0; i < cluster.length; i++) {
            averageDistanceToCluster[i] = oneSampleClusterDistanceAverage(distanceMatrix, cluster[i], sampleIndex);
        }

        // A is the average distance to its own cluster
        A = averageDistanceToCluster[selfClusterIndex];

        // B is the minimum distance to other cluster
        B = Double.MAX_VALUE;
        // With a single cluster, B stays Double.MAX_VALUE, so the result is close to 1.
        for (int i = 0; i < cluster.length; i++) {
            if (i != selfClusterIndex) {
                if (averageDistanceToCluster[i] < B) {
                    B = averageDistanceToCluster[i];
                }
            }
        }

        // Divides by the larger of A and B. Example: with A=2 and B=4 the result is (4-2)/4 = 0.5,
        // and with A=4 and B=2 it is -0.5.
        if (A > B) {
            return (B - A) / A;
        }
        else {
            return (B - A) / B;
        }
    }

    // Average distance from the sample to the other members of the given cluster
    public static double oneSampleClusterDistanceAverage(double[][] distanceMatrix, int[] cluster, int sampleIndex) {
        double distanceSum = 0;
        int cases = 0;

        // Skips the sample itself, so a one-member own cluster gives 0/0, which is NaN.
        for (int i = 0; i < cluster.length; i++) {
            if (cluster[i] != sampleIndex) {
                // distanceMatrix is indexed by sample index on both axes.
                distanceSum += distanceMatrix[sampleIndex][cluster[i]];
                cases ++;
            }
        }

        return distanceSum / cases;
    }

    /**
     * This function returns true if the sample is in the given cluster,
     * and returns false otherwise.
     */
    private static boolean isInCluster(int[] cluster, int sampleIndex) {
        for (int i = 0; i < cluster.length; i++) {
            if (cluster[i] == sampleIndex) {
                return true;
            }
        }

        return false;
    }
}
