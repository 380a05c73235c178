package elvivex;

import java.util.Random;
import java.util.Vector;

/**
 * This class defines nodes for discrete Bayesian network.
 */
public class DiscreteNode {
	public String name;
	public String[] value;
	public Vector<DiscreteNode> parent;
	public Vector<DiscreteNode> child;
	public ParentRestriction restriction;      //parent restriction of this node
	public DiscreteNodeCPT CPT;
	public int ID;                             //used to compute hashCode	
	public double localScore;                  
	
	public DiscreteNode(){
		
	}
	
	public DiscreteNode(String name, String[] value){			
		this.name = name;
		this.value = value;
		parent = null;
		child = null;
		CPT = null;
		restriction = null;
	}
	
	public DiscreteNode(String name){
		this.name = name;
	}
	
	/*	
	 * Melakukan random generation untuk 1 sample dengan 
	 * seluruh parent mengandung instansiasi sesuai parameter
	 * mengikuti CPT untuk generate sample dari node ini.
	 * 
	 * \param parentInstance  Nilai tiap node parent dalam bentuk semula					 
	 *						   
	 * \return				   Nilai nama random sample node ini yg bisa null
	 */						
	public String randomSampleWithParentInstance(String[] parentInstance, Random random){
		
		double[] valueProbability = new double[value.length]; 
		
		int parentInstanceLength = 0;
		if (parentInstance != null) parentInstanceLength = parentInstance.length;
		
		//get probability of all child value to generate a sample
		int[] instanceWithValueIndex = new int[parentInstanceLength+1];
		for (int i=0; i < parentInstanceLength; i++){
			DiscreteNode parentNode = parent.get(i);
			// A name that no parent value matches gives -1, and the CPT lookup then uses an index
			// outside the table.
			instanceWithValueIndex[i] = parentNode.getValueIndex(parentInstance[i]);			
		}
		
		for (int i=0; i < value.length; i++){
			instanceWithValueIndex[instanceWithValueIndex.length-1] = i;					
			valueProbability[i] = CPT.getCPTValue(instanceWithValueIndex);			
		}
				
		// Inverse-CDF sampling. With probabilities {0.2, 0.5, 0.3} and a key of 0.6, the running
		// sums are 0.2 and 0.7, so value[1] is returned.
		double key = random.nextDouble();
		double sumOfProbability = 0;
		for (int i=0; i < value.length; i++){
			sumOfProbability += valueProbability[i];
			if (key < sumOfProbability){
				return value[i];
			}
		}
		
		// This is reached only when the row sums to at most the key, for example through rounding
		// just below 1. The caller receives null.
		return null;
	}
	
	//Random initialization of CPT, each parent instance gets a normalized random distribution
	public void randomInitializeCPT(Random random){
		CPT = new DiscreteNodeCPT(this);
		int CPTSize = CPT.CPT.length;		
		// The CPT is stored with this node's values innermost, so each parent instance owns
		// value.length consecutive cells.
		int numberOfParentInstance =  CPTSize/value.length;
		int CPTIndex = 0;
		for (int i=0; i<numberOfParentInstance; i++){
			double[] randomProbability = new double[value.length];
			double sum = 0;
			
			for (int j=0; j < value.length; j++){
				randomProbability[j] = random.nextDouble();
				sum += randomProbability[j];
			}
						
			double[] normalizedRandomProbability = new double[value.length];
			// Dividing by the row sum makes each parent instance's distribution sum to 1.
			for (int j=0; j < value.length; j++){
				normalizedRandomProbability[j] = randomProbability[j] / sum;
				CPT.CPT[CPTIndex] = normalizedRandomProbability[j];
				CPTIndex++;
			}
		}
	}
	
	//add parent without checking anything
	public void addParent(DiscreteNode parentNode){
		if (parent == null){
			parent = new Vector<DiscreteNode>();
		}
		parent.add(parentNode);							
	}
	
	//add child without checking anything
	public void addChild(DiscreteNode childNode){
		if (child == null){
			child = new Vector<DiscreteNode>();
		}
		child.add(childNode);					
	}
	
	/**
	 * A node with no value array counts as zero-dimensional. Any CPT built from it has zero cells.
	 */
	public int getDimension(){
		if (value == null) return 0;
		return value.length;
	}
	
	public Vector<DiscreteNode> getParent(){
		return parent;
	}
	
	public String getName(){
		return name;
	}
	
	@Override
	public boolean equals(Object other){
		// Equality is decided by name only, so contains, indexOf and remove on node vectors match
		// by name. A non-DiscreteNode argument throws ClassCastException.
		if (this.name.equals(((DiscreteNode) other).getName())){	
			return true;
		}
		return false;
	}
	
