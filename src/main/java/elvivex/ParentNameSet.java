package elvivex;

import java.util.Vector;

/**
 * This class define set of parent name in certain node
 */
public class ParentNameSet extends Vector<String> {
	/*
	 * hCode -> hash Code of this set is ID node1 + ID node2 + ... 
	 */
	public int hCode = 0;
	static final long serialVersionUID = 1L;
	public int hitInCache = 0;
	
	public ParentNameSet(){		
	}
	
	public ParentNameSet(int initialCapacity){
		super(initialCapacity);
	}
	
	public ParentNameSet(int initialCapacity, int capacityIncrement){
		super(initialCapacity, capacityIncrement);
	}
	
	public void addParentName(DiscreteNode n){
		// Duplicates are not checked. Adding the same node twice adds its ID twice to the hash.
		super.add(n.getName());
		hCode += n.ID;
	}
	
	public void removeParentName(DiscreteNode n){
		boolean existed = super.remove(n.getName());
		if (existed) hCode -= n.ID;
	}
	
	@Override
	public int hashCode(){
		return hCode;
	}
	
	/**
	 * This overloads rather than overrides equals(Object), so Hashtable lookups use Vector's
	 * order-sensitive equals. Two sets with the same names in a different order do not match as
	 * keys.
	 */
	public boolean equals(ParentNameSet other){
		if (this.size() != other.size()) return false; 
		for (int i=0; i < other.size(); i++){
			String name = other.get(i);
			if (!this.contains(name)) return false;	
		}
		return true;
	}
	
}
