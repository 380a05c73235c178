package elvivex;

/**
 * Prior knowledge that may restrict the structure of a Bayesian network.
 * The category names what the restriction applies to.
 */
public class BNStructureRestriction {
	
	public String restrictionOn;
	
	public BNStructureRestriction(String ro){
		restrictionOn = ro;
	}
	
	public String getCategory() {
		return restrictionOn;
	}
	
	/**
	 * The network is not inspected; no structure is rejected here, so any restriction of this kind
	 * accepts every candidate.
	 */
	public boolean isValid(DiscreteBN bn) {
		// every structure is currently accepted
		return true;
	}

}
