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
	 * Two sets are equal when they hold the same names, in any order.
	 */
	@Override
	public boolean equals(Object o){
		ParentNameSet other = (ParentNameSet) o;
		if (this.size() != other.size()) return false; 
		for (int i=0; i < other.size(); i++){
			String name = other.get(i);
			if (!this.contains(name)) return false;	
		}
		return true;
	}
	
}
