package mcmc;

import elvivex.Data;

import java.util.Vector;

/**
 * The class <b>Model</b> is the interface class 
 * for all kind of models for the class <b>MCMC</b>.
 *
 */
public interface Model {
	/**
	 * Contract shared by every model that MCMC samples; the scored neighbor variants take an
	 * inverse-temperature beta and a data set, and the threaded ones split the work over
	 * threadAmount threads.
	 */
	public abstract double getScore();
	public abstract Vector<Model> getNeighbor();
	public abstract Vector<Model> getScoredNeighbor(double beta, Data dataSet);
	public abstract Vector<Model> easyGetNeighbor();
	public abstract Vector<Model> easyGetScoredNeighbor(double beta, Data dataSet);
	public abstract boolean isScoreLogged();
	public abstract double evaluateScore(double beta,Data dataSet);
	public abstract void writeToFile(String fileName);
	public abstract Vector<Model> threadedEasyGetScoredNeighbor(double beta, Data dataSet, int threadAmount);
	public abstract Vector<Model> threadedGetScoredNeighbor(double beta, Data dataSet, int threadAmount);
}