	public void setParentRestriction(ParentRestriction newRestriction){
		restriction = newRestriction;		
	}
	
	//return true if candidate already in the parent list
	public boolean hasParent(DiscreteNode candidate){
		if (parent == null) return false;
		return parent.contains(candidate);							
	}
	
	public Vector<DiscreteNode> getChild(){
		return child;
	}
	
	public boolean removeParent(DiscreteNode parentNode){
		// This throws NullPointerException if no parent was ever added. The same applies to
		// removeChild.
		return parent.remove(parentNode);
	}
	
	public boolean removeChild(DiscreteNode childNode){
		return child.remove(childNode);
	}
	
	/**
	 * Names follow parent order, and the set's hash is the sum of parent IDs. An empty set is
	 * returned for a parentless node.
	 */
	public ParentNameSet getParentNameSet(){
		ParentNameSet parentNameSet = new ParentNameSet();
		if (parent != null){
			for (int i=0; i<parent.size(); i++){
				DiscreteNode p =  parent.get(i);
				parentNameSet.addParentName(p);
			}
		}
		return parentNameSet;
	}
	
	/**
	 * Mendapatkan score dari domain tertentu dari cache
	 *  
	 * \param cache			score cache yg ingin dipakai
	 * \return				score pada cache atau null jika tidak terdapat di cache				 
	 */
	public Double getScoreFromCache(DiscreteNodeScoreCache cache){		
		// The lookup goes through the cache's get, so a found entry has its hit count raised.
		ParentNameSet key = getParentNameSet(); 
		Double score = cache.get(key);
		return score;
	}
	
	/**
	 * Make shallow copy of this.
	 * \return			new copy
	 */
	public DiscreteNode shallowCopy(){
		// The parent and child vectors are shared with the copy. Call adjustRelation on the copy
		// before changing its relations, or the change also reaches this node.
		DiscreteNode copy = new DiscreteNode(name, value);
		copy.child = child;
		copy.parent = parent;		
		copy.restriction = restriction;
		copy.ID = ID;
		copy.localScore = localScore;
		if (CPT != null) copy.CPT = CPT.copy();
		
		return copy;
	}
	
	/**
	 * Replaces every parent and child reference with the node of equal name in newNode. Every
	 * related node must be present there, because indexOf returning -1 makes get throw.
	 */
	public void adjustRelation(Vector<DiscreteNode> newNode){
		if (child != null){
			Vector<DiscreteNode> newChild = new Vector<DiscreteNode>();
			for (int i=0; i<child.size(); i++){
				DiscreteNode oldChild = child.get(i);
				DiscreteNode newChildNode = newNode.get( newNode.indexOf(oldChild) );
				newChild.add(newChildNode);				
			}	
			child = newChild;
		}
		
		if (parent != null){
			Vector<DiscreteNode> newParent = new Vector<DiscreteNode>();
			for (int i=0; i<parent.size(); i++){
				DiscreteNode oldParent = parent.get(i);
				DiscreteNode newParentNode = newNode.get( newNode.indexOf(oldParent) );
				newParent.add(newParentNode);				
			}	
			parent = newParent;
		}
	}
	
	/**
	 * Check if node can have additional parent 
	 * \return			true if it can
	 */
	public boolean canHaveMoreParent(){
		// Without a restriction, or with no parents yet, the node may always take another parent.
		if (restriction == null) return true;
		if (parent == null) return true;
		if (parent.size() < restriction.maxParent) return true;
		return false; 
	}
	
	/**
	 * Asumsikan ID node no duplikat
	 * @param candidateParent
	 * @return true jika candidateParent boleh menjadi parent
	 */
	public boolean canHaveParent(DiscreteNode candidateParent){
		if (restriction == null) return true;		
		return restriction.checkParent(candidateParent);				
	}
	
