package elvivex;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;

/**
 * This map class returns value associated with key, based on statistical aspect of hit value, 
 * hit is never counted when using containsKey method, thus hit value of certain key value
 * not incremented by 1 when calling containsKey(). The size of cache is determined at the constructor,
 * if cache is full, method put will replace pair key and value that least hit from old pairs 
 */
public class DiscreteNodeScoreCache  extends Hashtable<ParentNameSet, Double> {	
	private Hashtable<ParentNameSet, Integer> hitCount;
	public int maxSize;
	static final long serialVersionUID= 1L;
	public DiscreteNodeScoreCache(){
		super();
		hitCount = new Hashtable<ParentNameSet,Integer>();
	}
	
	public DiscreteNodeScoreCache(int initialCapacity){
		// The capacity is one above maxSize with load factor 1, so the table never rehashes while
		// holding maxSize entries.
		super(initialCapacity+1, 1.0f);
		maxSize = initialCapacity;
		hitCount = new Hashtable<ParentNameSet,Integer>();
	}

	/**
	 * maxSize stays 0 with these constructors.
	 */
	public DiscreteNodeScoreCache(Map<ParentNameSet, Double> map){
		super();
		hitCount = new Hashtable<ParentNameSet,Integer>();
		putAll(map);
	}
	
	public DiscreteNodeScoreCache(int initialCapacity, float loadFactor){
		super(initialCapacity, loadFactor);
		hitCount = new Hashtable<ParentNameSet,Integer>();
	}
	
	@Override
	public void clear(){
		super.clear();
		hitCount.clear();
	}
	
	/**
	 * Counts a hit only when the key is present. containsKey bypasses this method and counts
	 * nothing.
	 */
	public Double get(ParentNameSet key) {
		Double value = super.get(key);
		Integer hit = hitCount.get(key);
		if (value != null){
			int hits = hit.intValue();
			hitCount.remove(key);
			hitCount.put(key, hits+1);
		}
		return value;
	}

	@Override
	public Double put(ParentNameSet key, Double value) {
	
		// When full, the least-hit entry is evicted before the insert. On ties the first key in
		// enumeration order stays chosen. The eviction also happens when the key is already
		// present.
		if (size() > 0 && size() == maxSize) {
            //remove the one that least hit
        	Enumeration<ParentNameSet> keys = keys();
        	ParentNameSet keyOfLeastHit = keys.nextElement();
            Integer leastHit = hitCount.get(keyOfLeastHit);        	
            while (keys.hasMoreElements()) {
                ParentNameSet currentKey = keys.nextElement();
                Integer currentHit = hitCount.get(currentKey);
                if (currentHit.intValue() < leastHit.intValue()) {
                        keyOfLeastHit = currentKey;
                        leastHit = currentHit;
                }
            }
            remove(keyOfLeastHit);        
            hitCount.remove(keyOfLeastHit);
		}
		
		Double oldValue = super.put(key, value);		
		// Every put resets the key's hit count to zero, including overwrites.
		hitCount.put(key, 0);
		return oldValue;
	}
	
}
