/*
 * Restricts the parents of one named DiscreteBN node to a capped list of candidate names.
 * addCPName fills the list, and isValid accepts a network only when each current parent of that
 * node is on the list.
 */
package elvivex;

import java.util.Vector;

public class ParentRestriction
extends BNStructureRestriction
{

	public String nodeName;
	public Vector<String> candidateParentName;
	
	public int maxParent;

	
	public ParentRestriction(){
        super("NodeParent");

        candidateParentName = new Vector<String>();
	}
	

	public ParentRestriction(String nName,int mp){
		super("NodeParent");

		nodeName = nName;
		maxParent = mp;

		candidateParentName = new Vector<String>();
	}
	
	
	@Override
	public boolean isValid(DiscreteBN bn) {
		DiscreteNode node = bn.getNode(nodeName);
		Vector<DiscreteNode> parent = node.getParent();
		// A node whose parent vector is null passes the restriction.
		if(parent == null)
			return true;
		
		for(int i=0;i<parent.size();i++){
			String parentName = parent.get(i).getName();
			
			if(!candidateParentName.contains(parentName))
				return false;
		}

		return true;
	}

	public boolean addCPName(String candidatePName){
		// The no-argument constructor leaves maxParent at 0, so its list rejects every name;
		// duplicate names count toward the cap.
		if(candidateParentName.size() == maxParent)
			return false;
		
		candidateParentName.add(candidatePName);
		return true;
	}

	public boolean checkParent(DiscreteNode parent){
		
		if(candidateParentName.contains(parent.getName()))
			return true;
		
		return false;
	}

	public String targetNodeName(){
        return nodeName;
    }
}