	/**
	 * Asumsi urutan data sudah sama dgn name dari DiscreteNode
	 * 
	 * \param eqSampleSize
	 * \param data
	 * \return				local BDeu score
	 */
	public double evalLocallnBDeuScore(double eqSampleSize, DiscreteData data){
		
		int numberOfParentInstance = 1; 
		Vector<DiscreteNode> nodes = new Vector<DiscreteNode>();
		if (parent != null)	nodes.addAll (parent);	
		nodes.add(this);
		localScore = 0;
		
		//inisialisasi
		int parentSize;
		if (parent != null) parentSize = parent.size();
			else parentSize = 0;
		int[] intInstance = new int[parentSize+1];
		int[] allSpaceSize = new int[parentSize+1];
		int spaceSize = value.length;
				
		//get parent configuration
		int i;
		for (i=0; i<parentSize; i++){
			allSpaceSize[i] = parent.get(i).getDimension(); 
			numberOfParentInstance = numberOfParentInstance * allSpaceSize[i];
		}		
		allSpaceSize[allSpaceSize.length-1] = spaceSize;
		
		//inisialisasi probability table untuk menyimpan solusi
		DiscreteNodeCPT probTable = new DiscreteNodeCPT(allSpaceSize);
		
		//definisikan initial parameter, juga variable counter 
		double[] Np_j = new double[numberOfParentInstance];
		int[] N_j = new int[numberOfParentInstance];
		double[][] Np_jk = new double[numberOfParentInstance][spaceSize];
		int[][] N_jk = new int[numberOfParentInstance][spaceSize];
		
		for (int j=0; j< numberOfParentInstance; j++){
			for (int k=0; k< spaceSize; k++){
				// BDeu prior: the equivalent sample size is spread evenly over all cells. With ess
				// 10, 2 parent instances and 3 values, each cell gets 10/6 and each row gets 5.
				Np_jk[j][k] = eqSampleSize / (spaceSize * numberOfParentInstance);
			}
			Np_j[j] = eqSampleSize / numberOfParentInstance;
		}
		
		//counting inside parent instantiation
		DataCounter counter = new DataCounter(nodes);
		for (i=0; i<parentSize; i++){
			DiscreteNode par = parent.get(i); 
			counter.addData( data.getEntityData(par.ID), par.getDimension() );			
		}
		counter.addData( data.getEntityData(ID), spaceSize );		
		counter.countAllInstance();
		
		for (i=0; i<intInstance.length-1; i++){
			intInstance[i] = 0;
		}
		// Setting the last slot to -1 makes the first nextInstance call produce all zeros.
		intInstance[intInstance.length-1] = -1;
		
		// Row-major enumeration: j walks the parent instances and k this node's values, in the
		// same order as the CPT layout.
		for (int j=0; j< numberOfParentInstance; j++){
			int sumN_jk = 0;
			for (int k=0; k< spaceSize; k++){
				intInstance = nextInstance(intInstance, allSpaceSize);		
				N_jk[j][k] = counter.getCount(intInstance);	
				sumN_jk += N_jk[j][k];				
			}
			N_j[j] = sumN_jk;
		}
		
		for (i=0; i<intInstance.length-1; i++){
			intInstance[i] = 0;
		}
		intInstance[intInstance.length-1] = -1;
		
		for (int j=0; j< numberOfParentInstance; j++){
			for (int k=0; k< spaceSize; k++){
				intInstance = nextInstance(intInstance, allSpaceSize);
				// The posterior mean (prior + count) / (row prior + row count) is never zero,
				// because every prior is above zero when ess > 0.
				double prob = (Np_jk[j][k] + N_jk[j][k]) / (Np_j[j] + N_j[j]);
				probTable.setCPTValue(intInstance, prob);
			}
		}				
		CPT = probTable;
		
		// The sum of log-gamma terms of the BDeu marginal likelihood for this family.
		for (int j=0; j< numberOfParentInstance; j++){
			localScore += gammaln(Np_j[j]) - gammaln(Np_j[j] + N_j[j]);
			for (int k=0; k< spaceSize; k++){
				localScore += gammaln(Np_jk[j][k] + N_jk[j][k]) - gammaln(Np_jk[j][k]);
			}
		}
	
		return localScore;
	}
	
	
	/**
	 * Logaritma fungsi gamma dengan aproksimasi yang cepat dikomputasi
	 * \param input
	 * \return			ln(gamma(input)), 0 jika input 0
	 */
	private double gammaln(double input){
		double[] cof =  {76.18009172947146, -86.50532032941678, 
						 24.01409824083091,     -1.231739572450155,
						  0.001208650973866179, -0.000005395239384953};
		// Returns 0 when the input is 0, not the true value. Inputs are otherwise expected to be
		// positive.
		if (input == 0) return 0;
		double x = input;
		double y = input;
		double tmp = x + 5.5;
		tmp -= (x + 0.5)*Math.log(tmp);
		double ser = 1.000000000190015;
		for (int j=0; j<=5; j++){
			ser += cof[j]/(++y);
		}
		// The constant is sqrt(2*pi) in this Lanczos-style series.
		return -tmp+Math.log(2.5066282746310007*ser/x);
	}

	public int getValueIndex(Object valueName){
		// A non-String argument throws ClassCastException. A name outside the value list gives -1.
		String valueString = (String) valueName;
		for (int i=0; i < value.length; i++){
			if (valueString.equals(value[i])){
				return i;
			}
		}
		return -1;
	}

	/**
	 * Asumsi urutan data sudah sama dgn name dari DiscreteNode,
	 * Method ini sama dengan method utama, tetapi terdapat tambahan
	 * parameter yaitu index sampel yang tidak digunakan dalam counting
	 * \param eqSampleSize
	 * \param data
	 * \param ignoredSampleIndex
	 * \return				local BDeu score
	 */
	public double evalLocallnBDeuScore(double eqSampleSize, DiscreteData data, int[] ignoredSampleIndex){
		
		int numberOfParentInstance = 1; 
		Vector<DiscreteNode> nodes = new Vector<DiscreteNode>();
		if (parent != null)	nodes.addAll (parent);	
		nodes.add(this);
		
		DataCounter counter = new DataCounter(nodes, ignoredSampleIndex);
		localScore = 0;
		
		//inisialisasi
		int parentSize;
		if (parent != null) parentSize = parent.size();
			else parentSize = 0;
		int[] intInstance = new int[parentSize+1];
		int[] allSpaceSize = new int[parentSize+1];
		int spaceSize = value.length;
				
		//get parent configuration
		int i;
		for (i=0; i<parentSize; i++){
			allSpaceSize[i] = parent.get(i).getDimension(); 
			numberOfParentInstance = numberOfParentInstance * allSpaceSize[i];
		}		
		allSpaceSize[allSpaceSize.length-1] = spaceSize;
		
		//inisialisasi probability table untuk menyimpan solusi
		DiscreteNodeCPT probTable = new DiscreteNodeCPT(allSpaceSize);
		
		//definisikan initial parameter, juga variable counter 
		double[] Np_j = new double[numberOfParentInstance];
		int[] N_j = new int[numberOfParentInstance];
		double[][] Np_jk = new double[numberOfParentInstance][spaceSize];
		int[][] N_jk = new int[numberOfParentInstance][spaceSize];
		
		for (int j=0; j< numberOfParentInstance; j++){
			for (int k=0; k< spaceSize; k++){
				Np_jk[j][k] = eqSampleSize / (spaceSize * numberOfParentInstance);
			}
			Np_j[j] = eqSampleSize / numberOfParentInstance;
		}
				
		//counting inside parent instantiation
		for (i=0; i<parentSize; i++){
			DiscreteNode par = parent.get(i); 
			counter.addData( data.getEntityData(par.ID), par.getDimension() );			
		}
		counter.addData( data.getEntityData(ID), spaceSize );		
		counter.countAllInstance();
		
		for (i=0; i<intInstance.length-1; i++){
			intInstance[i] = 0;
		}
		intInstance[intInstance.length-1] = -1;
		
		for (int j=0; j< numberOfParentInstance; j++){
			int sumN_jk = 0;
			for (int k=0; k< spaceSize; k++){
				intInstance = nextInstance(intInstance, allSpaceSize);		
				N_jk[j][k] = counter.getCount(intInstance);	
				sumN_jk += N_jk[j][k];				
			}
			N_j[j] = sumN_jk;
		}
		
		for (i=0; i<intInstance.length-1; i++){
			intInstance[i] = 0;
		}
		intInstance[intInstance.length-1] = -1;
		
		for (int j=0; j< numberOfParentInstance; j++){
			for (int k=0; k< spaceSize; k++){
				intInstance = nextInstance(intInstance, allSpaceSize);
				double prob = (Np_jk[j][k] + N_jk[j][k]) / (Np_j[j] + N_j[j]);
				probTable.setCPTValue(intInstance, prob);
			}
		}				
		CPT = probTable;
		
		for (int j=0; j< numberOfParentInstance; j++){
			localScore += gammaln(Np_j[j]) - gammaln(Np_j[j] + N_j[j]);
			for (int k=0; k< spaceSize; k++){
				localScore += gammaln(Np_jk[j][k] + N_jk[j][k]) - gammaln(Np_jk[j][k]);
			}
		}
	
		return localScore;
		
	}
	
	/**
	 * Generate next multidimensional instance of parent
	 * \param prevInstance
	 * \param allSpaceSize
	 * \return			next instance
	 */
	private int[] nextInstance(int[] prevInstance, int[] allSpaceSize){
		int[] next = new int[prevInstance.length];
		int checkPosition = next.length - 1;
		boolean checkNeeded = false;
		for (int i=0; i<checkPosition; i++){
			next[i] = prevInstance[i];
		}
		next[checkPosition] = prevInstance[checkPosition] + 1;
		do{
			if (next[checkPosition] >= allSpaceSize[checkPosition]){
				next[checkPosition] = 0;
				// The carry adds 1 to the previous position. The loop then checks that position
				// for overflow, except position 0, which is never wrapped.
				next[checkPosition-1] = prevInstance[checkPosition-1] + 1;
				checkNeeded = true;
				checkPosition--;
			} else checkNeeded = false;
		} while ((checkPosition > 0) && checkNeeded);
					
		return next;
	}
}
